/*
 * Routes the camera screen's result back to a pending web file-chooser callback. A taken photo
 * goes to the browser's capture-photo handler, together with the stored activity and value
 * callback. A cancel goes to its cancel handler.
 */
package app.browser.camera;

import com.tencent.smtt.sdk.ValueCallback;
import com.dorvotro.base.BaseActivity;
import com.dorvotro.yanglao.ui.activity.CameraActivity;
import com.dorvotro.yanglao.widget.BrowserView;

import java.io.File;

/**
 * Holds the activity and callback only so they can be passed on when the camera screen reports
 * back.
 */
public final class CameraCaptureCallback implements CameraActivity.PhotoCallback {
    private final BaseActivity activity;
    private final ValueCallback callback;

    public CameraCaptureCallback(BaseActivity activity, ValueCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onPhotoTaken(File file) {
        BrowserView.ChromeClientBase.handleCapturePhoto(activity, callback, file);
    }

    @Override
    public final void onCancel() {
        BrowserView.ChromeClientBase.handleCancel(callback);
    }
}
