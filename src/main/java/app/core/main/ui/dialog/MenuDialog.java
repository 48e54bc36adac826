package app.core.main.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.base.BaseDialog;

/**
 * 菜单对话框：一列选项和取消
 */
public final class MenuDialog {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout listView;
        private final TextView cancelView;
        private final List<Object> items = new ArrayList<>();
        private boolean autoDismiss = true;
        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.a1_menu_dialog);
            listView = findViewById(R.id.ll_menu_list);
            cancelView = findViewById(R.id.tv_menu_cancel);
            cancelView.setOnClickListener(v -> {
                if (autoDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            });
        }

        public Builder setList(Object... items) {
            return setList(Arrays.asList(items));
        }

        public Builder setList(List<?> items) {
            this.items.clear();
            this.items.addAll(items);
            listView.removeAllViews();
            for (int i = 0; i < this.items.size(); i++) {
                TextView itemView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.a1_menu_item, listView, false);
                itemView.setText(String.valueOf(this.items.get(i)));
                final int position = i;
                itemView.setOnClickListener(v -> {
                    if (autoDismiss) {
                        dismiss();
                    }
                    if (listener != null) {
                        listener.onSelected(getDialog(), position, this.items.get(position));
                    }
                });
                listView.addView(itemView);
            }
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
    }

    public interface OnListener<T> {

        /** 选中了第 position 项 */
        void onSelected(BaseDialog dialog, int position, T data);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
