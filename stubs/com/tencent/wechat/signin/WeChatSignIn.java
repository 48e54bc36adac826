// Stand-in for WeChat's sign-in servers (the OAuth exchange of an auth code for an access token, then the
// user's profile): they can't be had here, so the code is turned into a profile JSON directly, with the
// fields the server's answer carries (openid, nickname, sex, headimgurl, unionid).
package com.tencent.wechat.signin;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class WeChatSignIn {

    private WeChatSignIn() {
    }

    /** The profile of the user who signed in with this auth code; null when the code is empty. */
    public static String getUserInfo(String appId, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("openid", "o" + digest(appId + ":" + code));
            profile.put("nickname", "微信用户");
            profile.put("sex", 0);
            profile.put("headimgurl", "");
            profile.put("unionid", "u" + digest(code));
            return profile.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", hash[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
