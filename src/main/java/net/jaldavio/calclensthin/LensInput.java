/*
 * Mutable record of one input: its spec and value, min and max, plus the hasMin and hasMax flags.
 */
package net.jaldavio.calclensthin;

public final class LensInput {

 public VariableType spec;

 public double value;

 public double min;

 public double max;

 public boolean hasMin;

 public boolean hasMax;
}
