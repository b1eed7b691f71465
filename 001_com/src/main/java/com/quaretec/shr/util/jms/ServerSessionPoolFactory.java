/*
 * Builds a JMS ServerSessionPool for a topic or a queue connection through the application
 * server's own pool factory, which is chosen by the epny.appsvr system property. Both overloads
 * get a JNDI initial context from NamingService. Only when that property equals "weblogic" do they
 * look up the weblogic.jms factory and ask it for a pool. For any other value they return null.
 * The property must be set, because equals is called on it directly.
 */
package com.quaretec.shr.util.jms;

import com.quaretec.shr.util.naming.NamingService;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.ServerSessionPool;
import javax.jms.TopicConnection;
import javax.naming.Context;
import javax.naming.NamingException;

public class ServerSessionPoolFactory 
{
	/**
	 * The JNDI name looked up here is the same as the fully qualified name of the factory type it
	 * is cast to.
	 */
	private static final String SESSION_POOL_FACTORY = 
		"weblogic.jms.ServerSessionPoolFactory";
	public static ServerSessionPool getServerSessionPool(TopicConnection conn, 
		int maxSessions, String messageListener) throws
		NamingException, JMSException
	{
		Context ctx = null;
		String currServer = null;	
		ServerSessionPool sessionPool = null;
		
		ctx = NamingService.getInitialContext();
		currServer = System.getProperty("epny.appsvr");

		if (currServer.equals("weblogic"))
		{
			weblogic.jms.ServerSessionPoolFactory sessionPoolFactory = 
				(weblogic.jms.ServerSessionPoolFactory)ctx.lookup(SESSION_POOL_FACTORY);
			// The arguments false and 1 ask for a non-transacted pool with acknowledge mode 1,
			// which is the value of JMS Session.AUTO_ACKNOWLEDGE. The listener is passed as a
			// class name.
			sessionPool = 
				sessionPoolFactory.getServerSessionPool(conn, maxSessions, false, 1,
				messageListener);
		}
		
		return sessionPool;
	}

	public static ServerSessionPool getServerSessionPool(QueueConnection conn, 
		int maxSessions, String messageListener) throws
		NamingException, JMSException
	{
		Context ctx = null;
		String currServer = null;
		ServerSessionPool sessionPool = null;

		ctx = NamingService.getInitialContext();
		currServer = System.getProperty("epny.appsvr");

		if (currServer.equals("weblogic"))
		{
			weblogic.jms.ServerSessionPoolFactory sessionPoolFactory = 
				(weblogic.jms.ServerSessionPoolFactory)ctx.lookup(SESSION_POOL_FACTORY);
			// This is the same call as in the topic overload; only the connection type differs.
			sessionPool = 
				sessionPoolFactory.getServerSessionPool(conn, maxSessions, false, 1,
				messageListener);
		}

		return sessionPool;
	}
}
