/*
 * Builds a popup list menu. The builder creates a RecyclerView as the content, backs it with a
 * MenuAdapter whose rows show each item's toString(), and gives it a shadowed white background.
 * Items can come from strings, string resource ids or any list. A click first dismisses the popup
 * if mDismissOnSelect is set, then passes the popup, position and item to the OnSelectListener.
 */
package ui.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.R;

import app.core.base.BaseAdapter;
import app.core.base.BasePopupWindow;
import app.core.base.action.AnimAction;
import app.core.base.ui.DataAdapter;
import app.core.main.widget.PopupBackgroundDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 菜单选择弹窗
 */
public final class MenuPopup {

    public static final class MenuPopupBuilder
            extends BasePopupWindow.Builder<MenuPopupBuilder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Holds the items; the view holder reads them by position when binding.
         */
        public final MenuAdapter mAdapter;

        public OnSelectListener mListener;

        /**
         * When true, which is the default, a click dismisses the popup before the listener runs.
         */
        public boolean mDismissOnSelect = true;

        public MenuPopupBuilder(Context context) {
            super(context);

            RecyclerView mRecyclerView = new RecyclerView(context);
            mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(mRecyclerView);

            mAdapter = new MenuAdapter(getContext());
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);

            // The shadow size is 10dp converted to pixels, and the background colour -1 is the
            // ARGB int 0xFFFFFFFF, opaque white.
            new PopupBackgroundDrawable.Builder(context)
                    .setOrientation(48)
                    .setGravity(17)
                    .setShadowSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()))
                    .setBackgroundColor(-1)
                    .apply(mRecyclerView);

        }

        /**
         * Arrays.asList wraps the varargs array, so the list handed on is fixed-size and backed by
         * that array.
         */
        public MenuPopupBuilder setStringItems(String... items) {
            return setItems(Arrays.asList(items));
        }

        /**
         * The raw List accepts any item type; each row shows the item's toString().
         */
        public MenuPopupBuilder setItems(List items) {


            mAdapter.setData(items);
            return this;
        }

        public MenuPopupBuilder setItemIds(int... ids) {
            // Each resource id is resolved to its string now, using the builder's context.
            List<String> itemObject = new ArrayList<>(ids.length);

            for (int id : ids) {
                itemObject.add(getString(id));
            }

            return setItems(itemObject);
        }

        @Override
        public MenuPopupBuilder setGravity(int gravity) { // 居中显示时设置对应的动画样式
            // Only CENTER_VERTICAL and CENTER switch to the scale animation; any other gravity
            // keeps the current style.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        public MenuPopupBuilder setOnSelectListener(OnSelectListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Because dismissal comes first, the listener receives a popup that is already
            // closing.
            if (mDismissOnSelect) {
                dismiss();
            }

            if (mListener != null) {
                // The listener is raw, so the Object item reaches onSelect unchecked; that is why
                // the warnings are suppressed.
                mListener.onSelect(getPopupWindow(), position, mAdapter.getItem(position));
            }
        }

        public MenuPopupBuilder setDismissOnSelect(boolean dismiss) {
            mDismissOnSelect = dismiss;
            return this;
        }
    }

    /**
     * 菜单条目选择监听
     */
    public interface OnSelectListener<T> {

        /**
         * 条目被选择
         *
         * @param popup 弹窗
         * @param position 索引
         * @param data 条目数据
         */
        void onSelect(BasePopupWindow popup, int position, T data);
    }

    public static final class MenuAdapter extends DataAdapter<Object> {

        /**
         * An inner class, so it can use the adapter's context, colours and items; each row is a
         * bare TextView with 16sp text.
         */
        public final class MenuViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            public final TextView label;

            public MenuViewHolder() {
                super(new TextView(getContext()));

                label = (TextView) getItemView();
                label.setTextColor(MenuAdapter.this.getColor(R.color.black50));
                label.setTextSize(16);
            }

            @Override
            public void onBindView(int position) {
                label.setText(MenuAdapter.this.getItem(position).toString());
                // Padding is converted from dp on every bind: 12 at start and end, 10 at the
                // bottom, and 12 on top for the first row only, so only the list's top gets extra
                // space.
                label.setPaddingRelative((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position == 0 ? 12 : 0, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
            }
        }

        public MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same holder type, so viewType is not consulted.
            return new MenuViewHolder();
        }
    }
}
