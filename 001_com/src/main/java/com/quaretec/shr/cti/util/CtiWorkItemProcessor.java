package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This interface adds synchronous processing of CtiWorkItem objects
 * to CtiAsyncWorkItemProcessor.
 *
 */
public interface CtiWorkItemProcessor extends CtiAsyncWorkItemProcessor
{
	/** Processes the given CtiWorkItem synchronously.
	 *
	 * @param item an implementation of a CtiWorkItem
	 */
	void processWorkItemSync(CtiWorkItem item) throws EpiException;

}
