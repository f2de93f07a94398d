/*
 * Plain holder of four strings for a ticket record: its id, Kod_apt, Apt and an operation date
 * kept as text. Unlike the other entities here, it is not Serializable.
 */
package ge.mobility.psp.entities;

public class Ticket {
	private String ticket_id;
	private String Kod_apt;
	private String Apt;
	private String OperDate;
	public String getTicket_id() {
		return ticket_id;
	}
	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}
	public String getKod_apt() {
		return Kod_apt;
	}
	public void setKod_apt(String kod_apt) {
		Kod_apt = kod_apt;
	}
	public String getApt() {
		return Apt;
	}
	public void setApt(String apt) {
		Apt = apt;
	}
	public String getOperDate() {
		return OperDate;
	}
	public void setOperDate(String operDate) {
		OperDate = operDate;
	}

}
