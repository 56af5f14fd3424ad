/*
 * Maps each position in the f-number list to a display label and a numeric value, held in two
 * parallel 27-entry arrays where the label at an index names the value at that index.
 */
package net.jaldavio.calclensthin;

/**
 * Aperture table.
 *
 *
 */
public final class ApertureTable {
	
	private static String[] apertureLabels = {
			"f/1", "f/1.2", "f/1.4", "f/1.6", "f/1.8", "f/2",
			"f/2.5", "f/2.8", "f/3.5", "f/4", "f/4.5",
			"f/5.6", "f/6.3", "f/6.8", "f/8", "f/9.5",
			"f/11", "f/13", "f/16", "f/19", "f/22",
			"f/27", "f/32", "f/38", "f/45", "f/54", "f/64",
	};

	private static Double[] apertureValues = {
			1.0, 1.2, 1.4, 1.6, 1.8, 2.0,
			2.5, 2.8, 3.5, 4.0, 4.5,
			5.6, 6.3, 6.8, 8.0, 9.5, 11d,
		    13d, 16d, 19d, 22d, 27d,
		    32d, 38d, 45d, 54d, 64d,
	};

	/**
	 * Valid indexes are 0 to 26; an index outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Double getApertureValue(int index) {
		return apertureValues[index];
	};

	public static String[] getApertureLabels() {

		return apertureLabels;
	}
}
