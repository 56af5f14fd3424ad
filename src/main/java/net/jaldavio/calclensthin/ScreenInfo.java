/*
 * Static store of display sizes and layout switches shared across the app. loadDisplayMetrics must
 * run before toPixels, getDeviceType or getOrientationType give meaningful results, since density
 * and the dp sizes start at zero. The flags array holds on/off switches: slot 0 for the lens
 * drawing, and slots 1 to 4 for the variable groups read by isVariableEnabled. getOrientationType
 * builds on getDeviceType and the portraitSingleCol setting to decide whether a tablet lays out
 * like a phone.
 */
package net.jaldavio.calclensthin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenInfo {
	/**
	 * Pixels per dp from DisplayMetrics; stays 0 until loadDisplayMetrics runs, so toPixels
	 * returns 0 before then.
	 */
	private static float density;
	private static int widthPixels = 0;
	private static int heightPixels = 0;
	private static int widthDp = 0;
	private static int heightDp = 0;
	private static boolean permNewsArea = false;
	private static boolean portraitSingleCol = false;
	private static boolean active = true;
	/**
	 * Slot 0 shows the lens drawing; slots 1 to 4 each enable one group of variables in
	 * isVariableEnabled.
	 */
	private static boolean[] flags = {true, true, true, true, true, true};
	/**
	 * Cache for the result-area option labels; an empty first entry means they have not been
	 * loaded yet.
	 */
	private static String[] resAreaOptions = {"","","","","",""};


	public static void setFlag(int which, boolean value) {
		flags[which] = value;
	}

	/**
	 * Returns the live array, so writes through it change the switches directly.
	 */
	public static boolean[] getFlags() {
		return flags;
	}

	/**
	 * Caches both pixel and dp sizes from the default display; example: 1080 px wide at density
	 * 3.0 gives widthDp 360.
	 */
	public static void loadDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		widthDp = toDp(widthPixels);
		heightDp = toDp(heightPixels);
	}

	public static void setActive(boolean active) {
		ScreenInfo.active = active;
	}
	
	/**
	 * Keeps a reference to the caller's array, not a copy; it needs at least five slots because
	 * isVariableEnabled reads up to index 4.
	 */
	public static void setFlags(boolean[] flags) {
		ScreenInfo.flags = flags;
	}
	
	public static boolean isActive() {
		return active;
	}

	public static boolean isFlagSet(int which) {
		return flags[which];
	}

	/**
	 * Any type not listed below, such as enVT10_f, falls through to flags[4].
	 */
	public static boolean isVariableEnabled(VariableType type) {
		boolean result = false;
		switch(type) {

			case enVT01_fd:
			case enVT02_l:
			case enVT02_linf:
			case enVT03_ld:
			case enVT04_m:
			case enVT05_t:
				result = flags[1];
				break;
			case enVT06_h:
			case enVT07_u:
			case enVT08_hd:
			case enVT09_ud:
				result = flags[2];
				break;
			case enVT20_sr:
			case enVT21_fn:
			case enVT22_fneff:
			case enVT23_na:
			case enVT24_nad:
				result = flags[3];
				break;
			default:
				result = flags[4];
				break;
		}
		return result;
	}
	
	public static String[] getResAreaOptions(Context ctx) {
		// Reads the string array from resources on the first call and reuses it on later calls.
		if (resAreaOptions[0].equals(""))
			resAreaOptions = ctx.getResources().getStringArray(R.array.ui_dialog_options_restableareas);
		return resAreaOptions;
	}
	
	public static int toPixels(int dp) {
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int)(dp * density + 0.5f);
	}
	
	private static int toDp(int dimPixels) {
		// Same rounding in reverse: 1080 px at density 2.75 is about 392.7, plus 0.5 truncates to
		// 393.
		return (int)(dimPixels / density + 0.5);
	}
	
	public static void setLensDrawingShown(boolean shown) {
		flags[0] = shown;
	}
	
	public static void setPermNewsArea(boolean permNewsArea) {
		ScreenInfo.permNewsArea = permNewsArea;
	}

	public static void setPortraitSingleCol(boolean portraitSingleCol) {
		ScreenInfo.portraitSingleCol = portraitSingleCol;
	}
	
	public static boolean isLensDrawingShown() {
		return flags[0];
	}
	
	public static boolean isPermNewsArea() {
		return permNewsArea;
	}
	
	public static boolean isPortraitSingleCol() {
		return portraitSingleCol;
	}

	// A width of 600dp or more counts as a tablet
	public static DeviceType getDeviceType() {
		// widthDp is the width measured at the last loadDisplayMetrics call.
		return (widthDp < 600) ? DeviceType.SMARTPHONE : DeviceType.TABLET;
	}

	// A tablet in portrait counts as a smartphone while portraitSingleCol is set
	public static DeviceType getOrientationType() {
		int width = widthDp;
		int height = heightDp;
		DeviceType deviceType = getDeviceType();
		if (deviceType == DeviceType.SMARTPHONE)
			return DeviceType.SMARTPHONE;
		else {
			// Example: an 800 x 1280 dp tablet is portrait here, so it reports SMARTPHONE while
			// portraitSingleCol is true.
			boolean portrait = height > width;
			// Landscape and square tablets always stay TABLET. Portrait depends on portraitSingleCol.
			deviceType = portrait ? portraitSingleCol ? DeviceType.SMARTPHONE : DeviceType.TABLET : DeviceType.TABLET;
			return deviceType;
		}
	}

    public static int getHeightPixels() {
        return heightPixels;
    }

	public static int getWidthDp() {
		return widthDp;
	}

	public static int getHeightDp() {
		return heightDp;
	}
}
