// Replaces the platform's JSON helper (ctrip.foundation.util.JsonUtils): parses with fastjson.
package ctrip.foundation.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    /**
     * Parses a JSON object into the given class; malformed JSON gives null.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
