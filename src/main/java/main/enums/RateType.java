/*
 * Two rate kinds, MOBILE and LANDLINE, with no numeric codes.
 */
package main.enums;

public enum RateType {
    MOBILE,
    LANDLINE
}
