package com.quaretec.shr.data.metadata;

import com.quaretec.shr.data.error.EpiDataException;

/**
 * Metadata Exception. This extends the plumbing-level exception that provides
 * a standard error handling interface for this package.
 *
 */
public class MetadataException extends EpiDataException {

/**
 * Normal constructor.
 * @param msg The message to follow the base error message.
 */
public MetadataException(String msg) {
  this(msg, null);
}


/**
 * Normal constructor, allowing you to specify an exception that is the cause of this one.
 * @param msg The message to follow the base error message.
 * @param ex The cause of this exception.
 */
public MetadataException(String msg, Throwable ex) {
  // Puts msg in as the single argument of a {0} pattern under a fixed error code. ex may be null.
  super("EXP_DATA_METADATA_EXCEPTION", "{0}", new Object[] { msg }, ex);
}

/**
 * Constructor called by subclasses.
 * @param errorCode The error code.
 * @param msg The message pattern.
 * @param args The message arguments.
 * @param ex The cause of this exception.
 */
public MetadataException(String errorCode, String msg, Object[] args, Throwable ex) {
  // Every subclass passes 524544L through to EpiDataException unchanged.
  super(errorCode, msg, args, ex, 524544L);
}


}
