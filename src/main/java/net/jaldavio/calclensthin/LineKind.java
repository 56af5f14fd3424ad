/*
 * Three line categories that LineSegment picks from its endpoints.
 */
package net.jaldavio.calclensthin;

public enum LineKind  { VERTICAL, HORIZONTAL, GENERAL }
