/*
 * Lets list code tell section header rows from ordinary item rows.
 */
package main.objects;

public interface Item {
    public boolean isSection();
}
