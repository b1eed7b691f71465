package com.quaretec.shr.ui.element;

/**
 * Indicates that the bucket references another bucket.
 * This is used for lookups - lookups can be used to determine which Bucket to set when deserializing.
 */
public interface ReferenceBucket
{
	public static final String SEPARATOR = ";";
	
	/**
	 * Set the bucket that is referenced
	 */
	public void setBucket(Bucket bucket);
	
	public String getBucketId();
	
}
