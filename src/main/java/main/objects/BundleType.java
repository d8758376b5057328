/*
 * Lists the five categories a BundleSectionItem row can be tagged with.
 */
package main.objects;

public enum BundleType {
    ACTIVE,
    RECENT,
    AVAILABLE,
    RECOMMENDED,
    PURCHASED,
    ;
}
