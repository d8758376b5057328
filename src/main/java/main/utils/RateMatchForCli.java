/*
 * Plain mutable holder for a rate, match length, country code and RateType.
 */
package main.utils;

import main.enums.RateType;

public class RateMatchForCli {
    public String rate;
    public int lengthMatch;
    public String countryCode;
    public RateType rateType;

}
