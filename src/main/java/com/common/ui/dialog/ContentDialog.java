package com.common.ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;

import com.dorvotro.yanglao.R;

import app.core.base.CommonDialog;

/**
 * 内容对话框：标题、可点击链接的长文本、确定和取消
 */
public final class ContentDialog {

    public static final class Builder extends CommonDialog.Builder<Builder, OnListener> {

        public Builder(Context context) {
            super(context, R.layout.content_dialog);
            // 文本里的链接可以点击
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public Builder setContent(CharSequence content) {
            messageView.setText(content);
            return this;
        }

        /** 文本对齐，android.view.Gravity 的值 */
        public Builder setContentGravity(int gravity) {
            messageView.setGravity(gravity);
            return this;
        }
    }

    public interface OnListener extends CommonDialog.OnListener {
    }
}
