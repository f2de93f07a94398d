/*
 * Holds one saved delivery address: setters store values as given and getters return them, with no
 * checks or defaults. As it is Serializable, all nine fields, city and userId included, go through
 * default Java serialization when the object is passed.
 */
package ge.mobility.psp.entities;

import java.io.Serializable;

/**
 * Delivery address of the user. Serializable because checkout passes it to the recheck screen.
 */
public class UserDeliveryAddress implements Serializable {
    private String userInfoId;
    /**
     * userId is an int while userInfoId is a String, so the two ids are not interchangeable
     * without conversion.
     */
    private int userId;
    private String addressName;
    private String lastName;
    private String firstName;
    private String phone;
    private String address;
    private String city;
    /**
     * City id as text beside the city name; the two are set separately and nothing here keeps them
     * in step.
     */
    private String cityId;

    public String getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(String userInfoId) {
        this.userInfoId = userInfoId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
