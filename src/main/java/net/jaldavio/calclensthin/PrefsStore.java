package net.jaldavio.calclensthin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Provides a central place to record/access the preferences used
 */
public final class PrefsStore {

    /**
     * Obtains a double preference, either from storage or the provided default
     * should none be found
     *
     * @param settings
     *            Shared preferences to use
     * @param key
     *            The key to use
     * @param default_
     *            The default or substitute value should the key not be found
     * @return The double value found or provided
     */
    private static Double readDouble(SharedPreferences settings, String key,
                                     Double default_) {
        // A key stored under another type makes the getter throw, and the catch keeps the default.
        // Values are kept as floats, so a read gives back only float precision: 546.1 is stored
        // and comes back as 546.0999755859375.
        if (settings.contains(key)) {
            try {
                default_ = (double) settings.getFloat(key, 0);
            } catch (Exception e) {
                // Note we do not change the value
            }
        }
        return default_;
    }

    /**
     * Obtains a String preference, either from storage or the provided default
     * should none be found
     *
     * @param settings
     *            Shared preferences to use
     * @param key
     *            The key to use
     * @param default_
     *            The default or substitute value should the key not be found
     * @return The String value found or provided
     */
    public static String readString(SharedPreferences settings, String key,
                                    String default_) {
        // The contains() check returns the default for an absent key. A non-String value under the
        // key throws, and the default is kept.
        if (settings.contains(key)) {
            try {
                default_ = settings.getString(key, default_);
            } catch (Exception e) {
                // Note we do not change the value
            }
        }
        return default_;
    }

    /**
     * Returns the special dof related key for stored measurement units
     *
     * @param which
     *            The enum for the dof data
     * @return The key string
     */
    private static String dofUnitKey(DofKey which) {
        // The key is "UnitDOF" plus the enum's toString() text. Changing that text changes the
        // key, so units saved earlier are no longer found and the default applies.
        return "UnitDOF" + which.toString();
    }

    /**
     * Returns the key for stored measurement units
     *
     * @param which
     *            The enum for the data to access
     * @return The key string
     */
    private static String unitKey(VariableType which) {
        // The key is "Unit" plus the enum's toString() text. saveUnits and loadPreferences both
        // build keys here, so they stay paired.
        return "Unit" + which.toString();
    }

    /**
     * Obtains a value type preference, either from storage or the provided
     * default should none be found
     *
     * @param settings
     *            Shared preferences to use
     * @param key
     *            The key to use
     * @param default_
     *            The default or substitute value should the key not be found
     *
     * @return The value found or provided, or the default
     */
    private static VariableType readValueType(SharedPreferences settings,
                                              String key, VariableType default_) {
        if (settings.contains(key)) {
            try {
                // The stored value is the enum ordinal, so reordering or inserting VariableType
                // constants changes what saved numbers mean.
                int valueType = settings.getInt(key, default_.ordinal());
                // An out-of-range ordinal throws ArrayIndexOutOfBoundsException here, and the
                // catch keeps the default.
                default_ = VariableType.values()[valueType];
            } catch (Exception e) {
                // Note we do not change the value
            }
        }
        return default_;
    }

    /**
     * Writes the limit settings of the specified parameter into the preference
     * editor
     *
     * @param which
     *            The enumeration value of the relevant parameter
     * @param editor
     *            The preference editor to use for the saving
     */
    private static void writeParamLimits(int which, Editor editor) {
        // Build key part for this item
        String key = "ParamVarLimDef" + which;

        // Each slot writes four keys: "ParamVarLimDef" + slot + DefHi/Hi/DefLow/Low, for example
        // "ParamVarLimDef1Hi". readParamLimits must use the same suffixes with the same setters.
        // The doubles are narrowed to float.
        editor.putBoolean(key + "DefHi", LensDiagram.hasSlotMax(which));
        editor.putFloat(key + "Hi", (float) LensDiagram.getSlotMax(which));
        editor.putBoolean(key + "DefLow", LensDiagram.hasSlotMin(which));
        editor.putFloat(key + "Low", (float) LensDiagram.getSlotMin(which));
    }

