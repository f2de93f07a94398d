/*
 * Holds a medicine receipt and moves it between components through an Android Parcel:
 * writeToParcel writes the seven fields in one fixed order and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order. The int and Strings go as primitives, while
 * both dates and the MedicineData go through writeSerializable.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Medicine receipt of the local database. Parcelable because it is passed to the edit screen;
 * the dates and the MedicineData travel as Serializable values.
 */
public class Receipt implements Parcelable {
    private int id;
    private String receiptName;
    private Date startingDate;
    private Date endingDate;
    private String doctor;
    private String phoneOfDoctor;
    private MedicineData medicineData;

    public Receipt() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Receipt(Parcel in) {
        // A field added later must be written and read at the same position in both methods, or
        // every later read gets another field's data.
        id = in.readInt();
        receiptName = in.readString();
        startingDate = (Date) in.readSerializable();
        endingDate = (Date) in.readSerializable();
        doctor = in.readString();
        phoneOfDoctor = in.readString();
        // writeSerializable only accepts Serializable values, so MedicineData must implement
        // Serializable; a null value written is read back as null.
        medicineData = (MedicineData) in.readSerializable();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public void setStartingDate(Date startingDate) {
        this.startingDate = startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    public void setEndingDate(Date endingDate) {
        this.endingDate = endingDate;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getPhoneOfDoctor() {
        return phoneOfDoctor;
    }

    public void setPhoneOfDoctor(String phoneOfDoctor) {
        this.phoneOfDoctor = phoneOfDoctor;
    }

    public MedicineData getMedicineData() {
        return medicineData;
    }

    public void setMedicineData(MedicineData medicineData) {
        this.medicineData = medicineData;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(receiptName);
        dest.writeSerializable(startingDate);
        dest.writeSerializable(endingDate);
        dest.writeString(doctor);
        dest.writeString(phoneOfDoctor);
        dest.writeSerializable(medicineData);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild Receipt
     * objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };
}
