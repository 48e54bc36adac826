/*
 * Downloads a URL into dirPath/fileName asynchronously with OkHttp and streams the body straight
 * to disk. Results go to DownloadListener on OkHttp's worker thread, not on the caller's thread.
 * getInstance lazily creates a single downloader, whose one client is reused for every download.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {

    public final OkHttpClient client = new OkHttpClient();
    public static HttpDownloader instance;

    /**
     * 获取下载器单例
     */
    public static HttpDownloader getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null)
            instance = new HttpDownloader();
        return instance;
    }


    /**
     * 下载文件
     *
     * @param url      文件的网络链接地址
     * @param dirPath  文件存储的目录
     * @param fileName 文件的名字
     */
    public void downloadFile(String url, final String dirPath, final String fileName, final DownloadListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once, and all listener callbacks below run later on a background
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failure; no file is created.
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and reports the code, for example "HTTP
                // 404", before any file is touched.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onError(new IOException("HTTP " + response.code()));
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                File downloadDir = new File(dirPath);
                if (!downloadDir.exists()) {
                    // If the directory still can't be created, the FileOutputStream constructor
                    // below throws and onError reports it.
                    downloadDir.mkdirs();
                }
                File downloadPath = new File(downloadDir, fileName);
                try {
                    // 获取服务端响应的输入流，这里相当于是输入，需要获取服务端的数据，所以是 inputStream
                    is = response.body().byteStream();
                    // 获取文件总字节数，为了进度回调
                    long total = response.body().contentLength();
                    // 文件输出流，这里相当于是输出，把从输入流中的数据输出到这个本地文件中，所以是 FileOutputStream
                    fos = new FileOutputStream(downloadPath);
                    // 记录已经下载的字节数
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 下载进度回调（总长未知时不报进度）
                        if (total > 0) {
                            // Example: 1,048,576 of 4,194,304 bytes gives 25. It is called once
                            // per 2048-byte chunk, so the same percentage can repeat many times.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    // onSuccess fires after the flush but before the streams are closed in
                    // finally.
                    fos.flush();
                    // 下载完成的回调
                    listener.onSuccess(downloadPath);
                } catch (Exception e) {
                    // Any failure mid-copy is reported here; the partly written file is left in
                    // place.
                    listener.onError(e);
                } finally {
                    // Close errors are swallowed, so they can't add a second callback after the
                    // outcome was already reported.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


    /**
     * 下载过程监听器
     */
    public interface DownloadListener {

        void onSuccess(File file);

        void onError(Exception e);

        /**
         * Receives values from 0 to 100, only when the total length is known.
         */
        void onProgress(int progress);

    }

}
