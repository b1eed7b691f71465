/*
 * Checked exception that, when serialized, renders its stack trace to a string and keeps it in a
 * field. Each printStackTrace overload prints that stored text when it is set, and the normal
 * trace otherwise.
 */
package com.quaretec.shr.util.exceptions;

public class SerializableStackTraceException extends Exception implements java.io.Serializable {

	/**
	 * Stays null until the object is first written.
	 */
	private String _stackTrace;

	public SerializableStackTraceException() {
		super();
	}

	public SerializableStackTraceException(String message) {
		super(message);
	}

	public void printStackTrace() {
		if (_stackTrace != null)
			System.out.println(_stackTrace);
		else
			super.printStackTrace();
	}

	public void printStackTrace(java.io.PrintStream ps) {
		if (_stackTrace != null)
			ps.println(_stackTrace);
		else
			super.printStackTrace(ps);
	}

	public void printStackTrace(java.io.PrintWriter pw) {
		if (_stackTrace != null)
			pw.println(_stackTrace);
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
		internalWriteObject(out);
	}

	/**
	 * Protected hook called by writeObject. It captures the trace only when the field is unset, so
	 * later writes keep the first text. It must run before defaultWriteObject for the field to be
	 * written.
	 */
	protected void internalWriteObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		if (_stackTrace == null) {
			_stackTrace = getStackTraceAsString();
		}
		out.defaultWriteObject();
	}

}
