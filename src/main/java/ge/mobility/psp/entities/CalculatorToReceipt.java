/*
 * Serializable carrier of one drug's calculator inputs for a receipt: name, a count kept as text,
 * amount per take, takes per day, and two further ints. It only stores values through getters and
 * setters. It performs no calculation or validation, so unset ints read as 0 and unset strings as
 * null.
 */
package ge.mobility.psp.entities;

import java.io.Serializable;

public class CalculatorToReceipt implements Serializable{
    private String drugName;
    private String drugCount;
    int drugCountOnOneTake;
    /**
     * These int fields are package-private, so code in the same package can read and write them
     * without the setters.
     */
    int drugTakesCountInDay;
    int daysOrWhat;
    int multiply;

    public int getDrugCountOnOneTake() {
        return drugCountOnOneTake;
    }

    public void setDrugCountOnOneTake(int drugCountOnOneTake) {
        this.drugCountOnOneTake = drugCountOnOneTake;
    }

    public int getDrugTakesCountInDay() {
        return drugTakesCountInDay;
    }

    public void setDrugTakesCountInDay(int drugTakesCountInDay) {
        this.drugTakesCountInDay = drugTakesCountInDay;
    }
    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugCount() {
        return drugCount;
    }

    public void setDrugCount(String drugCount) {
        this.drugCount = drugCount;
    }


    public int getDaysOrWhat() {
        return daysOrWhat;
    }

    public void setDaysOrWhat(int daysOrWhat) {
        this.daysOrWhat = daysOrWhat;
    }

    public int getMultiply() {
        return multiply;
    }

    public void setMultiply(int multiply) {
        this.multiply = multiply;
    }
}