    /**
     * Returns the readings of the specified parameter as stored
     *
     * @param which
     *            The enumeration value of the relevant parameter
     * @param settings
     *            The shared settings used
     */
    private static void readParamLimits(int which, SharedPreferences settings) {
        // Build key part for this item
        String key = "ParamVarLimDef" + which;

        // These read the four keys written by writeParamLimits. A missing key gives false for the
        // flags and 0.0 for the bounds.
        LensDiagram.setSlotHasMax(
                which,
                readBoolean(settings, key + "DefHi",
                        false));
        if (true) {
            LensDiagram.setSlotMax(which,
                    readDouble(settings, key + "Hi", 0.0));
        }
        LensDiagram.setSlotHasMin(
                which,
                readBoolean(settings, key + "DefLow",
                        false));
        if (true) {
            LensDiagram.setSlotMin(which,
                    readDouble(settings, key + "Low", 0.0));
        }
    }

    /**
     * Reads and saves app specific information into the Lens diagram
     *
     * @param context
     *            Context for access to resources
     */
    public static void loadPreferences(Context context) {
        // Load unit data into prepared diagram object
        SharedPreferences settings = context.getSharedPreferences(
                "LensPrefsParams", Context.MODE_PRIVATE);

        // The three value slots then are read (if available).
        LensDiagram.setSlotVar(
                0,
                readValueType(settings, "ParamTypeA",
                        VariableType.enVT01_fd));
        // Slot n takes key letter A, B or C. saveParams writes the same keys.
        LensDiagram.setSlotVar(
                1,
                readValueType(settings, "ParamTypeB",
                        VariableType.enVT02_l));
        LensDiagram.setSlotVar(
                2,
                readValueType(settings, "ParamTypeC",
                        VariableType.enVT08_hd));
        // The "AP" keys hold the selected variable and value, separately from the three slots.
        LensDiagram.setSelectedVar(readValueType(settings, "ParamTypeAP",
                VariableType.enVT20_sr));
        // Each key falls back on its own default, so a partly written file gives a mix of stored
        // and default values.
        LensDiagram.setSlotValue(0, readDouble(settings, "ParamValA",
                100.0));
        LensDiagram.setSlotValue(1, readDouble(settings, "ParamValB",
                -500.0));
        LensDiagram.setSlotValue(2, readDouble(settings, "ParamValC",
                50.0));
        LensDiagram.setSelectedValue(readDouble(settings, "ParamValAP",
                25.0));

        // Read defaults and settings for param limits
        readParamLimits(0, settings);
        readParamLimits(1, settings);
        readParamLimits(2, settings);
        // The selected variable's limits use the suffix "Ap" instead of a slot index. These key
        // names must match saveParams.
        String key = "ParamVarLimDefAp";
        LensDiagram.setSelectedHasMax(
                readBoolean(settings, key + "DefHi",
                        false));
        if (true) {
            LensDiagram.setSelectedMax(readDouble(settings, key + "Hi",
                    0.0));
        }
        LensDiagram.setSelectedHasMin(
                readBoolean(settings, key + "DefLow",
                        false));
        if (true) {
            LensDiagram.setSelectedMin(readDouble(settings, key + "Low",
                    0.0));
        }

        // Same again with options preferences.
        settings = context.getSharedPreferences("LensPrefsOptions",
                Context.MODE_PRIVATE);

        // Conducted via a slightly more generic approach for accessing the
        // properties
        LensDiagram.setOption(ConfigOption.enCO_DrawHaltingRays,
                readBoolean(settings, "DrawHaltingRays", false));
        // HideRemoteConj, DrawSharpNear and DrawSharpFar default to true, and the other options
        // default to false. Key names must match savePreferences.
        LensDiagram.setOption(ConfigOption.enCO_HideRemoteConjug,
                readBoolean(settings, "HideRemoteConj", true));
        LensDiagram.setOption(ConfigOption.enCO_DrawParaxPoints,
                readBoolean(settings, "DrawParaxPoints", false));
        LensDiagram.setOption(ConfigOption.enCO_DrawSharpNear,
                readBoolean(settings, "DrawSharpNear", true));
        LensDiagram.setOption(ConfigOption.enCO_DrawSharpFar,
                readBoolean(settings, "DrawSharpFar", true));
        LensDiagram.setOption(ConfigOption.enCO_TouchEditResTableUpdate,
                readBoolean(settings, "TouchEditResTableUpdate", false));
        LensDiagram.setOption(ConfigOption.enCO_TouchEditSmallImage,
                readBoolean(settings, "TouchEditSmallImage", false));
        LensDiagram.setOption(ConfigOption.enCO_MirrorMode,
                readBoolean(settings, "MirrorMode", false));
        LensDiagram.setOption(ConfigOption.enCO_AllowVirtualObj,
                readBoolean(settings, "AllowVirtualObj", false));
        LensDiagram.setOption(ConfigOption.enCO_AdvOptions,
                readBoolean(settings, "Advanced", false));

        // Set remaining simple data items related to options
        LensDiagram.setPlaneSeparation(readDouble(settings, "PPSepn",
                0.0));
        LensDiagram.setObjectIndex(readDouble(settings, "RefIndObj",
                1.0));
        LensDiagram.setImageIndex(readDouble(settings, "RefIndIMG",
                1.0));
        LensDiagram.setWavelength(readDouble(settings, "DiffWave",
                546.1));
        // "DoF" is read from the options file, which savePreferences fills through writeDof.
        DofCalculator.setCofc(readDouble(settings, "DoF",
                0.025));

        // Set the screen info readings for the news area and layout
        ScreenInfo.setPermNewsArea(readBoolean(settings, "PermNewsArea", false));
        // "PermNewsArea" becomes permNewsArea, which NewsArea treats as a permanently shown
        // news area.
        ScreenInfo.setPortraitSingleCol(readBoolean(settings, "PortraitSingleCol", false));

        // Load the visibility of the result table areas
        loadResTable(context);

        // Same again with units preferences.
        settings = context.getSharedPreferences("Units", Context.MODE_PRIVATE);

        // Conducted via a slightly more gener approach for accessing the units
        readUnit(VariableType.enVT01_fd, Unit.MM, settings);
        readUnit(VariableType.enVT02_l, Unit.MM, settings);
        readUnit(VariableType.enVT03_ld, Unit.MM, settings);
        readUnit(VariableType.enVT05_t, Unit.MM, settings);
        // The NOMO unit has its own "UnitNOMO" key instead of one built by unitKey. MM is passed
        // as the fallback unit.
        NomoUnitStore.setUnit(Unit.fromCode(
                readString(settings, "UnitNOMO", Unit.MM.getCode()), Unit.MM));
        readUnit(VariableType.enVT06_h, Unit.MM, settings);
        readUnit(VariableType.enVT08_hd, Unit.MM, settings);
        readUnit(VariableType.enVT20_sr, Unit.MM, settings);
        // This must come before the CofC DoF entry below, which copies the unit just read for
        // enVT25_dl.
        readUnit(VariableType.enVT25_dl, Unit.MM, settings);
        // Add in the one for the calculated value
        DofLabels.putDofInfo(DofKey.enDOF0_CofC,
                LensDiagram.getInfo(VariableType.enVT25_dl));
        // Only three DoF units have stored keys, matching what saveUnits writes.
        readDofUnit(DofKey.enDOF1_DepthOfFocus, Unit.MM, settings);
        readDofUnit(DofKey.enDOF2_DepthOfField, Unit.MM, settings);
        readDofUnit(DofKey.enDOF3_NearDis, Unit.MM, settings);

        // Ensure the remaining DOF distances use the near distance unit
        Unit nearUnit = DofLabels.getDofInfo(DofKey.enDOF3_NearDis);
        // The far, hyperfocal and near-from-hyperfocal entries have no keys of their own. They
        // always copy the near-distance unit, so this must run after readDofUnit for
        // enDOF3_NearDis.
        DofLabels.putDofInfo(DofKey.enDOF4_FarDis, nearUnit);
        DofLabels.putDofInfo(DofKey.enDOF5_Hyper, nearUnit);
        DofLabels.putDofInfo(DofKey.enDOF6_NearDisHyp, nearUnit);
    }

