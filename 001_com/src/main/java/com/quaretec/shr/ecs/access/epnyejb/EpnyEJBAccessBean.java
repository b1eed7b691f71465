/*
 * Session bean that gives remote clients the local server reference, taken from the service
 * manager factory singleton. It describes itself to its ECSAccess base through the access type,
 * service URI and properties hooks. Its lifecycle callbacks do nothing except store the session
 * context.
 */
package com.quaretec.shr.ecs.access.epnyejb;

import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Properties;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class EpnyEJBAccessBean extends ECSAccess implements SessionBean 
{
	private static ILoggerCategory _log =
		LoggerFactory.getInstance(EpnyEJBAccessBean.class);
	private SessionContext ctx;
	
	protected int getAccessType()
	{
		return 7;
	}
	
	protected ServiceURI getServiceURI()
	{
		return new ServiceURI("EpnyEJBAccess");
	}
	
	protected Properties getAccessProperties()
	{
		// A new, empty Properties object is returned on each call.
		Properties props = new Properties();
		return props;
	}

    public void ejbActivate() 
    {
    }

    public void ejbPassivate() 
    {
    }

    public void ejbRemove() 
    {
    }

    public void setSessionContext(SessionContext ctx) 
    {
    	this.ctx = ctx;
    }

    public void ejbCreate() 
    {
    }
    
    public ServerRef getLocalServerRef()
    {
		return EpnyServiceManagerFactory.getInstance().getLocalServerRef();
    }

}
