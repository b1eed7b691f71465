/*
 * Checked exception that keeps its cause in its own field and builds its message from that cause's
 * message.
 */
package commonj.work;

public class WorkException extends Exception {
	Throwable cause;

	public Throwable getCause() {
		return cause;
	}

	public WorkException() {
		super();
	}

	public WorkException(String message) {
		super(message);
	}

	/**
	 * The message is the given text, one space, then cause.getMessage(), so cause must not be null
	 * here.
	 */
	public WorkException(String message, Throwable cause) {
		super(message + " " + cause.getMessage());
		this.cause = cause;
	}

	public WorkException(Throwable cause) {
		super(cause.getMessage());
		this.cause = cause;
	}
}
