package net.jaldavio.calclensthin;

/**
 * Refractive indices n and n', principal plane separation and wavelength, as public values.
 * 
 *
 */
public final class Prescription
{
    /**
     * All four fields default to 0.0 until assigned; no range or unit is enforced.
     */
    public double objectIndex;
    public double imageIndex;
    public double planeSeparation;
    public double wavelength;
}
