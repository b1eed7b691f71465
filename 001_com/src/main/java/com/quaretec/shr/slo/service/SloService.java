/*
 * Declares the SLO operations as callers inside the process see them, with no user-context
 * argument. SLO definitions are updated by GUID, SLO records are started, updated, completed and
 * saved to history, and processed items and statistics are read back. SloServiceEJBWrapper
 * implements it by forwarding each call to the remote interface, and SloServiceEJB invokes it
 * through a proxy on the server.
 */
package com.quaretec.shr.slo.service;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

/**
 * SLO client local interface.
 */

public interface SloService extends EpnyService
{
    void updateSLODefinition( GUID slodefinitionGuid )
            throws EpiException;

    void updateQueueSLODefinition( GUID slodefinitionGuid, GUID slaguid )
              throws EpiException ;

    void updateSLO( Bio maslo, Map imvalues )
            throws EpiException ;

    void completeSLO( Bio slo )
              throws EpiException ;

    void saveSLOHistory( Bio slo )
            throws EpiException;

    void startSLO( Bio maslo, Bio imsetslodefinition )
           throws EpiException;

    void initSLOItem( Bio impd, Bio maslo, GUID item )
              throws EpiException ;

    BioCollection retrieveProcessedItems( UnitOfWork uow )
              throws EpiException ;

    /**
     * Statistics come back as raw Maps whose contents the implementation decides.
     */
    public Map getStatisticsForSLO( GUID sloid )
            throws EpiException;

    public Map getStatisticsForQueue( GUID queueid )
            throws EpiException;
    
	public Map getAllSLOStatistics() 
	    	throws EpiException;
	    
	public Map getAllQueueStatistics() 
    		throws EpiException;

}
