/*
 * Holds one member's values and parcels them with mixed types: a long id, two strings, then five
 * ints. writeToParcel and the Parcel constructor must agree on both order and type, because
 * reading an int where a long was written misaligns every later field. The birth date is kept as
 * three separate ints rather than a date object, so callers assemble or check it themselves.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Member of the user's family, or the user's own "self" row, as stored in the local database.
 * Weight and height are whole numbers. Parcelable because it is passed to the edit screen.
 */
public class FamilyMember implements Parcelable {
    /**
     * A long, read and written with readLong and writeLong; it is 0 until setId is called.
     */
    private long id;
    private String nameAndSurname;
    private String statusName;
    private int yearOfBirth;
    /**
     * Month and day are stored as given and nothing is checked, so whether months count from 0 or
     * 1 is decided by whoever sets them. Impossible dates, such as day 31 of month 2, are kept as
     * they are.
     */
    private int monthofBirth;
    private int dayofBirth;
    /**
     * Whole numbers only: a weight of 72.5 kg must be rounded or truncated before setWeightInKg,
     * since the field cannot hold the fraction.
     */
    private int weightInKg;
    private int heightInCm;

    public FamilyMember() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FamilyMember(Parcel in) {
        id = in.readLong();
        nameAndSurname = in.readString();
        statusName = in.readString();
        yearOfBirth = in.readInt();
        monthofBirth = in.readInt();
        dayofBirth = in.readInt();
        weightInKg = in.readInt();
        heightInCm = in.readInt();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNameAndSurname() {
        return nameAndSurname;
    }

    public void setNameAndSurname(String nameAndSurname) {
        this.nameAndSurname = nameAndSurname;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public int getMonthofBirth() {
        return monthofBirth;
    }

    public void setMonthofBirth(int monthofBirth) {
        this.monthofBirth = monthofBirth;
    }

    public int getDayofBirth() {
        return dayofBirth;
    }

    public void setDayofBirth(int dayofBirth) {
        this.dayofBirth = dayofBirth;
    }

    public int getWeightInKg() {
        return weightInKg;
    }

    public void setWeightInKg(int weightInKg) {
        this.weightInKg = weightInKg;
    }

    public int getHeightInCm() {
        return heightInCm;
    }

    public void setHeightInCm(int heightInCm) {
        this.heightInCm = heightInCm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and types here are long, String, String, then int for year, month, day, weight and
     * height; the Parcel constructor mirrors this exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nameAndSurname);
        dest.writeString(statusName);
        dest.writeInt(yearOfBirth);
        dest.writeInt(monthofBirth);
        dest.writeInt(dayofBirth);
        dest.writeInt(weightInKg);
        dest.writeInt(heightInCm);
    }

    public static final Parcelable.Creator<FamilyMember> CREATOR = new Parcelable.Creator<FamilyMember>() {
        @Override
        public FamilyMember createFromParcel(Parcel in) {
            return new FamilyMember(in);
        }

        @Override
        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };
}
