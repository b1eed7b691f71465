/*
 * Unchecked counterpart that snapshots its stack trace into a string on serialization. Each
 * printStackTrace overload prints that snapshot when it is present.
 */
package com.quaretec.shr.util.exceptions;

public class SerializableStackTraceRuntimeException extends RuntimeException implements java.io.Serializable {

	private String _stackTrace;

	public SerializableStackTraceRuntimeException() {
		super();
	}

	public SerializableStackTraceRuntimeException(String message) {
		super(message);
	}

	public void printStackTrace() {
		// Routes to the PrintStream overload with System.out, so the snapshot check lives in one
		// place.
		printStackTrace(System.out);
	}

	public void printStackTrace(java.io.PrintStream ps) {
		if (_stackTrace != null)
			ps.print(_stackTrace);
		else
			super.printStackTrace(ps);
	}

	public void printStackTrace(java.io.PrintWriter pw) {
		if (_stackTrace != null)
			pw.print(_stackTrace);
		else
			super.printStackTrace(pw);
	}

	private String getStackTraceAsString() {

		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		super.printStackTrace(pw);

		StringBuffer sb = sw.getBuffer();
		String retval = sb.toString();
		pw.close();
		try {
			sw.close();
		} catch (java.io.IOException ex) {
		}
		return retval;
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		// Recaptured on every write, so the stored text reflects the trace at the time of this
		// serialization.
		_stackTrace = getStackTraceAsString();
		out.defaultWriteObject();
	}

}
