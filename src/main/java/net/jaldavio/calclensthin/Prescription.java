package net.jaldavio.calclensthin;

/**
 * struct-like class storing four public values.
 * 
 *
 */
public final class Prescription
{
    /**
     * All four fields default to 0.0 until assigned; no range or unit is enforced.
     */
    public double sphere;
    public double cylinder;
    public double axis;
    public double addition;
}
