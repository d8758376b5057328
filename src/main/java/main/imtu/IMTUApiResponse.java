package main.imtu;

import java.util.LinkedList;

/**
 * The operators that can top up a number. Read with Gson, so field names are the JSON keys.
 */
public class IMTUApiResponse {
    LinkedList<Operator> TopupOperators;

    public LinkedList<Operator> getTopupOperators() {
        return TopupOperators;
    }
}
