/*
 * Holds one pharmacy and carries it between screens as a Parcelable: writeToParcel writes the nine
 * String fields and then currentDistance, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Accessors store and return values unchanged, with nothing
 * computed here.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pharmacy. Coordinates are Strings as the server sends them; currentDistance is a distance in
 * kilometres. Parcelable because store lists are passed to the map and list screens.
 */
public class Store implements Parcelable {
    private String id;
    private String name_en;
    private String name_ka;
    private String text_en;
    private String text_ka;
    private String longitude;
    private String latitude;
    private String address;
    private String tel;
    /**
     * Starts at 0.0 and is only changed by setCurrentDistance, so a store whose distance was never
     * set reads as 0 km.
     */
    private double currentDistance;

    public Store() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Store(Parcel in) {
        id = in.readString();
        name_en = in.readString();
        name_ka = in.readString();
        text_en = in.readString();
        text_ka = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        address = in.readString();
        tel = in.readString();
        currentDistance = in.readDouble();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_ka() {
        return name_ka;
    }

    public void setName_ka(String name_ka) {
        this.name_ka = name_ka;
    }

    public void setText_en(String text_en) {
        this.text_en = text_en;
    }

    public void setText_ka(String text_ka) {
        this.text_ka = text_ka;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the raw text; Double.parseDouble turns "41.7" into 41.7, throws NullPointerException
     * on null and NumberFormatException on text like "" or "n/a".
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public double getCurrentDistance() {
        return currentDistance;
    }

    public void setCurrentDistance(double currentDistance) {
        this.currentDistance = currentDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name_en);
        dest.writeString(name_ka);
        dest.writeString(text_en);
        dest.writeString(text_ka);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(address);
        dest.writeString(tel);
        // Written last, after the nine Strings; a new field must take the same position in the
        // constructor's reads, or later values shift.
        dest.writeDouble(currentDistance);
    }

    /**
     * Android finds this public static final field by the name CREATOR to rebuild Store objects
     * and arrays, such as a passed list of stores.
     */
    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
