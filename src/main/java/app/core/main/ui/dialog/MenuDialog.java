package app.core.main.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotro.yanglao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.base.BaseDialog;
import app.core.base.CommonDialog;

/**
 * 菜单对话框：一列选项和取消
 */
public final class MenuDialog {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends CommonDialog.Builder<Builder, OnListener> {

        private final LinearLayout listView;
        private final List<Object> items = new ArrayList<>();

        public Builder(Context context) {
            super(context, R.layout.menu_dialog);
            listView = findViewById(R.id.ll_menu_list);
        }

        public Builder setList(Object... items) {
            this.items.clear();
            this.items.addAll(Arrays.asList(items));
            listView.removeAllViews();
            for (Object item : items) {
                TextView itemView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.menu_item, listView, false);
                itemView.setText(String.valueOf(item));
                itemView.setOnClickListener(this);
                listView.addView(itemView);
            }
            return this;
        }

        /** 点了第几项 */
        @Override
        protected void onConfirm(View view) {
            int position = listView.indexOfChild(view);
            listener.onSelected(getDialog(), position, items.get(position));
        }
    }

    public interface OnListener<T> extends CommonDialog.OnCancelListener {

        /** 选中了第 position 项 */
        void onSelected(BaseDialog dialog, int position, T data);
    }
}
