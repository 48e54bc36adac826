package app.core.main.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dorvotro.base.app.BaseAppApplication;
import com.dorvotro.yanglao.R;
import com.hjq.toast.ToastUtils;

import java.io.File;

import app.core.base.CommonDialog;
import app.util.DebugUtils;
import app.util.HttpDownloader;

/**
 * 升级对话框：版本、更新说明、是否强制更新、安装包下载地址
 */
public final class UpdateDialog {

    public static final class Builder extends CommonDialog.Builder<Builder, CommonDialog.OnCancelListener> {

        private final TextView nameView;
        private String downloadUrl;
        private boolean forceUpdate;

        public Builder(Context context) {
            super(context, R.layout.update_dialog);
            nameView = findViewById(R.id.tv_update_name);
        }

        public Builder setVersionName(CharSequence name) {
            nameView.setText(name);
            return this;
        }

        public Builder setUpdateLog(CharSequence log) {
            messageView.setText(log);
            messageView.setVisibility(log == null ? View.GONE : View.VISIBLE);
            return this;
        }

        /** 强制更新：不能关闭 */
        public Builder setForceUpdate(boolean force) {
            forceUpdate = force;
            cancelView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            downloadUrl = url;
            return this;
        }

        /** “以后再说”直接关闭，“立即更新”不关闭 */
        @Override
        public void onClick(View view) {
            if (view == confirmView) {
                onConfirm(view);
            } else {
                dismiss();
            }
        }

        /** 点击“立即更新”：下载安装包并安装 */
        @Override
        protected void onConfirm(View view) {
            confirmView.setEnabled(false);
            File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
            HttpDownloader.getInstance().downloadFile(downloadUrl, dir.getAbsolutePath(), "update.apk",
                    new HttpDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(File file) {
                            BaseAppApplication.post(() -> {
                                confirmView.setEnabled(true);
                                confirmView.setText(R.string.update_now);
                                if (!forceUpdate) {
                                    dismiss();
                                }
                                installApk(file);
                            });
                        }

                        @Override
                        public void onError(Exception e) {
                            BaseAppApplication.post(() -> {
                                confirmView.setEnabled(true);
                                confirmView.setText(R.string.update_now);
                                ToastUtils.show("下载失败");
                            });
                        }

                        @Override
                        public void onProgress(int progress) {
                            BaseAppApplication.post(() -> confirmView.setText("下载中 " + progress + "%"));
                        }
                    });
        }

        /** 通过 FileProvider 把安装包交给系统安装器 */
        private void installApk(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), DebugUtils.getApplicationId() + ".FileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
