/*
 * Formats a double as display text, truncated to two decimals.
 */
package com.garlarix.caimaosport.support.util;

import java.math.BigDecimal;

public class FormatDoubleUtil {

    /**
     * 把数值型数据格式化成字符串  如果小于0.001则用0表示，否则截断保留2位小数
     * @param d
     * @return
     */

    public static String format(double d) {
        String result = null;
        // Anything below 0.001, negatives included, becomes "0".
        if (d < 0.001) {
            result = "0";
        } else {
            BigDecimal bigDecimal = BigDecimal.valueOf(d);
            // ROUND_DOWN truncates rather than rounds: 1.239 gives "1.23", and 0.005 gives "0.00"
            // because it passes the 0.001 test.
            BigDecimal truncated = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
            result = truncated.toString();
        }
        return result;
    }
}
