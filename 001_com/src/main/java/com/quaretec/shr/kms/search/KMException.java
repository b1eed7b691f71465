/*
 * Checked search exception carrying an integer id from the constants below, an optional minor code
 * and message, and an optional wrapped exception whose toString becomes the message.
 */
package com.quaretec.shr.kms.search;

/**
 * Enclose a exception from KMS
 */
public class KMException extends java.lang.Exception {
  /**
   * getMessage adds the class-name prefix to this, or returns null when it is unset.
   */
  String msg;
  /**
   * Set only by the three-argument constructor and 0 otherwise.
   */
  int minor;
  int id;
  /**
   * Because this is transient, getException returns null after deserialization.
   */
  transient Exception e;

  public static final int NoRecordFound = 0;
  public static final int ThirdPartySearchToolError = 1;
  public static final int DuplicatePrimaryKey = 2;
  public static final int CannotOpenReader = 3;
  public static final int CannotCloseReader = 4;
  public static final int ParseQueryException = 5;
  public static final int ClosingLogException = 6;
  public static final int ReadingLogException = 7;
  public static final int CreatingLogException = 8;
  public static final int IOException = 9;
  public static final int TransportException = 1000;

  public KMException(
    java.lang.Exception wrappedException,
    int id,
    int minor) {
    super();
    this.e = wrappedException;
    this.id = id;
    this.minor = minor;
    // wrappedException must be non-null, since its toString is called.
    msg = wrappedException.toString();
  }

  public KMException(java.lang.Exception wrappedException, int id) {
    super();
    this.e = wrappedException;
    this.id = id;
    msg = wrappedException.toString();
  }

  public KMException(int id, String msg) {
    super();
    this.id = id;
    this.msg = msg;

  }

  public KMException(int id) {
    super();
    this.id = id;
  }
  /**
   * Get an id assigned to the exception
   *
   * @return the id.
   */
  public int getId() {
    return id;
  }
  /**
   * Gets the exception that was wrapped inside this custom exception
   *
   * @return the exception
   */
  public java.lang.Exception getException() {
    return e;
  }
  
  public String getMessage() {
  	if (msg == null) return null;
  	return ("com.quaretec.shr.kms.search.KMException: "+ msg);
  }
  
  public String toString() {
  	// For new KMException(5, "bad") this gives the class name, ": ", getMessage() and then
  	// "5.0bad"; with only an id, msg appears as "null".
  	return ((super.toString()) + "" +id+'.'+minor+msg);
  }
}
