/*
 * Creates workflow service handles: createEJBService looks up WorkflowServiceHome, creates a bean
 * and wraps it with the name given through setServiceName.
 */
package com.quaretec.shr.workflow.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class WorkflowServiceEJBServiceFactory
extends EpnyServiceEjbHome
implements EpnyEJBServiceFactory
{
	private String _serviceName;
	
	public void setServiceName(String sName)
	{
		_serviceName = sName;
	}
			
	public EpnyService createEJBService( ServerRef ref )
		throws EpiException
	{
		WorkflowService e = null;
		
		try	{
			WorkflowServiceHome eh = 
				(WorkflowServiceHome)getEjbHome(WorkflowServiceHome.class);
			e = eh.create();
		}
		catch( Throwable t )	{
			// Any failure during lookup or create, errors included, becomes an EpiException with
			// code EXP_SF_CREATE that keeps the original as its cause.
			throw new EpiException( "EXP_SF_CREATE", "Could not create object" , t );
		}
		
		return new WorkflowServiceEJBWrapper( _serviceName, e, getServiceManager() );
	}
}
