package com.dorvotro.yanglao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hjq.toast.ToastUtils;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import java.io.File;
import java.io.IOException;

import app.util.HttpDownloader;

/**
 *    desc   : 显示网络上的 PDF 文档：下载后用 PdfRenderer 按屏幕宽度逐页显示
 */
public final class PdfWebActivity extends AppActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PdfWebActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public LinearLayout pageList;

    @Override
    public int getLayoutId() {
        return R.layout.pdf_web_activity;
    }

    @Override
    public void initView() {
        pageList = findViewById(R.id.ll_pdf_web_pages);
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        HttpDownloader.getInstance().downloadFile(url, new File(getCacheDir(), "pdf").getAbsolutePath(),
                "document.pdf", new HttpDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        runOnUiThread(() -> showPdf(file));
                    }

                    @Override
                    public void onError(Exception e) {
                        runOnUiThread(() -> ToastUtils.show("下载失败"));
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    public void showPdf(File file) {
        if (isFinishing()) {
            return;
        }
        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor)) {
            // 按屏幕宽度缩放
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, page.getHeight() * width / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView pageView = new ImageView(this);
                pageView.setAdjustViewBounds(true);
                pageView.setImageBitmap(bitmap);
                pageList.addView(pageView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            ToastUtils.show("文档打开失败");
        }
    }
}
