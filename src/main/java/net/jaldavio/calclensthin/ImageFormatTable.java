package net.jaldavio.calclensthin;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions related to image formats.
 */
public final class ImageFormatTable {

    private static String[] imageFormats;

    private static List<Double> imageThicknesses = new ArrayList<Double>();

    /**
     * An index past the list end yields -1.0; a negative index throws.
     */
    public static Double getImageThickness(int index) {
        return (index > imageThicknesses.size() - 1 ? Double.valueOf(-1.0) : imageThicknesses.get(index));
    }

    public static String[] getImageFormats() {

        return imageFormats;
    }

    public static void load(Resources res) {
        imageFormats = res.getStringArray(R.array.names_image_formats);

        // image sizes are stored as negative values

        int last = imageFormats.length - 1;
        String[] tokens;
        Double value;

        // examine image thicknesses from string array and retain them to list

        for (int index = 0; index <= last; index++) {
            tokens = imageFormats[index].split(" ");
            // The last space-separated token, without "mm", is parsed and negated, e.g. "Format
            // 36mm" gives -36.0. A token that is not a number throws NumberFormatException.
            value = - Double.parseDouble(tokens[tokens.length - 1].replace("mm", ""));
            imageThicknesses.add(value);
        }
    }
}
