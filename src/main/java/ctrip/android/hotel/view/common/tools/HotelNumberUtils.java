package ctrip.android.hotel.view.common.tools;

/**
 * Number parsing with a fallback.
 */
public class HotelNumberUtils {

    /** The number in text, or defaultValue when text is empty or not a whole number. */
    public static int string2Int(String text, int defaultValue) {
        try {
            // A null text fails in trim and also gives defaultValue; " 42 " reads as 42.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
