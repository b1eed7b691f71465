package com.calravio.dao;

import java.io.Serializable;

/**
 * Superclass for Data Access Objects.
 * 
 */
public abstract class DataObject implements Serializable {

	/**
	 * New objects start in inserting mode until setInserting(false) is called.
	 */
	protected boolean inserting = true;

	/**
	 * Default max digits
	 * @param defaultMaxDigits 
	 * @param defaultScale 
	 * @param maxScaleConfigKey 
	 * @return <code>int</code>
	 */
	protected static int maxDigits(int defaultMaxDigits, int defaultScale, String maxScaleConfigKey) {
		// Any failure to read the config key falls back to defaultScale, e.g. 15 and a configured
		// scale of 4 give 11 integer digits.
		int maxScale = defaultScale;
		try {
			maxScale = Config.getIntProperty(maxScaleConfigKey);
		} catch (Exception ex) {
		}
		return defaultMaxDigits - maxScale;
	}

	/**
	 * Default max scale
	 * @param defaultScale <code>int</code> 
	 * @param maxScaleConfigKey <code>String</code> 
	 * @return <code>int</code>
	 */
	protected static int maxScale(int defaultScale, String maxScaleConfigKey) {
		// Any exception, including a missing key or a bad number, yields defaultScale.
		try {
			return Config.getIntProperty(maxScaleConfigKey);
		} catch (Exception ex) {
			return defaultScale;
		}
	}

	/**
	 * Sets the inserting mode for this Data Object 
	 * @param b <code>boolean</code> 
	 */
	public void setInserting(boolean b) {
		inserting = b;
	}
	
	/**
	 * Is this a inserting mode 
	 * @return <code>boolean</code>
	 */
	public boolean isInserting() {
		return inserting;
	}

	/**
	 * Gets the DAO ID of this object
	 * @return <code>String</code>
	 */
	public abstract String getDaoId();

	/**
	 * Whether this object contains valid values.
	 * @throws ValidationException if this object contains invalid values.
	 */
	public abstract void validate() throws ValidationException;
}
