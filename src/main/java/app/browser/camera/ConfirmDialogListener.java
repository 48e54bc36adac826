/*
 * Confirm handler for a message dialog: it passes the stored URL, the context and the confirmed
 * dialog to the browser's openUrl helper.
 */
package app.browser.camera;

import android.content.Context;

import com.dorvotro.yanglao.widget.BrowserView;

import app.core.base.BaseDialog;
import app.core.base.dialog.MessageDialog;

public final class ConfirmDialogListener implements MessageDialog.OnListener {
    private final String url;
    private final Context context;

    public ConfirmDialogListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onConfirm(BaseDialog dialog) {
        BrowserView.PageClientBase.openUrl(url, context, dialog);
    }
}
