package com.quaretec.shr.util.sync;

/**
 * This interface defines the bare minimum that must be implemented by any
 * class whose objects are synchronized through a string representation.
 *
 */
public interface ISyncableParameter {

	/**
	 * These hold the names of the two methods below. Renaming a method means changing its constant
	 * too.
	 */
	public static final String DECONSTRUCTTOSTRING = "deconstructToString";

	public static final String CONSTRUCTFROMSTRING = "constructFromString";

	/**
	 * Should return a string representation of this object.
	 * @return the string representation
	 */
	public String deconstructToString() throws Exception;

	/**
	 * Should be implemented in a way that the object will
	 * construct itself from a string representation of the
	 * internal representation as returned by deconstructToString.
	 * @param object string object representation
	 * @return the object constructed from the string
	 */
	public Object constructFromString(String object) throws Exception;

}
