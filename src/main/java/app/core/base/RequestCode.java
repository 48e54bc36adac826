package app.core.base;

import android.graphics.Bitmap;

/**
 * 界面跳转的请求码
 */
public final class RequestCode {

    /** 登录 */
    public static final int LOGIN = 10001;
    /** 设置 */
    public static final int SETTING = 10002;
    /** 人脸比对拍照 */
    public static final int FACE_CHECK = 11005;
    /** 活体检测 */
    public static final int LIVENESS = 11006;

    /** 拍照界面交回的图片，取走后置空 */
    public static Bitmap capturedBitmap;

    private RequestCode() {
    }
}
