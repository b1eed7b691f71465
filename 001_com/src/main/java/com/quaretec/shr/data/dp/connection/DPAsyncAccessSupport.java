package com.quaretec.shr.data.dp.connection;

/**
 * Interface used to get timeout values for asynchronous queries
 * and updates.
 */
public interface DPAsyncAccessSupport
{

	/**
	 * EAIDPConnection returns 0 when no timeout is configured or parsable.
	 */
	public int getQueryTimeout();

	public int getUpdateTimeout();
}
