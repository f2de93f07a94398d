/*
 * Holds a brand's strings and copies them into and out of a Parcel. The eight fields are written
 * and read by position, so writeToParcel and the Parcel constructor must list them in the same
 * order. A gift category built from this class leaves its other six fields null, and writeString
 * and readString carry those nulls through unchanged.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Exclusive brand, also used for gift categories, where only id and brand_title are filled.
 * Parcelable because it is passed to the brand detail screen in a Bundle.
 */
public class Brand implements Parcelable {
    private String id;
    private String image_url;
    private String brand_title;
    private String brand_mfId;
    private String brand_description;
    private String category_id;
    private String brand_content;
    /**
     * brand_description and brand_content have no getters but still travel in the Parcel, so they
     * stay on the copy the detail screen receives.
     */
    private String web_url;

    public Brand() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Brand(Parcel in) {
        id = in.readString();
        image_url = in.readString();
        brand_title = in.readString();
        brand_mfId = in.readString();
        brand_description = in.readString();
        category_id = in.readString();
        brand_content = in.readString();
        web_url = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBrand_title() {
        return brand_title;
    }

    public void setBrand_title(String brand_title) {
        this.brand_title = brand_title;
    }

    public String getBrand_mfId() {
        return brand_mfId;
    }

    public void setBrand_mfId(String brand_mfId) {
        this.brand_mfId = brand_mfId;
    }

    public void setBrand_description(String brand_description) {
        this.brand_description = brand_description;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setBrand_content(String brand_content) {
        this.brand_content = brand_content;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract: id, image_url, brand_title, brand_mfId, brand_description,
     * category_id, brand_content, web_url. Reordering or inserting a field without changing the
     * Parcel constructor the same way shifts the values; for example, brand_title could arrive in
     * image_url.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image_url);
        dest.writeString(brand_title);
        dest.writeString(brand_mfId);
        dest.writeString(brand_description);
        dest.writeString(category_id);
        dest.writeString(brand_content);
        dest.writeString(web_url);
    }

    /**
     * Parcelable requires this static CREATOR so a Brand can be rebuilt from a Bundle; newArray
     * backs arrays of brands.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
