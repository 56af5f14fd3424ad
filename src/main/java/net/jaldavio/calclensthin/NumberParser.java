/*
 * Parses typed text into a static result that is read afterwards with getParsedValue. The boolean
 * says whether parsing worked; on failure the result is 0.0.
 */
package net.jaldavio.calclensthin;

import java.text.NumberFormat;
import java.util.Locale;

public final class NumberParser {

    private static double parsedValue;

    public static double getParsedValue() {
        return parsedValue;
    }

    public static boolean parseValue(String strTyped) {
        boolean result = true;
        strTyped = strTyped.trim();
        try {
            // Dot-decimal and exponent forms parse here. Other text falls to the default-locale
            // NumberFormat, which reads "1,5" as 1.5 in comma-decimal locales and accepts a
            // numeric prefix, so "12abc" gives 12.
            parsedValue = Double.parseDouble(strTyped);
        } catch (Exception e) {
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale
                        .getDefault());
                parsedValue = nf.parse(strTyped).doubleValue();
            } catch (Exception e2) {
                parsedValue = 0.0;
                result = false;
            }
        }
        return result;
    }
}
