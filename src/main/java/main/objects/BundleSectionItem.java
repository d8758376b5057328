/*
 * Wraps a BundleItem as a list row with its BundleType, a last-in-section flag, a credit flag and
 * optional BundleDetails. It always reports itself as a non-section Item.
 */
package main.objects;

import java.io.Serializable;

public class BundleSectionItem implements main.objects.Item, Serializable {
    private BundleItem item;
    private BundleType type;
    private boolean isLastInSection;
    /**
     * Defaults to false. The three-argument constructor sets it to false explicitly, so only the
     * four-argument constructor or setCreditOk can make it true.
     */
    private boolean isCreditOk;
    /**
     * No constructor sets this; it stays null until setDetails is called.
     */
    private BundleDetails details;

    public BundleSectionItem(BundleItem item, BundleType type, boolean isLastInSection, boolean isCreditOk) {
        this.item = item;
        this.type = type;
        this.isLastInSection = isLastInSection;
        this.isCreditOk = isCreditOk;
    }

    public BundleSectionItem(BundleItem item, BundleType type, boolean isLastInSection) {
        this.item = item;
        this.type = type;
        this.isLastInSection = isLastInSection;
        this.isCreditOk = false;
    }

    public BundleSectionItem() {
    }

    public BundleItem getItem() {
        return item;
    }

    public void setItem(BundleItem item) {
        this.item = item;
    }

    public BundleType getType() {
        return type;
    }

    public void setType(BundleType type) {
        this.type = type;
    }

    public boolean isLastInSection() {
        return isLastInSection;
    }

    public void setLastInSection(boolean isLastInSection) {
        this.isLastInSection = isLastInSection;
    }

    public boolean isCreditOk() {
        return isCreditOk;
    }

    public void setCreditOk(boolean isCreditOk) {
        this.isCreditOk = isCreditOk;
    }


    public BundleDetails getDetails() {
        return details;
    }

    public void setDetails(BundleDetails details) {
        this.details = details;
    }

    /**
     * Always false, so any list that checks isSection treats these objects, and BundleItem
     * subclasses, as ordinary rows.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
