package app.core.main.http;

/**
 * 接口请求结果回调（在主线程回调）
 */
public interface VersionCallback {

    void onSuccess(String result);

    void onFailure(String message, int code);
}
