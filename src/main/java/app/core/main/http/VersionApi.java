package app.core.main.http;

import androidx.annotation.NonNull;

import com.dorvotro.base.app.BaseAppApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 以 JSON 形式 POST 请求服务器，结果回到主线程
 */
public final class VersionApi {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void post(String url, String json, VersionCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                BaseAppApplication.post(() -> callback.onFailure(e.getMessage(), -1));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                int code = response.code();
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (response.isSuccessful()) {
                    BaseAppApplication.post(() -> callback.onSuccess(body));
                } else {
                    BaseAppApplication.post(() -> callback.onFailure(body, code));
                }
            }
        });
    }
}
