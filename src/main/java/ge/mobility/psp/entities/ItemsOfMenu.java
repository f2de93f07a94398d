package ge.mobility.psp.entities;

/**
 * Drawer menu item. The image id is a drawable resource and also identifies the item.
 */
public class ItemsOfMenu {
    private String name;
    /**
     * Resource ids can differ between builds, so never persist one.
     */
    private int imageId;

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
