/*
 * Keeps one nomogram's state in static fields, so every caller shares a single scale, one set of
 * point positions and at most one drag. drawNomogram reads l, l' and f' from LensDiagram, fixes
 * the scale in nomoTform and records where the three points land on screen. beginDrag checks a
 * touch against those recorded positions, dragTo maps later touches back through the same
 * nomoTform into the grabbed slot, and endDrag releases it. A drag therefore needs a full draw
 * first; after fillNomogramArea the recorded positions are gone and no drag can start.
 */
package net.jaldavio.calclensthin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.EnumMap;

/**
 * Nomogram drawing, its drags and its unit. |l| runs along the horizontal axis and l' along the
 * vertical axis from a common origin, both on the same scale. Since 1/|l| + 1/l' = 1/f' (n = n'),
 * the line from (|l|, 0) to (0, l') crosses the diagonal x = y at (f', f'). Values are in mm.
 */
public final class NomoUnitStore {
	/**
	 * Chosen unit, passed to UnitOptions.autoScaleUnit, which picks shownUnit for the labels; a
	 * change shows only when a draw next recomputes the scale.
	 */
	private static Unit unit = Unit.MM;
	/* Scale of the last full draw; a draw with inputState 3 (nomogram drag) reuses it */
	private static ScreenTransform nomoTform = new ScreenTransform();
	/**
	 * Unit that tick labels and axis names are written in, set whenever the scale is recomputed.
	 */
	private static Unit shownUnit = Unit.MM;
	/**
	 * Common model range of both axes in mm; scaleHigh of 0 means no scale yet, which forces a
	 * recompute even during a drag.
	 */
	private static double scaleLow = 0.0D;
	private static double scaleHigh = 0.0D;
	/**
	 * Ticks from 0 to scaleHigh: 4 when the maximum rounds to 2·decade, giving steps of half a
	 * decade, else 5 (for example 500 gives steps of 100).
	 */
	private static int tickCount = 5;
	/* Screen positions of the origin and the l, l' and f' points, read by beginDrag; empty until drawn */
	private static EnumMap<CoordKey, Float> screenPositions = new EnumMap<CoordKey, Float>(CoordKey.class);
	/**
	 * Set by beginDrag; a dragSlot of −1 means no drag, and dragTo then does nothing.
	 */
	private static PickTarget dragTarget = PickTarget.NONE;
	private static int dragSlot = -1;

	/**
	 * Only static members, so no instances.
	 */
	private NomoUnitStore() {
	}

	public static Unit getUnit() {
		return unit;
	}

	/**
	 * Takes effect at the next draw that recomputes the scale, not during a nomogram drag.
	 */
	public static void setUnit(Unit newUnit) {
		unit = newUnit;
	}

	/**
	 * The −1e16 infinity sentinel, infinities and NaN count as 0 when the scale is chosen.
	 */
	private static double finite(double value) {
		// NaN also fails the comparison, so it becomes 0.
		return Math.abs(value) < 1.0E+16D ? value : 0.0D;
	}

