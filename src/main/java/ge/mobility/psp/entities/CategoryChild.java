/*
 * Carries a category entry's six strings and flattens them to a Parcel by position, so
 * writeToParcel and the Parcel constructor must name the fields in the same order. Because the
 * class is Parcelable, a list of entries can travel in a Bundle as one value and is rebuilt
 * element by element through CREATOR.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entry of a category list. Ids and the child count are Strings as the server sends them, so
 * callers parse them. Parcelable because it is passed in Bundles, alone and in lists.
 */
public class CategoryChild implements Parcelable {
    private String category_id;
    private String category_name;
    private String parent_category_id;
    private String parent_category;
    private String image;
    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, so check the
     * value before parsing it.
     */
    private String child_count;

    public CategoryChild() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CategoryChild(Parcel in) {
        category_id = in.readString();
        category_name = in.readString();
        parent_category_id = in.readString();
        parent_category = in.readString();
        image = in.readString();
        child_count = in.readString();
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getParent_category_id() {
        return parent_category_id;
    }

    public void setParent_category_id(String parent_category_id) {
        this.parent_category_id = parent_category_id;
    }

    public String getParent_category() {
        return parent_category;
    }

    public void setParent_category(String parent_category) {
        this.parent_category = parent_category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getChild_count() {
        return child_count;
    }

    public void setChild_count(String child_count) {
        this.child_count = child_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is id, name, parent id, parent name, image, child count, and the Parcel
     * constructor reads the same sequence. A swap in only one of the two places would, for
     * example, put the parent id into category_name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category_id);
        dest.writeString(category_name);
        dest.writeString(parent_category_id);
        dest.writeString(parent_category);
        dest.writeString(image);
        dest.writeString(child_count);
    }

    /**
     * Required static field; newArray supplies the typed array used when a parcelled list or array
     * of entries is restored.
     */
    public static final Parcelable.Creator<CategoryChild> CREATOR = new Parcelable.Creator<CategoryChild>() {
        @Override
        public CategoryChild createFromParcel(Parcel in) {
            return new CategoryChild(in);
        }

        @Override
        public CategoryChild[] newArray(int size) {
            return new CategoryChild[size];
        }
    };
}
