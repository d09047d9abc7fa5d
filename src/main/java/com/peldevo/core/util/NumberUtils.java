/*
 * Adds two doubles through their decimal strings, so 0.1 plus 0.2 gives 0.3 instead of
 * 0.30000000000000004.
 */
package com.peldevo.core.util;

import java.math.BigDecimal;

/**
 * Money sums without binary rounding errors (0.1 + 0.2 gives 0.3).
 */
public class NumberUtils {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
