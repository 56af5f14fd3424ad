/*
 * Supplies the unit choices shown in spinners and the default units for each variable and
 * depth-of-field result. createUnitAdapter turns a UnitCategory into an array of units via
 * unitsFor, in the Unit enum's declaration order because EnumSet iterates that way. autoScaleUnit
 * resolves METRIC and IMPERIAL into a concrete length unit sized to a value. The setDefault
 * methods push fixed unit choices into LensDiagram and DofLabels.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.EnumSet;
import java.util.Iterator;

public final class UnitOptions {

	private static boolean loaded = false;
	/**
	 * All units from UM through MILE, inclusive at both ends; the next two sets are separate
	 * copies, so changing one leaves the others alone.
	 */
	static EnumSet<Unit> lengthUnitRange = EnumSet.range(Unit.UM, Unit.MILE);
	static EnumSet<Unit> lengthUnits = EnumSet.copyOf(lengthUnitRange);
	static EnumSet<Unit> lengthUnitsCopy = EnumSet.copyOf(lengthUnitRange);
	static EnumSet<Unit> smallLengthUnits = EnumSet.of(Unit.UM, Unit.MM, Unit.MIL);
	static EnumSet<Unit> lengthUnitChoices = EnumSet.of(Unit.MM, Unit.CM, Unit.INCH, Unit.METRIC, Unit.IMPERIAL);
	static EnumSet<Unit> angleUnits = EnumSet.of(Unit.DEG, Unit.RAD, Unit.MRAD);

	public static ArrayAdapter<Unit> createUnitAdapter(Context ctx, UnitCategory category) {
		// unitsFor builds a fresh array on each call, so the adapter does not follow later changes
		// to the sets.
		return new ArrayAdapter<Unit>(ctx, android.R.layout.simple_spinner_item, unitsFor(category));
	}

	// METRIC and IMPERIAL resolve to a concrete unit fitting the magnitude of the value
	public static Unit autoScaleUnit(Unit unit, double value) {
		// The magnitude is used, so a negative value scales the same as its positive counterpart.
		double absVal = Math.abs(value);
		switch (unit) {

			case METRIC:
				// Values are compared in the factors' own base: under 10 times UM gives UM, under
				// half of M gives MM, under half of KM gives M, otherwise KM; so 0.6 times M's
				// factor picks M and 0.4 times picks MM.
				unit = absVal < Unit.UM.getFactor() * 10.0 ? Unit.UM : (absVal < 0.5 * Unit.M.getFactor()) ?
						Unit.MM : (absVal < 0.5 * Unit.KM.getFactor()) ? Unit.M : Unit.KM;
				break;
			case IMPERIAL:
				// Same ladder: under 10 MIL gives MIL, under 500 INCH gives INCH, under 1000 FOOT
				// gives FOOT, otherwise MILE.
				unit = absVal < Unit.MIL.getFactor() * 10.0 ? Unit.MIL : (absVal < 500 * Unit.INCH.getFactor()) ?
						Unit.INCH : (absVal < 1000 * Unit.FOOT.getFactor()) ? Unit.FOOT : Unit.MILE;
				break;
				// Any unit other than METRIC or IMPERIAL comes back unchanged.
				default:
				break;
		}
		return unit;
	}

	/**
	 * Categories not listed fall back to the full UM-to-MILE range.
	 */
	private static Unit[] unitsFor(UnitCategory category) {
		EnumSet<Unit> units = null;
		switch (category) {

			case U02LINEAR_HEIGHT:
				units = UnitOptions.lengthUnits;
				break;
			case U03LINEAR_AP:
				units = lengthUnitsCopy;
				break;
			case U04LINEAR_COFC:
				units = smallLengthUnits;
				break;
			case U05LINEAR_DOF:
				units = lengthUnitChoices;
				break;
			case U10ANGULAR:
				units = angleUnits;
				break;
			default:
				units = lengthUnitRange;
				break;
		}
		// The set is copied into an array of its own size in enum order; for example, U10ANGULAR
		// yields three entries.
		Unit[] userOptionsUnits = new Unit[units.size()];
		Iterator<Unit> itr = units.iterator();
		int i = 0;
		while (itr.hasNext()) {
			userOptionsUnits[i] = itr.next();
			i = i + 1;
		}
		return userOptionsUnits;
	}
	
	/**
	 * Once true, the flag stays true; repeated calls change nothing.
	 */
	public static void markLoaded() {
		if (loaded == false)
			loaded = true;
	} 

	// default unit for each variable type
	public static void setDefaultVariableUnits() {
		// Each listed type gets a fixed default; enVT07_u and enVT09_ud take DEG, enVT04_m takes
		// MAG and enVT26_MTF takes CY_MM.
		LensDiagram.setInfo(VariableType.enVT01_fd, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT02_l, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT03_ld, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT02_linf, Unit.NODIM);
		LensDiagram.setInfo(VariableType.enVT04_m, Unit.MAG);
		LensDiagram.setInfo(VariableType.enVT05_t, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT06_h, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT07_u, Unit.DEG);
		LensDiagram.setInfo(VariableType.enVT08_hd, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT09_ud, Unit.DEG);
		LensDiagram.setInfo(VariableType.enVT10_f, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT19_undef, Unit.NODIM);
		LensDiagram.setInfo(VariableType.enVT20_sr, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT21_fn, Unit.NODIM);
		LensDiagram.setInfo(VariableType.enVT22_fneff, Unit.NODIM);
		LensDiagram.setInfo(VariableType.enVT23_na, Unit.NODIM);
		LensDiagram.setInfo(VariableType.enVT24_nad, Unit.NODIM);
		LensDiagram.setInfo(VariableType.enVT25_dl, Unit.MM);
		LensDiagram.setInfo(VariableType.enVT26_MTF, Unit.CY_MM);
	}

	public static void setDefaultDofUnits() {
		DofLabels.putDofInfo(DofKey.enDOF0_CofC, Unit.MM);
		DofLabels.putDofInfo(DofKey.enDOF1_DepthOfFocus, Unit.MM);
		DofLabels.putDofInfo(DofKey.enDOF2_DepthOfField, Unit.MM);
		// From here on the entries use METRIC rather than a fixed unit; autoScaleUnit is what
		// turns METRIC into UM, MM, M or KM for a given value.
		DofLabels.putDofInfo(DofKey.enDOF3_NearDis, Unit.METRIC);
		DofLabels.putDofInfo(DofKey.enDOF4_FarDis, Unit.METRIC);
		DofLabels.putDofInfo(DofKey.enDOF5_Hyper, Unit.METRIC);
		DofLabels.putDofInfo(DofKey.enDOF6_NearDisHyp, Unit.METRIC);
	}

}
