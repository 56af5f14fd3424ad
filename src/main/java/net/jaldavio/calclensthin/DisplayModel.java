/*
 * Keeps a display mode for each of four indexes, and keeps the max and min that LensDiagram holds
 * for each lens slot and for the selected lens placed around their current values. Slider
 * positions map linearly into those ranges, so changing a bound changes what a slider position
 * means. All state is static and shared by every caller. refreshAll, refreshSlot and shiftAll
 * rebuild bounds tightly around each value, while syncAll and the applyShift methods push a bound
 * outward only when a value has left its range; each bound sits a fraction, from getStep, away
 * from the value.
 */
package net.jaldavio.calclensthin;

import android.graphics.Color;
import android.widget.SeekBar;

public final class DisplayModel {

    //-- flags

    private static boolean[] sliderFlags = new boolean[4];

    /**
     * Indexes 0-2 are the parameter slots; index 3 is read by getDisplayMode.
     */
    private static DisplayMode[] displayModes = {DisplayMode.HIDDEN, DisplayMode.HIDDEN, DisplayMode.HIDDEN, DisplayMode.HIDDEN};

    private static boolean[] rangeFlags = new boolean[4];

    //-- bound step and theme color

    private static float sensitivity = 0.1F;

    /**
     * Colour for visible indexes other than 0 and 2; see getColor.
     */
    private static int themeColor = Color.rgb(23, 89, 115);

    //-- utility helpers

    public static double getSlotProgressValue(int slot, SeekBar sliderBar) {

        // Linear mapping onto the slot's range: with min 45, max 55 and progress 30 of 100 the
        // result is 45 + 10 × 0.3 = 48.
        double max = LensDiagram.getSlotMax(slot);
        double min = LensDiagram.getSlotMin(slot);

        return (max - min) * getProgressFraction(sliderBar) + min;
    }

    public static double getProgressValue(SeekBar sliderBar) {

        // Same mapping as getSlotProgressValue, but onto the selected lens's range.
        double max = LensDiagram.getSelectedMax();
        double min = LensDiagram.getSelectedMin();

        return (max - min) * getProgressFraction(sliderBar) + min;
    }

    //-- view model

    public static void refreshAll() {

        // Slots 0 to 2 first, then the selected lens; each is rebuilt around its own value,
        // discarding any wider bounds.
        for (int i = 0; i <= 2; i++) {
            refreshSlot(i);
        };

        shiftAll();
    }

    public static void refreshSlot(int slot) {

        // Bounds are overwritten, not widened: a value of 50 gives max 55 and min 45 whatever they
        // were before. Only the max flag is raised here; the min flag is left as it was.
        double shiftValue = LensDiagram.getSlotValue(slot);

        // The flag is set first, so applyShiftToSlot later only widens this slot.
        LensDiagram.setSlotHasMax(slot, true);

        // set upper bound around the value

        applyUpperShiftToSlot(slot, shiftValue);

        // set lower bound around the value

        applyLowerShiftToSlot(slot, shiftValue);
    }

    /**
     * Returns true when either bound moved. An existing bound moves only once the value has passed
     * it, e.g. max 55 and value 60 give max 66 while min stays put; a missing bound is created
     * around any non-zero value, and a zero value leaves it missing.
     */
    public static boolean applyShift(double shiftValue) {

        boolean shifted = false;

        // detect if lens needs to be dragged right

        if (LensDiagram.hasSelectedMax()) {

            if (LensDiagram.getSelectedMax() < shiftValue * 1) {
                applyUpperShift(shiftValue);
                shifted = true;
            }

        } else {
            if (shiftValue != 0) {
                LensDiagram.setSelectedHasMax(true);
                applyUpperShift(shiftValue);
                shifted = true;
            }
        }

        // detect if lens needs to be dragged left

        if (LensDiagram.hasSelectedMin()) {

            if (LensDiagram.getSelectedMin() > shiftValue * 1) {
                applyLowerShift(shiftValue);
                shifted = true;
            }

        } else {
            if (shiftValue != 0) {
                LensDiagram.setSelectedHasMin(true);
                applyLowerShift(shiftValue);
                shifted = true;
            }
        }

        return shifted;
    }

    /**
     * Per-slot counterpart of applyShift, with the same rules and return value.
     */
    public static boolean applyShiftToSlot(int slot, double shiftValue) {

        boolean shifted = false;

        // detect if lens needs to be dragged right

        if (LensDiagram.hasSlotMax(slot)) {

            if (LensDiagram.getSlotMax(slot) < shiftValue * 1) {
                applyUpperShiftToSlot(slot, shiftValue);
                shifted = true;
            }

        } else {
            if (shiftValue != 0) {
                LensDiagram.setSlotHasMax(slot, true);
                applyUpperShiftToSlot(slot, shiftValue);
                shifted = true;
            }
        }

        // detect if lens need to be dragged left

        if (LensDiagram.hasSlotMin(slot)) {

            if (LensDiagram.getSlotMin(slot) > shiftValue * 1) {
                applyLowerShiftToSlot(slot, shiftValue);
                shifted = true;
            }

        } else {
            if (shiftValue != 0) {
                LensDiagram.setSlotHasMin(slot, true);
                applyLowerShiftToSlot(slot, shiftValue);
                shifted = true;
            }
        }

        return shifted;
    }

