package net.jaldavio.calclensthin;

import android.content.res.Resources;

/**
 * UI labels class providing a few common labels
 * depending on the assigned language.
 * 
 *
 */
public final class UiStrings
{
    
    /**
     * assigned language
     */
    private static Language language = Language.ENGLISH;
    
    /**
     * obtain the current label for "cancel" buttons
     * @param res applications resource object
     * @return  short label text
     */
    public static String getCancelLabel(Resources res)
    {
        // Every language other than ENGLISH gets the ui_common_cancel_de string.
        if (language == Language.ENGLISH) {
            return res.getString(R.string.ui_common_cancel);
        } else {
            return res.getString(R.string.ui_common_cancel_de);
        }
    }

    /**
     * obtain the current label for "OK" buttons
     * @param res applications resource object
     * @return  short label text
     */
    public static String getOkLabel(Resources res)
    {
        if (language == Language.ENGLISH) {
            return res.getString(R.string.ui_common_OK);
        } else {
            return res.getString(R.string.ui_common_OK);
        }
    }

    /**
     * check the current display language setting
     * @return  assigned language
     */
    public static Language getLanguage()
    {
        // Returns the shared static setting, so every caller sees the same value.
        return language;
    }
}
