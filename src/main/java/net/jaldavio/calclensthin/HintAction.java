/*
 * Each constant carries its hint text, which HintDialogs uses both as the dialog message and as
 * the preference key recording dismissal. Editing a text therefore brings back a hint that was
 * dismissed.
 */
package net.jaldavio.calclensthin;

public enum HintAction {
    PARAM_VAL_EDIT("TAP parameter name to show [hide] slider"),
    PARAM_NAME_PRESS("LONG PRESS parameter name to show [hide] edit boxes for slider limits");

    private String text;

    private HintAction(String t) {
        text = t;
    }

    public final String getText() {
        return text;
    }
}
