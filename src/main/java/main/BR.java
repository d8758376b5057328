/*
 * Constant integer ids, one per name, numbered 0 to 25 in alphabetical order of the names with
 * _all first.
 */
package main;

public class BR {
    /**
     * In Android data binding, id 0 is the one used to signal that every bound property changed.
     */
    public static final int _all = 0;
    public static final int callMaker = 1;
    public static final int cli = 2;
    public static final int contactphone = 3;
    public static final int context = 4;
    public static final int controller = 5;
    public static final int data = 6;
    public static final int fragment = 7;
    public static final int fragmentmodel = 8;
    public static final int imtuf = 9;
    public static final int isSuccess = 10;
    public static final int islast = 11;
    public static final int model = 12;
    public static final int operator1 = 13;
    public static final int operator2 = 14;
    public static final int pin = 15;
    public static final int prodGrp = 16;
    public static final int radioController = 17;
    public static final int selectedNumber = 18;
    public static final int share = 19;
    public static final int success = 20;
    public static final int tca = 21;
    public static final int text = 22;
    public static final int title = 23;
    public static final int transferDescString = 24;
    /**
     * Each name must keep a distinct value, because code that refers to these ids identifies each
     * name by its number alone.
     */
    public static final int viewmodel = 25;
}
