package cn.braretra.exception;

/**
 * A failed call to the back-office server: an I/O (1), parse (2) or connection (4) error on the
 * client side, the negated result code of an error reply, or a DAO that found no data.
 * A refused table lock also names the table and the position holding it.
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero when no code was given. tableId and lockPosId stay null unless the caller sets them.
	 */
	public int errorCode = 0;
	public String tableId;
	public String lockPosId;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