	/**
	 * Draws the nomogram into rect. Until a valid calculation exists, only the background is drawn.
	 * The scale maximum is the smallest 1, 2, 5 or 10 times a power of ten (in the shown unit) that
	 * is at least max(|l|, |l'|, 2|f'|); the scale starts at 0, or at −maximum when a value is
	 * negative. The plot is a square of 0.75 × the shorter side of rect, centred in rect.
	 */
	public static void drawNomogram(int inputState, Canvas canvas, Paint paint, Rect rect) {
		if (LensDiagram.getCalcState() != CalcStatus.enCS_valid) {
			fillNomogramArea(canvas, paint, rect);
		}
		else {
			// l is negated so the horizontal axis holds |l| for a negative l: an object at −500
			// plots at x = 500.
			double objDist = -LensDiagram.getValue(VariableType.enVT02_l);
			double imgDist = LensDiagram.getValue(VariableType.enVT03_ld);
			double focal = LensDiagram.getValue(VariableType.enVT01_fd);

			/* Determine the scale, kept while the nomogram is dragged */
			if ((inputState != 3) || (scaleHigh == 0.0D)) {
				// Example with the values l = −500, l' = 125, f' = 100: max(500, 125, 200) = 500.
				double maxVal = Math.max(Math.abs(finite(objDist)),
					Math.max(Math.abs(finite(imgDist)), 2.0D * Math.abs(finite(focal))));
				shownUnit = UnitOptions.autoScaleUnit(unit, maxVal);
				double maxShown = maxVal / shownUnit.getFactor();
				// Catches 0 and NaN, for which log10 would give −infinity or NaN.
				if (!(maxShown > 0.0D)) {
					maxShown = 1.0D;
				}
				// Example with a unit factor of 1: maxShown 340 gives decade 100, 340 ≤ 500
				// selects 5, so scaleHigh = 500; maxShown 1000 gives decade 1000 and roundUp 1.
				double decade = Math.pow(10.0D, Math.floor(Math.log10(maxShown)));
				double roundUp = maxShown <= decade ? 1.0D : maxShown <= 2.0D * decade ? 2.0D
					: maxShown <= 5.0D * decade ? 5.0D : 10.0D;
				tickCount = roundUp == 2.0D ? 4 : 5;
				scaleHigh = roundUp * decade * shownUnit.getFactor();
				// Any negative value makes the range symmetric, and since both axes share it, a
				// negative l' or f' still fits.
				scaleLow = (finite(objDist) < 0.0D) || (finite(imgDist) < 0.0D) || (finite(focal) < 0.0D)
					? -scaleHigh : 0.0D;
			}
			// Example: a rect from (0, 0) to (800, 600) gives side 450, xLeft 175 and yBottom 525.
			double side = 0.75D * Math.min(rect.width(), rect.height());
			double xLeft = (rect.left + rect.right) / 2.0D - side / 2.0D;
			double yBottom = (rect.top + rect.bottom) / 2.0D + side / 2.0D;
			// The shared nomoTform is filled in place, so dragTo later reads exactly the mapping
			// of this draw.
			ScreenTransform tform = nomoTform;
			// The same range on both axes of a square plot keeps the f' diagonal at 45 degrees.
			LensDiagram.initTransform(tform, xLeft, xLeft + side, yBottom - side, yBottom, scaleLow, scaleHigh, scaleLow,
				scaleHigh);
			DrawBounds clipBounds = new DrawBounds();
			LensDiagram.setClipFromTransform(tform, clipBounds);

			/* Window background */
			LensDiagram.fillBackgroundRectArea(canvas, paint, rect);
			// The paint belongs to the caller, so its style and colour are put back at the end.
			Paint.Style savedStyle = paint.getStyle();
			int savedColor = paint.getColor();
			paint.setStyle(Paint.Style.FILL);

			/* Axes with ticks and labels in the shown unit */
			LensDiagram.drawClippedLine(canvas, paint, tform, clipBounds, scaleLow, scaleHigh, 0.0D, 0.0D, Color.BLACK, 0, 1);
			LensDiagram.drawClippedLine(canvas, paint, tform, clipBounds, 0.0D, 0.0D, scaleLow, scaleHigh, Color.BLACK, 0, 1);
			double fontPixelHeight = DrawHelper.textHeight("0", paint);
			// The negative half uses the same step, which is why the loop below can run from
			// −tickCount.
			double tickStep = scaleHigh / tickCount;
			// Tick marks are 6 pixels long at any scale: yTick gives the height of the marks on
			// the horizontal axis, xTick the width of those on the vertical axis.
			double xTick = 6.0D / tform.scaleX;
			double yTick = 6.0D / tform.scaleY;
			// Up to three decimals with no trailing zeros, so 100 shows as "100" and 0.25 as
			// "0.25".
			DecimalFormat df = new DecimalFormat("0.###");
			for (int index = scaleLow < 0.0D ? -tickCount : 0; index <= tickCount; ++index) {
				double tick = index * tickStep;
				String tickText = df.format(tick / shownUnit.getFactor());
				LensDiagram.drawClippedLine(canvas, paint, tform, clipBounds, tick, tick, 0.0D, yTick, Color.BLACK, 0, 1);
				LensDiagram.drawClippedLine(canvas, paint, tform, clipBounds, 0.0D, xTick, tick, tick, Color.BLACK, 0, 1);
				// A scale through both signs is labelled at every other tick, so the labels do not crowd.
				if ((scaleLow == 0.0D) || (index % 2 == 0)) {
					LensDiagram.drawLabel(canvas, paint, tform, clipBounds, tick, 0.0D, 0.0D, fontPixelHeight + 6.0D, tickText,
						Boolean.valueOf(false), Paint.Align.CENTER);
				}
				// Index 0 is skipped here so the origin's 0 is written once, under the horizontal
				// axis.
				if ((index != 0) && ((scaleLow == 0.0D) || (index % 2 == 0))) {
					LensDiagram.drawLabel(canvas, paint, tform, clipBounds, 0.0D, tick, -6.0D, fontPixelHeight / 2.0D,
						tickText, Boolean.valueOf(false), Paint.Align.RIGHT);
				}
			}
			// Axis names sit at the far end of each axis, in the unit of the tick labels.
			LensDiagram.drawLabel(canvas, paint, tform, clipBounds, scaleHigh, 0.0D, 0.0D, -10.0D,
				"|l| [" + shownUnit.getSymbol() + "]", Boolean.valueOf(false), Paint.Align.RIGHT);
			LensDiagram.drawLabel(canvas, paint, tform, clipBounds, 0.0D, scaleHigh, 10.0D, fontPixelHeight,
				"l' [" + shownUnit.getSymbol() + "]", Boolean.valueOf(false), Paint.Align.LEFT);

			/* f' scale on the diagonal, and the line joining l and l' */
			new LineSegment(scaleLow, scaleLow, scaleHigh, scaleHigh).draw(canvas, paint, tform, clipBounds, scaleLow,
				scaleHigh, Color.BLUE, 1);
			// Red line from (|l|, 0) to (0, l'); where it meets the blue diagonal is the f' point
			// drawn below.
			new LineSegment(objDist, 0.0D, 0.0D, imgDist).draw(canvas, paint, tform, clipBounds, scaleLow, scaleHigh,
				Color.RED, 2);

			/* The three points (l, l', f'), kept for beginDrag */
			double[] xValues = { objDist, 0.0D, focal };
			double[] yValues = { 0.0D, imgDist, focal };
			for (int index = 0; index <= 2; ++index) {
				float px = (float)LensDiagram.valueToScreenX(tform, xValues[index]);
				float py = (float)LensDiagram.valueToScreenY(tform, yValues[index]);
				screenPositions.put(CoordKey.values()[2 * index + 2], Float.valueOf(px));
				screenPositions.put(CoordKey.values()[2 * index + 3], Float.valueOf(py));
				// Positions are recorded even for points outside the plot, so those can still be
				// grabbed; only their dot is left out.
				if (clipBounds.contains(xValues[index], yValues[index])) {
					paint.setColor(index == 2 ? Color.BLUE : Color.BLACK);
					canvas.drawCircle(px, py, 6.0F, paint);
				}
			}
			LensDiagram.drawLabel(canvas, paint, tform, clipBounds, focal, focal, 10.0D, fontPixelHeight / 2.0D,
				LensDiagram.getSymbol(VariableType.enVT01_fd), Boolean.valueOf(true), Paint.Align.LEFT);
			paint.setStyle(savedStyle);
			paint.setColor(savedColor);
		}
	}

