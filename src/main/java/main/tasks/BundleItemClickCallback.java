/*
 * Callback for the buy and add-credit actions on a bundle item.
 */
package main.tasks;

import main.objects.BundleSectionItem;

public interface BundleItemClickCallback {
    void onBuy(BundleSectionItem item);
    void onAddCredit(BundleSectionItem item);
}
