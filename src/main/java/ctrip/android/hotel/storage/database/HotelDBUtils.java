package ctrip.android.hotel.storage.database;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Remote-config remarks by id. The module ships them in remark_special_offer.json beside this
 * class: one JSON object keyed by id, whose value is the remark text (a JSON object or array
 * value is handed out as its JSON text). An id with no remark reads as "".
 */
public class HotelDBUtils {
    private static JSONObject remarks;

    public static String getRemarkSpecialOfferByID(int id) {
        return getRemarkSpecialOfferByID(String.valueOf(id), true);
    }

    /**
     * The remarks are read once and kept, so both values of useCache read the same.
     */
    public static String getRemarkSpecialOfferByID(int id, boolean useCache) {
        return getRemarkSpecialOfferByID(String.valueOf(id), useCache);
    }

    /**
     * useCache is not read here. The remarks load on the first call and are kept for the process.
     */
    public static String getRemarkSpecialOfferByID(String id, boolean useCache) {
        if (remarks == null) {
            remarks = readRemarks();
        }
        Object remark = remarks.get(id);
        if (remark == null) {
            return "";
        }
        // A number or boolean remark also goes through toJSONString, so a value 12 reads as "12".
        return remark instanceof String ? (String) remark : JSON.toJSONString(remark);
    }

    private static JSONObject readRemarks() {
        try (InputStream in = HotelDBUtils.class.getResourceAsStream("remark_special_offer.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // OrderedField keeps the file's key order, so an object remark is written back with
            // its fields in file order.
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            // A read failure surfaces from the lookup as an unchecked exception. remarks stays
            // null, so the next call reads the file again.
            throw new IllegalStateException(e);
        }
    }
}
