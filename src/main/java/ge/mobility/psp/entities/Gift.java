/*
 * Carries a gift's nine strings and parcels them by position, so writeToParcel and the Parcel
 * constructor must list the fields in the same order. gift_code, category_id and share_link have
 * setters but no getters; they still travel in the Parcel, so they stay on the copy the detail
 * screen receives. Price and quantity must be parsed before any total can be computed.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gift of the loyalty programme. Price and quantity are Strings as the server sends them.
 * Parcelable because it is passed to the gift detail screen.
 */
public class Gift implements Parcelable {
    private String id;
    private String gift_code;
    private String title;
    private String image;
    private String description;
    private String category_id;
    /**
     * Kept as text: a total for quantity "3" at price "10" needs both parsed first, giving 3 × 10
     * = 30, while joining the two Strings would give "310".
     */
    private String price;
    private String share_link;
    private String quantity;

    public Gift() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Gift(Parcel in) {
        id = in.readString();
        gift_code = in.readString();
        title = in.readString();
        image = in.readString();
        description = in.readString();
        category_id = in.readString();
        price = in.readString();
        share_link = in.readString();
        quantity = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine writeString calls in declaration order. Inserting a field here without a matching
     * readString at the same position in the Parcel constructor would leave every later readString
     * one field off.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(gift_code);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(category_id);
        dest.writeString(price);
        dest.writeString(share_link);
        dest.writeString(quantity);
    }

    /**
     * Static CREATOR required by Parcelable; newArray backs Gift[] arrays.
     */
    public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
