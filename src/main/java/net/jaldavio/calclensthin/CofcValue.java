/*
 * A fixed list of CofC sizes, each stored as n/10000, so COFC2_5 holds 0.0025. toString multiplies
 * by 1000 and appends "um", giving "2.5um", which is the row text in
 * DofCalculator.createCofcAdapter.
 */
package net.jaldavio.calclensthin;

import java.text.DecimalFormat;

public enum CofcValue {
    COFC1_7(17.0 / 10000), COFC2_2(22.0 / 10000),
    COFC2_5(25.0 / 10000), COFC3_0(30.0 / 10000),
    COFC3_5(35.0 / 10000), COFC4_0(40.0 / 10000),
    COFC5_0(50.0 / 10000), COFC6_0(60.0 / 10000),
    COFC7_0(70.0 / 10000), COFC8_0(80.0 / 10000),
    COFC9_0(90.0 / 10000), COFC10_0(100.0 / 10000),
    COFC12_0(120.0 / 10000), COFC14_0(140.0 / 10000),
    COFC15_0(150.0 / 10000), COFC20_0(200.0 / 10000),
    COFC30_0(300.0 / 10000), COFC40_0(400.0 / 10000),
    COFC50_0(500.0 / 10000);

    private final double value;

    CofcValue(double v) {
        value = v;
    }

    public final Double getValue() {
        return value;
    }

    @Override
    public final String toString() {
        // DecimalFormat follows the default locale, so the separator may be a comma. One fraction
        // digit is kept, e.g. 500/10000 prints "50.0um".
        DecimalFormat fmt = new DecimalFormat("0.0");
        double v = value * 1000.0;
        String s = fmt.format(v);
        s += "um";
        return s;
    }
}
