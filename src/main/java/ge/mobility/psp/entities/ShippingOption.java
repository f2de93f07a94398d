/*
 * Serializable shipping rate with a numeric id, a name, a value kept as text, and a price range
 * given by two doubles. The class only stores these values; it does not compare the bounds or test
 * an order total against them.
 */
package ge.mobility.psp.entities;

import java.io.Serializable;

public class ShippingOption implements Serializable{
	private int shippingRateId;
	private String shippingRateName;
	private String shippingRateValue;
	/**
	 * Both bounds default to 0.0 until set, and the setters accept any value, including a lower
	 * bound above the upper one.
	 */
	private double shippingRatePriceFrom;
	private double shippingRatePriceTo;
	
	public int getShippingRateId() {
		return shippingRateId;
	}
	public void setShippingRateId(int shippingRateId) {
		this.shippingRateId = shippingRateId;
	}
	public String getShippingRateName() {
		return shippingRateName;
	}
	public void setShippingRateName(String shippingRateName) {
		this.shippingRateName = shippingRateName;
	}
	public String getShippingRateValue() {
		return shippingRateValue;
	}
	public void setShippingRateValue(String shippingRateValue) {
		this.shippingRateValue = shippingRateValue;
	}
	public double getShippingRatePriceFrom() {
		return shippingRatePriceFrom;
	}
	public void setShippingRatePriceFrom(double shippingRatePriceFrom) {
		this.shippingRatePriceFrom = shippingRatePriceFrom;
	}
	public double getShippingRatePriceTo() {
		return shippingRatePriceTo;
	}
	public void setShippingRatePriceTo(double shippingRatePriceTo) {
		this.shippingRatePriceTo = shippingRatePriceTo;
	}
	
}
