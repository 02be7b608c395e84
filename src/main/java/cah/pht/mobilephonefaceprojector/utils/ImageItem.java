package cah.pht.mobilephonefaceprojector.utils;

/**
 * One entry of the editor's sticker list: an image address ("assets://" or "file://") and whether
 * it comes from the app assets.
 */
public class ImageItem {
    public String path;
    /**
     * Not derived from path; whoever builds the item keeps the two in step.
     */
    public boolean fromAssets;

    public ImageItem(String path, boolean fromAssets) {
        this.path = path;
        this.fromAssets = fromAssets;
    }
}