    /**
     * Saves the current menu page that has selected as an integer.
     *
     * @param context
     *            Activity context for accessing preferences
     * @param page
     *            The menu page ID that was last active
     */
    public static void saveMenuPage(Context context, PageId page) {
        SharedPreferences settings = context.getSharedPreferences(
                "MenuActivity", Context.MODE_PRIVATE);
        // The page is stored as a PageId ordinal, so reordering PageId constants changes which
        // page is restored. commit() writes synchronously on the calling thread.
        Editor editor = settings.edit();

        // Just store as an int
        editor.putInt("MenuSelected", page.ordinal());

        // Write or we lose the lot
        editor.commit();
    }

    /**
     * Writes the DoF value to the editor
     *
     * @param editor
     *            The preferences editor to use
     */
    private static void writeDof(Editor editor) {
        // The value is narrowed to float. loadPreferences reads it back under the same "DoF" key.
        editor.putFloat("DoF", DofCalculator.getCofcBoxed().floatValue());
    }

    /**
     * Sets the unit code into the preference editor for the specified DoF item
     *
     * @param dof
     *            The DoF key enum
     * @param editor
     *            The preferences editor to use
     */
    private static void writeDofUnit(DofKey dof, Editor editor) {
        // The unit code written here is turned back into a unit by Unit.fromCode in readDofUnit.
        editor.putString(dofUnitKey(dof), DofLabels.getDofInfo(dof).getCode());
    }

