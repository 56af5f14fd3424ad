package net.jaldavio.calclensthin;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Provides the common code for number formatting
 * and the differing sets of rules applied to smaller groups
 */
public final class NumberFormatter {

    /**
     * Default number of significant digits
     */
    private static int defaultDigits = 4;
    /**
     * Default limit above which no decimal places are shown
     */
    private static double defaultLimit = Math.pow(10, defaultDigits - 1);

    /**
     * Number of significant digits that should be used for group B
     */
    private static int digitsB = 2;
    /**
     * Limit above which no decimal places are shown for group B
     */
    private static double limitB = Math.pow(10, digitsB - 1);

    /**
     * Number of significant digits that should be used for group C
     */
    private static int digitsC = 3;
    /**
     * Limit above which no decimal places are shown for group C
     */
    private static double limitC = Math.pow(10, digitsC - 1);

    /**
     * Number of significant digits that should be used for group D
     */
    private static int digitsD = 3;
    /**
     * Limit above which no decimal places are shown for group D
     */
    private static double limitD = Math.pow(10, digitsD - 1);

    /**
     * Number of significant digits that should be used for group E
     */
    private static int digitsE = 5;
    /**
     * Limit above which no decimal places are shown for group E
     */
    private static double limitE = Math.pow(10, digitsE - 1);

    /**
     * Shared double formatter
     */
    private static DecimalFormat formatter;

    /**
     * This formats a number to an appropriately formatted string, with number
     * of digits as specified as default, and using the prefix parameter
     * provided
     *
     * @param number The number to be formatted
     * @param prefix Text to place at the start of the string provided
     * @return The string formatted
     */
    public static String format(double number, String prefix) {
        // By default a value keeps 4 significant digits with limit 1000. For example, 1234.5678
        // gives "1235" and 12.34567 gives "12.35".
        return formatWithPrecision(number, prefix, defaultDigits,
                defaultLimit);
    }

    /**
     * This formats a number to an appropriately formatted string, with a given
     * fixed precision or exponential notation
     *
     * @param number    The number to be formatted
     * @param prefix    Text to place at the start of the string provided
     * @param precision Significant digits to keep
     * @param limit     Limit above which no decimal places are shown
     * @return The string formatted
     */
    private static String formatWithPrecision(double number, String prefix,
                                              int precision, double limit) {
        String s = "";
        // This also catches -0.0, since -0.0 == 0 is true. The prefix is not added to this result.
        if (number == 0) {
            // No further handling of anything required here
            return "0.0";
        }

        double absNumber = Math.abs(number);
        // Values below 1e-10 read as zero. Values from 1e-10 up to 1e-6 go to the exponent form
        // below.
        if (absNumber < 1e-10) {
            // Treat tiny values as zero
            return "0.0";
        }

        // Plain notation is used for 1e-6 <= |x| <= 1e7, and exponent notation outside that range.
        if (!(absNumber > 10000000) && !(absNumber < 1e-6)) {

            // Round to the given number of significant digits
            MathContext mc = new MathContext(precision, RoundingMode.HALF_UP);
            // Rounding to significant digits turns the digits past precision into zeros. With
            // precision 4, 12345.6 becomes 12350 and is shown as "12350".
            BigDecimal bd = new BigDecimal(number, mc);

            // Above the limit no decimal places are shown
            if (absNumber > limit) {
                formatter = new DecimalFormat("0");
            } else {
                // At most seven decimal places are shown, so 0.0000012345 prints as "0.0000012"
                // even with four significant digits requested.
                formatter = new DecimalFormat("0.0######");
            }

            // Generic data relating to prefix amd formatting expressed in the
            // string
            formatter.setPositivePrefix(prefix);
            // Only the positive prefix is set, so negative numbers show the default minus sign
            // without the given prefix.
            s = formatter.format(bd);
        } else {
            // Make exponent data have something like 1.234E10 as an example
            // of what is meant
            formatter = new DecimalFormat("0.00#E0");
            formatter.setPositivePrefix(prefix);
            // "0.00#E0" gives one integer digit and two or three decimals. For example, 12345678
            // gives "1.235E7" and 2.5e-7 gives "2.50E-7".
            s = formatter.format(number);
        }
        return s;
    }

    /**
     * This formats a number to an appropriately formatted string, but using the
     * class specific digits and limit for this type of value. Otherwise
     * just as format with 2 param
     *
     * @see NumberFormatter#format(double, java.lang.String)
     */
    public static String formatDigitsB(double number,
                                       String prefix) {
        // Group B keeps 2 significant digits with limit 10. For example, 3.456 gives "3.5" and
        // 12.34 gives "12".
        return formatWithPrecision(number, prefix, digitsB, limitB);
    }

    /**
     * This formats a number to an appropriately formatted string, but using the
     * class specific digits and limit for this type of value. Otherwise
     * just as format with 2 param
     *
     * @see NumberFormatter#format(double, java.lang.String)
     */
    public static String formatDigitsC(double number,
                                       String prefix) {
        // Group C keeps 3 significant digits with limit 100. For example, 45.678 gives "45.7" and
        // 123.4 gives "123".
        return formatWithPrecision(number, prefix, digitsC, limitC);
    }

    /**
     * This formats a number to an appropriately formatted string, but using the
     * class specific digits and limit for this type of value. Otherwise
     * just as format with 2 param
     *
     * @see NumberFormatter#format(double, java.lang.String)
     */
    public static String formatDigitsD(double number,
                                       String prefix) {
        return formatWithPrecision(number, prefix, digitsD, limitD);
    }

}
