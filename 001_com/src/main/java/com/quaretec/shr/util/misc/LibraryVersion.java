package com.quaretec.shr.util.misc;

/**
 * Version made of up to four numeric parts. For example, parts 5, -2 and 1 give "5.2.1" from
 * getFullNumber and 5.2 from getBaseNumber, because values are taken as absolute.
 */
public interface LibraryVersion {
	/** Returns a String from the version number in the style:
	 *   'major number.minor number.hotfix number'
	 *   
	 *   That is if any numbers are null they are not returned.
	 *   If all numbers are null or negative still a String will
	 *   be returned but with no numbers in it.
	 *   All numbers returned are absolute (positive) values.
	 * @return the version number of the library
	 */
	public String getFullNumber();
	
	/** Returns the major and minor numbers as a double in the form of
	 *   'major number . minor number'
	 *   
	 *   If either the major or minor numbers are null they are not returned.
	 *   If both numbers are null or negative then null will be returned.
	 *   All numbers returned are absolute (positive) values.
	 * @return Double representing version stripped of release and build numbers
	 */
	public Double getBaseNumber();
	
	public Integer getPrimaryDigits();
	
	public Integer getSecondaryDigits();
	
	public Integer getTertiaryDigits();
	
	public Integer getQuaternaryDigits();
}
