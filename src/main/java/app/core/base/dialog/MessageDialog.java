package app.core.base.dialog;

import android.content.Context;

import com.dorvotro.yanglao.R;

import app.core.base.CommonDialog;

/**
 * 消息对话框：标题、消息、确定和取消
 */
public final class MessageDialog {

    public static final class Builder extends CommonDialog.Builder<Builder, OnListener> {

        public Builder(Context context) {
            super(context, R.layout.message_dialog);
        }

        public Builder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }
    }

    public interface OnListener extends CommonDialog.OnListener {
    }
}
