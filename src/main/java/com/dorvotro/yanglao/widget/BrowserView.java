package com.dorvotro.yanglao.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dorvotro.base.BaseActivity;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.ui.activity.CameraActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import app.browser.camera.CameraCaptureCallback;
import app.browser.camera.CameraUploadCallback;
import app.browser.camera.ConfirmDialogListener;
import app.core.base.BaseDialog;
import app.core.base.CommonDialog;
import app.core.base.dialog.MessageDialog;
import app.core.main.ui.dialog.InputDialog;

/**
 * The page's view: Tencent's X5 WebView (the system WebView when no X5 core is there), set up for the
 * web app and following its screen's lifecycle.
 */
public final class BrowserView extends WebView {

    public BrowserView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /** Pauses, resumes and destroys the page with its screen. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            void onOwnerResume() {
                onResume();
                resumeTimers();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            void onOwnerPause() {
                onPause();
                pauseTimers();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onOwnerDestroy() {
                stopLoading();
                clearHistory();
                removeAllViews();
                destroy();
            }
        });
    }

    public void setBrowserViewClient(PageClientBase client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(ChromeClientBase client) {
        setWebChromeClient(client);
    }

    /**
     * Loads web links in the page; any other scheme (tel:, mailto:, another app's link) is asked
     * about first and then handed to the system.
     */
    public static class PageClientBase extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return false;
            }
            Context context = view.getContext();
            new MessageDialog.Builder(context)
                    .setTitle(context.getString(R.string.browser_open_title))
                    .setMessage(context.getString(R.string.browser_open_message, url))
                    .setConfirm(context.getString(R.string.common_confirm))
                    .setCancel(context.getString(R.string.common_cancel))
                    .setListener(new ConfirmDialogListener(url, context))
                    .show();
            return true;
        }

        /** Opens the link with the app the system picks for it. */
        public static void openUrl(String url, Context context, BaseDialog dialog) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }

    /**
     * Answers the page's alert, confirm and prompt with dialogs, and a file input with a photo taken
     * by the camera.
     */
    public static class ChromeClientBase extends WebChromeClient {

        public final BrowserView browserView;

        public ChromeClientBase(@NonNull BrowserView browserView) {
            this.browserView = browserView;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return showMessage(view.getContext(), message, null, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            Context context = view.getContext();
            return showMessage(context, message, context.getString(R.string.common_cancel), result);
        }

        /** The page's message with OK (and a cancel button unless cancel is null); the choice goes back to it. */
        private static boolean showMessage(Context context, String message, String cancel, JsResult result) {
            return show(new MessageDialog.Builder(context).setMessage(message), cancel, new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    result.confirm();
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    result.cancel();
                }
            });
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            Context context = view.getContext();
            InputDialog.Builder builder = new InputDialog.Builder(context).setTitle(message).setContent(defaultValue);
            return show(builder, context.getString(R.string.common_cancel), new InputDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog, String content) {
                    result.confirm(content);
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    result.cancel();
                }
            });
        }

        /** Shows the page's dialog with OK and cancel (none when null); back does not close it. */
        private static <B extends CommonDialog.Builder<B, L>, L extends CommonDialog.OnCancelListener> boolean show(
                B builder, String cancel, L listener) {
            builder.setConfirm(builder.getContext().getString(R.string.common_confirm))
                    .setCancel(cancel)
                    .setCancelable(false)
                    .setListener(listener)
                    .show();
            return true;
        }

        /** A file input: the camera takes the photo (capture mode, or an upload). */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            Context context = view.getContext();
            if (!(context instanceof BaseActivity)) {
                return false;
            }
            BaseActivity activity = (BaseActivity) context;
            if (params != null && params.isCaptureEnabled()) {
                CameraActivity.startActivityForResult(activity, new CameraCaptureCallback(activity, callback));
            } else {
                CameraActivity.startActivityForResult(activity, new CameraUploadCallback(activity, callback));
            }
            return true;
        }

        /** The photo taken for a capture input goes to the page. */
        @SuppressWarnings("unchecked")
        public static void handleCapturePhoto(BaseActivity activity, ValueCallback callback, File file) {
            callback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
        }

        /** The photo taken for an upload input goes to the page. */
        public static void handleUploadPhoto(BaseActivity activity, ValueCallback callback, File file) {
            handleCapturePhoto(activity, callback, file);
        }

        /** Nothing was taken: the page gets no file, so its input can be used again. */
        @SuppressWarnings("unchecked")
        public static void handleCancel(ValueCallback callback) {
            callback.onReceiveValue(null);
        }
    }
}
