package com.common.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

import app.core.base.BaseDialog;

/**
 * 内容对话框：标题、可点击链接的长文本、确定和取消
 */
public final class ContentDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {

        private final TextView titleView;
        private final TextView contentView;
        private final TextView cancelView;
        private final TextView confirmView;
        private boolean autoDismiss = true;
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.a1_content_dialog);
            titleView = findViewById(R.id.tv_content_title);
            contentView = findViewById(R.id.tv_content_content);
            cancelView = findViewById(R.id.tv_content_cancel);
            confirmView = findViewById(R.id.tv_content_confirm);
            // 文本里的链接可以点击
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }

        public Builder setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setContent(CharSequence content) {
            contentView.setText(content);
            return this;
        }

        /** 文本对齐，android.view.Gravity 的值 */
        public Builder setContentGravity(int gravity) {
            contentView.setGravity(gravity);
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
                listener.onConfirm(getDialog());
            } else if (view == cancelView) {
                listener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
