/*
 * Two size classes that ScreenInfo picks from the screen width in dp.
 */
package net.jaldavio.calclensthin;

public enum DeviceType {
	SMARTPHONE,
	TABLET
}