    /**
     * Returns the readings of the specified parameter as stored
     *
     * @param which
     *            The enumeration value of the relevant parameter
     * @param def
     *            Fall-back default unit to use if none is stored
     * @param settings
     *            The shared settings used
     */
    private static void readDofUnit(DofKey which, Unit def,
                                    SharedPreferences settings) {
        // If nothing is stored, def's code is read back, so fromCode gets def both as the code and
        // as the fallback.
        DofLabels.putDofInfo(
                which,
                Unit.fromCode(
                        readString(settings, dofUnitKey(which), def.getCode()),
                        def));
    }

    /**
     * Sets the unit code into the preference editor for the specified parameter
     *
     * @param which
     *            The enumeration value of the relevant parameter
     * @param editor
     *            The preferences editor to use
     */
    private static void writeUnit(VariableType which, Editor editor) {
        // The unit code written here is turned back into a unit by Unit.fromCode in readUnit.
        editor.putString(unitKey(which), LensDiagram.getInfo(which).getCode());
    }

    /**
     * Returns the readings of the specified parameter as stored
     *
     * @param which
     *            The enumeration value of the relevant parameter
     * @param def
     *            Fall-back default unit to use if none is stored
     * @param settings
     *            The shared settings used
     */
    private static void
    readUnit(VariableType which, Unit def, SharedPreferences settings) {
        LensDiagram.setInfo(
                which,
                Unit.fromCode(
                        readString(settings, unitKey(which), def.getCode()),
                        def));
    }

    /**
     * Obtains a boolean preference, either from storage or the provided default
     * should none be found
     *
     * @param settings
     *            Shared preferences to use
     * @param key
     *            The key to use
     * @param default_
     *            The default or substitute value should the key not be found
     * @return The boolean value found or provided
     */
    public static boolean readBoolean(SharedPreferences settings, String key,
                                      boolean default_) {
        // A non-boolean value under the key throws, and the default is kept.
        if (settings.contains(key)) {
            try {
                default_ = settings.getBoolean(key, default_);
            } catch (Exception e) {
                // Note we do not change the value
            }
        }
        return default_;
    }

