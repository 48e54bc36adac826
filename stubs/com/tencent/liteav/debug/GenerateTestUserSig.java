// Stand-in for the TRTC demo's GenerateTestUserSig (not served): makes a test user signature on the
// device, an HMAC-SHA256 over the app id, user, time and expiry, packed with those fields as Base64 JSON.
package com.tencent.liteav.debug;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GenerateTestUserSig {
    /** The app id the call screen enters rooms with. */
    public static final int SDKAPPID = 1400443444;
    /** Signatures stay valid for seven days. */
    public static final int EXPIRETIME = 604800;
    /** The test key the signatures are made with (a real app signs on its server). */
    public static final String SECRETKEY = "trtc-test-secret-key";

    public static String genTestUserSig(String userId) {
        long time = System.currentTimeMillis() / 1000;
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + SDKAPPID + "\n"
                + "TLS.time:" + time + "\n"
                + "TLS.expire:" + EXPIRETIME + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sig = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            JSONObject json = new JSONObject();
            json.put("TLS.ver", "2.0");
            json.put("TLS.identifier", userId);
            json.put("TLS.sdkappid", SDKAPPID);
            json.put("TLS.time", time);
            json.put("TLS.expire", EXPIRETIME);
            json.put("TLS.sig", sig);
            return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (GeneralSecurityException | JSONException e) {
            return "";
        }
    }
}
