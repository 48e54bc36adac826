package app.core.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

/**
 * 对话框共用部分：标题、消息、取消和确定，各对话框布局用同样的 id（没有的可以不写）
 */
public final class CommonDialog {

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<?, L>, L extends OnCancelListener>
            extends BaseDialog.Builder<B> implements View.OnClickListener {

        protected final TextView titleView;
        protected final TextView messageView;
        protected final TextView cancelView;
        protected final TextView confirmView;
        private boolean autoDismiss = true;
        protected L listener;

        public Builder(Context context, int layoutId) {
            super(context);
            setContentView(layoutId);
            titleView = findViewById(R.id.tv_dialog_title);
            messageView = findViewById(R.id.tv_dialog_message);
            cancelView = findViewById(R.id.tv_dialog_cancel);
            confirmView = findViewById(R.id.tv_dialog_confirm);
            cancelView.setOnClickListener(this);
            // 菜单对话框没有确定按钮
            if (confirmView != null) {
                confirmView.setOnClickListener(this);
            }
        }

        public B setTitle(CharSequence title) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(CharSequence text) {
            confirmView.setText(text);
            return (B) this;
        }

        /** 传 null 不显示取消按钮 */
        public B setCancel(CharSequence text) {
            cancelView.setText(text);
            cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        /** 点击按钮后是否自动关闭 */
        public B setAutoDismiss(boolean dismiss) {
            autoDismiss = dismiss;
            return (B) this;
        }

        public B setListener(L listener) {
            this.listener = listener;
            return (B) this;
        }

        @Override
        public void onClick(View view) {
            if (autoDismiss) {
                dismiss();
            }
            if (listener == null) {
                return;
            }
            if (view == cancelView) {
                listener.onCancel(getDialog());
            } else {
                onConfirm(view);
            }
        }

        /** 点击确定（或菜单的某一项），listener 不为空；默认交给 OnListener.onConfirm */
        protected void onConfirm(View view) {
            ((OnListener) listener).onConfirm(getDialog());
        }
    }

    public interface OnCancelListener {

        /** 点击取消 */
        default void onCancel(BaseDialog dialog) {
        }
    }

    /** 只有确定和取消的监听 */
    public interface OnListener extends OnCancelListener {

        /** 点击确定 */
        void onConfirm(BaseDialog dialog);
    }
}
