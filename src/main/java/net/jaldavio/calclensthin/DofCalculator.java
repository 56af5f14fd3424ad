/*
 * Computes depth-of-field figures from the current lens diagram and keeps them in a static EnumMap
 * keyed by DofKey, next to a static CofC value. recalculateDof reads fn, fd and l through
 * LensDiagram.getValue, plus computeFNumber, then writes the DofKey entries and sets the flag that
 * isDofValid reports. Callers read the results afterwards with getDofValue. formatLength turns a
 * result into signed text whose precision depends on its magnitude.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.text.DecimalFormat;
import java.util.EnumMap;

public final class DofCalculator {

    private static EnumMap<DofKey, Double> dofValues = new EnumMap<DofKey, Double>(DofKey.class);
    private static boolean dofValid = false;
    private static double cofc = 0.0;
    private static int precision = 0;

    /**
     * Unboxes the stored Double, so asking for a key that recalculateDof has not stored yet throws
     * NullPointerException.
     */
    public static double getDofValue(DofKey key) {
        return dofValues.get(key);
    }

    /**
     * ArrayAdapter shows each constant's toString, so the rows read like "2.5um", in enum order.
     */
    public static ArrayAdapter createCofcAdapter(final Context context) {
        CofcValue[] cofcVals = CofcValue.values();
        ArrayAdapter cofcAdapter = new ArrayAdapter(context,
                android.R.layout.simple_list_item_1, cofcVals);
        return cofcAdapter;
    }

    private static String formatWith(double value, String patt) {
        DecimalFormat fmt = new DecimalFormat(patt);
        return fmt.format(value);
    }

    /**
     * Positive values get a leading space so they line up with negatives. For example, -3.14159
     * has magnitude over 1 and becomes "-3.14", and 0.05 falls in the over-0.01 band, giving "
     * 0.050". isMm only appends "mm".
     */
    public static String formatLength(double v, boolean isMm) {
        String unitStr = "";
        if (isMm) {
            unitStr = "mm";
        }

        // magnitude picks the pattern, the signed value is formatted
        double abs = Math.abs(v);
        if (abs == 0) {
            return " 0.0" + unitStr;
        } else if (abs > 10) {
            return formatWith(v, " 0.0;-0.0") + unitStr;
        } else if (abs > 1) {
            return formatWith(v, " 0.0#;-0.0#") + unitStr;
        } else if (abs > 0.1) {
            return formatWith(v, " 0.00#;-0.00#") + unitStr;
        } else if (abs > 0.01) {
            return formatWith(v, " 0.000#;-0.000#") + unitStr;
        } else if (abs > 0.001) {
            return formatWith(v, " 0.0000#;-0.0000#") + unitStr;
        } else if (abs > 0.0001) {
            return formatWith(v, " 0.00000#;-0.00000#") + unitStr;
        } else {
            // Below 0.0001, scientific notation takes over, e.g. 0.00005 prints " 5.00E-5".
            return formatWith(v, " 0.00E0;-0.00E0") + unitStr;
        }
    }

    public static void setCofc(double theCofc) {
        cofc = theCofc;
    }

    /**
     * True only when LensDiagram reports neither an object after the lens nor an inverted image.
     */
    public static boolean canCalculate() {
        return !LensDiagram.isObjectAfterLens() && !LensDiagram.isInvertedImage();
    }

    public static void recalculateDof() {
        // Stored as the far distance when the far formula gives zero or less.
        final double inf = 1.0E16;

        boolean mirror = LensDiagram.getOption(ConfigOption.enCO_MirrorMode);
        try {
            dofValues.put(DofKey.enDOF0_CofC, DofCalculator.getCofc());
            double fn = LensDiagram.getValue(VariableType.enVT21_fn);
            double F = LensDiagram.computeFNumber();
            double c = dofValues.get(DofKey.enDOF0_CofC);
            double fd = LensDiagram.getValue(VariableType.enVT01_fd);
            double l = LensDiagram.getValue(VariableType.enVT02_l);

            // In mirror mode the sign of fd is flipped before every formula below.
            if (mirror) {
                fd = -fd;
            }

            // A zero F, CofC or fd would divide by zero below, so every entry becomes 0.0 and the
            // result still counts as valid.
            if (F == 0 || c == 0 || fd == 0) {
                for (DofKey key : DofKey.values()) {
                    dofValues.put(key, 0.0);
                }
                dofValid = true;
                return;
            }

            // Depth of focus is F times CofC, e.g. F=2 and c=0.025 give 0.05.
            double factor = F * dofValues.get(DofKey.enDOF0_CofC);
            dofValues.put(DofKey.enDOF1_DepthOfFocus, factor);

            // Worked case used below: fd=50, fn=2, c=0.025 gives fn*c=0.05 and fd/0.05=1000, so
            // hyp=50*1001=50050.
            double hyp = fd * (fd / (fn * c) + 1.0);
            dofValues.put(DofKey.enDOF5_Hyper, hyp);

            // With l=-1000 the factor is 0.05*(-950)/2500=-0.019, so near = 1000/1.019 ≈ 981.4.
            factor = c * fn * ((l + fd) / (fd * fd));
            double near = -l / (1 - factor);
            dofValues.put(DofKey.enDOF3_NearDis, near);

            // Far uses the opposite sign: 1000/0.981 ≈ 1019.4. A factor of -1 or less makes this
            // zero or negative, and inf is stored instead.
            factor = -l / (1 + factor);
            if (factor > 0) {
                dofValues.put(DofKey.enDOF4_FarDis, factor);
            } else {
                dofValues.put(DofKey.enDOF4_FarDis, inf);
            }
            // Far minus near, about 38.0 in the worked case, or close to 1.0E16 when far is inf.
            factor = dofValues.get(DofKey.enDOF4_FarDis) -
                    dofValues.get(DofKey.enDOF3_NearDis);
            dofValues.put(DofKey.enDOF2_DepthOfField, factor);

            factor = -hyp;
            // With factor=-hyp this equals hyp/(1-(fd-hyp)/fd²*fn*c). In the worked case
            // (50-50050)/2500=-20, times 0.05 is -1, so the result is 50050/2=25025.
            factor = -factor / (1 - (factor + fd) / (fd * fd) * (fn * c));
            dofValues.put(DofKey.enDOF6_NearDisHyp, factor);

            dofValid = true;
        } catch (Exception e) {
            dofValid = false;
        }
    }

    public static boolean isDofValid() {
        return dofValid;
    }

    public static Double getCofcBoxed() {
        return DofCalculator.getCofc();
    }

    public static void resetCofc() {
        cofc = 0.025;
    }

    /**
     * Zero means unset: the first read stores and returns 0.025, and setCofc(0) falls back the
     * same way.
     */
    public static double getCofc() {
        if (cofc == 0.00) {
            cofc = 0.025;
        }
        return cofc;
    }
}
