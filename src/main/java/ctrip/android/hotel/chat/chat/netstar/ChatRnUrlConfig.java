/*
 * Builds the React Native page paths used by the chat screens from one base: a host read by
 * reflection from the order module's build config, or a fixed main.js path when that read yields
 * nothing, with query strings then added step by step.
 */
package ctrip.android.hotel.chat.chat.netstar;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class ChatRnUrlConfig {

    /**
     * Static fields initialise top to bottom, so this must stay above rnMainUrl, which reads it.
     */
    public static String localRnHost = readLocalRnHost();

    public static String rnMainUrl = TextUtils.isEmpty(localRnHost)?"/rn_hotelnetstar/main.js":localRnHost;

    public static String chooseStarUrl = rnMainUrl+"?CRNModuleName=hotelnetstarRN&CRNType=1&initial_page=Choosestar";
    public static String chooseStarDetailUrl = chooseStarUrl+"&isFromNative=true&initial_page=ChooseStarDetail";
    // 智能客服聊天页
    public static String chatDetailUrl = chooseStarUrl + "&type=chatdetail&isFromNative=true";
    public static String sourceCode = "HT02";

    public static String readLocalRnHost() {
        String value = "";
        // 通过反射读取订单模块 BuildConfig 中的 localRNHost，读取失败时返回空串
        try {
            Class<?> buildConfigClazz = Class.forName("ctrip.android.hotel.order.BuildConfig");
            Field field = buildConfigClazz.getDeclaredField("localRNHost");
            field.setAccessible(true);
            value = (String) field.get(null);
        } catch (Exception e) {
        }
        return value;
    }
}
