package com.quaretec.shr.cti.ctiservice;

import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.EpnyService;

/**
 * The General CTI Event Interface.
 * 
 * Work items are created and handed to the CTI framework for processing.
 * 
 */
public interface CtiService extends EpnyService
{
    /**
     * Name of the CTI startup service.
     */
    public final static String PING_IDENTIFIER = "CtiServiceStartup";

    /**
     * This method lets the cti framework process processing
     * instructions asynchronously.  A work item is any instructions
     * about work to do.
     *     
     * @param    request    initialized CtiWorkItem.
     */    
    public void processWorkItem (CtiWorkItem request);

    /**
     * Factory Method.  Use this method to create a work item.  
     * 
     * @param inName    type of the work item to create
     */
    public CtiWorkItem createWorkItem (String inName);

    /**
     * This method lets the cti framework process processing
     * instructions Synchronously.  A work item is any instructions
     * about work to do.
     *     
     * @param    request    initialized CtiWorkItem.
     */    
    public CtiWorkItem processWorkItemSync (CtiWorkItem request);
}
