/*
 * Holds a thin-lens or mirror model in static state, solves it, draws it and lets the user drag
 * parts of it. Three input slots and one aperture selection feed calculate(), which writes every
 * lens variable into a shared value map, then derives the aperture values and the positions of the
 * principal, focal and nodal points. drawDiagram turns those values into a scaled Canvas plot and
 * stores the screen positions of key guide lines; beginDrag and dragTo hit-test those positions
 * and write proportionally scaled values back into the slots. initialize must run first, because
 * every map and slot is empty until then, and a drag needs at least one full drawDiagram pass
 * after a valid calculate(). Undo and redo snapshots go through ShadowStateHolder, with six
 * display flags packed in a fixed order.
 */
package net.jaldavio.calclensthin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Every member is static, so the model is one global instance shared by all callers and screens.
 */
public final class LensDiagram {
	/**
	 * Dark green used for the rays that pass through the nodal points when halting rays are drawn.
	 */
	private static final int greenColor = Color.rgb(0, 125, 0);
	/**
	 * Current value of every variable, set to 0.0 for each constant in initialize. getValue
	 * unboxes what get returns, so a read before initialize throws NullPointerException. calculate
	 * passes u and u' to Math.tan, so the angles stored here are treated as radians.
	 */
	private static EnumMap<VariableType, Double> valueMap = new EnumMap<VariableType, Double>(VariableType.class);
	private static EnumMap<VariableType, String> captionMap = new EnumMap<VariableType, String>(VariableType.class);
	private static EnumMap<VariableType, String> symbolMap = new EnumMap<VariableType, String>(VariableType.class);
	private static EnumMap<VariableType, String> formatMap = new EnumMap<VariableType, String>(VariableType.class);
	private static EnumMap<VariableType, String> unitMap = new EnumMap<VariableType, String>(VariableType.class);
	/**
	 * Conversion factor per variable: 1.0 for all of them except u and u', which get the
	 * degree-to-radian factor in initialize.
	 */
	private static EnumMap<VariableType, Double> unitFactorMap = new EnumMap<VariableType, Double>(VariableType.class);
	/**
	 * Unit objects registered through setInfo. getInfoNumber, getInfoTitle and getInfoUnit
	 * dereference the entry directly, so reading a variable that never had setInfo called throws
	 * NullPointerException.
	 */
	private static EnumMap<VariableType, Unit> infoMap = new EnumMap<VariableType, Unit>(VariableType.class);
	/**
	 * Axis positions of P, P', F, F', N and N', measured from P at 0. They are rebuilt at the end
	 * of every successful calculate and read by drawDiagram for the plot bounds and markers.
	 */
	private static EnumMap<PrincipalPoint, Double> ppValueMap = new EnumMap<PrincipalPoint, Double>(
		PrincipalPoint.class);
	/**
	 * Text drawn beside each cardinal point. initialize fills it with the short names for the
	 * LINOS unit system or with empty strings for the Custom one.
	 */
	private static EnumMap<PrincipalPoint, String> ppLabelMap = new EnumMap<PrincipalPoint, String>(
		PrincipalPoint.class);
	private static EnumMap<PrincipalPoint, String> ppShortNameMap = new EnumMap<PrincipalPoint, String>(
		PrincipalPoint.class);
	private static EnumMap<PrincipalPoint, String> ppLongNameMap = new EnumMap<PrincipalPoint, String>(
		PrincipalPoint.class);
	/**
	 * In each LensInput, spec holds the variable.
	 */
	private static LensInput[] slots = new LensInput[3];
	/**
	 * Backup of the slot order taken before calculate sorts the slots. Only references are copied,
	 * so the LensInput objects themselves are shared between both arrays.
	 */
	private static LensInput[] savedSlots = new LensInput[3];
	/**
	 * The aperture input: spec is the chosen aperture variable.
	 */
	private static LensInput selected = new LensInput();
	/**
	 * Starts as enCS_nyd. calculate sets it to enCS_invalidCalc before anything else and to
	 * enCS_valid only when a solve finishes, and drawDiagram draws only a blank background unless
	 * it is enCS_valid.
	 */
	private static CalcStatus calcState;
	private static EnumMap<CalcStatus, String> calcStateMessages = new EnumMap<CalcStatus, String>(CalcStatus.class);
	/**
	 * The six flags from drawHaltingRays to advancedOptions are packed into boolean arrays in this
	 * order for undo, redo and option snapshots: drawHaltingRays, hideRemoteConjug,
	 * drawParaxPoints, mirrorMode, allowVirtualObj, advancedOptions. loadState unpacks them in the
	 * same order.
	 */
	private static boolean mirrorMode = false;
	private static boolean drawHaltingRays = false;
	private static boolean hideRemoteConjug = false;
	private static boolean drawParaxPoints = false;
	private static boolean touchEditResTableUpdate = false;
	private static boolean touchEditSmallImage = false;
	private static boolean allowVirtualObj = false;
	private static boolean advancedOptions = false;
	private static boolean drawSharpNear = true;
	private static boolean drawSharpFar = true;
	/**
	 * The wavelength is held in nm.
	 */
	private static Prescription settings = new Prescription();
	/**
	 * True while a slot holds enVT02_linf. Set by setSlotVar and loadState; while it is set,
	 * solveFromFocalDistance makes l' equal f' and solveFocalFromImage makes f' equal l'.
	 */
	private static boolean infiniteObject = false;
	/**
	 * Chosen line thickness; drawDiagram maps it to pixel widths for rays, projections, separators
	 * and the axis.
	 */
	private static PenWeight penWeight = PenWeight.fine;
	private static boolean calcFailed = false;
	/**
	 * When true, drawDiagram leaves the aperture radius out of the plot bounds and the lens symbol
	 * omits its short end strokes. updateApertures resets it to false each time it runs.
	 */
	private static boolean apertureSuppressed = false;
	/**
	 * Copy of the enVT26_MTF value, assigned in the same expression that stores it in the value
	 * map.
	 */
	private static double mtfValue = 0.0;
	private static boolean initialized = false;
	/**
	 * Set by markDirtyAndSave and cleared by commitSave, so each marking leads to at most one
	 * recorded options change.
	 */
	private static boolean pendingSave = false;
	/**
	 * Screen coordinates of guide lines, written only on full drawDiagram passes. hitTestBand,
	 * beginDrag and dragTo unbox these entries, so touching before any full pass throws
	 * NullPointerException.
	 */
	private static EnumMap<GuideLine, Float> screenPositions = new EnumMap<GuideLine, Float>(GuideLine.class);
	/**
	 * Picked by beginDrag from the first guide line that is hit; dragTo switches on it, and NONE
	 * makes dragTo ignore movement.
	 */
	private static DragTarget dragTarget = DragTarget.NONE;
	/**
	 * Horizontal plot range (plotMin to plotMax) and vertical range (plotOffset to plotSpan) in
	 * lens units. Because they live in static holders, a zOrder 2 pass reuses the range computed
	 * by the previous full pass.
	 */
	private static ValueHolder plotMax = new ValueHolder(0.0);
	private static ValueHolder plotMin = new ValueHolder(0.0);
	private static ValueHolder plotSpan = new ValueHolder(0.0);
	private static ValueHolder plotOffset = new ValueHolder(0.0);
	/**
	 * Slots that receive the horizontal and vertical drag values, chosen by selectObjectVar and
	 * selectImageVar.
	 */
	private static int objSlotIndex;
	private static int imgSlotIndex;
	/**
	 * Variable values captured when a drag starts. A drag result is the starting value times the
	 * current pointer offset divided by the starting offset, so a drag that starts at a value of 0
	 * always yields 0.
	 */
	private static float objDragScale;
	private static float imgDragScale;
	private static float apDragScale;
	/**
	 * Pointer offsets in pixels from the reference guide line at drag start. Example: l = −500
	 * with the pointer 200 px left of P gives offset −200; moving to −100 px sets l to −500 × −100
	 * / −200 = −250.
	 */
	private static float objDragOffset;
	private static float imgDragOffset;
	private static float apDragOffset;
	/**
	 * Last and previous touch points; beginDrag sets both pairs to the start point, and dragTo
	 * updates the previous pair after each handled move.
	 */
	private static float lastTouchX;
	private static float lastTouchY;
	private static float prevTouchX;
	private static float prevTouchY;
	/**
	 * Half-height used for ray fans, conditional ray extensions and the lens symbol: the aperture
	 * radius normally, or a conjugate height when halting rays are drawn.
	 */
	private static double drawScale;
	/**
	 * Lazily built tables from enum ordinal to a fixed case number used by the switches. Any
	 * constant without an entry stays 0, which reaches the default branch of every switch that
	 * uses the table.
	 */
	private static int[] variableTypeOrdinalMap;
	private static int[] unitSystemOrdinalMap;
	private static int[] configOptionOrdinalMap;
	private static int[] dragTargetOrdinalMap;
	private static int[] penWeightOrdinalMap;
	private static int[] alignOrdinalMap;

	/**
	 * Reads settings.planeSeparation directly instead of getPlaneSeparation, so the stored
	 * separation is shown even when advanced options are off. Example: 3 gives "3.0" and 1.23456
	 * gives "1.235".
	 */
	public static String getOffsetText() {
		String result;
		if (!mirrorMode) {
			result = formatNumber(settings.planeSeparation, "0.0##");
		}
		else {
			result = "0";
		}
		return result;
	}

	/**
	 * Uses the same 0.95 limit that validateValue applies to a typed f-number.
	 */
	public static boolean isFnumberBelowMin() {
		return getValue(VariableType.enVT21_fn) < 0.95D;
	}

