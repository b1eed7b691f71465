/*
 * Lets one thread block until another reports that asynchronous processing of a work item has
 * finished. The semaphore starts with no permits, so waitForProcessingComplete blocks until
 * signalProcessingComplete releases one; a release made first is kept, and the later wait returns
 * at once. The failure flag does not wake the waiter, so a failing processor must set it and then
 * also signal completion, and the waiter checks didProcessingFail after waking.
 */
package com.quaretec.shr.cti.util;

import EDU.oswego.cs.dl.util.concurrent.Semaphore;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This class is used for synchronous waiting on asynchronous processing complete.
 */
public class WorkItemBlock
{
	private ILoggerCategory _log = LoggerFactory.getInstance(getClass());

	private CtiWorkItem _item;
	private Semaphore   _semaphore;
	private boolean     _processingFailed;

	public WorkItemBlock(CtiWorkItem item)
	{
		_item = item;
		_semaphore = new Semaphore(0);
		_processingFailed = false;
	}

	public CtiWorkItem getWorkItem()
	{
		return _item;
	}
	
	/**
	 * Replaces the held item, for example with a processed one that the waiter then reads through
	 * getWorkItem.
	 */
	public void setWorkItem(CtiWorkItem item)
	{
		_item = item;
	}
	
	public void waitForProcessingComplete() throws InterruptedException
	{
		_semaphore.acquire();
	}
	
	public void signalProcessingComplete()
	{
		_semaphore.release();
	}
	
	public void signalProcessingFailed()
	{
		_processingFailed = true;
	}
	
	public boolean didProcessingFail()
	{
		return _processingFailed;
	}
}
