/*
 * Mutable pair of an int and a String, made empty or through the two-argument constructor.
 */
package app.pushmessage.model;

/** A prayer-service type row: type id and name. */
public class SimpleItem {

    private int itemId;
    private String itemName;

    /**
     * Leaves itemId 0 and itemName null until the setters run.
     */
    public SimpleItem() {
    }

    public SimpleItem(int itemId, String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
