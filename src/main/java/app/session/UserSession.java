package app.session;

import android.text.TextUtils;

import app.core.common.PreferenceManager;

/**
 * 登录用户：id、令牌和音视频长连接地址，存在本地
 */
public final class UserSession {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_VIDEO_URL = "video_url";

    private UserSession() {
    }

    /** 网页登录成功后保存用户 */
    public static void saveUser(String userId, String token) {
        PreferenceManager.getInstance().getStore().putString(KEY_USER_ID, userId);
        PreferenceManager.getInstance().getStore().putString(KEY_TOKEN, token);
    }

    public static String getUserId() {
        return PreferenceManager.getInstance().getStore().getString(KEY_USER_ID, "");
    }

    public static String getToken() {
        return PreferenceManager.getInstance().getStore().getString(KEY_TOKEN, "");
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /** 令牌变更；空串表示退出登录 */
    public static void onTokenChanged(String token) {
        PreferenceManager.getInstance().getStore().putString(KEY_TOKEN, token);
    }

    /** 音视频长连接（WebSocket）的地址 */
    public static void saveVideoUrl(String videoUrl) {
        PreferenceManager.getInstance().getStore().putString(KEY_VIDEO_URL, videoUrl);
    }

    public static String getVideoUrl() {
        return PreferenceManager.getInstance().getStore().getString(KEY_VIDEO_URL, "");
    }
}