    private static double getProgressFraction(SeekBar sliderBar) {

        int maxValue = sliderBar.getMax();

        // The division is done in double, so a SeekBar max of 0 yields NaN or infinity rather than
        // an exception.
        return (double) sliderBar.getProgress() / maxValue;
    }

    //-- presentation

    public static int getColor(int index) {

        int color;

        // Index must lie in 0 to 3, the length of displayModes; the mode alone decides between
        // black and a visible colour.
        if (displayModes[index] == DisplayMode.HIDDEN) {
            color = Color.BLACK;

        } else {

            // Slots 0 and 2 use dark gray and the others the theme colour; hidden ones are
            // black.
            switch (index) {
                case 0:
                case 2:
                    color = Color.DKGRAY;
                    break;
                default:
                    color = themeColor;
                    break;
            }
        }

        return color;
    }

    public static void shiftAll() {

        // Unconditional rebuild for the selected lens, like refreshSlot: only hasMax is raised,
        // and both bounds are replaced.
        double selectedShiftValue = LensDiagram.getSelectedValue();

        LensDiagram.setSelectedHasMax(true);

        // set upper bound around the value

        applyUpperShift(selectedShiftValue);

        // set lower bound around the value

        applyLowerShift(selectedShiftValue);
    }

    /**
     * For a negative value the factors swap so the max stays above it: value -10 gives max -10 ×
     * 0.9 = -9. A zero value gives max 0. Always returns true.
     */
    private static boolean applyUpperShift(double shiftValue) {

        if (shiftValue > 0) {

            LensDiagram.setSelectedMax(shiftValue * (1 + getStep()) * 1);

        } else {
            LensDiagram.setSelectedMax(shiftValue * (1 - getStep()) * 1);
        }

        return true;
    }

    private static boolean applyUpperShiftToSlot(int slot, double shiftValue) {

        if (shiftValue > 0) {

            LensDiagram.setSlotMax(slot, shiftValue * (1 + getStep()) * 1);

        } else {
            LensDiagram.setSlotMax(slot, shiftValue * (1 - getStep()) * 1);
        }

        return true;
    }

    public static void syncAll() {

        // Unlike refreshAll, this only widens ranges that a value has left, so wider existing
        // bounds survive.
        for (int i = 0; i <= 2; i++) {
            applyShiftToSlot(i, LensDiagram.getSlotValue(i));
        }

        applyShift(LensDiagram.getSelectedValue());
    }

    /**
     * Mirror of applyUpperShift: value 50 gives min 45, and value -10 gives min -11.
     */
    private static boolean applyLowerShift(double shiftValue) {

        if (shiftValue > 0) {

            LensDiagram.setSelectedMin(shiftValue * (1 - getStep()) *1);

        } else {
            LensDiagram.setSelectedMin(shiftValue * (1 + getStep()) * 1);
        }

        return true;
    }

    public static boolean isShown(int index) {

        return displayModes[index] != DisplayMode.HIDDEN;
    }

    private static boolean applyLowerShiftToSlot(int slot, double shiftValue) {

        if (shiftValue > 0) {

            LensDiagram.setSlotMin(slot, shiftValue * (1 - getStep()) * 1);

        } else {
            LensDiagram.setSlotMin(slot, shiftValue * (1 + getStep()) * 1);
        }

        return true;
    }

    /**
     * Any sensitivity at or below 0.05 is reset to 0.1 and stored, so the step returned is always
     * above 0.05.
     */
    private static float getStep() {

        if (sensitivity <= 0.05D) {
            sensitivity = 0.1F;
        }

        return sensitivity;
    }

    public static DisplayMode getDisplayMode() {

        return displayModes[3]; // index == 3
    }

    /**
     * Either visible mode becomes HIDDEN, so SLIDER_AND_RANGE is not remembered; showing the index
     * again gives SLIDER_ONLY.
     */
    public static void toggleVisibility(int index) {

        // toggle hidden mode

        if (displayModes[index] == DisplayMode.HIDDEN) {

            displayModes[index] = DisplayMode.SLIDER_ONLY;

        } else {
            displayModes[index] = DisplayMode.HIDDEN;
        }
    }

    public static void cycleMode(int index) {

        // cycle non-hidden mode, skipping hidden state

        switch (displayModes[index]) {
            // HIDDEN falls through to the next case, so cycling a hidden index also makes it
            // visible as SLIDER_AND_RANGE.
            case HIDDEN:
                // skip hidden mode
            case SLIDER_ONLY:
                displayModes[index] = DisplayMode.SLIDER_AND_RANGE;
                break;
            case SLIDER_AND_RANGE:
                displayModes[index] = DisplayMode.SLIDER_ONLY;
                break;
        }
    }

    public static boolean isRangeEnabled(int index) {

        return displayModes[index] == DisplayMode.SLIDER_AND_RANGE;
    }
}
