// Replaces the platform's string helpers (ctrip.foundation.util.StringUtil): the members the
// module calls, computed for real.
package ctrip.foundation.util;

import java.util.Currency;
import java.util.Locale;

public class StringUtil {

    public static boolean emptyOrNull(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Parses a decimal integer; an empty or unparsable string gives 0.
     */
    public static int toInt(String value) {
        if (isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses a decimal long; an empty or unparsable string gives 0.
     */
    public static long toLong(String value) {
        if (isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Turns a currency code into the symbol shown before a price: RMB and CNY give "¥", other
     * ISO codes their symbol in Chinese use (USD gives "US$"); an unknown code is returned as it
     * is, and an empty one gives "".
     */
    public static String getFormatCurrency(String currency) {
        if (isEmpty(currency)) {
            return "";
        }
        String code = currency.trim().toUpperCase(Locale.US);
        if ("RMB".equals(code) || "CNY".equals(code)) {
            return "¥";
        }
        try {
            return Currency.getInstance(code).getSymbol(Locale.CHINA);
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }
}
