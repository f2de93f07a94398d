/*
 * Serializable description of one medicine course: the name, the amount per take, the doses per
 * day, course length values kept as strings, and a list of dose times as text. It holds values
 * only; nothing here checks that the number of times matches the doses per day.
 */
package ge.mobility.psp.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MedicineData implements Serializable {
    /**
     * A fixed id keeps objects that were serialized before compatible field changes readable.
     * Changing it makes those stored objects unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String nameOfMedicine;
    private String multipe;
    private String courselength;
    private int numberOnOneTake;
    private String courseLengthNumber;
    private int medicineNumberInDay;
    /**
     * Starts empty so addTimeForMedicine works without first calling the setter. The getter
     * returns this same list, and the setter replaces it. After setTimeForMedicine(null),
     * addTimeForMedicine throws NullPointerException.
     */
    private List<String> timeForMedicine= new ArrayList<>();

    public String getNameOfMedicine() {
        return nameOfMedicine;
    }

    public void setNameOfMedicine(String nameOfMedicine) {
        this.nameOfMedicine = nameOfMedicine;
    }

    public int getNumberOnOneTake() {
        return numberOnOneTake;
    }

    public void setNumberOnOneTake(int numberOnOneTake) {
        this.numberOnOneTake = numberOnOneTake;
    }

    public String getMultipe() {
        return multipe;
    }

    public void setMultipe(String multipe) {
        this.multipe = multipe;
    }

    public String getCourseLengthNumber() {
        return courseLengthNumber;
    }

    public void setCourseLengthNumber(String courseLengthNumber) {
        this.courseLengthNumber = courseLengthNumber;
    }

    public String getCourselength() {
        return courselength;
    }

    public void setCourselength(String courselength) {
        this.courselength = courselength;
    }

    public int getMedicineNumberInDay() {
        return medicineNumberInDay;
    }

    public void setMedicineNumberInDay(int medicineNumberInDay) {
        this.medicineNumberInDay = medicineNumberInDay;
    }

    public List<String> getTimeForMedicine() {
        return timeForMedicine;
    }

    public void setTimeForMedicine(List<String> timeForMedicine) {
        this.timeForMedicine = timeForMedicine;
    }
    public void addTimeForMedicine(String times){
        timeForMedicine.add(times);
    }
}
