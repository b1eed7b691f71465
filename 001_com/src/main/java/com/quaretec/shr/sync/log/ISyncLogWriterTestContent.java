/*
 * A test's work runs through one execute call with no arguments or result.
 */
package com.quaretec.shr.sync.log;

public interface ISyncLogWriterTestContent
{
	public void execute();
}
