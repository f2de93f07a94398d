/*
 * Holds one banner's strings and flattens them to a Parcel and back. Serialization is positional:
 * the Parcel constructor must read exactly the fields writeToParcel writes, in the same order, or
 * every later field receives a neighbour's value.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Promotional banner from the banner list. Parcelable because the banner pager passes the
 * whole list to each page in its arguments.
 */
public class Banner implements Parcelable {
    /**
     * All seven fields are written with writeString, which also carries null, so unset fields
     * survive the trip as null.
     */
    private String id;
    private String title;
    private String description;
    private String big_image;
    private String product_id;
    private String link;
    private String mf_id;

    public Banner() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Banner(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        big_image = in.readString();
        product_id = in.readString();
        link = in.readString();
        mf_id = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBig_image() {
        return big_image;
    }

    public void setBig_image(String big_image) {
        this.big_image = big_image;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMf_id() {
        return mf_id;
    }

    public void setMf_id(String mf_id) {
        this.mf_id = mf_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means a matching writeString here and a readString in the Parcel constructor
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(big_image);
        dest.writeString(product_id);
        dest.writeString(link);
        dest.writeString(mf_id);
    }

    /**
     * Required by Parcelable: Android looks up this static field to rebuild banners, and newArray
     * supplies typed arrays for lists.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
