package net.jaldavio.calclensthin;

/**
  * Mutable holder for a double value, so that it can be passed as an out parameter.
  */
public final class ValueHolder {
 /**
  * Public and mutable, so writes by a callee reach the caller.
  */
 public double value;

 public ValueHolder() { this(0.0); }

 public ValueHolder(double value) {
  this.value = value;
 }
}