	/**
	 * Only the background; the points are forgotten, so no drag can start until the next draw.
	 */
	public static void fillNomogramArea(Canvas canvas, Paint paint, Rect rect) {
		// Emptying the map makes beginDrag's isEmpty test fail until the next full draw.
		screenPositions.clear();
		LensDiagram.fillBackgroundRectArea(canvas, paint, rect);
	}

	/**
	 * Grabs the l, l' or f' point when one of the slots holds that variable and the touch is within
	 * 50 pixels each way of it, as LensDiagram's point hits. The first slot that matches wins.
	 */
	public static boolean beginDrag(float dx, float dy) {
		// Reset first, so a failed grab leaves no drag from before active.
		dragSlot = -1;
		dragTarget = PickTarget.NONE;
		// Stops at the first matching slot or when no positions exist.
		for (int index = 0; (index <= 2) && (dragSlot < 0) && !screenPositions.isEmpty(); ++index) {
			VariableType slotVar = LensDiagram.getSlotVar(index);
			PickTarget target = slotVar == VariableType.enVT02_l ? PickTarget.OBJECT
				: slotVar == VariableType.enVT03_ld ? PickTarget.IMAGE
				: slotVar == VariableType.enVT01_fd ? PickTarget.LENS_FOCAL_LEN : PickTarget.NONE;
			// OBJECT, IMAGE and LENS_FOCAL_LEN hold their x and y under OBJ_, IMG_ and FOCAL_LEN_.
			if ((target != PickTarget.NONE)
				&& (Math.abs(dx - screenPositions.get(CoordKey.values()[2 * target.ordinal()]).floatValue()) < 50.0F)
				&& (Math.abs(dy - screenPositions.get(CoordKey.values()[2 * target.ordinal() + 1]).floatValue()) < 50.0F)) {
				dragSlot = index;
				dragTarget = target;
			}
		}
		// With no match, no change is announced and dragTo stays inert.
		if (dragSlot < 0) {
			return false;
		}
		// notifyChange runs before the slot is changed, so undo restores the value from before.
		LensDiagram.notifyChange(EditAction.enBT_DragInPicChange);
		return true;
	}

	/**
	 * Writes the value under the touch into the grabbed slot: l = −x, l' = y, and f' = (x + y)/2,
	 * the nearest point on the diagonal. The scale of the draw before the drag is used.
	 */
	public static void dragTo(float x, float y) {
		if (dragSlot >= 0) {
			// Inverse of the draw mapping, with y flipped because screen y grows downward; if
			// scaleX is 0.9 px per mm with left 175 and xMin 0, a touch at x = 400 gives 250.
			double xValue = nomoTform.xMin + (x - nomoTform.left) / nomoTform.scaleX;
			double yValue = nomoTform.yMin + (nomoTform.bottom - y) / nomoTform.scaleY;
			switch (dragTarget) {
			case OBJECT: {
				// A touch at xValue 250 sets l = −250.
				LensDiagram.setSlotValue(dragSlot, -xValue);
				break;
			}

			case IMAGE: {
				LensDiagram.setSlotValue(dragSlot, yValue);
				break;
			}

			default: {
				// Example: a touch at (300, 100) gives f' = 200, the foot of the perpendicular on
				// x = y.
				LensDiagram.setSlotValue(dragSlot, (xValue + yValue) / 2.0D);
				break;
			}
			}
		}
	}

	public static void endDrag() {
		// dragTarget is left as it is; it is only read while dragSlot ≥ 0.
		dragSlot = -1;
	}
}
