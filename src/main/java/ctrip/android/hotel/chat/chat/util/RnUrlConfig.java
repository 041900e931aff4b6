/*
 * Builds the React Native page URLs used by the hotel chat screens, once, when the class is
 * initialized. The static fields depend on each other in declaration order: rnHost is read by
 * reflection first, and each URL below is derived from the one above it.
 */
package ctrip.android.hotel.chat.chat.util;

import android.text.TextUtils;

import com.hotfix.patchdispatcher.ASMUtils;

import java.lang.reflect.Field;

/**
 * <p>
 * RN URL配置
 * </p>
 */

public class RnUrlConfig {
    public static String rnHost = getLocalRnHost(); // 本地调试地址
    /**
     * An empty or null rnHost keeps the packaged main.js path; any other value replaces the whole
     * path.
     */
    public static String rnMainJsPath = TextUtils.isEmpty(rnHost) ? "/rn_hotelnetstar/main.js" : rnHost; // rn调试或线上地址
    public static String chooseStarUrl = rnMainJsPath + "?CRNModuleName=hotelnetstarRN&CRNType=1&initial_page=Choosestar"; // 智能选酒店选星RN页面
    /**
     * The appended "initial_page" makes this URL carry two initial_page parameters.
     */
    public static String chooseStarDetailUrl = chooseStarUrl + "&isFromNative=true&initial_page=ChooseStarDetail"; // 智能选酒店选酒店RN页面
    public static String chatDetailUrl = chooseStarUrl + "&type=chatdetail" + "&isFromNative=true"; // 聊天详情RN页面
    public static String productCode = "HT02";

    public static String getLocalRnHost() {
        if (ASMUtils.getInterface("5f7137f5a1e75d414571fa58eb85f65c", 1) != null) {
            return (String) ASMUtils.getInterface("5f7137f5a1e75d414571fa58eb85f65c", 1).accessFunc(1, new Object[0], null);
        }
        // A missing BuildConfig class or field, or any other reflection failure, returns "". A
        // field holding null returns null, which isEmpty also treats as empty.
        try {
            // 通过反射取指打包后BuildConfig里设置的localRNHost
            Class localBuildConfig = Class.forName("ctrip.android.hotel.order.BuildConfig");
            Field rnHostField = localBuildConfig.getDeclaredField("localRNHost");
            rnHostField.setAccessible(true);
            return (String) rnHostField.get(null);
        } catch (Exception e) {
            return "";
        }
    }
}
