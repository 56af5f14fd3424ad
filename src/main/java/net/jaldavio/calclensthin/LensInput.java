package net.jaldavio.calclensthin;

/**
 * Public mutable fields; until set, spec is null, numbers 0.0, flags false.
 */
public final class LensInput {

 public VariableType spec;

 public double distance;

 public double height;

 public double aperture;

 public boolean inverted;

 public boolean autoScale;
}
