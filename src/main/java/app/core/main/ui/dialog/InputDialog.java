package app.core.main.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

import app.core.base.BaseDialog;

/**
 * 输入对话框
 */
public final class InputDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView titleView;
        private final EditText inputView;
        private final TextView cancelView;
        private final TextView confirmView;
        private boolean autoDismiss = true;
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.a1_input_dialog);
            titleView = findViewById(R.id.tv_input_title);
            inputView = findViewById(R.id.et_input_message);
            cancelView = findViewById(R.id.tv_input_cancel);
            confirmView = findViewById(R.id.tv_input_confirm);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }

        public Builder setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setHint(CharSequence hint) {
            inputView.setHint(hint);
            return this;
        }

        public Builder setContent(CharSequence content) {
            inputView.setText(content);
            if (content != null) {
                inputView.setSelection(inputView.getText().length());
            }
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (autoDismiss) {
                dismiss();
            }
            if (listener == null) {
                return;
            }
            if (view == confirmView) {
                listener.onConfirm(getDialog(), inputView.getText().toString());
            } else if (view == cancelView) {
                listener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /** 点击确定，content 为输入的文字 */
        void onConfirm(BaseDialog dialog, String content);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
