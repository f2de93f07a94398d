/*
 * Checked exception that only carries a description, passed on as the message.
 */
package ge.mobility.psp.exceptions;

public class DataException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public DataException(String description) {
		super(description);
	}
	
}
