package net.jaldavio.calclensthin;

/**
 * App state holder, implementing 1-item undo.
 */
public final class ShadowStateHolder {

    // undo state

    private static EditAction backupType = EditAction.enBT_Undefined;

    /**
     * Three fixed slots, created lazily in setState; copyLenses copies as many entries as the
     * shorter array holds, so callers pass at most three lenses.
     */
    private static LensInput[] undoLenses = new LensInput[3];
    private static LensInput undoLens = new LensInput();
    private static boolean[] undoFlags;
    private static Prescription undoSettings = new Prescription();

    private static double undoCofc;

    // redo state

    private static LensInput[] redoLenses = new LensInput[3];
    private static LensInput redoLens = new LensInput();
    private static boolean[] redoFlags;
    private static Prescription redoSettings = new Prescription();

    private static double redoCofc;

    // methods

    private static void copySettings(Prescription source, Prescription destination) {
        destination.objectIndex = source.objectIndex;
        destination.imageIndex = source.imageIndex;
        destination.planeSeparation = source.planeSeparation;
        destination.wavelength = source.wavelength;
    }

    /**
     * Records the state before an edit as the undo item; any backupType other than enBT_Undefined
     * makes hasUndo true.
     */
    public static void setState(EditAction backupType, LensInput[] lenses, LensInput theLens, boolean[] flags, Prescription settings, double cofc) {

            // Slots are created once and then reused, since copyLens only writes fields into an
            // existing object.
            for (int i = 0; i < undoLenses.length; i ++) {
                if (undoLenses[i] == null) {
                    undoLenses[i] = new LensInput();
                }
            }

        ShadowStateHolder.backupType = backupType;

        // backup lenses

        copyLenses(lenses, undoLenses);

        copyLens(theLens, undoLens);

        // backup flags

        undoFlags = new boolean[flags.length];

        // undoFlags was just sized to flags, so every flag fits and no stale flags remain.
        copyFlags(flags, undoFlags);

        // backup settings

        copySettings(settings, undoSettings);

        // backup cofc

        undoCofc = cofc ;
    }

    /**
     * Copies six fields, while isSameLens compares only spec and value.
     */
    private static void copyLens(LensInput source, LensInput destination) {
        destination.spec = source.spec ;
        destination.value = source.value ;

        destination.max = source.max ;

        destination.min = source.min ;

        destination.hasMax = source.hasMax ;

        destination.hasMin = source.hasMin ;
    }

    /**
     * Snapshot of the current state; recordOptionsChange compares against it, so this must run
     * before that method, as redoFlags starts null.
     */
    public static void setRedoState(LensInput[] lenses, LensInput theLens, boolean[] flags, Prescription settings, double cofc) {

        for (int i = 0; i < undoLenses.length; i ++) {
            redoLenses[i] = new LensInput();
        }

        // record lenses

        copyLenses(lenses, redoLenses);

        copyLens(theLens, redoLens);

        // and flags

        redoFlags = new boolean[flags.length];

        copyFlags(flags, redoFlags);

        // and settings

        copySettings(settings, redoSettings);

        // and cofc

        redoCofc = cofc ;
    }

    private static void copyLenses(LensInput[] source, LensInput[] destination) {

        for (int i = 0; i < Math.min(source.length, destination.length); i ++) {
            copyLens(source[i], destination[i]);
        }
    }

    private static void copyFlags(boolean[] source, boolean[] destination) {

        for (int i = 0; i < source.length; i ++) {
            destination[i] = source[i];
        }
    }

    /**
     * Query whether an undo item exists in the stack.
     *
     * @return <code>true</code> if the stack holds an undo item, <code>false</code> otherwise.
     */
    public static boolean hasUndo() {
        return backupType != EditAction.enBT_Undefined;
    }

    /**
     * Swaps the current state with the stored item rather than overwriting it, so a second call
     * restores what the first undid. With no item it returns false and leaves the arguments
     * unchanged.
     */
    public static boolean undo(LensInput[] lenses, LensInput theLens, boolean[] flags, Prescription settings) {

        if (backupType != EditAction.enBT_Undefined) {

            // swap lenses, lens and flags with backup

            LensInput[] tempLenses = new LensInput[lenses.length];
            // One slot for each lens, of which callers pass at most three.
            for (int i = 0; i < lenses.length; i ++) {
                tempLenses[i] = new LensInput();
            }
            copyLenses(undoLenses, tempLenses);

            copyLenses(lenses, undoLenses);
            copyLenses(tempLenses, lenses);

            LensInput tempLens = new LensInput();

            copyLens(undoLens, tempLens);
            copyLens(theLens, undoLens);
            copyLens(tempLens, theLens);

            boolean[] tempFlags = new boolean[flags.length];

            // swap flags

            for (int i = 0; i < tempFlags.length; i ++) {
                // undoFlags must be at least as long as flags.
                tempFlags[i] = undoFlags[i];
                undoFlags[i] = flags[i];
                flags[i] = tempFlags[i];
            }

            Prescription tempSettings = new Prescription();

            // swap settings

            copySettings(undoSettings, tempSettings);
            copySettings(settings, undoSettings);
            copySettings(tempSettings, settings);

            // swap cofc

            double tempCofc ;

            // The circle of confusion is swapped with DofCalculator, not with an argument.
            tempCofc = DofCalculator.getCofc();
            DofCalculator.setCofc(undoCofc);
            undoCofc = tempCofc;

            // record that the last action was an undo

            backupType = EditAction.enBT_Undo;

            return true;

        } else {

            return false;
        }
    }

    /**
     * Does nothing when the state equals the redo snapshot; otherwise the snapshot becomes the
     * undo item. The snapshot itself is left unchanged.
     */
    public static void recordOptionsChange(LensInput[] lenses, LensInput theLens, boolean[] flags, Prescription settings, double cofc) {

        // compare new state against the recorded one, abort unless differing by any value

        if (isSameLenses(lenses, redoLenses) && isSameLens(theLens, redoLens) && isSameFlags(flags, redoFlags) && isSameSettings(settings, redoSettings) && cofc == redoCofc) {

            return;
        }

        // a change was detected, make the recorded state the undo item

        backupType = EditAction.enBT_OptionsChange;

        undoFlags = new boolean[flags.length];

        // The undo slots are replaced with new objects before the copy.
        for (int i = 0; i < undoLenses.length; i ++) {
            undoLenses[i] = new LensInput();
        }
        copyLenses(redoLenses, undoLenses);
        copyLens(redoLens, undoLens);
        copyFlags(redoFlags, undoFlags);
        copySettings(redoSettings, undoSettings);
        undoCofc = redoCofc;
    }

    /**
     * Compares only as many entries as one holds.
     */
    private static boolean isSameLenses(LensInput[] one, LensInput[] other) {

        for (int i = 0; i < one.length; i++) {
            if (! isSameLens(one[i], other[i])) {
                return false;
            }
        }

        return true;
    }

    private static boolean isSameFlags(boolean[] one, boolean[] other) {

        for (int i = 0; i < one.length; i++) {
            if (one[i] != other[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Changes to max, min, hasMax or hasMin alone do not count as a difference.
     */
    private static boolean isSameLens(LensInput one, LensInput other) {

        return one.spec == other.spec && one.value == other.value;
    }

    private static boolean isSameSettings(Prescription one, Prescription other) {

        return one.wavelength == other.wavelength && one.objectIndex == other.objectIndex && one.imageIndex == other.imageIndex && one.planeSeparation == other.planeSeparation ;
    }
}
