/*
 * Holds the signed-in user's profile as eleven String fields and carries it between components as
 * a Parcelable: writeToParcel writes every field in a fixed order and the Parcel constructor,
 * reached through CREATOR, reads them back in that order. Setters store values unchanged, and only
 * id, name and last_name have getters.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Signed-in user. Parcelable because it is passed to the home screen in the starting Intent.
 */
public class User implements Parcelable {
    private String id;
    private String name;
    private String username;
    private String email;
    private String password;
    private String last_name;
    private String mobile;
    private String address;
    private String city;
    /**
     * City id as a String, held beside the city name; the two are set separately and nothing here
     * keeps them consistent.
     */
    private String city_id;
    private String zip;

    public User() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected User(Parcel in) {
        // The eleven reads mirror the eleven writes in writeToParcel; a field added to one side
        // only shifts every later value into the wrong field.
        id = in.readString();
        name = in.readString();
        username = in.readString();
        email = in.readString();
        password = in.readString();
        last_name = in.readString();
        mobile = in.readString();
        address = in.readString();
        city = in.readString();
        city_id = in.readString();
        zip = in.readString();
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

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only Strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(last_name);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(city_id);
        dest.writeString(zip);
    }

    /**
     * Android finds this public static final field by the name CREATOR to rebuild User objects,
     * for example from the starting Intent's extras.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
