package app.core.main.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 工具
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** 把字节数组作为数字数组放进对象，返回这个对象 */
    public static JSONObject putBytes(JSONObject object, String key, byte[] data) throws JSONException {
        JSONArray array = new JSONArray();
        if (data != null) {
            for (byte b : data) {
                array.put(b);
            }
        }
        object.put(key, array);
        return object;
    }
}