    /**
     * Saves app specific information from the Lens diagram class. Note that the
     * parameters are also saved at the same time.
     *
     * @param context
     *            Activity context for accessing preferences
     */
    public static void savePreferences(Context context) {
        // Conducted via the standard "save params" option
        saveParams(context);

        // Same again for the options settings.
        SharedPreferences settings = context.getSharedPreferences(
                "LensPrefsOptions", Context.MODE_PRIVATE);
        // saveParams has already committed its own file. This editor covers only the options file,
        // and its key names must match loadPreferences.
        Editor editor = settings.edit();

        // Store boolean data into preferences file
        editor.putBoolean("DrawHaltingRays",
                LensDiagram.getOption(ConfigOption.enCO_DrawHaltingRays));
        editor.putBoolean("HideRemoteConj",
                LensDiagram.getOption(ConfigOption.enCO_HideRemoteConjug));
        editor.putBoolean("DrawParaxPoints",
                LensDiagram.getOption(ConfigOption.enCO_DrawParaxPoints));
        editor.putBoolean("DrawSharpNear",
                LensDiagram.getOption(ConfigOption.enCO_DrawSharpNear));
        editor.putBoolean("DrawSharpFar",
                LensDiagram.getOption(ConfigOption.enCO_DrawSharpFar));
        editor.putBoolean("TouchEditResTableUpdate",
                LensDiagram.getOption(ConfigOption.enCO_TouchEditResTableUpdate));
        editor.putBoolean("TouchEditSmallImage",
                LensDiagram.getOption(ConfigOption.enCO_TouchEditSmallImage));
        editor.putBoolean("MirrorMode",
                LensDiagram.getOption(ConfigOption.enCO_MirrorMode));
        editor.putBoolean("AllowVirtualObj",
                LensDiagram.getOption(ConfigOption.enCO_AllowVirtualObj));
        editor.putBoolean("Advanced",
                LensDiagram.getOption(ConfigOption.enCO_AdvOptions));

        // Simple numeric values as floats.
        editor.putFloat("PPSepn", (float) LensDiagram.getPlaneSeparation());
        // Floats keep about seven significant digits, so reloaded values can differ slightly from
        // what was shown.
        editor.putFloat("RefIndObj", (float) LensDiagram.getObjectIndex());
        editor.putFloat("RefIndIMG", (float) LensDiagram.getImageIndex());
        editor.putFloat("DiffWave", (float) LensDiagram.getWavelength());
        // This puts the DoF value in the options file, where loadPreferences reads it.
        writeDof(editor);

        // Screen config flags
        editor.putBoolean("PermNewsArea", ScreenInfo.isPermNewsArea());
        editor.putBoolean("PortraitSingleCol", ScreenInfo.isPortraitSingleCol());

        // Write or we lose the lot
        editor.commit();
    }

    /**
     * Saves units settings from the Lens diagram class.
     *
     * @param context
     *            Activity context for accessing preferences
     */
    public static void saveUnits(Context context) {
        // Save unit data from prepared diagram object
        SharedPreferences settings = context.getSharedPreferences("Units",
                Context.MODE_PRIVATE);
        // Only these units are written. The remaining DoF units are derived from the near-distance
        // unit on load.
        Editor editor = settings.edit();

        // Conducted via a slightly more gener approach for storing the units
        writeUnit(VariableType.enVT01_fd, editor);
        writeUnit(VariableType.enVT02_l, editor);
        writeUnit(VariableType.enVT03_ld, editor);
        writeUnit(VariableType.enVT05_t, editor);
        editor.putString("UnitNOMO", NomoUnitStore.getUnit().getCode());
        writeUnit(VariableType.enVT06_h, editor);
        writeUnit(VariableType.enVT08_hd, editor);
        writeUnit(VariableType.enVT20_sr, editor);
        writeUnit(VariableType.enVT25_dl, editor);
        writeDofUnit(DofKey.enDOF1_DepthOfFocus, editor);
        writeDofUnit(DofKey.enDOF2_DepthOfField, editor);
        writeDofUnit(DofKey.enDOF3_NearDis, editor);

        // Write or we lose the lot
        editor.commit();
    }

