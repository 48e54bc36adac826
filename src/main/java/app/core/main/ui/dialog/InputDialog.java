package app.core.main.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dorvotro.yanglao.R;

import app.core.base.BaseDialog;
import app.core.base.CommonDialog;

/**
 * 输入对话框：消息框是一个输入框
 */
public final class InputDialog {

    public static final class Builder extends CommonDialog.Builder<Builder, OnListener> {

        public Builder(Context context) {
            super(context, R.layout.input_dialog);
        }

        public Builder setHint(CharSequence hint) {
            messageView.setHint(hint);
            return this;
        }

        public Builder setContent(CharSequence content) {
            messageView.setText(content);
            if (content != null) {
                ((EditText) messageView).setSelection(messageView.getText().length());
            }
            return this;
        }

        @Override
        protected void onConfirm(View view) {
            listener.onConfirm(getDialog(), messageView.getText().toString());
        }
    }

    public interface OnListener extends CommonDialog.OnCancelListener {

        /** 点击确定，content 为输入的文字 */
        void onConfirm(BaseDialog dialog, String content);
    }
}
