package com.quaretec.shr.data.beans;

import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;

/**
 * Adds access to the unit of work on top of EpnyService and BioServiceHelper.
 */
public interface BioService extends EpnyService, BioServiceHelper {
	/** 
	 * Get the unit of work information from the service.
	 * @return the unit of work.
	 */
	public UnitOfWork getUnitOfWork();
}
