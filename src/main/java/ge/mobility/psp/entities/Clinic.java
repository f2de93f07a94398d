/*
 * Holds a clinic's four strings and parcels them in the fixed order area_id, id, name, tel, which
 * the Parcel constructor reads back in the same order. area_id and tel have setters only, yet they
 * travel in the Parcel with the rest.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Clinic where ordered gifts are picked up. Parcelable because it is passed to the final
 * purchase screen.
 */
public class Clinic implements Parcelable {
    /**
     * Unset fields stay null and are parcelled as null.
     */
    private String area_id;
    private String id;
    private String name;
    private String tel;

    public Clinic() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Clinic(Parcel in) {
        area_id = in.readString();
        id = in.readString();
        name = in.readString();
        tel = in.readString();
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(area_id);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tel);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild a Clinic from an Intent extra or a Bundle;
     * newArray backs Clinic[] arrays.
     */
    public static final Parcelable.Creator<Clinic> CREATOR = new Parcelable.Creator<Clinic>() {
        @Override
        public Clinic createFromParcel(Parcel in) {
            return new Clinic(in);
        }

        @Override
        public Clinic[] newArray(int size) {
            return new Clinic[size];
        }
    };
}
