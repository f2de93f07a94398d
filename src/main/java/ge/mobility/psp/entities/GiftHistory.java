/*
 * Holds one order's six strings and parcels them by position: order_id, card_id, clinic_id,
 * order_date, status, total_price, which the Parcel constructor reads back in that order.
 * clinic_id can be set but has no getter, yet it is still parcelled. Date, status and price are
 * kept as the server's text, so formatting or comparing them is left to callers.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One past gift order. Parcelable because it is passed to the order detail screen.
 */
public class GiftHistory implements Parcelable {
    private String order_id;
    private String card_id;
    private String clinic_id;
    /**
     * Plain text, so sorting orders by this field compares characters, not dates; this class never
     * parses it.
     */
    private String order_date;
    private String status;
    /**
     * A String like the other amounts; parse it before adding totals across orders.
     */
    private String total_price;

    public GiftHistory() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GiftHistory(Parcel in) {
        order_id = in.readString();
        card_id = in.readString();
        clinic_id = in.readString();
        order_date = in.readString();
        status = in.readString();
        total_price = in.readString();
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setClinic_id(String clinic_id) {
        this.clinic_id = clinic_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(card_id);
        dest.writeString(clinic_id);
        dest.writeString(order_date);
        dest.writeString(status);
        dest.writeString(total_price);
    }

    /**
     * Parcelable requires this static field to rebuild an order passed in an Intent or a Bundle.
     */
    public static final Parcelable.Creator<GiftHistory> CREATOR = new Parcelable.Creator<GiftHistory>() {
        @Override
        public GiftHistory createFromParcel(Parcel in) {
            return new GiftHistory(in);
        }

        @Override
        public GiftHistory[] newArray(int size) {
            return new GiftHistory[size];
        }
    };
}
