/*
 * Plain holder with int ids and String names, filled through setters. Only parentCategoryId can be
 * read back, so the other values cannot be read from this class. Unlike CategoryChild, it is not
 * Parcelable.
 */
package ge.mobility.psp.entities;

/**
 * Product category looked up by id. Unlike CategoryChild, the ids are ints.
 */
public class Category {
    /**
     * The int fields default to 0 until set, so an unset parent id reads as 0, not null.
     */
    private int categoryId;
    private String categoryName;
    private String parentCategoryName;
    private int parentCategoryId;
    private String image;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
