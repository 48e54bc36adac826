/*
 * Popup builder whose content is the copy_popup layout; showing and dismissing come from the base
 * popup builder.
 */
package ui.popup;

import android.content.Context;

import com.dorvotro.yanglao.R;

import app.core.base.BasePopupWindow;

/**
 *    desc   : 复制文本弹窗
 */
public final class CopyPopup {

    public static final class CopyPopupBuilder extends BasePopupWindow.Builder<CopyPopupBuilder> {

        public CopyPopupBuilder(Context context) {
            super(context);

            setContentLayout(R.layout.copy_popup);
        }
    }
}