	/**
	 * Returns true only when the model was solved and the derived values were rebuilt. Three
	 * branches are chosen by whether slots 0 and 1 hold lens quantities (ordinal below enVT06_h)
	 * or heights and angles. A repeated variable returns false with calcFailed left false; every
	 * other failure sets calcFailed, and calcState stays non-valid.
	 */
	public static boolean calculate() {
		// Ratio n/n' of the object-side and image-side indices. Example: n = 1 and n' = 1.5 give
		// 0.667. In mirror mode the image index is negative, so with default indices the ratio is
		// −1.
		double planeRatio = getObjectIndex() / getImageIndex();
		double inversePlaneRatio = 1.0D / planeRatio;
		calcFailed = false;
		// Setting the failure status first means every early return, including the exception path,
		// leaves a non-valid state; only the last step of a full solve marks it valid.
		calcState = CalcStatus.enCS_invalidCalc;
		// Adjacent slots are compared, slot 0 with slot 1 and slot 1 with slot 2.
		boolean slotsAreUnique = (getSlotVar(0).ordinal() != getSlotVar(1).ordinal())
			&& (getSlotVar(1).ordinal() != getSlotVar(2).ordinal());
		if (!slotsAreUnique) {
			calcState = CalcStatus.enCS_invalidCombo;
			return false;
		}
		// Copies the user's inputs into the value map so the solvers read every quantity through
		// getValue. Values that are not inputs keep whatever the last solve left in the map until
		// they are overwritten.
		for (int i = 0; i <= 2; ++i) {
			setValue(getSlotVar(i), getSlotValue(i));
		}
		boolean calculationSucceeded = false;
		try {
			// Both leading slots are heights or angles, so both conjugate distances come from
			// h/tan u and h'/tan u'. Example with n = n': tan u = −0.02, h = 10, h' = −2.5 gives l
			// = −500 and l' = 125, then f' = 100, f = −100, m = −0.25 and t = 625.
			if ((getSlotVar(0).ordinal() >= VariableType.enVT06_h.ordinal())
				&& (getSlotVar(1).ordinal() >= VariableType.enVT06_h.ordinal())) {
				if (getSlotVar(2) == VariableType.enVT09_ud) /* U' is known */{
					setValue(VariableType.enVT07_u, Math.atan(Math.tan(getValue(VariableType.enVT09_ud))
						* inversePlaneRatio));
				}
				else /* U is known */{
					setValue(VariableType.enVT09_ud, Math.atan(Math.tan(getValue(VariableType.enVT07_u))
						* planeRatio));
				}
				/* u, u', h & h' -> l, l', f' and f */
				setValue(VariableType.enVT02_l, getValue(VariableType.enVT06_h)
					/ Math.tan(getValue(VariableType.enVT07_u)));
				setValue(VariableType.enVT03_ld, getValue(VariableType.enVT08_hd)
					/ Math.tan(getValue(VariableType.enVT09_ud)));
				// Thin-lens relation 1/f' = 1/l' − n/(n'·l), solved for f'.
				setValue(VariableType.enVT01_fd, 1.0D
					/ (1.0D / getValue(VariableType.enVT03_ld)
						- getObjectIndex() / (getImageIndex() * getValue(VariableType.enVT02_l))));
				// f must be set before the magnification below, which reads it.
				updateFrontFocalLength(planeRatio);
				// With equal indices this reduces to l'/l, because f = −f'.
				setValue(VariableType.enVT04_m, -(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
					/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
				// Track length: object-to-first-plane distance, plus the plane separation, plus
				// the second-plane-to-image distance.
				setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
					+ getValue(VariableType.enVT03_ld));
			}
			else if ((getSlotVar(0).ordinal() < VariableType.enVT06_h.ordinal())
				&& (getSlotVar(1).ordinal() < VariableType.enVT06_h.ordinal())) {
				// Sorting lets each pair of lens quantities appear in one order only, so the
				// nested switches below list each combination once. The saved order is put back at
				// the end of this branch on both the success and the failure return.
				calculationSucceeded = true;
				saveSlots();
				sortSlots();
				// The cases are numbered 1 to 19 by getVariableTypeOrdinalMap, not by enum ordinal; 1 = f',
				// 2 = l, 3 = l∞, 4 = l', 5 = m, 6 = t, 7 = h, 8 = u, 9 = h', 10 = u'. A pair with
				// no case keeps calculationSucceeded true and leaves the values it would have set
				// unchanged.
				switch (getVariableTypeOrdinalMap()[getSlotVar(0).ordinal()]) {
				case 1: {
					/* F */
					switch (getVariableTypeOrdinalMap()[getSlotVar(1).ordinal()]) {
					// l and l∞ both go to solveFromFocalDistance, which uses infiniteObject to
					// tell the two apart.
					case 2: {
						/* l */
						solveFromFocalDistance(planeRatio);
						break;
					}

					case 3: {
						/* l∞ */
						solveFromFocalDistance(planeRatio);
						break;
					}

					case 4: {
						/* l' */
						solveFromIdealLens(planeRatio);
						break;
					}

					case 5: {
						/* m */
						solveFromMagnificationAlt(planeRatio);
						break;
					}

					case 6: {
						/* t: solve the quadratic for the conjugate distances */
						updateFrontFocalLength(planeRatio);
						// f' and t are known, so the conjugates are the roots of l'² + linearCoeff·l' +
						// f'(t − d) = 0. Example: f' = 100, f = −100, d = 0, t = 625 gives linearCoeff
						// = −625, discriminant 140625, root 375, so l' is 125 or 500 and l is −500
						// or −125.
						double linearCoeff = -getValue(VariableType.enVT01_fd) - getValue(VariableType.enVT10_f)
							+ getPlaneSeparation() - getValue(VariableType.enVT05_t);
						double discriminant = linearCoeff * linearCoeff - getValue(VariableType.enVT01_fd)
							* (getValue(VariableType.enVT05_t) - getPlaneSeparation()) * 4.0D;
						boolean trackSolved;
						if (discriminant >= 0.0D) {
							double rootOfDiscriminant = Math.sqrt(discriminant);
							double imageDistance1 = -(linearCoeff + rootOfDiscriminant) / 2.0D;
							double objectDistance1 = getPlaneSeparation() + imageDistance1
								- getValue(VariableType.enVT05_t);
							double imageDistance2 = -(linearCoeff - rootOfDiscriminant) / 2.0D;
							double objectDistance2 = getPlaneSeparation() + imageDistance2
								- getValue(VariableType.enVT05_t);
							// Picks one root: when the first object distance is negative, the more
							// negative of the two; otherwise the larger. In the example above, o1
							// = −500 is below o2 = −125, so l = −500 and l' = 125 are kept.
							if (objectDistance1 < 0.0D) {
								if (objectDistance1 < objectDistance2) {
									objectDistance2 = objectDistance1;
									imageDistance2 = imageDistance1;
								}
							}
							else if (!(objectDistance1 < objectDistance2)) {
								objectDistance2 = objectDistance1;
								imageDistance2 = imageDistance1;
							}
							setValue(VariableType.enVT02_l, objectDistance2);
							setValue(VariableType.enVT03_ld, imageDistance2);
							setValue(VariableType.enVT04_m, -(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
								/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
							// A root that puts any of f, f', l or l' at exactly zero is reported
							// as a failed solve.
							trackSolved = isValidLens();
						}
						else {
							trackSolved = false;
						}
						if (!trackSolved) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					break;
				}

				case 2: {
					/* l */
					switch (getVariableTypeOrdinalMap()[getSlotVar(1).ordinal()]) {
					// An object distance together with an infinite object distance has no
					// solution, so this pair always fails.
					case 3: {
						/* l∞ */
						calculationSucceeded = false;
						break;
					}

					case 4: {
						/* l' */
						if (!solveFocalFromImage(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 5: {
						/* m */
						if (!solveImageDistance(planeRatio, inversePlaneRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 6: {
						/* t */
						if (!solveFromTrackDistance(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					break;
				}

				case 3: {
					/* l∞ */
					switch (getVariableTypeOrdinalMap()[getSlotVar(1).ordinal()]) {
					case 4: {
						/* l' */
						if (!solveFocalFromImage(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					break;
				}

				case 4: {
					/* l' */
					switch (getVariableTypeOrdinalMap()[getSlotVar(1).ordinal()]) {
					case 5: {
						/* m */
						if (!solveObjectFromMagnification(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 6: {
						/* t */
						if (!solveFromImageTrack(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					break;
				}

				case 5: {
					/* m */
					switch (getVariableTypeOrdinalMap()[getSlotVar(1).ordinal()]) {
					case 6: {
						/* t */
						if (!solveObjectDistance(planeRatio, inversePlaneRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					break;
				}

				default: {
					break;
				}
				}
				// With l and l' now known, the height or angle in slot 2 fixes the ray. Example: h
				// = 10, l = −500, n = n' gives tan u = −0.02, tan u' = −0.02 and, with l' = 125,
				// h' = −2.5.
				if (calculationSucceeded) {
					switch (getVariableTypeOrdinalMap()[getSlotVar(2).ordinal()]) {
					case 7: {
						/* h */
						setValue(VariableType.enVT07_u, Math.atan(getValue(VariableType.enVT06_h)
							/ getValue(VariableType.enVT02_l)));
						setValue(VariableType.enVT09_ud, Math.atan(Math.tan(getValue(VariableType.enVT07_u))
							* planeRatio));
						setValue(VariableType.enVT08_hd, Math.tan(getValue(VariableType.enVT09_ud))
							* getValue(VariableType.enVT03_ld));
						break;
					}

					case 8: {
						/* u */
						setValue(VariableType.enVT06_h, Math.tan(getValue(VariableType.enVT07_u))
							* getValue(VariableType.enVT02_l));
						setValue(VariableType.enVT09_ud, Math.atan(Math.tan(getValue(VariableType.enVT07_u))
							* planeRatio));
						setValue(VariableType.enVT08_hd, Math.tan(getValue(VariableType.enVT09_ud))
							* getValue(VariableType.enVT03_ld));
						break;
					}

					case 9: {
						/* h' */
						setValue(VariableType.enVT09_ud, Math.atan(getValue(VariableType.enVT08_hd)
							/ getValue(VariableType.enVT03_ld)));
						setValue(VariableType.enVT07_u, Math.atan(Math.tan(getValue(VariableType.enVT09_ud))
							* inversePlaneRatio));
						setValue(VariableType.enVT06_h, Math.tan(getValue(VariableType.enVT07_u))
							* getValue(VariableType.enVT02_l));
						break;
					}

					case 10: {
						/* u' */
						setValue(VariableType.enVT08_hd, Math.tan(getValue(VariableType.enVT09_ud))
							* getValue(VariableType.enVT03_ld));
						setValue(VariableType.enVT07_u, Math.atan(Math.tan(getValue(VariableType.enVT09_ud))
							* inversePlaneRatio));
						setValue(VariableType.enVT06_h, Math.tan(getValue(VariableType.enVT07_u))
							* getValue(VariableType.enVT02_l));
						break;
					}

					default: {
						break;
					}
					}
				}
				// restoreSlots must run before returning so the editor sees the slots in the order
				// the user chose.
				restoreSlots();
				if (!calculationSucceeded) {
					calcFailed = true;
					return false;
				}
			}
			/* Mixed case */
			else {
				// One leading slot is a lens quantity and the other a height or angle. Each case
				// reads the lens quantity from slot 0 and its partner from slot 2.
				calculationSucceeded = true;
				saveSlots();
				sortSlots();
				// The label lets the default branch inside leave the whole mixed case with
				// calculationSucceeded still true.
				mixedCase: switch (getVariableTypeOrdinalMap()[getSlotVar(1).ordinal()]) {
				case 7: {
					/* h */
					calculationSucceeded = true;
					// h and u give l directly. After this block control continues into the h'
					// block below and then into the steps after this inner switch, so slot 0's
					// solver runs again with the values produced here.
					switch (getVariableTypeOrdinalMap()[getSlotVar(2).ordinal()]) {
					case 8: {
						/* u */
						setValue(VariableType.enVT09_ud, Math.atan(Math.tan(getValue(VariableType.enVT07_u))
							* planeRatio));
						setValue(VariableType.enVT02_l, getValue(VariableType.enVT06_h)
							/ Math.tan(getValue(VariableType.enVT07_u)));
						switch (getVariableTypeOrdinalMap()[getSlotVar(0).ordinal()]) {
						case 1: {
							/* F */
							solveFromFocalDistance(planeRatio);
							break;
						}

						case 4: {
							/* l' */
							if (!solveFocalFromImage(planeRatio)) {
								calculationSucceeded = false;
							}
							break;
						}

						case 5: {
							/* m */
							if (!solveImageDistance(planeRatio, inversePlaneRatio)) {
								calculationSucceeded = false;
							}
							break;
						}

						case 6: {
							/* t */
							if (!solveFromTrackDistance(planeRatio)) {
								calculationSucceeded = false;
							}
							break;
						}

						default: {
							break;
						}
						}
						/* Calculates h' */
						if (calculationSucceeded) {
							// h' follows from the new l' and u' only after a solve that succeeded.
							setValue(VariableType.enVT08_hd, getValue(VariableType.enVT03_ld)
								* Math.tan(getValue(VariableType.enVT09_ud)));
						}
					}
					/* falls through */
					case 9: {
						/* h' */
						setValue(VariableType.enVT04_m, getValue(VariableType.enVT08_hd)
							/ getValue(VariableType.enVT06_h));
						// Magnification is taken as h'/h before slot 0's solver runs, so the
						// m-based solvers see the height ratio as m.
						switch (getVariableTypeOrdinalMap()[getSlotVar(0).ordinal()]) {
						case 1: {
							/* F */
							solveFromMagnificationAlt(planeRatio);
							break;
						}

						case 2: {
							/* l */
							if (!solveImageDistance(planeRatio, inversePlaneRatio)) {
								calculationSucceeded = false;
							}
							break;
						}

						case 4: {
							/* l' */
							if (!solveObjectFromMagnification(planeRatio)) {
								calculationSucceeded = false;
							}
							break;
						}

						case 6: {
							/* t */
							if (!solveObjectDistance(planeRatio, inversePlaneRatio)) {
								calculationSucceeded = false;
							}
							break;
						}

						default: {
							break;
						}
						}
						// The angles are recomputed from the solved object distance so they agree
						// with h.
						if (calculationSucceeded) {
							setValue(VariableType.enVT07_u, Math.atan(getValue(VariableType.enVT06_h)
								/ getValue(VariableType.enVT02_l)));
							setValue(VariableType.enVT09_ud, Math.atan(Math.tan(getValue(VariableType.enVT07_u))
								* planeRatio));
						}
						break;
					}

					case 10: {
						/* u' */
						break;
					}

					default: {
						// Any partner other than u, h' or u' leaves the mixed case without
						// computing anything further.
						break mixedCase;
					}
					}
					/* Calculates u and l from u' */
					setValue(VariableType.enVT07_u, Math.atan(Math.tan(getValue(VariableType.enVT09_ud))
						* inversePlaneRatio));
					setValue(VariableType.enVT02_l, getValue(VariableType.enVT06_h)
						/ Math.tan(getValue(VariableType.enVT07_u)));
					// u and l were just rebuilt from u' and h, so slot 0's solver sees a finite
					// object distance.
					switch (getVariableTypeOrdinalMap()[getSlotVar(0).ordinal()]) {
					case 1: {
						/* F */
						solveFromFocalDistance(planeRatio);
						break;
					}

					case 4: {
						/* l' */
						if (!solveFocalFromImage(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 5: {
						/* m */
						if (!solveImageDistance(planeRatio, inversePlaneRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 6: {
						/* t */
						if (!solveFromTrackDistance(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					/* Calculates h' */
					if (calculationSucceeded) {
						setValue(VariableType.enVT08_hd, getValue(VariableType.enVT03_ld)
							* Math.tan(getValue(VariableType.enVT09_ud)));
					}
					break;
				}

				case 8: {
					/* u */
					calculationSucceeded = true;
					/* Calculates u' */
					setValue(VariableType.enVT09_ud, Math.atan(Math.tan(getValue(VariableType.enVT07_u)) * planeRatio));
					/* Calculates l' */
					setValue(VariableType.enVT03_ld, getValue(VariableType.enVT08_hd)
						/ Math.tan(getValue(VariableType.enVT09_ud)));
					// u' and l' come first, from u and h', so the solvers that start from l' have
					// it ready.
					switch (getVariableTypeOrdinalMap()[getSlotVar(0).ordinal()]) {
					case 1: {
						/* F */
						solveFromIdealLens(planeRatio);
						break;
					}

					case 2: {
						/* l */
						if (!solveFocalFromImage(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 3: {
						/* l∞ */
						solveFromIdealLens(planeRatio);
						break;
					}

					case 5: {
						/* m */
						if (!solveObjectFromMagnification(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 6: {
						/* t */
						if (!solveFromImageTrack(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					/* Calculates h */
					if (calculationSucceeded) {
						setValue(VariableType.enVT06_h, getValue(VariableType.enVT02_l)
							* Math.tan(getValue(VariableType.enVT07_u)));
					}
					break;
				}

				// Mirrors the u case: u and l' come from u' and h', and h is filled in last from
				// l.
				case 9: {
					/* h' */
					calculationSucceeded = true;
					/* Calculates u */
					setValue(VariableType.enVT07_u, Math.atan(Math.tan(getValue(VariableType.enVT09_ud))
						* inversePlaneRatio));
					/* Calculates l' */
					setValue(VariableType.enVT03_ld, getValue(VariableType.enVT08_hd)
						/ Math.tan(getValue(VariableType.enVT09_ud)));
					switch (getVariableTypeOrdinalMap()[getSlotVar(0).ordinal()]) {
					case 1: {
						/* F */
						solveFromIdealLens(planeRatio);
						break;
					}

					case 2: {
						/* l */
						if (!solveFocalFromImage(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 3: {
						/* l∞ */
						solveFromIdealLens(planeRatio);
						break;
					}

					case 5: {
						/* m */
						if (!solveObjectFromMagnification(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					case 6: {
						/* t */
						if (!solveFromImageTrack(planeRatio)) {
							calculationSucceeded = false;
						}
						break;
					}

					default: {
						break;
					}
					}
					/* Calculates h */
					if (calculationSucceeded) {
						setValue(VariableType.enVT06_h, getValue(VariableType.enVT02_l)
							* Math.tan(getValue(VariableType.enVT07_u)));
					}
					break;
				}

				default: {
					break;
				}
				}
				restoreSlots();
				if (!calculationSucceeded) {
					calcFailed = true;
					return false;
				}
			}

			// Aperture values depend on l, l', f' and m, so they are rebuilt only after a solve
			// succeeds.
			updateApertures();
			ppValueMap.put(PrincipalPoint.enPPt_P, Double.valueOf(0.0));
			// Principal points sit at 0 and at the plane separation; the focal points are offset
			// from them by f and f'.
			ppValueMap.put(PrincipalPoint.enPPt_Pd, Double.valueOf(ppValueMap.get(PrincipalPoint.enPPt_P)
				.doubleValue() + getPlaneSeparation()));
			ppValueMap.put(PrincipalPoint.enPPt_F, Double.valueOf(ppValueMap.get(PrincipalPoint.enPPt_P).doubleValue()
				+ getValue(VariableType.enVT10_f)));
			ppValueMap.put(PrincipalPoint.enPPt_Fd, Double.valueOf(ppValueMap.get(PrincipalPoint.enPPt_Pd)
				.doubleValue() + getValue(VariableType.enVT01_fd)));
			// Nodal points: N = F + f' and N' = F' + f. Example: f' = 100, n = 1, n' = 1.5 gives f
			// = −66.7, F = −66.7, F' = 100, and N = N' = 33.3. With equal indices both coincide
			// with P and P'.
			ppValueMap.put(PrincipalPoint.enPPt_N, Double.valueOf(ppValueMap.get(PrincipalPoint.enPPt_F).doubleValue()
				+ getValue(VariableType.enVT01_fd)));
			ppValueMap.put(PrincipalPoint.enPPt_Nd, Double.valueOf(ppValueMap.get(PrincipalPoint.enPPt_Fd).doubleValue()
				+ getValue(VariableType.enVT10_f)));
			// Runs last, once the value map and point positions are complete.
			DofCalculator.recalculateDof();
			calcFailed = false;
			calcState = CalcStatus.enCS_valid;
		}
		catch (Exception ex) {
			calcFailed = true;
			return false;
		}

		return true;
	}

	public static void clearHook() {
	}

	/**
	 * Cycles fine → thick → screen_cap → fine, using getPenWeightOrdinalMap numbering: 1 = fine, 2 =
	 * thick, 3 = screen_cap.
	 */
	public static void cyclePenWeight() {
		switch (getPenWeightOrdinalMap()[penWeight.ordinal()]) {
		case 1: {
			penWeight = PenWeight.thick;
			break;
		}

		case 2: {
			penWeight = PenWeight.screen_cap;
			break;
		}

		case 3: {
			penWeight = PenWeight.fine;
			break;
		}

		default: {
			break;
		}
		}
	}

	/**
	 * Copies references only, so the LensInput objects keep their identity and only the array
	 * order is saved.
	 */
	private static void saveSlots() {
		for (int index = 0; index < slots.length; ++index) {
			savedSlots[index] = slots[index];
		}
	}

	/**
	 * Two compare-and-swap steps: afterwards slot 2 holds the largest ordinal of the three.
	 * Example with ordinals a < b < c: (c, b, a) becomes (b, c, a), then (b, a, c).
	 */
	private static void sortSlots() {
		if (getSlotVar(1).ordinal() < getSlotVar(0).ordinal()) {
			swapSlots(0, 1);
		}

		if (getSlotVar(2).ordinal() < getSlotVar(1).ordinal()) {
			swapSlots(1, 2);
		}
	}

	/**
	 * Puts back the order saved by saveSlots; the value and bounds inside each LensInput are the
	 * same objects as before.
	 */
	private static void restoreSlots() {
		for (int index = 0; index < slots.length; ++index) {
			slots[index] = savedSlots[index];
		}
	}

	/**
	 * Stores the chosen aperture value, then derives the other aperture quantities from it and
	 * from the solved lens. The f-number and the MTF cutoff are always recomputed last. Returns
	 * false only when an exception was thrown.
	 */
	private static boolean updateApertures() {
		boolean success = false;
		apertureSuppressed = false;
		try {
			// The aperture value lives in the selection, not in the slots, so it is copied into
			// the value map first.
			setValue(selected.spec, selected.value);
			// Cases follow getVariableTypeOrdinalMap numbering: 12 = undefined, 13 = sr, 14 = fn, 16 = na,
			// 17 = na', 18 = dl. fneff, case 15, has no branch because it is always derived below.
			switch (getVariableTypeOrdinalMap()[selected.spec.ordinal()]) {
			case 12: {
				/* Undefined */
				setValue(VariableType.enVT20_sr, 0.0D);
				setValue(VariableType.enVT21_fn, 0.0D);
				setValue(VariableType.enVT23_na, 0.0D);
				setValue(VariableType.enVT24_nad, 0.0D);
				break;
			}

			/* sr - aperture radius (mm) */
			case 13: {
				// updateNAD must run before updateDiffractionLimit, because that method tests NA'
				// for zero. Example: sr = 25, l = −500, n = 1 gives NA ≈ 0.0499, and f' = 100
				// gives f-number 2.
				updateNA();
				updateNAD();
				updateFNumber();
				updateDiffractionLimit();
				break;
			}

			/* fn - f-number */
			case 14: {
				// Example: f' = 100 and f-number 2 give a radius of 25.
				setValue(VariableType.enVT20_sr, getValue(VariableType.enVT01_fd) / (getValue(VariableType.enVT21_fn) * 2.0D));
				updateNA();
				updateNAD();
				updateDiffractionLimit();
				break;
			}

			/* na - Numerical aperture in object space */
			case 16: {
				// Math.asin returns NaN for an argument above 1, so an NA larger than the object
				// index yields a NaN radius; validateValue warns about that input.
				setValue(VariableType.enVT20_sr, Math.tan(Math.asin(getValue(VariableType.enVT23_na) / getObjectIndex()))
					* Math.abs(getValue(VariableType.enVT02_l)));
				updateNAD();
				updateFNumber();
				updateDiffractionLimit();
				break;
			}

			/* na' - Numerical aperture in image space */
			case 17: {
				setValue(VariableType.enVT20_sr,
					Math.tan(Math.asin(getValue(VariableType.enVT24_nad) / getImageIndex()))
						* Math.abs(getValue(VariableType.enVT03_ld)));
				updateNA();
				updateFNumber();
				updateDiffractionLimit();
				break;
			}

			/* dl - Diffraction spot diameter */
			case 18: {
				if (getValue(VariableType.enVT25_dl) != 0.0D) {
					// Inverts the Airy spot size: NA' = 1.22·λ/d, with the wavelength converted
					// from nm to mm by 1e-6.
					setValue(VariableType.enVT24_nad, 1.22D * getWavelength() * 1.0e-6D
						/ getValue(VariableType.enVT25_dl));
				}
				else {
					setValue(VariableType.enVT24_nad, 0.0D);
				}
				setValue(VariableType.enVT20_sr, getValue(VariableType.enVT24_nad)
					* getValue(VariableType.enVT03_ld) / getImageIndex());
				updateNA();
				updateFNumber();
				break;
			}

			default: {
				break;
			}
			}
			// Effective f-number |fn·(1 − m)|. Example: f-number 2 and m = −0.25 give 2.5.
			setValue(VariableType.enVT22_fneff, Math.abs(getValue(VariableType.enVT21_fn)
				* (1.0D - getValue(VariableType.enVT04_m))));
			double wavelengthInMm = getWavelength() * 1.0e-6D;
			// Cutoff frequency 2·|sr/(λ·l')| in cycles per mm. Example: sr = 25, λ = 546.1 nm =
			// 0.0005461 mm and l' = 125 give about 732.
			setValue(VariableType.enVT26_MTF, mtfValue = Math.abs(getValue(VariableType.enVT20_sr)
				/ (wavelengthInMm * getValue(VariableType.enVT03_ld))) * 2.0D);
			success = true;
		}
		catch (Exception ex) {
		}
		return success;
	}

	/**
	 * Spot diameter 2·|0.61·λ/(n'·sr/|l'|)|. Example: λ = 0.0005461 mm, n' = 1, sr = 25, l' = 125
	 * gives an aperture of 0.2 and a spot of about 0.00333 mm.
	 */
	private static void updateDiffractionLimit() {
		double wavelengthInMm = getWavelength() * 1.0e-6D;
		if (getValue(VariableType.enVT24_nad) != 0.0D) {
			double imageAperture = getImageIndex() * getValue(VariableType.enVT20_sr)
				/ Math.abs(getValue(VariableType.enVT03_ld));
			setValue(VariableType.enVT25_dl, Math.abs(wavelengthInMm * 0.61D / imageAperture) * 2.0D);
		}
		else {
			setValue(VariableType.enVT25_dl, 0.0D);
		}
	}

	/**
	 * NA = |n·sin(atan(sr/|l|))|; a zero object distance gives 0 instead of dividing by zero.
	 */
	private static void updateNA() {
		if (getValue(VariableType.enVT02_l) != 0.0D) {
			setValue(VariableType.enVT23_na,
				Math.abs(getObjectIndex()
					* Math.sin(Math.atan(getValue(VariableType.enVT20_sr) / Math.abs(getValue(VariableType.enVT02_l))))));
		}
		else {
			setValue(VariableType.enVT23_na, 0.0D);
		}
	}

	/**
	 * Same as updateNA on the image side, using n' and l'.
	 */
	private static void updateNAD() {
		if (getValue(VariableType.enVT03_ld) != 0.0D) {
			setValue(VariableType.enVT24_nad,
				Math.abs(getImageIndex()
					* Math.sin(Math.atan(getValue(VariableType.enVT20_sr) / Math.abs(getValue(VariableType.enVT03_ld))))));
		}
		else {
			setValue(VariableType.enVT24_nad, 0.0D);
		}
	}

	/**
	 * f-number |f'/(2·sr)|, or 0 for a zero radius.
	 */
	private static void updateFNumber() {
		if (getValue(VariableType.enVT20_sr) != 0.0D) {
			setValue(VariableType.enVT21_fn,
				Math.abs(getValue(VariableType.enVT01_fd) / (2.0D * getValue(VariableType.enVT20_sr))));
		}
		else {
			setValue(VariableType.enVT21_fn, 0.0D);
		}
	}

	/**
	 * True only when f, f', l and l' are all non-zero.
	 */
	private static boolean isValidLens() {
		boolean result = (getValue(VariableType.enVT10_f) != 0.0D) && (getValue(VariableType.enVT01_fd) != 0.0D)
			&& (getValue(VariableType.enVT02_l) != 0.0D) && (getValue(VariableType.enVT03_ld) != 0.0D);
		return result;
	}

	/**
	 * Numbers 1 to 19 follow the lens and aperture quantities in the order used by the switches.
	 * The table is built on the first call and cached.
	 */
	private static int[] getVariableTypeOrdinalMap() {
		if (variableTypeOrdinalMap != null) {
			return variableTypeOrdinalMap;
		}
		// Each assignment is wrapped so that a constant missing from the enum at run time leaves
		// its entry 0 instead of stopping the build.
		final int[] tmp = new int[VariableType.values().length];
		try {
			tmp[VariableType.enVT01_fd.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT02_l.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT02_linf.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT03_ld.ordinal()] = 4;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT04_m.ordinal()] = 5;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT05_t.ordinal()] = 6;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT06_h.ordinal()] = 7;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT07_u.ordinal()] = 8;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT08_hd.ordinal()] = 9;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT09_ud.ordinal()] = 10;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT10_f.ordinal()] = 11;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT19_undef.ordinal()] = 12;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT20_sr.ordinal()] = 13;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT21_fn.ordinal()] = 14;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT22_fneff.ordinal()] = 15;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT23_na.ordinal()] = 16;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT24_nad.ordinal()] = 17;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT25_dl.ordinal()] = 18;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[VariableType.enVT26_MTF.ordinal()] = 19;
		}
		catch (NoSuchFieldError e) {
		}
		variableTypeOrdinalMap = tmp;
		return variableTypeOrdinalMap;
	}

	private static int[] getUnitSystemOrdinalMap() {
		if (unitSystemOrdinalMap != null) {
			return unitSystemOrdinalMap;
		}
		final int[] tmp = new int[UnitSystem.values().length];
		try {
			tmp[UnitSystem.enUTy_Custom.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[UnitSystem.enUTy_LINOS.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		unitSystemOrdinalMap = tmp;
		return unitSystemOrdinalMap;
	}

	private static int[] getConfigOptionOrdinalMap() {
		if (configOptionOrdinalMap != null) {
			return configOptionOrdinalMap;
		}
		final int[] tmp = new int[ConfigOption.values().length];
		try {
			tmp[ConfigOption.enCO_AdvOptions.ordinal()] = 8;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_AllowVirtualObj.ordinal()] = 5;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_DiffWave.ordinal()] = 12;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_DrawHaltingRays.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_DrawParaxPoints.ordinal()] = 4;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_DrawSharpFar.ordinal()] = 14;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_DrawSharpNear.ordinal()] = 13;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_HideRemoteConjug.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_MirrorMode.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_PPlaneSepn.ordinal()] = 9;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_RefIndexN.ordinal()] = 10;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_RefIndexNd.ordinal()] = 11;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_TouchEditResTableUpdate.ordinal()] = 6;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[ConfigOption.enCO_TouchEditSmallImage.ordinal()] = 7;
		}
		catch (NoSuchFieldError e) {
		}
		configOptionOrdinalMap = tmp;
		return configOptionOrdinalMap;
	}

	private static int[] getDragTargetOrdinalMap() {
		if (dragTargetOrdinalMap != null) {
			return dragTargetOrdinalMap;
		}
		final int[] tmp = new int[DragTarget.values().length];
		try {
			tmp[DragTarget.IMAGE.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[DragTarget.LENS_AP.ordinal()] = 4;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[DragTarget.LENS_FOCUS_FRONT.ordinal()] = 6;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[DragTarget.LENS_FOCUS_REAR.ordinal()] = 7;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[DragTarget.LENS_PPSEPN.ordinal()] = 5;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[DragTarget.NONE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[DragTarget.OBJECT.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		dragTargetOrdinalMap = tmp;
		return dragTargetOrdinalMap;
	}

	private static int[] getPenWeightOrdinalMap() {
		if (penWeightOrdinalMap != null) {
			return penWeightOrdinalMap;
		}
		final int[] tmp = new int[PenWeight.values().length];
		try {
			tmp[PenWeight.fine.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[PenWeight.screen_cap.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[PenWeight.thick.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		penWeightOrdinalMap = tmp;
		return penWeightOrdinalMap;
	}

	private static int[] getAlignOrdinalMap() {
		if (alignOrdinalMap != null) {
			return alignOrdinalMap;
		}
		final int[] tmp = new int[Paint.Align.values().length];
		try {
			tmp[Paint.Align.CENTER.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[Paint.Align.LEFT.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {
		}
		try {
			tmp[Paint.Align.RIGHT.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {
		}
		alignOrdinalMap = tmp;
		return alignOrdinalMap;
	}

	/**
	 * Height in pixels of the text's bounding box, so it depends on the characters passed as well
	 * as on the paint's text size.
	 */
	private static double textHeight(Paint paint, String text) {
		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds.height();
	}

	/**
	 * Example: left 20, scaleX 0.5, xMin −600 maps x = 0 to pixel 320.
	 */
	public static double valueToScreenX(ScreenTransform tform, double value) {
		return tform.left + tform.scaleX * (value - tform.xMin);
	}

	/**
	 * Unboxes the entry, so it throws before initialize has filled the map.
	 */
	private static double getPpValue(PrincipalPoint point) {
		return ppValueMap.get(point);
	}

	/**
	 * A new DecimalFormat is built on each call with the default locale's symbols, so the decimal
	 * separator follows the device locale.
	 */
	private static String formatNumber(double value, String pattern) {
		return new DecimalFormat(pattern).format(value);
	}

	public static String getCalcStateMessage(CalcStatus status) {
		return calcStateMessages.get(status);
	}

	public static VariableType getSelectedVar() {
		return selected.spec;
	}

	/**
	 * Slots are created in initialize; before that this throws NullPointerException.
	 */
	public static VariableType getSlotVar(int slotNum) {
		return slots[slotNum].spec;
	}

	public static void setSelectedValue(double val) {
		selected.value = val;
	}

	/**
	 * A zero starting offset is skipped because the proportional formula would divide by it. The
	 * result goes into the slot, so it takes effect on the next calculate.
	 */
	private static void applyDragObject(float lx) {
		if (objDragOffset != 0.0F) {
			float scaledV = objDragScale * lx / objDragOffset;
			setSlotValue(objSlotIndex, scaledV);
		}
	}

	public static void setSlotValue(int slotNum, double val) {
		slots[slotNum].value = val;
	}

	/**
	 * Swaps the two slot references.
	 */
	private static void swapSlots(int slot0, int slot1) {
		LensInput temp = new LensInput();
		temp = slots[slot0];
		slots[slot0] = slots[slot1];
		slots[slot1] = temp;
	}

	/**
	 * Draws the solved model into clipRect, or only a white background when the last calculate was
	 * not valid. A full pass (any zOrder but 2) recomputes the plot range and stores guide-line
	 * screen positions; a zOrder 2 pass reuses both and clips to the full drawable width. Drawing
	 * order: background, axis, rays, object and image lines, depth-of-field markers, labels,
	 * principal planes with lens symbol, focal and nodal points.
	 */
	public static void drawDiagram(int zOrder, Canvas canvas, Paint paint, Rect clipRect) {

		/* 1) Init resources */
		ScreenTransform tform = new ScreenTransform();
		DrawBounds clipBounds = new DrawBounds();
		// Example: 500 × 400 px gives a 10 px left margin (before any room for labels), a 15 px
		// right margin, an 8 px top border and a 16 px bottom border.
		int leftMargin = clipRect.width() / 50;
		if (drawSharpNear) {
			/* Leave room for the rotated DOF labels */
			double lenHeight = textHeight(paint, "Far");
			leftMargin = (int)(lenHeight * 0.5D + leftMargin);
		}

		int rightMargin = (int)(1.5D * clipRect.width() / 50.0D);
		int yborder = clipRect.height() / 50;
		if (calcState != CalcStatus.enCS_valid) {
			fillBackgroundRectArea(canvas, paint, clipRect);
		}
		else {
			int rayWidth;
			int projectWidth;
			int separatorWidth;
			int axisWidth;

			// Case numbers follow getPenWeightOrdinalMap: 2 is thick and 3 is screen_cap; fine and
			// any other value use the thinnest widths.
			switch (getPenWeightOrdinalMap()[penWeight.ordinal()]) {
			case 2: {
				rayWidth = 2;
				projectWidth = 2;
				separatorWidth = 3;
				axisWidth = 2;
				break;
			}

			case 3: {
				rayWidth = 4;
				projectWidth = 2;
				separatorWidth = 4;
				axisWidth = 4;
				break;
			}

			default: {
				rayWidth = 1;
				projectWidth = 1;
				separatorWidth = 2;
				axisWidth = 1;
				break;
			}
			}
			double xLeft = leftMargin + clipRect.left;
			double xRight = clipRect.right - rightMargin;
			double yTop = clipRect.top + yborder;
			double yBottom = clipRect.bottom - yborder * 2;
			boolean bDrawHaltingRays = drawHaltingRays;
			// Exact comparison with the marker value that infinite object distances are set to
			// elsewhere in this class.
			boolean bObjAtInf = getValue(VariableType.enVT02_l) == -1.0E+16D;
			// Distant means at infinity, or, when hideRemoteConjug is on, more than ten times the
			// other conjugate distance. Example: l = −5000 and l' = 102 count as distant.
			boolean bObjDistant = (getValue(VariableType.enVT02_l) == -1.0E+16D) ? true
				: hideRemoteConjug
					&& Math.abs(getValue(VariableType.enVT02_l)) > Math.abs(getValue(VariableType.enVT03_ld)) * 10.0D;
			// The image is treated as at infinity when the object sits exactly at the front focal
			// point.
			boolean bImgAtInf = isFrontFocusAtLens();
			boolean bImgDistant = isFrontFocusAtLens() ? true
				: hideRemoteConjug
					&& Math.abs(getValue(VariableType.enVT03_ld)) > Math.abs(getValue(VariableType.enVT02_l)) * 10.0D;
			boolean bImageInverted = isInvertedImage();
			boolean bObjAfter = isObjectAfterLens();
			// The near and far distances are negated to become axis positions.
			double nearDofPos = -DofCalculator.getDofValue(DofKey.enDOF3_NearDis);
			double farDofPos = -DofCalculator.getDofValue(DofKey.enDOF4_FarDis);
			boolean bDrawNearDOF = drawSharpNear;
			boolean bNeedFarDOF = drawSharpFar;
			double xDofRange;
			boolean bFarOut;
			// Without a depth-of-field result, neither marker is drawn and the far position is
			// never flagged as out of range.
			if (!DofCalculator.canCalculate()) {
				xDofRange = farDofPos;
				bFarOut = false;
				bNeedFarDOF = false;
				bDrawNearDOF = false;
			}
			else if (bNeedFarDOF) {
				/* Limit the far DOF marker to the visible range */
				xDofRange = Math.min(5.0D * getValue(VariableType.enVT02_l), 5.0D * getValue(VariableType.enVT03_ld)
					+ getPlaneSeparation());
				// Example: l = −500 and l' = 125 limit the marker to −2500, so a far point at
				// −8000 is flagged as out of range and drawn at the limit.
				if (farDofPos < xDofRange) {
					bFarOut = true;
				}
				else {
					xDofRange = farDofPos;
					bFarOut = false;
				}
			}
			else {
				xDofRange = farDofPos;
				bFarOut = false;
			}

			// fullPass is 0 only for zOrder 2. On that pass the bounds and guide positions from the
			// earlier pass are reused.
			int fullPass = 1;
			if (zOrder == 2) {
				fullPass = 0;
			}

			/* Determine display bounds */
			if (fullPass == 1) {

				ValueHolder displayMax = plotMax;
				ValueHolder displayMin = plotMin;
				ValueHolder adjZero = plotSpan;
				ValueHolder adjOffs = plotOffset;
				double imgDraw = 0.0D;
				// Starting from an inverted range lets the first value considered set both ends.
				displayMin.value = 1.0E+30D;
				displayMax.value = -1.0E+30D;

				// Example with only the near marker: l = −500 and near = −400 widen the object end
				// to −525.
				if (!bObjDistant) {
					double objDraw = getValue(VariableType.enVT02_l);
					if (bNeedFarDOF) {
						if (!isObjectAfterLens()) {
							objDraw = xDofRange;
						}
					}
					else if (bDrawNearDOF) {
						objDraw += 0.25D * (objDraw - nearDofPos);
					}

					if (objDraw > displayMax.value) {
						displayMax.value = objDraw;
					}

					if (objDraw < displayMin.value) {
						displayMin.value = objDraw;
					}

					imgDraw = objDraw - objDraw;
					if (imgDraw > displayMax.value) {
						displayMax.value = imgDraw;
					}

					if (imgDraw < displayMin.value) {
						displayMin.value = imgDraw;
					}
				}
				else {
					// With the object hidden, the object side still gets room equal to the image
					// distance.
					displayMin.value = -Math.abs(getValue(VariableType.enVT03_ld));
				}

				// imgDraw is 0 here, so this is the plane separation.
				double planeDraw = imgDraw + getPlaneSeparation();
				if (planeDraw > displayMax.value) {
					displayMax.value = planeDraw;
				}

				if (planeDraw < displayMin.value) {
					displayMin.value = planeDraw;
				}

				double imgDrawDist;
				// A distant image is replaced by a point as far from the rear plane as the object
				// is from the front. Example: not mirrored, object before the lens, l = −500 gives
				// d + 500.
				if (!bImgDistant) {
					imgDrawDist = planeDraw + getValue(VariableType.enVT03_ld);
				}
				else if (!mirrorMode) {
					if (bObjAfter) {
						imgDrawDist = planeDraw + getValue(VariableType.enVT02_l);
					}
					else {
						imgDrawDist = planeDraw - getValue(VariableType.enVT02_l);
					}
				}
				else if (!bObjAfter) {
					imgDrawDist = planeDraw + getValue(VariableType.enVT02_l);
				}
				else {
					imgDrawDist = planeDraw - getValue(VariableType.enVT02_l);
				}
				if (imgDrawDist > displayMax.value) {
					displayMax.value = imgDrawDist;
				}

				if (imgDrawDist < displayMin.value) {
					displayMin.value = imgDrawDist;
				}

				// Covers the points from enPPt_P to enPPt_Nd in enum order, so every cardinal
				// point stays inside the plot.
				for (PrincipalPoint point : EnumSet.range(PrincipalPoint.enPPt_P, PrincipalPoint.enPPt_Nd)) {
					double ppvalue = getPpValue(point);
					if (ppvalue > displayMax.value) {
						displayMax.value = ppvalue;
					}

					if (ppvalue < displayMin.value) {
						displayMin.value = ppvalue;
					}
				}
				// If the range ends exactly at a lens plane, it is padded by the aperture radius
				// so the lens symbol is not drawn on the plot edge.
				if (!apertureSuppressed) {
					if (!mirrorMode) {
						if (displayMin.value == 0.0D) {
							displayMin.value = (-Math.abs(getValue(VariableType.enVT20_sr)));
						}

						if (displayMax.value == getPlaneSeparation()) {
							displayMax.value += Math.abs(getValue(VariableType.enVT20_sr));
						}
					}
					else {
						if (displayMin.value == 0.0D) {
							displayMin.value = (-Math.abs(getValue(VariableType.enVT20_sr)));
						}

						if (displayMax.value == 0.0D) {
							displayMax.value = Math.abs(getValue(VariableType.enVT20_sr));
						}
					}
				}
				// The vertical half-height is the largest visible height among h, the aperture
				// radius and h', plus room for labels when a conjugate is hidden.
				adjOffs.value = 0.0D;
				adjZero.value = 0.0D;

				/* Factor in the heights */
				if ((!bObjDistant) && (adjZero.value < Math.abs(getValue(VariableType.enVT06_h)))) {
					adjZero.value = Math.abs(getValue(VariableType.enVT06_h));
				}

				/* Fit the apertures in the plot */
				if ((!apertureSuppressed) && (adjZero.value < Math.abs(getValue(VariableType.enVT20_sr)))) {
					adjZero.value = Math.abs(getValue(VariableType.enVT20_sr));
				}

				if ((!bImgDistant) && (adjZero.value < Math.abs(getValue(VariableType.enVT08_hd)))) {
					adjZero.value = Math.abs(getValue(VariableType.enVT08_hd));
				}

				/* Give margins for labels */
				if (!apertureSuppressed) {
					if (bObjDistant) {
						double cvEvProp = 1.2D * Math.abs(getValue(VariableType.enVT20_sr))
							+ Math.abs(getValue(VariableType.enVT08_hd));
						if (adjZero.value < cvEvProp) {
							adjZero.value = cvEvProp;
						}
					}
					else if (bImgDistant) {
						double cvEvProp = Math.abs(getValue(VariableType.enVT20_sr))
							+ Math.abs(getValue(VariableType.enVT06_h));
						if (adjZero.value < cvEvProp) {
							adjZero.value = cvEvProp;
						}
					}
				}
				// With every height zero, the half-height falls back to 10% of the horizontal
				// span.
				if (adjZero.value == 0.0D) {
					adjZero.value = Math.abs(displayMin.value - displayMax.value) * 0.1D;
				}

				// Halting rays drawn for a virtual object or a negative lens get 10% more height
				// for their extensions.
				if (bDrawHaltingRays && (bObjAfter || (getValue(VariableType.enVT01_fd) < 0.0D))) {
					adjZero.value *= 1.1D;
				}
				adjOffs.value = (-adjZero.value);
			}

			/* Fit the plot into the drawing area keeping the aspect ratio */
			double xSpan = plotMax.value - plotMin.value;
			// Example: a 400 × 200 px area (ratio 2) and a 1000 × 100 plot (ratio 10) give ratio
			// 0.2, so the plot fills the width and uses 40 px of height, keeping 0.4 px per unit
			// on both axes.
			double ySpan = plotSpan.value - plotOffset.value;
			double xWidTot = xRight - xLeft;
			double xOff = xWidTot / 2.0D + xLeft;
			double yHeightTot = yBottom - yTop;
			double yOff = (yTop + yBottom) / 2.0D;
			double sourceRatio = Math.abs(xWidTot / yHeightTot);
			double targetRatio = Math.abs(xSpan / ySpan);
			double plotLeft;
			double plotRight;
			double plotTop;
			double plotBottom;
			// The wider of the two ratios decides which axis fills the area; the other is shrunk
			// about the centre.
			if (targetRatio > sourceRatio) {
				double ratio = sourceRatio / targetRatio;
				plotTop = yOff - Math.abs(yHeightTot) * ratio / 2.0D;
				plotBottom = yOff + ratio * Math.abs(yHeightTot) / 2.0D;
				plotRight = xRight;
				plotLeft = xLeft;
			}
			else {
				double ratio = targetRatio / sourceRatio;
				plotLeft = xOff - Math.abs(xWidTot) * ratio / 2.0D;
				plotRight = ratio * Math.abs(xWidTot) / 2.0D + xOff;
				plotBottom = yBottom;
				plotTop = yTop;
			}

			/* The main transform and clipping bounds for the drawing area */
			initTransform(tform, plotLeft, plotRight, plotTop, plotBottom, plotMin.value, plotMax.value,
				plotOffset.value, plotSpan.value);
			// The full pass clips x to the plot range; the zOrder 2 pass clips to the whole area
			// between the margins.
			if (fullPass == 1) {
				setClipRect(tform, clipBounds, yTop, yBottom, false, 0.0D, 0.0D);
			}
			else {
				setClipRect(tform, clipBounds, yTop, yBottom, true, xLeft, xRight);
			}
			// In halting-ray mode the larger of |h| and |h'| sets the scale, unless that side is
			// hidden, in which case the other height is used.
			if (bDrawHaltingRays) {
				if (Math.abs(getValue(VariableType.enVT06_h)) > Math.abs(getValue(VariableType.enVT08_hd))) {
					drawScale = !bObjDistant ? Math.abs(getValue(VariableType.enVT06_h))
						: Math.abs(getValue(VariableType.enVT08_hd));
				}
				else {
					drawScale = !bImgDistant ? Math.abs(getValue(VariableType.enVT08_hd))
						: Math.abs(getValue(VariableType.enVT06_h));
				}
			}
			else {
				drawScale = Math.abs(getValue(VariableType.enVT20_sr));
			}
			// Only the full pass stores positions, so hit tests always use the geometry of the
			// last full pass.
			if (fullPass == 1) {
				screenPositions.put(GuideLine.YAXIS, Float.valueOf((float)valueToScreenY(tform, 0.0D)));
				screenPositions.put(GuideLine.YOBJ_TOP,
					Float.valueOf((float)valueToScreenY(tform, getValue(VariableType.enVT06_h))));
				screenPositions.put(GuideLine.YIMG_TOP,
					Float.valueOf((float)valueToScreenY(tform, getValue(VariableType.enVT08_hd))));
				screenPositions.put(GuideLine.YLENS_AP_P,
					Float.valueOf((float)valueToScreenY(tform, getValue(VariableType.enVT20_sr))));
				screenPositions.put(GuideLine.YLENS_AP_M,
					Float.valueOf((float)valueToScreenY(tform, -getValue(VariableType.enVT20_sr))));
				screenPositions.put(GuideLine.XOBJ,
					Float.valueOf((float)valueToScreenX(tform, getValue(VariableType.enVT02_l))));
				screenPositions.put(GuideLine.XFOCUS_FRONT,
					Float.valueOf((float)valueToScreenX(tform, getPpValue(PrincipalPoint.enPPt_F))));
				screenPositions.put(GuideLine.XLENSPP_FRONT, Float.valueOf((float)valueToScreenX(tform, 0.0D)));
				screenPositions.put(GuideLine.XLENSPP_REAR,
					Float.valueOf((float)valueToScreenX(tform, getPlaneSeparation())));
				screenPositions.put(GuideLine.XFOCUS_REAR,
					Float.valueOf((float)valueToScreenX(tform, getPpValue(PrincipalPoint.enPPt_Fd))));
				screenPositions.put(GuideLine.XIMG, Float.valueOf((float)valueToScreenX(tform, getPlaneSeparation()
					+ getValue(VariableType.enVT03_ld))));
			}

			/* Window background */
			fillBackgroundRect(canvas, paint, clipRect.left, clipRect.right, clipRect.top, clipRect.bottom);

			/* Plot background */
			fillPlotRect(canvas, paint, tform, plotMin.value, plotMax.value, plotSpan.value, plotOffset.value, false);

			/* Main axis line */
			drawClippedLine(canvas, paint, tform, clipBounds, plotMin.value, plotMax.value, 0.0D, 0.0D, Color.BLACK,
				0, axisWidth);

			double rayLength = drawScale;
			double xO = getValue(VariableType.enVT02_l);
			double yO = getValue(VariableType.enVT06_h);
			double xLen = getPpValue(PrincipalPoint.enPPt_P);
			double xIp = getPpValue(PrincipalPoint.enPPt_N);
			double xIm;
			double yIm;

			// When the image is at infinity, l' holds the large marker value, so the image point
			// lies far off the plot and clipping trims the rays; the height's sign follows u'.
			if (!bImgAtInf) {
				xIm = getPlaneSeparation() + getValue(VariableType.enVT03_ld);
				yIm = getValue(VariableType.enVT08_hd);
			}
			else if (!mirrorMode) {
				xIm = Math.abs(getValue(VariableType.enVT03_ld));
				yIm = Math.signum(getValue(VariableType.enVT09_ud)) * Math.abs(getValue(VariableType.enVT08_hd));
			}
			else {
				xIm = -Math.abs(getValue(VariableType.enVT03_ld));
				yIm = -Math.signum(getValue(VariableType.enVT09_ud)) * Math.abs(getValue(VariableType.enVT08_hd));
			}

			double xLenPd = getPpValue(PrincipalPoint.enPPt_Pd);
			double xIpd = getPpValue(PrincipalPoint.enPPt_Nd);
			// Without halting rays, each conjugate gets a fan of four rays to its principal plane,
			// dashed for a virtual object or an image flagged as inverted.
			if (!bDrawHaltingRays) {

				/* Ray fans through the aperture */
				drawRayGroup(canvas, paint, tform, clipBounds, bObjAfter, xO, xLen, yO, rayLength, rayLength, rayWidth);
				drawRayGroup(canvas, paint, tform, clipBounds, bImageInverted, xIm, xLenPd, yIm, rayLength, rayLength,
					rayWidth);
			}
			else {

				/* Principal rays ending at the principal planes */
				if (!bObjAtInf && !bObjDistant) {
					// Red ray: parallel to the axis at object height up to P, then from P' to the
					// image.
					drawClippedLine(canvas, paint, tform, clipBounds, xO, xLen, yO, yO, Color.RED, bObjAfter ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xO, xLen, yO, yO, rayLength, bObjAfter, Color.RED,
						rayWidth);
				}

				// Green ray: aimed at the first nodal point and leaving from the second. In mirror
				// mode it uses the principal planes instead.
				if (!mirrorMode) {
					drawClippedLine(canvas, paint, tform, clipBounds, xO, xIp, yO, 0.0D, greenColor, bObjAfter ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xO, xIp, yO, 0.0D, rayLength, bObjAfter,
						greenColor, rayWidth);
				}
				else {
					drawClippedLine(canvas, paint, tform, clipBounds, xO, xLen, yO, 0.0D, greenColor, bObjAfter ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xO, xLen, yO, 0.0D, rayLength, bObjAfter,
						greenColor, rayWidth);
				}

				if (!bImgAtInf && !bImgDistant) {
					drawClippedLine(canvas, paint, tform, clipBounds, xO, xLen, yO, yIm, Color.BLUE, bObjAfter ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xO, xLen, yO, yIm, rayLength, bObjAfter,
						Color.BLUE, rayWidth);
				}

				// Image-side rays are dashed only when the image is flagged as inverted and is not
				// at infinity.
				boolean bIl = bImageInverted && !bImgAtInf;

				if (!bObjAtInf && !bObjDistant) {
					drawClippedLine(canvas, paint, tform, clipBounds, xLenPd, xIm, yO, yIm, Color.RED, bIl ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xIm, xLenPd, yIm, yO, rayLength,
						bImageInverted, Color.RED, rayWidth);
				}
				if (!mirrorMode) {
					drawClippedLine(canvas, paint, tform, clipBounds, xIpd, xIm, 0.0D, yIm, greenColor, bIl ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xIm, xIpd, yIm, 0.0D, rayLength,
						bImageInverted, greenColor, rayWidth);
				}
				else {
					drawClippedLine(canvas, paint, tform, clipBounds, xLenPd, xIm, 0.0D, yIm, greenColor, bIl ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xIm, xLenPd, yIm, 0.0D, rayLength,
						bImageInverted, greenColor, rayWidth);
				}

				if (!bImgAtInf && !bImgDistant) {
					drawClippedLine(canvas, paint, tform, clipBounds, xLenPd, xIm, yIm, yIm, Color.BLUE, bIl ? 2 : 0,
						rayWidth);
					drawConditionalLine(canvas, paint, tform, clipBounds, xIm, xLenPd, yIm, yIm, rayLength,
						bImageInverted, Color.BLUE, rayWidth);
				}
			}

			/* Default text mode */
			paint.setTypeface(Typeface.DEFAULT);

			// Line height for labels: the pixel height of "F" plus 3 px.
			double fontPixelHeight = Math.abs(textHeight(paint, "F")) + 3.0D;

			/* Draw vertical guidelines */
			ValueHolder xI = new ValueHolder(0.0D);
			// Reusable holders for a label's axis position and its horizontal offset, which
			// clampLabelPosition may change.
			ValueHolder vLeft = new ValueHolder(0.0D);
			double yvCtr = clipRect.height() / 2;
			double xvLeft = screenXToValue(tform, clipRect.left);
			screenXToValue(tform, clipRect.right);
			// Vertical lines from the axis to the object and image heights, dashed for a virtual
			// object or an image flagged as inverted.
			double objHeight = getValue(VariableType.enVT06_h);
			xI.value = getValue(VariableType.enVT02_l);
			drawClippedLine(canvas, paint, tform, clipBounds, xI.value, xI.value, objHeight, 0.0D, Color.BLACK,
				bObjAfter ? 2 : 0, axisWidth);
			double imgHeight = getValue(VariableType.enVT08_hd);
			xI.value = getPlaneSeparation() + getValue(VariableType.enVT03_ld);
			drawClippedLine(canvas, paint, tform, clipBounds, xI.value, xI.value, imgHeight, 0.0D, Color.BLACK,
				bImageInverted ? 2 : 0, axisWidth);

			/* Near and far DOF indicators */
			if ((!bObjAfter) && ((bDrawNearDOF) || (bNeedFarDOF))) {
				// Marker height is half of |h| but at least a quarter of the clip height, on the
				// side opposite the object. Example: a 400 px clip with scaleY 0.4 gives 250
				// units, so h = 10 puts the markers at −250.
				double dofIndy = Math.abs(getValue(VariableType.enVT06_h)) / 2.0D;
				double dofIndySigned = -Math.signum(getValue(VariableType.enVT06_h));
				dofIndy = dofIndySigned * Math.max(dofIndy, yvCtr / 2.0D / tform.scaleY);
				double sideSep = 0.2D * textHeight(paint, "a") / tform.scaleX;
				Paint.Align alignor;
				if (dofIndySigned > 0.0D) {
					alignor = Paint.Align.RIGHT;
				}
				else {
					alignor = Paint.Align.LEFT;
				}
				float textSize = paint.getTextSize();
				// Marker text is drawn at 80% size; the original size is restored after both
				// markers.
				paint.setTextSize(0.8F * textSize);

				if (bDrawNearDOF) {
					xI.value = nearDofPos;
					drawClippedLine(canvas, paint, tform, clipBounds, xI.value, xI.value, dofIndy, 0.0D, Color.BLACK,
						2, axisWidth);
					// The bar runs at 85% of the marker height from the near point to the far
					// point or its limit.
					double dofBarHeight = 0.85D * dofIndy;
					drawClippedLine(canvas, paint, tform, clipBounds, nearDofPos, xDofRange, dofBarHeight, dofBarHeight,
						Color.BLACK, 1, axisWidth);
					double nearHeight = textHeight(paint, "N");
					double nearPos = xI.value;
					xI.value = nearHeight / tform.scaleX + sideSep + nearPos;
					drawRotatedLabel(canvas, paint, tform, "Near", xI.value, dofIndy, alignor);
				}
				if (bNeedFarDOF) {

					/* Test for out of range */
					if (bFarOut) {
						// An out-of-range far point gets a short stub at the limit instead of a
						// full marker line.
						xI.value = xDofRange + sideSep;
						drawClippedLine(canvas, paint, tform, clipBounds, xI.value, xI.value, dofIndy, dofIndy * 0.3D,
							Color.BLACK, 1, axisWidth);
					}
					else {
						xI.value = farDofPos;
						drawClippedLine(canvas, paint, tform, clipBounds, xI.value, xI.value, dofIndy, 0.0D, Color.BLACK,
							2, axisWidth);
					}

					xI.value -= sideSep;
					if (!bFarOut) {
						drawRotatedLabel(canvas, paint, tform, "Far", xI.value, dofIndy, alignor);
					}
					else if (farDofPos <= -1.0E+16D) {
						drawRotatedLabel(canvas, paint, tform, "\u2191 Far at \u221e \u2191", xI.value, dofIndy, alignor);
					}
					else {
						drawRotatedLabel(canvas, paint, tform, "\u2191 Far distant \u2191", xI.value, dofIndy, alignor);
					}
				}
				paint.setTextSize(textSize);
			}

			/* Draw object and image scene labels */
			String sceneLabel;
			if (!bObjAtInf) {
				if (!bObjDistant) {
					sceneLabel = "o";
				}
				else {
					sceneLabel = "o [distant]";
				}
			}
			else {
				sceneLabel = "o [at infinity]";
			}

			// The label is centred on the object line unless the object is hidden, in which case
			// clampLabelPosition keeps it inside the view.
			double xBias = paint.measureText(sceneLabel);
			xI.value = getValue(VariableType.enVT02_l);
			vLeft.value = 0.0D;
			if (!bImgDistant) {
				if (!bObjDistant) {
					vLeft.value = -(xBias / 2.0D / tform.scaleX);
				}
				else {
					clampLabelPosition(tform, xI, vLeft, xBias, xvLeft);
				}
			}
			else {
				vLeft.value = 0.0D;
			}

			textHeight(paint, sceneLabel);
			double yLabel = getValue(VariableType.enVT06_h);
			double yBias;
			// yBias is a pixel offset from the axis: −3 puts text just above the baseline row and
			// fontPixelHeight puts it below, chosen so the label sits on the side away from the
			// object arrow.
			if (!bImgDistant) {
				if (bObjDistant) {
					yBias = -yvCtr + 2.0D * fontPixelHeight;
					yLabel = 0.0D;
				}
				else if (!(yLabel > 0.0D)) {
					yBias = -3.0D;
					yLabel = 0.0D;
				}
				else {
					yBias = fontPixelHeight;
					yLabel = 0.0D;
				}
			}
			else if (yLabel > 0.0D) {
				yBias = -3.0D;
			}
			else {
				yBias = fontPixelHeight;
			}

			drawColoredLabel(canvas, paint, tform, clipBounds, xI.value + vLeft.value, yLabel, yBias, sceneLabel, Color.BLACK,
				Boolean.valueOf(false), false);
			// A distant, unmirrored image label is right-aligned at the right end of the plot
			// range.
			if (!bImgAtInf) {
				if (!bImgDistant) {
					sceneLabel = "o'";
				}
				else {
					sceneLabel = "o' [distant]";
				}
			}
			else {
				sceneLabel = "o' [at infinity]";
			}

			xBias = paint.measureText(sceneLabel);
			xI.value = getPlaneSeparation() + getValue(VariableType.enVT03_ld);
			vLeft.value = 0.0D;
			boolean rightAlign = false;
			// vLeft centres the text on the image line when the image is visible.
			if (!bImgDistant) {
				vLeft.value = -(xBias / 2.0D / tform.scaleX);
			}
			else if (!mirrorMode) {
				rightAlign = true;
				xI.value = tform.xMax;
				vLeft.value = -3.0D;
			}
			else {
				clampLabelPosition(tform, xI, vLeft, xBias, xvLeft);
			}
			textHeight(paint, sceneLabel);
			double imgLabelHeight = getValue(VariableType.enVT08_hd);
			if (!bObjDistant) {
				if (bImgDistant) {
					yLabel = 0.0D;
					yBias = -yvCtr + 2.0D * fontPixelHeight;
				}
				else {
					yLabel = 0.0D;
					yBias = imgLabelHeight > 0.0D ? fontPixelHeight : -3.0D;
				}
			}
			else if (imgLabelHeight < 0.0D) {
				yBias = fontPixelHeight;
				yLabel = imgLabelHeight;
			}
			else {
				yBias = -3.0D;
				yLabel = imgLabelHeight;
			}
			drawColoredLabel(canvas, paint, tform, clipBounds, xI.value + vLeft.value, yLabel, yBias, sceneLabel, Color.BLACK,
				Boolean.valueOf(false), rightAlign);

			/* Principal planes and the lens symbol */
			double fCardinalZoneHeight = drawScale;
			// The zone between P and P' is filled white over the lens height before the plane
			// lines and symbols are drawn on top.
			boolean drawCardinalPlanes = drawParaxPoints;
			double yCardZoneMin = -fCardinalZoneHeight;
			fillPlotRect(canvas, paint, tform, getPpValue(PrincipalPoint.enPPt_P), getPpValue(PrincipalPoint.enPPt_Pd),
				fCardinalZoneHeight, yCardZoneMin, true);
			double targetPlane = getPpValue(PrincipalPoint.enPPt_P);
			double labelWidth = paint.measureText(getPpLabel(PrincipalPoint.enPPt_P));
			double labelStart = -labelWidth / 2.0D;
			// Labels go outside the gap between the planes: P to the left and P' to the right when
			// the separation is not negative, reversed otherwise.
			double labelShift = (getPlaneSeparation() >= 0.0D ? labelStart - labelWidth * 0.75D
				: labelWidth * 0.7D + labelStart) / tform.scaleX;
			drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, fCardinalZoneHeight,
				yCardZoneMin, Color.BLACK, 0, separatorWidth);
			drawAxisTicks(canvas, paint, tform, clipBounds, true, targetPlane, fCardinalZoneHeight, yCardZoneMin, projectWidth);
			if (drawCardinalPlanes) {
				drawColoredLabel(canvas, paint, tform, clipBounds, targetPlane + labelShift, 0.0D, fontPixelHeight,
					getPpLabel(PrincipalPoint.enPPt_P), Color.BLACK, Boolean.valueOf(false), false);
			}
			targetPlane = getPpValue(PrincipalPoint.enPPt_Pd);
			labelWidth = paint.measureText(getPpLabel(PrincipalPoint.enPPt_Pd));
			labelStart = -labelWidth / 2.0D;
			labelShift = (getPlaneSeparation() >= 0.0D ? labelWidth * 0.7D + labelStart
				: labelStart - labelWidth * 0.75D) / tform.scaleX;
			// A mirror has only one reflecting plane, so the P' plane and its symbol are skipped.
			if (!mirrorMode) {
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane + 0.0D, targetPlane + 0.0D,
					fCardinalZoneHeight, yCardZoneMin, Color.BLACK, 0, separatorWidth);
				drawAxisTicks(canvas, paint, tform, clipBounds, false, targetPlane, fCardinalZoneHeight, yCardZoneMin,
					projectWidth);
			}
			if (drawCardinalPlanes) {
				drawColoredLabel(canvas, paint, tform, clipBounds, targetPlane + labelShift, 0.0D, fontPixelHeight,
					getPpLabel(PrincipalPoint.enPPt_Pd), Color.BLACK, Boolean.valueOf(false), false);
			}

			/* Focal points */
			boolean drawXcardinal = mirrorMode;
			boolean drawFocalLabels = drawParaxPoints;
			// Tick sizes in pixels are converted to lens units so they look the same at any scale.
			double yTickBottom = -2.0D / tform.scaleY;
			double yTickMin = 2.0D / tform.scaleY;
			targetPlane = getPpValue(PrincipalPoint.enPPt_F);
			labelWidth = paint.measureText(getPpLabel(PrincipalPoint.enPPt_F));
			labelStart = -labelWidth / 2.0D;
			labelShift = (drawXcardinal ? labelStart - labelWidth * 0.75D : labelStart) / tform.scaleX;
			// With labels on, a short 2 px tick above the axis plus a label; otherwise a 4 px tick
			// across the axis.
			if (drawFocalLabels) {
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, yTickMin, 0.0D,
					Color.BLUE, 0, 2);
				drawColoredLabel(canvas, paint, tform, clipBounds, targetPlane + labelShift, 0.0D, fontPixelHeight,
					getPpLabel(PrincipalPoint.enPPt_F), Color.BLUE, Boolean.valueOf(false), false);
			}
			else {
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, yTickMin, yTickBottom,
					Color.BLUE, 0, 4);
			}
			targetPlane = getPpValue(PrincipalPoint.enPPt_Fd);
			labelWidth = paint.measureText(getPpLabel(PrincipalPoint.enPPt_Fd));
			labelStart = -labelWidth / 2.0D;
			labelShift = (drawXcardinal ? labelStart + labelWidth * 0.7D : labelStart) / tform.scaleX;
			if (drawFocalLabels) {
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, yTickMin, 0.0D,
					Color.BLUE, 0, 2);
				drawColoredLabel(canvas, paint, tform, clipBounds, targetPlane + labelShift, 0.0D, fontPixelHeight,
					getPpLabel(PrincipalPoint.enPPt_Fd), Color.BLUE, Boolean.valueOf(false), false);
			}
			else {
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, yTickMin, yTickBottom,
					Color.BLUE, 0, 4);
			}

			/* And the optional nodal points */
			drawXcardinal = mirrorMode;
			// With equal indices the nodal points coincide with P and P', so they are drawn only
			// when the indices differ.
			if ((drawParaxPoints) && (getObjectIndex() != getImageIndex())) {
				double yNodalTick = 4.0D / tform.scaleY;
				targetPlane = getPpValue(PrincipalPoint.enPPt_N);
				labelWidth = paint.measureText(getPpLabel(PrincipalPoint.enPPt_N));
				labelStart = -labelWidth / 2.0D;
				labelShift = (drawXcardinal ? labelStart - labelWidth * 0.75D : labelStart) / tform.scaleX;
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, yNodalTick, 0.0D, Color.MAGENTA,
					0, axisWidth);
				drawColoredLabel(canvas, paint, tform, clipBounds, targetPlane + labelShift, 0.0D, -3.0D,
					getPpLabel(PrincipalPoint.enPPt_N), Color.MAGENTA, Boolean.valueOf(false), false);
				targetPlane = getPpValue(PrincipalPoint.enPPt_Nd);
				labelWidth = paint.measureText(getPpLabel(PrincipalPoint.enPPt_Nd));
				labelStart = -labelWidth / 2.0D;
				labelShift = (drawXcardinal ? labelStart + labelWidth * 0.7D : labelStart) / tform.scaleX;
				drawClippedLine(canvas, paint, tform, clipBounds, targetPlane, targetPlane, yNodalTick, 0.0D, Color.MAGENTA,
					0, axisWidth);
				drawColoredLabel(canvas, paint, tform, clipBounds, targetPlane + labelShift, 0.0D, -3.0D,
					getPpLabel(PrincipalPoint.enPPt_Nd), Color.MAGENTA, Boolean.valueOf(false), false);
			}
		}
	}

	/**
	 * Choosing l∞ stores the infinity marker as l at once, so later solves and the drawing see an
	 * infinite object.
	 */
	public static void setSlotVar(int slotNum, VariableType variableType) {
		if (variableType == VariableType.enVT02_linf) {
			infiniteObject = true;
			setValue(VariableType.enVT02_l, -1.0E+16D);
		}
		// The old variable is checked before it is overwritten, so the infinite flag clears only
		// when this slot stops holding l∞.
		if ((slots[slotNum].spec == VariableType.enVT02_linf) && (variableType != VariableType.enVT02_linf)) {
			infiniteObject = false;
		}
		slots[slotNum].spec = variableType;
	}

	public static void setSlotHasMax(int slotNum, boolean val) {
		slots[slotNum].hasMax = val;
	}

	/**
	 * Runs once per process. Every map and slot is filled before the stored preferences are loaded
	 * last, and the initialized flag is set only at the very end.
	 */
	public static void initialize(Context ctx) {
		if (!initialized) {
			UnitOptions.markLoaded();
			// Fresh LensInput objects for both arrays; until this runs, every slot accessor throws
			// NullPointerException.
			for (int index = 0; index < slots.length; ++index) {
				slots[index] = new LensInput();
			}
			for (int index = 0; index < savedSlots.length; ++index) {
				savedSlots[index] = new LensInput();
			}
			// Every variable starts at 0.0 with factor 1; the angles are then given π/180, the
			// number of radians per degree.
			for (VariableType varType : VariableType.values()) {
				valueMap.put(varType, Double.valueOf(0.0D));
				setUnitFactor(varType, 1.0D);
			}
			/* Angles are entered in degrees */
			setUnitFactor(VariableType.enVT07_u, 0.017453292519943295D);
			setUnitFactor(VariableType.enVT09_ud, 0.017453292519943295D);
			for (PrincipalPoint ppType : PrincipalPoint.values()) {
				ppValueMap.put(ppType, Double.valueOf(0.0D));
			}

			/* Captions */
			captionMap.put(VariableType.enVT01_fd, ctx.getString(R.string.vt_capt_fd));
			captionMap.put(VariableType.enVT02_l, ctx.getString(R.string.vt_capt_l));
			captionMap.put(VariableType.enVT02_linf, ctx.getString(R.string.vt_capt_linf));
			captionMap.put(VariableType.enVT03_ld, ctx.getString(R.string.vt_capt_ld));
			captionMap.put(VariableType.enVT04_m, ctx.getString(R.string.vt_capt_m));
			captionMap.put(VariableType.enVT05_t, ctx.getString(R.string.vt_capt_t));
			captionMap.put(VariableType.enVT06_h, ctx.getString(R.string.vt_capt_h));
			captionMap.put(VariableType.enVT07_u, ctx.getString(R.string.vt_capt_u));
			captionMap.put(VariableType.enVT08_hd, ctx.getString(R.string.vt_capt_hd));
			captionMap.put(VariableType.enVT09_ud, ctx.getString(R.string.vt_capt_ud));

			/* Captions for the aperture values */
			captionMap.put(VariableType.enVT19_undef, ctx.getString(R.string.vt_ap_capt_ap_undef));
			captionMap.put(VariableType.enVT20_sr, ctx.getString(R.string.vt_ap_capt_ap_sr));
			captionMap.put(VariableType.enVT21_fn, ctx.getString(R.string.vt_ap_capt_ap_fn));
			captionMap.put(VariableType.enVT22_fneff, ctx.getString(R.string.vt_ap_capt_ap_fnos_eff));
			captionMap.put(VariableType.enVT23_na, ctx.getString(R.string.vt_ap_capt_ap_na));
			captionMap.put(VariableType.enVT24_nad, ctx.getString(R.string.vt_ap_capt_ap_nad));
			captionMap.put(VariableType.enVT25_dl, ctx.getString(R.string.vt_ap_capt_ap_dl));
			captionMap.put(VariableType.enVT26_MTF, ctx.getString(R.string.vt_ap_capt_ap_mtf));
			symbolMap.put(VariableType.enVT01_fd, "f'");
			symbolMap.put(VariableType.enVT02_l, "l");
			symbolMap.put(VariableType.enVT03_ld, "l'");
			symbolMap.put(VariableType.enVT02_linf, "l\u221e");
			symbolMap.put(VariableType.enVT04_m, "m");
			symbolMap.put(VariableType.enVT05_t, "t");
			symbolMap.put(VariableType.enVT06_h, "h");
			symbolMap.put(VariableType.enVT07_u, "u");
			symbolMap.put(VariableType.enVT08_hd, "h'");
			symbolMap.put(VariableType.enVT09_ud, "u'");

			/* Symbols for the aperture values */
			symbolMap.put(VariableType.enVT19_undef, "");
			symbolMap.put(VariableType.enVT20_sr, "s");
			symbolMap.put(VariableType.enVT21_fn, "");
			symbolMap.put(VariableType.enVT22_fneff, "");
			symbolMap.put(VariableType.enVT23_na, "na");
			symbolMap.put(VariableType.enVT24_nad, "na'");
			symbolMap.put(VariableType.enVT25_dl, "");
			symbolMap.put(VariableType.enVT26_MTF, "");
			UnitOptions.setDefaultVariableUnits();
			DofLabels.resetDofInfo();

			/* Shared */
			formatMap.put(VariableType.enVT01_fd, "0.0#");
			formatMap.put(VariableType.enVT02_l, "0.0#");
			formatMap.put(VariableType.enVT03_ld, "0.0#");
			formatMap.put(VariableType.enVT02_linf, "");
			// Magnification keeps up to eight decimals. Example: −0.25 shows as "−0.25" and
			// 0.001234 as "0.001234".
			formatMap.put(VariableType.enVT04_m, "0.00######");
			formatMap.put(VariableType.enVT05_t, "0.0#");
			formatMap.put(VariableType.enVT06_h, "0.0#");
			formatMap.put(VariableType.enVT07_u, "0.0##");
			formatMap.put(VariableType.enVT08_hd, "0.0#");
			formatMap.put(VariableType.enVT09_ud, "0.0##");

			/* Non-standard */
			formatMap.put(VariableType.enVT19_undef, "");
			formatMap.put(VariableType.enVT20_sr, "0.0#");
			formatMap.put(VariableType.enVT21_fn, "0.0###");
			formatMap.put(VariableType.enVT22_fneff, "0.0###");
			formatMap.put(VariableType.enVT23_na, "0.0###");
			formatMap.put(VariableType.enVT24_nad, "0.0###");
			formatMap.put(VariableType.enVT25_dl, "0.0###");
			formatMap.put(VariableType.enVT26_MTF, "0.0#");

			/* Shared */
			setUnit(VariableType.enVT01_fd, "mm");
			setUnit(VariableType.enVT02_l, "mm");
			setUnit(VariableType.enVT03_ld, "mm");
			setUnit(VariableType.enVT02_linf, "");
			setUnit(VariableType.enVT04_m, "x");
			setUnit(VariableType.enVT05_t, "mm");
			setUnit(VariableType.enVT06_h, "mm");
			setUnit(VariableType.enVT07_u, "deg");
			setUnit(VariableType.enVT08_hd, "mm");
			setUnit(VariableType.enVT09_ud, "deg");

			/* Non-standard */
			setUnit(VariableType.enVT19_undef, "");
			setUnit(VariableType.enVT20_sr, "mm");
			setUnit(VariableType.enVT21_fn, "");
			setUnit(VariableType.enVT22_fneff, "");
			setUnit(VariableType.enVT23_na, "");
			setUnit(VariableType.enVT24_nad, "");
			setUnit(VariableType.enVT25_dl, "mm");
			setUnit(VariableType.enVT26_MTF, "cy/mm");

			/* Prepare principal point display labels */
			UnitSystem unitType = UnitSystem.enUTy_LINOS;
			// The unit system is fixed to LINOS here, so the switch below copies the short names
			// into the drawn labels.
			ppShortNameMap.put(PrincipalPoint.enPPt_P, "P");
			ppShortNameMap.put(PrincipalPoint.enPPt_Pd, "P'");
			ppShortNameMap.put(PrincipalPoint.enPPt_F, "F");
			ppShortNameMap.put(PrincipalPoint.enPPt_Fd, "F'");
			ppShortNameMap.put(PrincipalPoint.enPPt_N, "N");
			ppShortNameMap.put(PrincipalPoint.enPPt_Nd, "N'");
			ppLongNameMap.put(PrincipalPoint.enPPt_P, "first principal point: ");
			ppLongNameMap.put(PrincipalPoint.enPPt_Pd, "second principal point: ");
			ppLongNameMap.put(PrincipalPoint.enPPt_F, "front focal point: ");
			ppLongNameMap.put(PrincipalPoint.enPPt_Fd, "rear focal point: ");
			ppLongNameMap.put(PrincipalPoint.enPPt_N, "first nodal point: ");
			ppLongNameMap.put(PrincipalPoint.enPPt_Nd, "second nodal point: ");
			// Case 1 is LINOS and case 2 Custom, by getUnitSystemOrdinalMap; Custom would leave
			// every label empty.
			switch (getUnitSystemOrdinalMap()[unitType.ordinal()]) {
			case 1: {
				for (PrincipalPoint point : PrincipalPoint.values()) {
					ppLabelMap.put(point, ppShortNameMap.get(point));
				}
				break;
			}

			case 2: {
				for (PrincipalPoint point : PrincipalPoint.values()) {
					ppLabelMap.put(point, "");
				}
				break;
			}

			default: {
				break;
			}
			}
			/* Setup the calculation status display labels */
			calcStateMessages.put(CalcStatus.enCS_nyd, ctx.getString(R.string.ui_main_calc_state_nyd));
			calcStateMessages.put(CalcStatus.enCS_valid, ctx.getString(R.string.ui_main_calc_state_valid));
			calcStateMessages.put(CalcStatus.enCS_valid_BadAp,
				ctx.getString(R.string.ui_main_calc_state_valid_bad_ap));
			calcStateMessages.put(CalcStatus.enCS_invalidCalc,
				ctx.getString(R.string.ui_main_calc_state_invalid_calc));
			calcStateMessages.put(CalcStatus.enCS_invalidCombo,
				ctx.getString(R.string.ui_main_calc_state_invalid_combo));
			// Reset to not-yet-done so nothing is drawn until a calculate succeeds.
			calcState = CalcStatus.enCS_nyd;
			PrefsStore.loadPreferences(ctx);
			initialized = true;
		}
	}

	/**
	 * Style and colour are saved and restored, so the caller's paint comes back unchanged.
	 */
	public static void fillBackgroundRect(Canvas canvas, Paint paint, double xLeft, double xRight, double yTop,
		double yBtm) {
		Paint.Style savedStyle;
		int savedColor;
		savedStyle = paint.getStyle();
		savedColor = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		float left = (float)xLeft;
		float right = (float)xRight;
		float top = (float)yTop;
		float bottom = (float)yBtm;
		canvas.drawRect(left, top, right, bottom, paint);
		paint.setStyle(savedStyle);
		paint.setColor(savedColor);
	}

	public static void fillBackgroundRectArea(Canvas canvas, Paint paint, Rect clipRect) {
		fillBackgroundRect(canvas, paint, clipRect.left, clipRect.right, clipRect.top, clipRect.bottom);
	}

	/**
	 * yMaxVal maps to the top edge because larger y values are higher on screen.
	 */
	public static void fillPlotRect(Canvas canvas, Paint paint, ScreenTransform tform, double xMinVal, double xMaxVal,
		double yMaxVal, double yMinVal, boolean fillBrush) {
		Paint.Style savedStyle;
		int savedColor;
		savedColor = paint.getColor();
		paint.setColor(Color.WHITE);
		// Without fillBrush the rectangle uses the paint's current style; with it the style is
		// forced to FILL and restored afterwards.
		if (!fillBrush) {
			float left = (float)valueToScreenX(tform, xMinVal);
			float right = (float)valueToScreenX(tform, xMaxVal);
			float top = (float)valueToScreenY(tform, yMaxVal);
			float bottom = (float)valueToScreenY(tform, yMinVal);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		else {
			savedStyle = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			float left = (float)valueToScreenX(tform, xMinVal);
			float right = (float)valueToScreenX(tform, xMaxVal);
			float top = (float)valueToScreenY(tform, yMaxVal);
			float bottom = (float)valueToScreenY(tform, yMinVal);
			canvas.drawRect(left, top, right, bottom, paint);
			paint.setStyle(savedStyle);
		}
		paint.setColor(savedColor);
	}

	/**
	 * Draws the text rotated −90°, reading from bottom to top, anchored at (x, y). The rotation
	 * and translation are undone in reverse order so the canvas transform is left as it was.
	 */
	private static void drawRotatedLabel(Canvas canvas, Paint paint, ScreenTransform tform, String lblText,
		double x, double y, Paint.Align align) {
		int savedColor;
		Paint.Align savedAlign;
		Paint.Style savedStyle;
		savedColor = paint.getColor();
		savedAlign = paint.getTextAlign();
		savedStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(align);
		paint.setColor(Color.BLACK);
		double screenX = valueToScreenX(tform, x);
		double screenY = valueToScreenY(tform, y);
		Rect txm = new Rect();
		paint.getTextBounds(lblText, 0, lblText.length(), txm);
		float dx = (float)screenX;
		float dy = (float)screenY;
		canvas.translate(dx, dy);
		canvas.rotate(-90.0F, 0.0F, 0.0F);
		canvas.drawText(lblText, 0.0F, 0.0F, paint);
		canvas.rotate(90.0F, 0.0F, 0.0F);
		canvas.translate(-dx, -dy);
		paint.setStyle(savedStyle);
		paint.setTextAlign(savedAlign);
		paint.setColor(savedColor);
	}

	/* Draws the backward extension of a ray that starts behind the end point */
	private static void drawConditionalLine(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		double x0, double x1, double y0, double y1, double ldLen, boolean drawRay, int lineColor, int lineWidth) {
		// Draws a solid segment continuing past x1, away from x0, for ldLen units along the same
		// slope. Example: from (−500, 10) to (0, 0) with ldLen 25 draws from (25, −0.5) to (0, 0).
		if (drawRay) {
			double dxTotal = x0 - x1;
			double dx = Math.signum(dxTotal) * -ldLen;
			drawClippedLine(canvas, paint, tform, clipBounds, x1 + dx, x1, y1 + (y0 - y1) / dxTotal * dx, y1, lineColor, 0,
				lineWidth);
		}
	}

	/* Cohen-Sutherland clipped line from (x0, y0) to (x1, y1) */
	public static void drawClippedLine(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		double x0, double x1, double y0, double y1, int LnColour, int dashed, int lineWidth) {
		// Endpoints are held in ValueHolder objects so the loop can move them onto the clip edges
		// in place.
		int lineDrawMode;
		ValueHolder LxO = new ValueHolder(x0);
		ValueHolder LyO = new ValueHolder(y0);
		ValueHolder LxI = new ValueHolder(x1);
		ValueHolder LyI = new ValueHolder(y1);
		double dxo = 0.0D;
		double dyo = 0.0D;
		new DecimalFormat("0.000000000000000E0");
		if ((Math.abs(LxO.value) > 1.0E+9D) && (LyO.value < 0.0D)) {
			double farEnd = LyI.value;
		}

		// Each round recomputes both outcodes: draw when both are 0, reject when they share a bit,
		// otherwise move the first outside endpoint onto a boundary and test again.
		for (;;) {
			int outCode0 = 0;
			int outCode1 = 0;
			if (LxO.value < clipBounds.xMin) {
				outCode0 = 0x1 /* LEFT */;
			}

			if (LxI.value < clipBounds.xMin) {
				outCode1 = 0x1 /* LEFT */;
			}

			if (LxO.value > clipBounds.xMax) {
				outCode0 |= 0x2 /* RIGHT */;
			}

			if (LxI.value > clipBounds.xMax) {
				outCode1 |= 0x2 /* RIGHT */;
			}

			if (LyO.value < clipBounds.yMin) {
				outCode0 |= 0x4 /* BOTTOM */;
			}

			if (LyI.value < clipBounds.yMin) {
				outCode1 |= 0x4 /* BOTTOM */;
			}

			if (LyO.value > clipBounds.yMax) {
				outCode0 |= 0x8 /* TOP */;
			}

			if (LyI.value > clipBounds.yMax) {
				outCode1 |= 0x8 /* TOP */;
			}

			if ((outCode1 == 0) & (outCode0 == 0)) {
				lineDrawMode = 1;
				break;
			}
			if ((outCode0 & outCode1) != 0) {
				lineDrawMode = 0;
				break;
			}
			// When a point has several bits, the later tests win, so TOP overrides BOTTOM, which
			// overrides RIGHT, which overrides LEFT. Example: clip xMin −600 and a line from
			// (−1000, 10) to (0, 0) moves the first point to (−600, 6).
			if (outCode0 != 0) {
				if ((outCode0 & 0x1 /* LEFT */) == 0x1) {
					dyo = (LyI.value - LyO.value) * (clipBounds.xMin - LxO.value) / (LxI.value - LxO.value) + LyO.value;
					dxo = clipBounds.xMin;
				}

				if ((outCode0 & 0x2 /* RIGHT */) == 0x2) {
					dyo = (LyI.value - LyO.value) * (clipBounds.xMax - LxO.value) / (LxI.value - LxO.value) + LyO.value;
					dxo = clipBounds.xMax;
				}

				if ((outCode0 & 0x4 /* BOTTOM */) == 0x4) {
					dyo = clipBounds.yMin;
					dxo = LxO.value + (LxI.value - LxO.value) * (clipBounds.yMin - LyO.value) / (LyI.value - LyO.value);
				}

				if ((outCode0 & 0x8 /* TOP */) == 0x8) {
					dyo = clipBounds.yMax;
					dxo = LxO.value + (LxI.value - LxO.value) * (clipBounds.yMax - LyO.value) / (LyI.value - LyO.value);
				}
				LyO.value = dyo;
				LxO.value = dxo;
				continue;
			}
			// The same boundary steps for the second endpoint, used once the first is inside.
			if ((outCode1 & 0x1 /* LEFT */) == 0x1) {
				dyo = (LyI.value - LyO.value) * (clipBounds.xMin - LxO.value) / (LxI.value - LxO.value) + LyO.value;
				dxo = clipBounds.xMin;
			}

			if ((outCode1 & 0x2 /* RIGHT */) == 0x2) {
				dyo = (LyI.value - LyO.value) * (clipBounds.xMax - LxO.value) / (LxI.value - LxO.value) + LyO.value;
				dxo = clipBounds.xMax;
			}

			if ((outCode1 & 0x4 /* BOTTOM */) == 0x4) {
				dyo = clipBounds.yMin;
				dxo = LxO.value + (LxI.value - LxO.value) * (clipBounds.yMin - LyO.value) / (LyI.value - LyO.value);
			}

			if ((outCode1 & 0x8 /* TOP */) == 0x8) {
				dyo = clipBounds.yMax;
				dxo = LxO.value + (LxI.value - LxO.value) * (clipBounds.yMax - LyO.value) / (LyI.value - LyO.value);
			}
			LyI.value = dyo;
			LxI.value = dxo;
		}
		// Dashes are 3 px on and 2 px off. Colour and width are restored afterwards, and the path
		// effect is cleared for later drawing.
		if (lineDrawMode != 0) {
			float dg1 = (float)valueToScreenX(tform, LxO.value);
			float dg2 = (float)valueToScreenY(tform, LyO.value);
			float dg3 = (float)valueToScreenX(tform, LxI.value);
			float dg4 = (float)valueToScreenY(tform, LyI.value);
			int savedColor = paint.getColor();
			paint.getStyle();
			float Lw1 = paint.getStrokeWidth();
			paint.setColor(LnColour);
			paint.setStrokeWidth(lineWidth);
			if (dashed != 0) {
				paint.setPathEffect(new DashPathEffect(new float[] { 3.0F, 2.0F }, 0.0F));
			}
			else {
				paint.setPathEffect(null);
			}
			canvas.drawLine(dg1, dg2, dg3, dg4, paint);
			paint.setColor(savedColor);
			paint.setStrokeWidth(Lw1);
			if (dashed != 0) {
				paint.setPathEffect(null);
			}
		}
	}

	/**
	 * Without clipping, screen coordinates are clamped to ±100000 px before the cast to long, so
	 * far-off points such as infinity markers still give finite text positions. Example: 3e7
	 * becomes 100000.
	 */
	public static void drawLabel(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		double x, double y, double xOffset, double yOffset, String drTxt, Boolean clipToBounds, Paint.Align align) {
		if (!clipToBounds || clipBounds.contains(x, y)) {
			long textX;
			long textY;
			if (clipToBounds) {
				textX = (long)(valueToScreenX(tform, x) + xOffset);
				textY = (long)(valueToScreenY(tform, y) + yOffset);
			}
			else {
				double screenX = valueToScreenX(tform, x) + xOffset;
				double screenY = valueToScreenY(tform, y) + yOffset;
				if (Math.abs(screenX) > 100000.0D) {
					textX = (long)Math.signum(screenX) * 100000L;
				}
				else {
					textX = (long)screenX;
				}
				if (Math.abs(screenY) > 100000.0D) {
					textY = (long)Math.signum(screenY) * 100000L;
				}
				else {
					textY = (long)screenY;
				}
			}
			int savedColor = paint.getColor();
			Typeface savedTypeface = paint.getTypeface();
			float weight = paint.getStrokeWidth();
			Paint.Align savedAlign = paint.getTextAlign();
			paint.setColor(Color.BLACK);
			paint.setTextAlign(align);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setStrokeWidth(0.0F);
			canvas.drawText(drTxt, textX, textY, paint);
			paint.setColor(savedColor);
			paint.setTextAlign(savedAlign);
			paint.setStrokeWidth(weight);
			paint.setTypeface(savedTypeface);
		}
	}

	/**
	 * Like drawLabel, but yOffset is applied only when not clipping. The paint's alignment is
	 * changed only when rightAlign is set.
	 */
	private static void drawColoredLabel(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		double x, double y, double yOffset, String lblText, int LnColour, Boolean clipToBounds, boolean rightAlign) {
		if (!clipToBounds || clipBounds.contains(x, y)) {
			long LxO;
			long LyO;
			if (clipToBounds) {
				LxO = (long)valueToScreenX(tform, x);
				LyO = (long)valueToScreenY(tform, y);
			}
			else {
				double screenX = valueToScreenX(tform, x);
				double screenY = valueToScreenY(tform, y) + yOffset;
				if (Math.abs(screenX) > 100000.0D) {
					LxO = (long)Math.signum(screenX) * 100000L;
				}
				else {
					LxO = (long)screenX;
				}
				if (Math.abs(screenY) > 100000.0D) {
					LyO = (long)Math.signum(screenY) * 100000L;
				}
				else {
					LyO = (long)screenY;
				}
			}
			int savedColor = paint.getColor();
			Typeface savedTypeface = paint.getTypeface();
			float weight = paint.getStrokeWidth();
			Paint.Align savedAlign = paint.getTextAlign();
			paint.getStyle();
			paint.setColor(LnColour);
			if (rightAlign) {
				paint.setTextAlign(Paint.Align.RIGHT);
			}
			paint.setTypeface(Typeface.DEFAULT);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0.0F);
			canvas.drawText(lblText, LxO, LyO, paint);
			paint.setColor(savedColor);
			paint.setTextAlign(savedAlign);
			paint.setStrokeWidth(weight);
			paint.setTypeface(savedTypeface);
		}
	}

	/**
	 * CENTER centres the box on x. Every other alignment places the box to the right of x. The
	 * text baseline sits half of halfHeight below the anchor.
	 */
	public static void drawBadge(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		double x, double y, double xOffset, String lblText, boolean boldBy, int BgColor, int Padding,
		int cornerRadius, Boolean clipToBounds, Paint.Align position) {
		if (!clipToBounds || clipBounds.contains(x, y)) {
			long Lb_Left;
			long Lb_Base;
			if (clipToBounds) {
				Lb_Left = (long)(valueToScreenX(tform, x) + xOffset);
				Lb_Base = (long)(valueToScreenY(tform, y) + 0.0D);
			}
			else {
				double screenX = valueToScreenX(tform, x) + xOffset;
				double screenY = valueToScreenY(tform, y) + 0.0D;
				if (Math.abs(screenX) > 100000.0D) {
					Lb_Left = (long)Math.signum(screenX) * 100000L;
				}
				else {
					Lb_Left = (long)screenX;
				}
				if (Math.abs(screenY) > 100000.0D) {
					Lb_Base = (long)Math.signum(screenY) * 100000L;
				}
				else {
					Lb_Base = (long)screenY;
				}
			}
			int savedColor = paint.getColor();
			Paint.Style savedStyle = paint.getStyle();
			Typeface savedTypeface = paint.getTypeface();
			float weight = paint.getStrokeWidth();
			Paint.Align savedAlign = paint.getTextAlign();
			// Example: padding 4 and text 20 × 10 px give halfHeight 9 and halfWidth 10.
			int halfHeight = Padding + DrawHelper.textHeight(lblText, paint) / 2;
			int halfWidth = DrawHelper.textWidth(lblText, paint) / 2;
			int badgeLeft;
			int badgeRight;
			// Case 1 is CENTER and case 3 RIGHT. With the numbers above, CENTER spans x − 14 to x
			// + 14, RIGHT x − 24 to x + 4, and any other alignment x − 4 to x + 24.
			switch (getAlignOrdinalMap()[position.ordinal()]) {
			case 1: {
				badgeLeft = (int)(Lb_Left - halfWidth - Padding);
				badgeRight = (int)(halfWidth + Lb_Left + Padding);
				break;
			}

			case 3: {
				badgeLeft = (int)(Lb_Left - halfWidth * 2 - Padding);
				badgeRight = (int)Lb_Left + Padding;
				break;
			}

			default: {
				badgeLeft = (int)Lb_Left - Padding;
				badgeRight = (int)(halfWidth * 2 + Lb_Left + Padding);
				break;
			}
			}
			Rect badgeRect = new Rect(badgeLeft, (int)(Lb_Base - halfHeight), badgeRight, (int)(halfHeight + Lb_Base));
			RectF mt = new RectF(badgeRect);
			float radius = cornerRadius;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(BgColor);
			canvas.drawRoundRect(mt, radius, radius, paint);
			paint.setColor(Color.WHITE);
			paint.setTextAlign(position);
			if (boldBy) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else {
				paint.setTypeface(Typeface.DEFAULT);
			}
			paint.setStrokeWidth(0.0F);
			// Text alignment matches the box position, so the text lines up with the box drawn
			// above.
			canvas.drawText(lblText, Lb_Left, (float)(Lb_Base + 0.5D * halfHeight), paint);
			paint.setColor(savedColor);
			paint.setStyle(savedStyle);
			paint.setTextAlign(savedAlign);
			paint.setStrokeWidth(weight);
			paint.setTypeface(savedTypeface);
		}
	}

	/**
	 * Three black rays go from (xPos, yPos) to the plane at the axis and at ±yPp0, and one red ray
	 * goes from the axis at xPos to +yPp0. Each is dashed and extended past the plane when drawRay
	 * is set.
	 */
	private static void drawRayGroup(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		boolean drawRay, double xPos, double xPp0, double yPos, double yPp0, double ldLen, int lineWidth) {
		drawClippedLine(canvas, paint, tform, clipBounds, xPos, xPp0, yPos, 0.0D, Color.BLACK, drawRay ? 2 : 0,
			lineWidth);
		drawConditionalLine(canvas, paint, tform, clipBounds, xPos, xPp0, yPos, 0.0D, ldLen, drawRay, Color.BLACK,
			lineWidth);
		drawClippedLine(canvas, paint, tform, clipBounds, xPos, xPp0, yPos, yPp0, Color.BLACK, drawRay ? 2 : 0,
			lineWidth);
		drawConditionalLine(canvas, paint, tform, clipBounds, xPos, xPp0, yPos, yPp0, ldLen, drawRay, Color.BLACK,
			lineWidth);
		drawClippedLine(canvas, paint, tform, clipBounds, xPos, xPp0, yPos, -yPp0, Color.BLACK, drawRay ? 2 : 0,
			lineWidth);
		drawConditionalLine(canvas, paint, tform, clipBounds, xPos, xPp0, yPos, -yPp0, ldLen, drawRay,
			Color.BLACK, lineWidth);
		drawClippedLine(canvas, paint, tform, clipBounds, xPos, xPp0, 0.0D, yPp0, Color.RED, drawRay ? 2 : 0,
			lineWidth);
		drawConditionalLine(canvas, paint, tform, clipBounds, xPos, xPp0, 0.0D, yPp0, ldLen, drawRay, Color.RED,
			lineWidth);
	}

	/* Lens symbol at a principal plane */
	private static void drawAxisTicks(Canvas canvas, Paint paint, ScreenTransform tform, DrawBounds clipBounds,
		boolean frontPlane, double primaryPlane, double dH, double dgC, int lineWidth) {
		// Pixel sizes are converted to lens units. tXra and tXli sit 3 px either side of the
		// plane, swapped for a negative separation so the flares point away from the gap between
		// the planes.
		float strokeWidth = paint.getStrokeWidth();
		double xtk = 3.0D / tform.scaleX;
		double minLHeight = 3.0D / tform.scaleX;
		double ytk = 8.0D / tform.scaleY;
		double yiTk = 4.0D / tform.scaleY;
		double tXra;
		double tXli;

		if (getPlaneSeparation() >= 0.0D) {
			tXra = xtk + primaryPlane;
			tXli = primaryPlane - xtk;
		}
		else {
			tXra = primaryPlane - xtk;
			tXli = primaryPlane + xtk;
		}

		double tYgp = dH + ytk;
		double tYgm = dgC - ytk;
		paint.setStyle(Paint.Style.STROKE);
		// In lens mode, positive f' flares the stroke ends outward and negative f' folds them
		// inward; in mirror mode single slanted strokes lean one way or the other by the sign of
		// f'.
		if (!mirrorMode) {
			paint.setStrokeWidth(1.0F);
			if (!apertureSuppressed) {
				if (frontPlane) {
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane - minLHeight, primaryPlane, dH, dH,
						Color.BLACK, 0, lineWidth);
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane - minLHeight, primaryPlane, dgC, dgC,
						Color.BLACK, 0, lineWidth);
				}
				else {
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane + minLHeight, primaryPlane, dH, dH,
						Color.BLACK, 0, lineWidth);
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane + minLHeight, primaryPlane, dgC, dgC,
						Color.BLACK, 0, lineWidth);
				}
			}
			if (getValue(VariableType.enVT01_fd) > 0.0D) {
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, primaryPlane, dH, tYgp, Color.BLACK, 0,
					lineWidth);
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, primaryPlane, dgC, tYgm, Color.BLACK, 0,
					lineWidth);
				if (frontPlane) {
					drawClippedLine(canvas, paint, tform, clipBounds, tXli, primaryPlane, dH + yiTk, tYgp, Color.BLACK, 0,
						lineWidth);
					drawClippedLine(canvas, paint, tform, clipBounds, tXli, primaryPlane, dgC - yiTk, tYgm, Color.BLACK, 0,
						lineWidth);
				}
				else {
					drawClippedLine(canvas, paint, tform, clipBounds, tXra, primaryPlane, dH + yiTk, tYgp, Color.BLACK, 0,
						lineWidth);
					drawClippedLine(canvas, paint, tform, clipBounds, tXra, primaryPlane, dgC - yiTk, tYgm, Color.BLACK, 0,
						lineWidth);
				}
			}
			else {
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, primaryPlane, dH, dH + yiTk, Color.BLACK,
					0, lineWidth);
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, primaryPlane, dgC, dgC - yiTk, Color.BLACK,
					0, lineWidth);
				if (frontPlane) {
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXli, dH + yiTk, tYgp, Color.BLACK, 0,
						lineWidth);
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXli, dgC - yiTk, tYgm, Color.BLACK, 0,
						lineWidth);
				}
				else {
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXra, dH + yiTk, tYgp, Color.BLACK, 0,
						lineWidth);
					drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXra, dgC - yiTk, tYgm, Color.BLACK, 0,
						lineWidth);
				}
			}
		}
		else {

			/* Mirror */
			paint.setStrokeWidth(2.0F);
			if (getValue(VariableType.enVT01_fd) > 0.0D) {
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXra, dH, tYgp, Color.BLACK, 0, 2);
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXra, dgC, tYgm, Color.BLACK, 0, 2);
			}
			else {
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXli, dH, tYgp, Color.BLACK, 0, 2);
				drawClippedLine(canvas, paint, tform, clipBounds, primaryPlane, tXli, dgC, tYgm, Color.BLACK, 0, 2);
			}
		}

		/* Restore display pen */
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Stored as given; getPlaneSeparation still returns 0 unless advanced options are on and
	 * mirror mode is off.
	 */
	public static void setPlaneSeparation(Double separation) {
		settings.planeSeparation = separation;
	}

	/**
	 * Scales are pixels per lens unit, positive because the screen row for yMin lies below the row
	 * for yMax. Example: pixels 20 to 420 over −600 to 200 gives scaleX 0.5. Equal bounds would
	 * give an infinite scale.
	 */
	public static void initTransform(ScreenTransform retVal, double xLeft, double xRight, double yScreenAtMax,
		double yScreenAtMin, double xMin, double xMax, double yMin, double yMax) {
		retVal.left = xLeft;
		retVal.scaleX = (xRight - xLeft) / (xMax - xMin);
		retVal.bottom = yScreenAtMin;
		retVal.scaleY = (yScreenAtMin - yScreenAtMax) / (yMax - yMin);
		retVal.xMax = xMax;
		retVal.xMin = xMin;
		retVal.yMax = yMax;
		retVal.yMin = yMin;
	}

	/**
	 * Each bound is multiplied by 1.005, which widens bounds that lie away from zero. Example:
	 * −600 to 200 becomes −603 to 201.
	 */
	public static void setClipFromTransform(ScreenTransform dgTform, DrawBounds clipBounds) {
		clipBounds.xMin = (dgTform.xMin * 1.005D);
		clipBounds.xMax = (dgTform.xMax * 1.005D);
		clipBounds.yMax = (dgTform.yMax * 1.005D);
		clipBounds.yMin = (dgTform.yMin * 1.005D);
	}

	private static void setClipRect(ScreenTransform tform, DrawBounds clipBounds, double yScreenTop,
		double yScreenBottom, boolean xSet, double xScreenLeft, double xScreenRight) {

		/* Initialize to the transform bounds */
		clipBounds.xMin = tform.xMin;
		clipBounds.xMax = tform.xMax;
		clipBounds.yMax = tform.yMax;
		clipBounds.yMin = tform.yMin;

		/* Set the y-axis in all cases */
		clipBounds.yMax = screenYToValue(tform, yScreenTop);
		// The y bounds come from screen rows, so clipping covers the full drawable height, not
		// just the plot's data range.
		clipBounds.yMin = screenYToValue(tform, yScreenBottom);
		if (xSet) {
			clipBounds.xMin = screenXToValue(tform, xScreenLeft);
			clipBounds.xMax = screenXToValue(tform, xScreenRight);
		}
	}

	/**
	 * vLeft is a pixel offset here. The label is first tried 10 px left of xI; if that is left of
	 * the view, it moves to the plot's xMin shifted by the label width, and if that still fails it
	 * is pinned 3 px inside the left edge.
	 */
	private static void clampLabelPosition(ScreenTransform tform, ValueHolder xI, ValueHolder vLeft, double
		xBias, double xvLeft) {
		vLeft.value = (-10.0D);
		if (xI.value + vLeft.value / tform.scaleX < xvLeft) {
			xI.value = tform.xMin;
			vLeft.value = (-xBias);
			if (xI.value + vLeft.value / tform.scaleX < xvLeft) {
				xI.value = xvLeft;
				vLeft.value = 3.0D;
			}
		}
	}

	/**
	 * Records an undo snapshot of the slots, the aperture selection, the six flags in their
	 * packing order, the settings and the depth-of-field setting, tagged with the action.
	 */
	public static void notifyChange(EditAction cmdID) {
		boolean[] choiceArray = { drawHaltingRays, hideRemoteConjug, drawParaxPoints, mirrorMode, allowVirtualObj,
			advancedOptions };
		ShadowStateHolder.setState(cmdID, slots, selected, choiceArray, settings, DofCalculator.getCofc());
	}

	/**
	 * Cases 9 to 12 (plane separation, indices, wavelength) are not flags and fall to the default
	 * branch, so they are ignored here.
	 */
	public static void setOption(ConfigOption option, boolean value) {
		switch (getConfigOptionOrdinalMap()[option.ordinal()]) {
		case 1: {
			mirrorMode = value;
			break;
		}

		case 2: {
			drawHaltingRays = value;
			break;
		}

		case 3: {
			hideRemoteConjug = value;
			break;
		}

		case 4: {
			drawParaxPoints = value;
			break;
		}

		case 5: {
			allowVirtualObj = value;
			break;
		}

		case 6: {
			touchEditResTableUpdate = value;
			break;
		}

		case 7: {
			touchEditSmallImage = value;
			break;
		}

		case 8: {
			advancedOptions = value;
			break;
		}

		case 13: {
			drawSharpNear = value;
			break;
		}

		case 14: {
			drawSharpFar = value;
			break;
		}

		default: {
			break;
		}
		}
	}

	/**
	 * Any option that is not a flag reads as false.
	 */
	public static boolean getOption(ConfigOption option) {
		boolean result;
		switch (getConfigOptionOrdinalMap()[option.ordinal()]) {
		case 1: {
			result = mirrorMode;
			break;
		}

		case 2: {
			result = drawHaltingRays;
			break;
		}

		case 3: {
			result = hideRemoteConjug;
			break;
		}

		case 4: {
			result = drawParaxPoints;
			break;
		}

		case 5: {
			result = allowVirtualObj;
			break;
		}

		case 6: {
			result = touchEditResTableUpdate;
			break;
		}

		case 7: {
			result = touchEditSmallImage;
			break;
		}

		case 8: {
			result = advancedOptions;
			break;
		}

		case 13: {
			result = drawSharpNear;
			break;
		}

		case 14: {
			result = drawSharpFar;
			break;
		}

		default: {
			result = false;
			break;
		}
		}
		return result;
	}

	public static void setSelectedVar(VariableType varID) {
		selected.spec = varID;
	}

	private static void setValue(VariableType variableType, double value) {
		valueMap.put(variableType, Double.valueOf(value));
	}

	private static void setUnit(VariableType variableType, String unitString) {
		unitMap.put(variableType, unitString);
	}

	public static void setInfo(VariableType variableType, Unit information) {
		infoMap.put(variableType, information);
	}

	/**
	 * Default setup: f' 100, l −500, h' 50 and radius 25, with unit indices and zero separation.
	 * calculate then gives l' 125, m −0.25, t 625 and h −200. The three display flags are reset
	 * only when usePreserve is true.
	 */
	public static void resetToDefaults(boolean usePreserve) {
		setSlotVar(0, VariableType.enVT01_fd);
		setSlotVar(1, VariableType.enVT02_l);
		setSlotVar(2, VariableType.enVT08_hd);
		setSlotValue(0, 100.0D);
		setSlotValue(1, (-500.0D));
		setSlotValue(2, 50.0D);
		selected.spec = (VariableType.enVT20_sr);
		selected.value = 25.0D;
		DisplayModel.refreshAll();
		DofCalculator.resetCofc();
		if (usePreserve) {
			setOption(ConfigOption.enCO_DrawHaltingRays, false);
			setOption(ConfigOption.enCO_HideRemoteConjug, true);
			setOption(ConfigOption.enCO_DrawParaxPoints, false);
		}
		// Mirror mode is turned off before the index is set to 1, so setImageIndex is not affected
		// by a leftover mirror flag.
		setOption(ConfigOption.enCO_MirrorMode, false);
		setOption(ConfigOption.enCO_AllowVirtualObj, false);
		setOption(ConfigOption.enCO_AdvOptions, false);
		setPlaneSeparation(Double.valueOf(0.0D));
		setObjectIndex(1.0D);
		setImageIndex(1.0D);
		settings.wavelength = 546.1D;
		calculate();
	}

	/**
	 * Entering mirror mode makes the image index negative and leaving it makes it positive. Only a
	 * real change of mode triggers any work.
	 */
	public static void onMirrorChanged(boolean oldMirror, boolean newMirror) {
		if (oldMirror != newMirror) {
			if (!newMirror) {
				if (getImageIndex() < 0.0D) {
					setImageIndex(-getImageIndex());
				}
			}
			else if (getImageIndex() > 0.0D) {
				setImageIndex(-getImageIndex());
			}

			/* Reverse sign of image focal length */
			for (int slotIndex = 0; slotIndex <= 2; ++slotIndex) {
				// An f' input changes sign, and its stored min and max swap places.
				if (getSlotVar(slotIndex) == VariableType.enVT01_fd) {
					setSlotValue(slotIndex, -getSlotValue(slotIndex));
					double newMax = getSlotMin(slotIndex);
					double newMin = getSlotMax(slotIndex);
					setSlotMax(slotIndex, newMax);
					setSlotMin(slotIndex, newMin);
				}
			}
		}
	}

	/**
	 * From m and l: l' = m·l·n'/n, then f' from the thin-lens relation. Example with n = n': m
	 * −0.25 and l −500 give l' 125, f' 100 and t 625. Returns false when l', l or 1/f' is zero.
	 */
	private static boolean solveImageDistance(double planeRatio, double inversePlaneRatio) {

		boolean success = false;
		// The m = 0 branch below always reports success.
		if (getValue(VariableType.enVT04_m) != 0.0D) {
			setValue(VariableType.enVT03_ld,
				getValue(VariableType.enVT04_m) * getValue(VariableType.enVT02_l)
					* (inversePlaneRatio));
			if ((getValue(VariableType.enVT03_ld) != 0.0D) && (getValue(VariableType.enVT02_l) != 0.0D)) {
				double inverseFocal = 1.0D / getValue(VariableType.enVT03_ld) - ((planeRatio)
					/ getValue(VariableType.enVT02_l));
				if (inverseFocal != 0.0D) {
					setValue(VariableType.enVT01_fd, 1.0D / inverseFocal);
					updateFrontFocalLength(planeRatio);
					setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
						+ getValue(VariableType.enVT03_ld));
					success = true;
				}
			}
		}
		else {
			setValue(VariableType.enVT03_ld, getValue(VariableType.enVT04_m) * getValue(VariableType.enVT02_l)
				/ (inversePlaneRatio));
			setValue(VariableType.enVT01_fd, getValue(VariableType.enVT03_ld));
			updateFrontFocalLength(planeRatio);
			setValue(VariableType.enVT05_t, 0.0D);
			success = true;
		}
		return success;
	}

	/**
	 * Tests targets in priority order: object line, image line, aperture at P (only without
	 * halting rays), plane separation at P' (only with advanced options), front focus, rear focus.
	 * Each hit records an undo snapshot before the slots change, and a miss returns false with no
	 * target set.
	 */
	public static boolean beginDrag(float dx, float dy) {
		if (hitTestBand(GuideLine.XOBJ, GuideLine.YAXIS, GuideLine.YOBJ_TOP, dx, dy)) {
			dragTarget = DragTarget.OBJECT;
			notifyChange(EditAction.enBT_DragInPicChange);
			selectObjectVar(VariableType.enVT02_l);
			selectImageVar(VariableType.enVT06_h);
			objDragOffset = dx - screenPositions.get(GuideLine.XLENSPP_FRONT);
			imgDragOffset = dy - screenPositions.get(GuideLine.YAXIS);
		}
		else if (hitTestBand(GuideLine.XIMG, GuideLine.YAXIS, GuideLine.YIMG_TOP, dx, dy)) {
			dragTarget = DragTarget.IMAGE;
			notifyChange(EditAction.enBT_DragInPicChange);
			selectObjectVar(VariableType.enVT03_ld);
			selectImageVar(VariableType.enVT08_hd);
			objDragOffset = dx - screenPositions.get(GuideLine.XLENSPP_REAR);
			imgDragOffset = dy - screenPositions.get(GuideLine.YAXIS);
		}
		else if ((!drawHaltingRays)
			&& (hitTestBand(GuideLine.XLENSPP_FRONT, GuideLine.YLENS_AP_M, GuideLine.YLENS_AP_P, dx, dy))) {
			// The aperture switches the selection to the radius, carrying its current value, so
			// the drag scales the radius directly.
			dragTarget = DragTarget.LENS_AP;
			notifyChange(EditAction.enBT_DragInPicChange);
			if (selected.spec != VariableType.enVT20_sr) {
				selected.spec = (VariableType.enVT20_sr);
				selected.value = getValue(VariableType.enVT20_sr);
			}
			apDragScale = (float)getValue(VariableType.enVT20_sr);
			apDragOffset = dy - screenPositions.get(GuideLine.YAXIS);
		}
		else if ((advancedOptions)
			&& (hitTestBand(GuideLine.XLENSPP_REAR, GuideLine.YLENS_AP_M, GuideLine.YLENS_AP_P, dx, dy))) {
			dragTarget = DragTarget.LENS_PPSEPN;
			notifyChange(EditAction.enBT_DragInPicChange);
			objDragOffset = dx - screenPositions.get(GuideLine.XLENSPP_FRONT);
			objDragScale = (float)getPlaneSeparation();
		}
		else if (hitTestBand(GuideLine.XFOCUS_FRONT, GuideLine.YAXIS, GuideLine.YAXIS, dx, dy)) {
			dragTarget = DragTarget.LENS_FOCUS_FRONT;
			notifyChange(EditAction.enBT_DragInPicChange);
			selectObjectVar(VariableType.enVT01_fd);
			objDragOffset = dx - screenPositions.get(GuideLine.XLENSPP_FRONT);
		}
		else if (hitTestBand(GuideLine.XFOCUS_REAR, GuideLine.YAXIS, GuideLine.YAXIS, dx, dy)) {
			dragTarget = DragTarget.LENS_FOCUS_REAR;
			notifyChange(EditAction.enBT_DragInPicChange);
			selectObjectVar(VariableType.enVT01_fd);
			objDragOffset = dx - screenPositions.get(GuideLine.XLENSPP_REAR);
		}
		else {
			dragTarget = DragTarget.NONE;
			return false;
		}
		// Both touch pairs start at the grab point.
		lastTouchX = dx;
		lastTouchY = dy;
		prevTouchX = lastTouchX;
		prevTouchY = lastTouchY;
		return true;
	}

	/**
	 * Sets warning[0] and returns true for an f-number below 0.95 (case 14), NA above n (case 16)
	 * or NA' above |n'| (case 17); otherwise it returns false and leaves warning[0] as passed.
	 */
	public static boolean validateValue(Context ctx, VariableType slot, double value, String[] warning) {
		boolean messageChanged = true;
		switch (getVariableTypeOrdinalMap()[slot.ordinal()]) {
		case 14: {
			if (value < 0.95D) {
				warning[0] = ctx.getResources().getString(R.string.ui_warn_aperture_fnos_min);
			}
			else {
				messageChanged = false;
			}
			break;
		}

		case 16: {
			if (value > getObjectIndex()) {
				warning[0] = ctx.getResources().getString(R.string.ui_warn_aperture_na_max);
			}
			else {
				messageChanged = false;
			}
			break;
		}

		case 17: {
			if (value > Math.abs(getImageIndex())) {
				warning[0] = ctx.getResources().getString(R.string.ui_warn_aperture_nad_max);
			}
			else {
				messageChanged = false;
			}
			break;
		}

		default: {
			messageChanged = false;
			break;
		}
		}
		// warning[0] must not be null here. Every "gt" and "lt" in the text becomes ">" and "<".
		if (!warning[0].equals("")) {
			warning[0] = warning[0].replace("gt", ">");
			warning[0] = warning[0].replace("lt", "<");
		}
		return messageChanged;
	}

	/**
	 * Returns the first variable from f' to u' whose caption occurs in lbl, so a caption that is
	 * part of a later one matches first.
	 */
	public static boolean findLensVarBySymbol(String lbl, LensInput outVar) {
		for (VariableType slot : EnumSet.range(VariableType.enVT01_fd, VariableType.enVT09_ud)) {
			if (lbl.contains(getCaption(slot))) {
				outVar.spec = (slot);
				return true;
			}
		}
		return false;
	}

	/**
	 * A point target (equal rows) hits within a 50 px square either side; a band hits within 25 px
	 * of the line horizontally and 25 px beyond either end. Example: line at x 120 from row 150 to
	 * 200 hits x 96 to 144 and rows 126 to 224.
	 */
	private static boolean hitTestBand(GuideLine xLine, GuideLine yLine0, GuideLine yLine1, float dx, float dy) {
		float headX = screenPositions.get(xLine);
		float y0 = screenPositions.get(yLine0);
		float y1 = screenPositions.get(yLine1);
		boolean hit = false;
		if (y0 == y1) {
			if ((Math.abs(dx - headX) < 50.0F) && (Math.abs(dy - y0) < 50.0F)) {
				hit = true;
			}
		}
		else if (y0 > y1) {
			if ((Math.abs(dx - headX) < 25.0F) && (dy > y1 - 25.0F) && (dy < y0 + 25.0F)) {
				hit = true;
			}
		}
		else {
			if ((Math.abs(dx - headX) < 25.0F) && (dy > y0 - 25.0F) && (dy < y1 + 25.0F)) {
				hit = true;
			}
		}
		return hit;
	}

	public static double getSelectedValue() {
		return selected.value;
	}

	public static double getSlotValue(int slotNum) {
		return slots[slotNum].value;
	}

	/**
	 * In the transform, bottom holds the screen row of yMin, which is the lower edge,
	 * so larger y values move up the screen. For example, with bottom 400, scaleY 4 and yMin −50, y =
	 * 0 maps to row 200.
	 */
	public static double valueToScreenY(ScreenTransform tform, double y) {
		return tform.bottom - tform.scaleY * (y - tform.yMin);
	}

	public static double getValue(VariableType variableType) {
		return (valueMap.get(variableType)).doubleValue();
	}

	private static String getPpLabel(PrincipalPoint point) {
		return ppLabelMap.get(point);
	}

	public static void setSelectedMax(double max) {
		selected.max = max;
	}

	/**
	 * Vertical counterpart of applyDragObject, measured from the axis row. Example: h 10 grabbed
	 * 40 px above the axis (offset −40), dragged to 80 px above, becomes 20.
	 */
	private static void applyDragImage(float dy) {
		if (imgDragOffset != 0.0F) {
			float scaledV = imgDragScale * dy / imgDragOffset;
			setSlotValue(imgSlotIndex, scaledV);
		}
	}

	/**
	 * Case numbers follow getDragTargetOrdinalMap: 2 = object, 3 = image, 4 = aperture, 5 = plane
	 * separation, 6 and 7 = focal points. With no target, the previous touch point is kept.
	 */
	public static void dragTo(float x, float y) {
		switch (getDragTargetOrdinalMap()[dragTarget.ordinal()]) {
		case 2: {
			applyDragObject(x - screenPositions.get(GuideLine.XLENSPP_FRONT).floatValue());
			applyDragImage(y - screenPositions.get(GuideLine.YAXIS).floatValue());
			break;
		}

		case 3: {
			applyDragObject(x - screenPositions.get(GuideLine.XLENSPP_REAR).floatValue());
			applyDragImage(y - screenPositions.get(GuideLine.YAXIS).floatValue());
			break;
		}

		case 4: {
			float offsetY = y - screenPositions.get(GuideLine.YAXIS);
			if (apDragOffset != 0.0F) {
				// The absolute value keeps the radius positive when the pointer crosses the axis.
				double radius = Math.abs(offsetY * apDragScale / apDragOffset);
				selected.value = radius;
			}
			break;
		}

		case 5: {
			float offsetX = x - screenPositions.get(GuideLine.XLENSPP_FRONT);
			if (objDragOffset != 0.0F) {
				double separation = offsetX * objDragScale / objDragOffset;
				// Negative separations are clamped to 0.
				if (separation >= 0.0D) {
					setPlaneSeparation(Double.valueOf(separation));
					break;
				}
				setPlaneSeparation(Double.valueOf(0.0D));
			}
			break;
		}

		case 6: {
			applyDragObject(x - screenPositions.get(GuideLine.XLENSPP_FRONT).floatValue());
			break;
		}

		case 7: {
			applyDragObject(x - screenPositions.get(GuideLine.XLENSPP_REAR).floatValue());
			break;
		}

		default: {
			return;
		}
		}
		prevTouchX = x;
		prevTouchY = y;
	}

	public static void setSlotMax(int slotNum, double max) {
		slots[slotNum].max = max;
	}

	public static void setSlotHasMin(int slotNum, boolean hasMin) {
		slots[slotNum].hasMin = hasMin;
	}

	private static void setUnitFactor(VariableType variableType, double factor) {
		unitFactorMap.put(variableType, Double.valueOf(factor));
	}

	public static void setSelectedHasMax(boolean hasMax) {
		selected.hasMax = hasMax;
	}

	/**
	 * From m and t: l = (t − d)·(n/n')/(m − n/n'). Example with n = n': t 625 and m −0.25 give l
	 * −500, l' 125, f' 100.
	 */
	private static boolean solveObjectDistance(double planeRatio, double inversePlaneRatio) {
		boolean success;
		// m equal to n/n' (1 with equal indices) has no solution, and the method returns false
		// instead of dividing by zero.
		if (getValue(VariableType.enVT04_m) - planeRatio != 0.0D) {
			setValue(VariableType.enVT02_l, (getValue(VariableType.enVT05_t) - getPlaneSeparation()) * planeRatio
				/ (getValue(VariableType.enVT04_m) - planeRatio));
			setValue(VariableType.enVT03_ld, getValue(VariableType.enVT04_m) * getValue(VariableType.enVT02_l)
				* (inversePlaneRatio));
			setValue(VariableType.enVT01_fd, 1.0D / (1.0D / getValue(VariableType.enVT03_ld)
				- ((planeRatio)) / getValue(VariableType.enVT02_l)));
			updateFrontFocalLength(planeRatio);
			success = isValidLens();
		}
		else {
			success = false;
		}
		return success;
	}

	/**
	 * Searches from the undefined aperture variable to NA' only, so the diffraction spot and MTF
	 * captions never match.
	 */
	public static boolean findApertureVarBySymbol(String lbl, LensInput outVar) {
		for (VariableType variableType : EnumSet.range(VariableType.enVT19_undef, VariableType.enVT24_nad)) {
			if (lbl.contains(getCaption(variableType))) {
				outVar.spec = (variableType);
				return true;
			}
		}
		return false;
	}

	public static double getSelectedMax() {
		return selected.max;
	}

	public static double getSlotMax(int slotNum) {
		return slots[slotNum].max;
	}

	public static void setSelectedHasMin(boolean hasMin) {
		selected.hasMin = hasMin;
	}

	/**
	 * Inverse of valueToScreenX; with the earlier example, pixel 320 maps back to 0.
	 */
	private static double screenXToValue(ScreenTransform tform, double screenX) {
		return tform.xMin + (screenX - tform.left) / tform.scaleX;
	}

	public static String getCaption(VariableType type) {
		return captionMap.get(type);
	}

	public static void setSelectedMin(double min) {
		selected.min = min;
	}

	public static void setSlotMin(int slotNum, double min) {
		slots[slotNum].min = min;
	}

	public static double getSelectedMin() {
		return selected.min;
	}

	/**
	 * Inverse of valueToScreenY. Example: bottom 400, scaleY 4, yMin −50 maps row 200 to 0.
	 */
	private static double screenYToValue(ScreenTransform tform, double screenY) {
		return tform.yMin + (tform.bottom - screenY) / tform.scaleY;
	}

	public static String getSymbol(VariableType type) {
		return symbolMap.get(type);
	}

	/**
	 * Written as a negated less-than, so a NaN on either side gives true.
	 */
	public static boolean isAtLeastSelectedValue(double value) {
		return !(value < selected.value);
	}

	public static double getSlotMin(int slotNum) {
		return slots[slotNum].min;
	}

	public static boolean isAtLeastSlotValue(int slotNum, double value) {
		return !(value < getSlotValue(slotNum));
	}

	public static String getFormat(VariableType type) {
		return formatMap.get(type);
	}

	public static boolean hasSelectedMax() {
		return selected.hasMax;
	}

	public static boolean isAtMostSelectedValue(double value) {
		return !(value > selected.value);
	}

	public static boolean hasSlotMax(int slotNum) {
		return slots[slotNum].hasMax;
	}

	public static boolean isAtMostSlotValue(int slotNum, double value) {
		return !(value > getSlotValue(slotNum));
	}

	public static boolean hasSelectedMin() {
		return selected.hasMin;
	}

	/**
	 * Throws NullPointerException when no Unit was registered for the variable.
	 */
	public static Double getInfoNumber(VariableType variableType) {
		return (infoMap.get(variableType)).getFactor();
	}

	public static void setWavelength(double wavelength) {
		settings.wavelength = wavelength;
	}

	public static boolean hasSlotMin(int slotNum) {
		return slots[slotNum].hasMin;
	}

	public static CalcStatus getCalcState() {
		return calcState;
	}

	public static Unit getInfo(VariableType variableType) {
		return infoMap.get(variableType);
	}

	/**
	 * A zero index is ignored and the previous one kept.
	 */
	public static void setObjectIndex(double index) {
		if (index != 0.0D) {
			settings.objectIndex = index;
		}
	}

	/**
	 * Builds the captions offered for a slot. Slot 0 chooses from f' to t, slot 1 from f' to u',
	 * slot 2 from h to u'. The slot's own variable and its neighbours' current choices are left
	 * out.
	 */
	public static CharSequence[] getSymbolsForSlot(int slotNum) {
		ArrayList<CharSequence> defs = new ArrayList<CharSequence>();
		VariableType firstVT = VariableType.enVT01_fd;
		VariableType lastVT = VariableType.enVT05_t;
		switch (slotNum) {
		case 0: {
			firstVT = VariableType.enVT01_fd;
			lastVT = VariableType.enVT05_t;
			break;
		}

		case 1: {
			firstVT = VariableType.enVT01_fd;
			lastVT = VariableType.enVT09_ud;
			break;
		}

		case 2: {
			firstVT = VariableType.enVT06_h;
			lastVT = VariableType.enVT09_ud;
			break;
		}

		default: {
			break;
		}
		}
		for (VariableType lensVar : EnumSet.range(firstVT, lastVT)) {
			VariableType slotVar = getSlotVar(slotNum);
			boolean bInc = true;
			if (lensVar == slotVar) {
				bInc = false;
			}
			else {
				switch (slotNum) {
				case 0: {
					if (lensVar == getSlotVar(1)) {
						bInc = false;
					}
					break;
				}

				case 1: {
					if (lensVar == getSlotVar(0)) {
						bInc = false;
					}
					else if (lensVar == getSlotVar(2)) {
						bInc = false;
					}
					break;
				}

				case 2: {
					if (lensVar == getSlotVar(1)) {
						bInc = false;
					}
					break;
				}

				default: {
					break;
				}
				}
				/* With the object at infinity, exclude values that cannot be chosen */
				if ((bInc) && ((getSlotVar(0) == VariableType.enVT02_linf) || (getSlotVar(1) == VariableType.enVT02_linf))) {
					// With l∞ in slot 0 or 1, the other leading slot loses l, m, t and h (cases 2,
					// 5, 6, 7) and slot 2 loses h.
					switch (slotNum) {
					case 0:
					case 1: {
						if (slotVar != VariableType.enVT02_linf) {
							switch (getVariableTypeOrdinalMap()[lensVar.ordinal()]) {
							case 2:
							case 5:
							case 6:
							case 7: {
								bInc = false;
								break;
							}

							default: {
								bInc = true;
								break;
							}
							}
						}
						break;
					}

					case 2: {
						if (getVariableTypeOrdinalMap()[lensVar.ordinal()] == 7) {
							bInc = false;
						}
						break;
					}

					default: {
						break;
					}
					}
				}
			}
			if (bInc) {
				defs.add(getCaption(lensVar));
			}
		}
		CharSequence[] result = new CharSequence[defs.size()];
		for (int index = 0; index < result.length; ++index) {
			result[index] = defs.get(index);
		}
		return result;
	}

	public static String getInfoTitle(VariableType variableType) {
		return infoMap.get(variableType).getSymbol();
	}

	public static void resetCalcState() {
		calcState = CalcStatus.enCS_nyd;
	}

	/**
	 * Zero becomes 1, or −1 in mirror mode, so the image index never stays zero.
	 */
	public static void setImageIndex(double index) {
		if (index == 0.0D) {
			if (!mirrorMode) {
				settings.imageIndex = 1.0D;
			}
			else {
				settings.imageIndex = -1.0D;
			}
		}
		else {
			settings.imageIndex = index;
		}
	}

	public static String getInfoUnit(VariableType variableType) {
		return infoMap.get(variableType).getSuffix();
	}

	/**
	 * Snapshots the current state as the redo state and marks it for commitSave.
	 */
	public static void markDirtyAndSave() {
		pendingSave = true;
		boolean[] flags = { drawHaltingRays, hideRemoteConjug, drawParaxPoints, mirrorMode, allowVirtualObj,
			advancedOptions };
		ShadowStateHolder.setRedoState(slots, selected, flags, settings, DofCalculator.getCofc());
	}

	/**
	 * Computes f first because every formula below reads it.
	 */
	private static void solveFromFocalDistance(double planeRatio) {
		updateFrontFocalLength(planeRatio);
		// Finite object: l' = f'/(1 − f/l). Example: f' 100, f −100, l −500 gives l' 125, m −0.25,
		// t 625.
		if ((!infiniteObject) && (getValue(VariableType.enVT02_l) != -1.0E+16D)) {
			if (!isFrontFocusAtLens()) {
				setValue(VariableType.enVT03_ld, getValue(VariableType.enVT01_fd)
					/ (1.0D - getValue(VariableType.enVT10_f) / getValue(VariableType.enVT02_l)));
				getValue(VariableType.enVT03_ld);
				getValue(VariableType.enVT10_f);
				getValue(VariableType.enVT02_l);
				getValue(VariableType.enVT01_fd);
				setValue(VariableType.enVT04_m, -(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
					/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
				setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
					+ getValue(VariableType.enVT03_ld));
			}
			else {
				// Object exactly at F puts the image at the infinity marker with m and t set to 0.
				setValue(VariableType.enVT03_ld, -1.0E+16D);
				setValue(VariableType.enVT04_m, 0.0D);
				setValue(VariableType.enVT05_t, 0.0D);
			}
		}
		else {
			// Infinite object: the image lies at the rear focal distance.
			setValue(VariableType.enVT03_ld, getValue(VariableType.enVT01_fd));
			setValue(VariableType.enVT04_m, 0.0D);
			setValue(VariableType.enVT05_t, 0.0D);
		}
	}

	public static void releaseHook() {
	}

	/**
	 * From f' and l': l = f/(1 − f'/l'). Example: l' 125, f' 100, f −100 gives l −500. When l'
	 * equals f' or the object is infinite, l is set to the infinity marker.
	 */
	private static void solveFromIdealLens(double planeRatio) {
		updateFrontFocalLength(planeRatio);
		if ((!infiniteObject) && (getValue(VariableType.enVT01_fd) != getValue(VariableType.enVT03_ld))) {
			setValue(VariableType.enVT02_l,
				getValue(VariableType.enVT10_f) / (1.0D - getValue(VariableType.enVT01_fd)
					/ getValue(VariableType.enVT03_ld)));
			setValue(VariableType.enVT04_m, -(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
				/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
			setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
				+ getValue(VariableType.enVT03_ld));
		}
		else {
			setValue(VariableType.enVT02_l, -1.0E+16D);
			setValue(VariableType.enVT04_m, 0.0D);
			setValue(VariableType.enVT05_t, 0.0D);
		}
	}

	/**
	 * Uses slot 0 or 1 if it already holds the variable; otherwise replaces slot 0's variable and
	 * seeds it with the current computed value. The value at grab time becomes the drag scale.
	 */
	private static void selectObjectVar(VariableType varID) {
		if (getSlotVar(0) == varID) {
			objSlotIndex = 0;
		}
		else if (getSlotVar(1) == varID) {
			objSlotIndex = 1;
		}
		else {
			objSlotIndex = 0;
			setSlotVar(0, varID);
			setSlotValue(objSlotIndex, getValue(varID));
		}
		objDragScale = (float)getValue(varID);
	}

	/**
	 * Records the options change at most once per markDirtyAndSave.
	 */
	public static void commitSave() {
		if (pendingSave) {
			pendingSave = false;
			boolean[] flags = { drawHaltingRays, hideRemoteConjug, drawParaxPoints, mirrorMode, allowVirtualObj,
				advancedOptions };
			ShadowStateHolder.recordOptionsChange(slots, selected, flags, settings, DofCalculator.getCofc());
		}
	}

	/**
	 * From f' and m: l' = f'·(1 − m), l = f·(1 − 1/m). Example: m −0.25 gives l' 125 and l −500.
	 * With m = 0 the object goes to infinity and l' equals f'.
	 */
	private static void solveFromMagnificationAlt(double planeRatio) {
		updateFrontFocalLength(planeRatio);
		if (getValue(VariableType.enVT04_m) != 0.0D) {
			setValue(VariableType.enVT03_ld, getValue(VariableType.enVT01_fd)
				* (1.0D - getValue(VariableType.enVT04_m)));
			setValue(VariableType.enVT02_l, getValue(VariableType.enVT10_f)
				* (1.0D - 1.0D / getValue(VariableType.enVT04_m)));
			setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
				+ getValue(VariableType.enVT03_ld));
		}
		else {
			setValue(VariableType.enVT03_ld, getValue(VariableType.enVT01_fd));
			setValue(VariableType.enVT02_l, -1.0E+16D);
			setValue(VariableType.enVT05_t, 0.0D);
		}
	}

	/**
	 * Uses slot 1 or 2 if it already holds the variable; otherwise slot 2 takes it.
	 */
	private static void selectImageVar(VariableType varID) {
		if (getSlotVar(1) == varID) {
			imgSlotIndex = 1;
		}
		else if (getSlotVar(2) == varID) {
			imgSlotIndex = 2;
		}
		else {
			imgSlotIndex = 2;
			setSlotVar(2, varID);
			setSlotValue(imgSlotIndex, getValue(varID));
		}
		imgDragScale = (float)getValue(varID);
	}

	public static void resetHook() {
	}

	/**
	 * From l and l': f' = 1/(1/l' − (n/n')/l). Example: l −500, l' 125 gives 1/(0.008 + 0.002) =
	 * 100. Fails when either distance or 1/f' is zero.
	 */
	private static boolean solveFocalFromImage(double planeRatio) {
		boolean success = false;
		if (!infiniteObject) {
			if ((getValue(VariableType.enVT03_ld) != 0.0D) && (getValue(VariableType.enVT02_l) != 0.0D)) {
				double inverseFocal = 1.0D / getValue(VariableType.enVT03_ld) - ((planeRatio)
					/ getValue(VariableType.enVT02_l));
				if (inverseFocal != 0.0D) {
					setValue(VariableType.enVT01_fd, 1.0D / inverseFocal);
					updateFrontFocalLength(planeRatio);
					setValue(VariableType.enVT04_m, -(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
						/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
					setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
						+ getValue(VariableType.enVT03_ld));
					success = true;
				}
			}
		}
		else {
			// For an infinite object the focal length is the image distance.
			setValue(VariableType.enVT01_fd, getValue(VariableType.enVT03_ld));
			updateFrontFocalLength(planeRatio);
			setValue(VariableType.enVT04_m, 0.0D);
			setValue(VariableType.enVT05_t, 0.0D);
			success = true;
		}
		return success;
	}

	/**
	 * ShadowStateHolder.undo writes into the slot array, the selection, the flag array and
	 * settings in place. The flags are copied back in packing order, the infinite flag is
	 * rederived from the slots, and the model is recalculated.
	 */
	public static boolean loadState() {
		boolean success = true;
		boolean[] flags = { drawHaltingRays, hideRemoteConjug, drawParaxPoints, mirrorMode, allowVirtualObj,
			advancedOptions };
		if (ShadowStateHolder.undo(slots, selected, flags, settings)) {
			drawHaltingRays = flags[0];
			hideRemoteConjug = flags[1];
			drawParaxPoints = flags[2];
			mirrorMode = flags[3];
			allowVirtualObj = flags[4];
			advancedOptions = flags[5];
			// The infinity marker must be restored because the value map is not part of the
			// snapshot.
			if ((getSlotVar(0) != VariableType.enVT02_linf) && (getSlotVar(1) != VariableType.enVT02_linf)) {
				infiniteObject = false;
			}
			else {
				infiniteObject = true;
				setValue(VariableType.enVT02_l, -1.0E+16D);
			}
			calculate();
		}
		else {
			success = false;
		}
		return success;
	}

	/**
	 * From l and t: l' = l − d + t, then f' = l'·l/(l − (n/n')·l'). Example: l −500, t 625, d 0
	 * gives l' 125 and f' 100.
	 */
	private static boolean solveFromTrackDistance(double planeRatio) {
		boolean success;
		double imageDistance = getValue(VariableType.enVT02_l) - getPlaneSeparation() + getValue(VariableType.enVT05_t);
		double denominator = getValue(VariableType.enVT02_l) - ((planeRatio)) * imageDistance;
		if ((denominator != 0.0D) && (imageDistance != 0.0D)) {
			setValue(VariableType.enVT01_fd, imageDistance * getValue(VariableType.enVT02_l) / denominator);
			updateFrontFocalLength(planeRatio);
			setValue(VariableType.enVT03_ld, getValue(VariableType.enVT01_fd)
				/ (1.0D - getValue(VariableType.enVT10_f) / getValue(VariableType.enVT02_l)));
			setValue(VariableType.enVT04_m,
				-(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
					/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
			success = isValidLens();
		}
		else {
			success = false;
		}
		return success;
	}

	/**
	 * Image-side f-number |n'·l'/(2·sr)|; it is only returned, not stored. Example: n' 1, l' 125,
	 * sr 25 gives 2.5. Returns 0 when l' or the radius is zero.
	 */
	public static double computeFNumber() {
		double result = 0.0D;
		double imageDistance = getValue(VariableType.enVT03_ld);
		double slope;
		double imageIndex;
		if (imageDistance != 0.0D) {
			slope = getValue(VariableType.enVT20_sr) / imageDistance;
			imageIndex = getImageIndex();
		}
		else {
			imageIndex = 0.0D;
			slope = 0.0D;
		}
		return slope != 0.0D ? Math.abs(imageIndex / (2.0D * slope)) : result;
	}

	/**
	 * From l' and m: l = l'·(n/n')/m. Example: l' 125, m −0.25 gives l −500 and f' 100.
	 */
	private static boolean solveObjectFromMagnification(double planeRatio) {
		boolean success = false;
		if (getValue(VariableType.enVT04_m) != 0.0D) {
			setValue(VariableType.enVT02_l, getValue(VariableType.enVT03_ld) * ((planeRatio))
				/ getValue(VariableType.enVT04_m));
			if ((getValue(VariableType.enVT03_ld) != 0.0D) && (getValue(VariableType.enVT02_l) != 0.0D)) {
				double inverseFocal = 1.0D / getValue(VariableType.enVT03_ld) - ((planeRatio)
					/ getValue(VariableType.enVT02_l));
				if (inverseFocal != 0.0D) {
					setValue(VariableType.enVT01_fd, 1.0D / inverseFocal);
					updateFrontFocalLength(planeRatio);
					setValue(VariableType.enVT05_t, -getValue(VariableType.enVT02_l) + getPlaneSeparation()
						+ getValue(VariableType.enVT03_ld));
					success = true;
				}
			}
		}
		else {
			// m = 0 means an infinite object, so f' becomes l'.
			setValue(VariableType.enVT02_l, -1.0E+16D);
			setValue(VariableType.enVT01_fd, getValue(VariableType.enVT03_ld));
			updateFrontFocalLength(planeRatio);
			setValue(VariableType.enVT05_t, 0.0D);
			success = true;
		}
		return success;
	}

	public static String getCalcStateText() {
		return calcStateMessages.get(calcState);
	}

	/**
	 * From l' and t: l = l' + d − t, then f' = l·l'/(l − (n/n')·l'). Example: l' 125, t 625 gives
	 * l −500 and f' 100, and l is then recomputed from f'.
	 */
	private static boolean solveFromImageTrack(double planeRatio) {
		boolean success;
		double objectDistance = getValue(VariableType.enVT03_ld) + getPlaneSeparation() - getValue(VariableType.enVT05_t);
		double denominator = objectDistance - getValue(VariableType.enVT03_ld) * ((planeRatio));
		if ((denominator != 0.0D) && (objectDistance != 0.0D)) {
			setValue(VariableType.enVT01_fd, objectDistance * getValue(VariableType.enVT03_ld) / denominator);
			updateFrontFocalLength(planeRatio);
			setValue(VariableType.enVT02_l, getValue(VariableType.enVT10_f)
				/ (1.0D - getValue(VariableType.enVT01_fd) / getValue(VariableType.enVT03_ld)));
			setValue(VariableType.enVT04_m,
				-(getValue(VariableType.enVT03_ld) * getValue(VariableType.enVT10_f))
					/ (getValue(VariableType.enVT02_l) * getValue(VariableType.enVT01_fd)));
			success = isValidLens();
		}
		else {
			success = false;
		}
		return success;
	}

	/**
	 * f = −(n/n')·f'. Example: n 1, n' 1.5, f' 100 gives −66.7; with the mirror's default index of
	 * −1, f equals f'.
	 */
	private static void updateFrontFocalLength(double planeRatio) {
		setValue(VariableType.enVT10_f, -planeRatio * getValue(VariableType.enVT01_fd));
	}

	/**
	 * Offers the aperture choices from undefined to NA'. The current selection is left out, and so
	 * is NA while a slot holds l∞.
	 */
	public static CharSequence[] getDisplayedSymbols() {
		ArrayList<CharSequence> defs = new ArrayList<CharSequence>();
		for (VariableType variableType : EnumSet.range(VariableType.enVT19_undef, VariableType.enVT24_nad)) {

			// Never show the effective f-number
			if (variableType != VariableType.enVT22_fneff) {
				boolean bInc = true;
				if (variableType == selected.spec) {
					bInc = false;
				}
				else if (getSlotVar(0) == VariableType.enVT02_linf || getSlotVar(1) == VariableType.enVT02_linf) {
					// NA is omitted when either leading slot is l∞.
					if (variableType == VariableType.enVT23_na) {
						bInc = false;
					}
				}

				if (bInc) {
					defs.add(getCaption(variableType));
				}
			}
		}
		CharSequence[] result = new CharSequence[defs.size()];
		for (int index = 0; index < result.length; ++index) {
			result[index] = defs.get(index);
		}
		return result;
	}

	/**
	 * For an object before the lens the flag follows m > 0; an infinite object also sets it for f'
	 * < 0 (f' > 0 in mirror mode). For an object after the lens it follows m < 0. drawDiagram uses
	 * it to dash image-side lines.
	 */
	public static boolean isInvertedImage() {
		boolean result;
		if (!isObjectAfterLens()) {
			result = getValue(VariableType.enVT04_m) > 0.0D;
			if (infiniteObject) {
				if (!mirrorMode) {
					if (getValue(VariableType.enVT01_fd) < 0.0D) {
						result = true;
					}
				}
				else {
					if (getValue(VariableType.enVT01_fd) > 0.0D) {
						result = true;
					}
				}
			}
		}
		else {
			result = getValue(VariableType.enVT04_m) < 0.0D;
		}
		return result;
	}

	public static boolean isObjectAfterLens() {
		return getValue(VariableType.enVT02_l) > 0.0D;
	}

	/**
	 * Exact equality of f and l, which solveFromFocalDistance also tests before placing the image
	 * at infinity.
	 */
	public static boolean isFrontFocusAtLens() {
		return getValue(VariableType.enVT10_f) == getValue(VariableType.enVT02_l);
	}

	/**
	 * Returns 546.1 nm unless advanced options are on; a stored zero is replaced by that value in
	 * settings as a side effect.
	 */
	public static double getWavelength() {
		double result = 546.1D;
		if (advancedOptions) {
			if (settings.wavelength == 0.0D) {
				settings.wavelength = 546.1D;
			}
			result = settings.wavelength;
		}
		return result;
	}

	/**
	 * Rounded to whole nanometres, so 546.1 shows as "546".
	 */
	public static String getWavelengthText() {
		return formatNumber(getWavelength(), "0");
	}

	public static double getObjectIndex() {
		double result = 1.0D;
		if (advancedOptions) {
			if (settings.objectIndex == 0.0D) {
				settings.objectIndex = 1.0D;
			}
			result = settings.objectIndex;
		}
		return result;
	}

	/**
	 * Example: 1 shows as "1.00" and 1.5168 as "1.5168".
	 */
	public static String getObjectIndexText() {
		return formatNumber(getObjectIndex(), "0.00###");
	}

	/**
	 * In mirror mode the image index is the negated object index with advanced options on, or −1
	 * without them; otherwise it is 1 unless advanced options are on.
	 */
	public static double getImageIndex() {
		double result = 1.0D;
		if (!mirrorMode) {
			if (advancedOptions) {
				if (settings.imageIndex == 0.0D) {
					settings.imageIndex = 1.0D;
				}
				result = settings.imageIndex;
			}
		}
		else {
			/* in mirror mode */
			result = advancedOptions ? -settings.objectIndex : -1.0D;
		}
		return result;
	}

	public static String getImageIndexText() {
		return formatNumber(getImageIndex(), "0.00###");
	}

	/**
	 * Separation counts only with advanced options on and mirror mode off; all geometry reads it
	 * through here.
	 */
	public static double getPlaneSeparation() {
		return advancedOptions && !mirrorMode ? settings.planeSeparation : 0.0D;
	}
}
