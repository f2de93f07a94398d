/*
 * Carries one card's seven strings and parcels them by position: writeToParcel and the Parcel
 * constructor must keep the same field order, or values land in neighbouring fields. Nothing is
 * parsed here, so bonus, tickets and priority reach callers as raw text, and callers must compare
 * them as strings or parse them first.
 */
package ge.mobility.psp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Loyalty card of the user. All values are kept as the server sends them, as Strings; a priority
 * of "1" marks the main card. Parcelable because it is passed to the card detail screen.
 */
public class Card implements Parcelable {
    private String card_id;
    private String personal_id;
    private String cl_name;
    /**
     * user_id has a setter but no getter; it is still written to and read from the Parcel, so it
     * survives being passed between screens.
     */
    private String user_id;
    /**
     * Stored as received, with no trimming or parsing, so any comparison sees the exact server
     * text; for example, "01" does not equal "1" under String.equals.
     */
    private String priority;
    private String bonus;
    private String tickets;

    public Card() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Card(Parcel in) {
        card_id = in.readString();
        personal_id = in.readString();
        cl_name = in.readString();
        user_id = in.readString();
        priority = in.readString();
        bonus = in.readString();
        tickets = in.readString();
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getPersonal_id() {
        return personal_id;
    }

    public void setPersonal_id(String personal_id) {
        this.personal_id = personal_id;
    }

    public String getCl_name() {
        return cl_name;
    }

    public void setCl_name(String cl_name) {
        this.cl_name = cl_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getTickets() {
        return tickets;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(card_id);
        dest.writeString(personal_id);
        dest.writeString(cl_name);
        dest.writeString(user_id);
        dest.writeString(priority);
        dest.writeString(bonus);
        dest.writeString(tickets);
    }

    /**
     * Parcelable requires this static CREATOR; newArray lets Android build Card[] arrays when
     * lists of cards are unparcelled.
     */
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
