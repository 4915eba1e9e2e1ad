package com.garlarix.caimaosport.support.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The coin amounts shown to the user: cut to two decimals, tiny and negative values as "0". */
public class FormatDoubleUtilTest {

    @Test
    public void cutsToTwoDecimalsAndShowsTinyValuesAsZero() {
        assertEquals("1.23", FormatDoubleUtil.format(1.239));
        assertEquals("0.00", FormatDoubleUtil.format(0.005));
        assertEquals("0", FormatDoubleUtil.format(0.0009));
        assertEquals("0", FormatDoubleUtil.format(-5));
    }
}
