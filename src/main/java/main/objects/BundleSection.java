package main.objects;

/**
 * A section header in a bundle list: an image and a title.
 */
public class BundleSection implements Item {
    private final int imageResource;
    private final String title;

    public BundleSection(int imageResource, String title) {
        this.imageResource = imageResource;
        this.title = title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