    /**
     * Saves parameter-based information from the Lens diagram class. Note that
     * the DoF value is also saved at the same time.
     *
     * @param context
     *            Activity context for accessing preferences
     */
    public static void saveParams(Context context) {
        // Set up saving parameter data
        SharedPreferences settings = context.getSharedPreferences(
                "LensPrefsParams", Context.MODE_PRIVATE);
        // Variable types are stored as ordinals and read back through VariableType.values() in
        // readValueType.
        Editor editor = settings.edit();

        // Do the integer parts
        editor.putInt("ParamTypeA", LensDiagram.getSlotVar(0).ordinal());
        editor.putInt("ParamTypeB", LensDiagram.getSlotVar(1).ordinal());
        editor.putInt("ParamTypeC", LensDiagram.getSlotVar(2).ordinal());
        editor.putInt("ParamTypeAP", LensDiagram.getSelectedVar().ordinal());

        // ...and the float parts contain the actual readings
        editor.putFloat("ParamValA", (float) LensDiagram.getSlotValue(0));
        editor.putFloat("ParamValB", (float) LensDiagram.getSlotValue(1));
        editor.putFloat("ParamValC", (float) LensDiagram.getSlotValue(2));
        editor.putFloat("ParamValAP", (float) LensDiagram.getSelectedValue());

        // Defaults and settings for param limits
        writeParamLimits(0, editor);
        writeParamLimits(1, editor);
        writeParamLimits(2, editor);
        // "Ap" must match the key that loadPreferences builds for the selected variable's limits.
        String key = "ParamVarLimDefAp";
        editor.putBoolean(key + "DefHi", LensDiagram.hasSelectedMax());
        editor.putFloat(key + "Hi", (float) LensDiagram.getSelectedMax());
        editor.putBoolean(key + "DefLow", LensDiagram.hasSelectedMin());
        editor.putFloat(key + "Low", (float) LensDiagram.getSelectedMin());

        writeDof(editor);

        // Write or we lose the lot
        editor.commit();
    }

    /**
     * Loads the menu page that was last selected. If no menu selection has
     * previously been set up, the default menu page will be returned instead.
     * The selected page is provided by an integer, stored in the preferences
     * file.
     *
     * @param context
     *            Activity context for accessing preferences
     *
     * @return The menu page ID that was last active
     */
    public static PageId loadMenuPage(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "MenuActivity", Context.MODE_PRIVATE);
        // enPA_about is returned when nothing is stored or the stored value cannot be used.
        PageId retVal = PageId.enPA_about;
        try {

            // Without a stored entry, retVal stays at the default.
            if (settings.contains("MenuSelected")) {
                // Just read as an int
                int page = settings.getInt("MenuSelected",
                        PageId.enPA_about.ordinal());
                // An out-of-range ordinal or a non-int value throws, and the catch falls back to
                // enPA_about.
                retVal = PageId.values()[page];
            }
        } catch (Exception e) {
            // Ensure this always remains the default
            retVal = PageId.enPA_about;
        }
        return retVal;
    }

    /**
     * Reads the value for the display or not preference specifying screen areas
     * within the results page
     *
     * @param context
     *            Context for access to resources
     */
    private static void loadResTable(Context context) {
        // Retrieve and populate data from the shared preference object
        SharedPreferences settings = context.getSharedPreferences(
                "LensPrefsResTable", Context.MODE_PRIVATE);

        // Recover data for 6 items on table from shared preference store
        for (int which = 0; which <= 5; which++) {
            // This reads keys ShowHideResArea0 to ShowHideResArea5. The default is true, so every
            // area shows until a value is stored.
            ScreenInfo.setFlag(which,
                    readBoolean(settings, "ShowHideResArea" + which, true));
        }
    }
}
