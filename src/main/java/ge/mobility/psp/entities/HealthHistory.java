/*
 * Plain data holder for one health history record: getters and setters read and write the fields
 * directly, with no validation, conversion or defaults, so every object field stays null until
 * set. As the class is Serializable, its fields, the image list included, go through default Java
 * serialization.
 */
package ge.mobility.psp.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One health history record of the local database, with its attached images. Serializable
 * because it is passed in Bundles; the image list must therefore hold Serializable items.
 */
public class HealthHistory implements Serializable {
    private int _id;
    private String title;
    /**
     * Kept as the caller's String; no parsing or format check happens here.
     */
    private String date;
    private String doctorName;
    private String clinic;
    private String nameOfProcedure;
    private int userId;
    private String statusOfMember;
    private String comment;
    /**
     * Null until setImagesContainer runs; no list is created here.
     */
    private ArrayList<HhImages> imagesContainer;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getNameOfProcedure() {
        return nameOfProcedure;
    }

    public void setNameOfProcedure(String nameOfProcedure) {
        this.nameOfProcedure = nameOfProcedure;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getStatusOfMember() {
        return statusOfMember;
    }

    public void setStatusOfMember(String statusOfMember) {
        this.statusOfMember = statusOfMember;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public ArrayList<HhImages> getImagesContainer() {
        return imagesContainer;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list also show
     * through getImagesContainer.
     */
    public void setImagesContainer(ArrayList<HhImages> imagesContainer) {
        this.imagesContainer = imagesContainer;
    }
}
