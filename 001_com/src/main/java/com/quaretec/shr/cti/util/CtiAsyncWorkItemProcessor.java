package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.exceptions.EpiException;

// Interface for worker delegation class.
// Clients of Async Worker Pool implement this interface
public interface CtiAsyncWorkItemProcessor
{    
	/** 
	 * Process generic work item.
	 * Processing of unknown work items (events, requests and exceptions)
     * should be quietly ignored.
	 * @param workItem generic work item
	 * @throws EpiException most of the time, the call
	 * should not throw exception. Usually, it should catch all exceptions and
	 * return to application the status of job processing. Unchecked exceptions
	 * will be logged and processing by the thread will continue uninterrupted.
	 */
	void processWorkItem(CtiWorkItem workItem) throws EpiException;
    
    /** 
     * Create generic work item.
     * @param workItemName Event or Request name
     * @return Generic work item used to carry any CTI event or Request
     */
    CtiWorkItem createWorkItem( String workItemName);
       
    /** 
     * Initiates rule engine.
     * @throws EpiException if rule engine initialization is not successful.
     */
    void initRuleEngine() throws EpiException;
}
