package net.jaldavio.calclensthin;

/**
 * description of languages supported by this app.
 * 
 *
 */
public enum Language
{
    /**
     * English language
     */
    ENGLISH(0),
    /**
     * German language
     */
    GERMAN(1);
    
    /**
     * code of this variant
     */
    private int code;
    
    /**
     * creates instance
     * @param code      the related code
     */
    private Language(int code) {
        // Codes match declaration order (0, 1) but are stored separately, so reordering constants
        // leaves them unchanged.
        this.code = code;
    }
}
