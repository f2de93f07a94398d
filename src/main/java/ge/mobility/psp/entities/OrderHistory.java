/*
 * Data holder for one past order: callers fill it through the setters and read it through the
 * getters, and neither converts nor checks any value. As a Serializable object, all seven fields,
 * including those without getters, are written by default Java serialization.
 */
package ge.mobility.psp.entities;

import java.io.Serializable;

/**
 * One past product order. Serializable because it is passed to the order detail screen.
 */
public class OrderHistory implements Serializable {
    /**
     * A double, so a total such as 12.35 is held as its nearest binary value; round or format it
     * before showing it.
     */
    private double orderTotal;
    private String payDate;
    private String orderDate;
    private int orderId;
    private String address;
    private String orderStatus;
    private String orderStatusName;

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }
}
