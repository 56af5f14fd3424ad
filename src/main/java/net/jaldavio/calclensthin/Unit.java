package net.jaldavio.calclensthin;

import java.util.HashMap;
import java.util.Map;

/**
 * Units of length and angle. The factor converts a value into millimeters (lengths)
 * or radians (angles). METRIC and IMPERIAL stand for automatic scaling.
 */
public enum Unit {
 /**
  * A value in this unit times factor gives millimeters or radians, e.g. 5 in * 25.4 = 127 mm, 2 µm
  * * 0.001 = 0.002 mm.
  */
 UM      ("UM",      "Micron [\u00b5m]",            "\u00b5m",   " [\u00b5m]",            0.001),    //micrometers
 /**
  * MM and DEG have an empty suffix, unlike the other length and angle units.
  */
 MM      ("MM",      "Millimeters [mm]",            "mm",   "",                      1.0),      //millimeters
 CM      ("CM",      "Centimeters [cm]",            "cm",   " [cm]",                 10.0),     //centimeters
 M       ("M",       "Meters [m]",                  "m",    " [m]",                  1000.0),   //meters
 KM      ("KM",      "Kilometers [km]",             "km",   " [km]",                 1000000.0),//kilometers
 /**
  * One mil is 0.001 in, so 0.001 * 25.4 = 0.0254 mm.
  */
 MIL     ("MIL",     "Mil [mil]",                   "mil",  " [mil]",                0.0254),   //mil = 0.001 inches
 INCH    ("INCH",    "Inch [in]",                   "in",   " [in]",                 25.4),     //inch
 FOOT    ("FOOT",    "Foot [ft]",                   "ft",   " [ft]",                 304.8),    //foot
 MILE    ("MILE",    "Mile [ml]",                   "ml",   " [ml]",                 1609344.0),//mile

 RAD     ("RAD",     "Radians [rad]",               "rad",  " [rad]",                1.0),      //radians
 MRAD    ("MRAD",    "Milliradians [mrad]",         "mrad", " [mrad]",               0.001),    //mrad = 0.001 rad
 /**
  * Pi / 180, so 180 deg * factor = pi rad.
  */
 DEG     ("DEG",     "Degree [deg]",                "deg",  "",                      0.01745329251994329576923690766743),//degree

 /**
  * MAG and CY_MM are neither lengths nor angles; factor 1.0 leaves values unchanged.
  */
 MAG     ("MAG",     "",                            "x",     "",                     1.0),      //magnification factor
 CY_MM   ("CY_MM",   "",                            "cy/mm", "",                     1.0),      //cycles per millimeter

 METRIC  ("METRIC",  "Metric - autoscale",          "",     "",                      1.0),      //metric autoscale
 /**
  * The code is "IMP", not the constant name, so fromCode("IMPERIAL") falls back.
  */
 IMPERIAL("IMP",     "Imperial - autoscale",        "",     "",                      1.0),      //imperial autoscale

 /**
  * The code is "NO_DIM", with an underscore, unlike the constant name.
  */
 NODIM   ("NO_DIM",  "",                            "",     "",                      1.0);      //no dimension

 //The unit code is used for the method Unit.fromCode(String code, Unit unitIfNothingFound)
 private final   String code;

 //The unit label, returned by toString()
 private final   String label;

 //The unit symbol used to label a unit (for example cm, mm, in, ft,...)
 private final   String symbol;

 //The unit suffix, for example " [cm]"
 private final   String suffix;

 //Factor to millimeters or radians
 private final   double factor;

 //A hash map with all units to access-by-code
 private static final Map<String, Unit> unitsByCode = new HashMap<String, Unit>();

 private Unit(String code, String label, String symbol, String suffix, double factor) {
  this.code   = code;
  this.label  = label;
  this.symbol = symbol;
  this.suffix = suffix;
  this.factor = factor;
 }

 static {
  Unit[] values = Unit.values();
  for (Unit u : values) {
   unitsByCode.put(u.code, u);
  }
 }

 /**
  * An unknown or null code returns the fallback, which may itself be null.
  */
 public static Unit fromCode(String code, Unit unitIfNothingFound) {
   return unitsByCode.containsKey(code) ? unitsByCode.get(code) : unitIfNothingFound;
 }

 public final String getCode() {
  return code;
 }

 public final String getSymbol() {
  return symbol;
 }

 public final String getSuffix() {
  return suffix;
 }

 public final double getFactor() {
  return factor;
 }

 @Override
 public final String toString() {
  return label;
 }
}
