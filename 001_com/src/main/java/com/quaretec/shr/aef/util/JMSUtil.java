/*
 * Keeps a process-wide registry of JMS connections and builds JMS sessions that carry a queue
 * sender, queue receiver, topic publisher or topic subscriber, each wrapped in a JMSEntity. Lazy
 * init registers a DefaultJMSConnection under DEFAULT_JMS_SERVER. Callers then resolve a
 * JMSConnection by handle, or by a name generated from a handle and service URL. The getJMSEntity
 * overloads dispatch on an entity-type constant to private helpers, and each helper opens a new
 * session on that connection. Two static Hashtables are shared state: one maps names to
 * connections and one maps handles to server info used to build new connections. JMS failures are
 * logged with their linked exception and rethrown as AEFCatchableException.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Hashtable;
import java.util.Properties;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

/**
 * This class provides utility functions for JMS
 */
public class JMSUtil
{

	/**
	 * Set only by init and never reset here; callers test it without locking, and init re-tests it
	 * under the class lock.
	 */
	private static boolean _initialized = false;

	/**
	 * Entity-type codes for getJMSEntity. getJMSEntityWithDest handles only QUEUE_SENDER and
	 * TOPIC_PUBLISHER; any other code makes both return null.
	 */
	public static final int QUEUE_SENDER = 0;
	public static final int QUEUE_RECEIVER = 1;
	public static final int TOPIC_PUBLISHER = 2;
	public static final int TOPIC_SUBSCRIBER = 3;

	/**
	 * Maps a handle or generated server name to its JMSConnection. Each Hashtable get or put is
	 * synchronized on its own, but check-then-put sequences depend on the synchronized methods
	 * around them.
	 */
	private static Hashtable listOfJMSConnections = new Hashtable();
	/**
	 * Maps a handle to a JMSServerInfo (server plus properties) from which getJMSConnection builds
	 * new connections. It is filled by addJMSServerProperties and by getJMSServer when a ServerRef
	 * is supplied.
	 */
	private static Hashtable listOfJMSServers = new Hashtable();

	/**
	 * Key under which init registers the DefaultJMSConnection; null handles are resolved to it.
	 */
	public static final String DEFAULT_JMS_SERVER = "__defaultJMSServer";
        public static final String MASTER_JMS_SERVER = "__masterJMSServer";

	private JMSUtil()
	{
	}

	/**
	 * Goes through getJMSServer, which triggers init; if removeConnHandle has taken the default
	 * entry out, this throws EXP_AEF_UNKNOWN_JMS_SERVER because no ServerRef is passed.
	 */
	public static JMSConnection getDefaultJMSServer() throws AEFCatchableException
	{
		 return getJMSServer(DEFAULT_JMS_SERVER);
	}

	/**
	 * Repeated calls are no-ops once init has run.
	 */
	public static void startup() throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
	}

	/**
	 * With no ServerRef, an unknown handle raises EXP_AEF_UNKNOWN_JMS_SERVER instead of creating a
	 * connection.
	 */
	public static  JMSConnection  getJMSServer(String connectionHandle) throws AEFCatchableException
	{
                                return getJMSServer(connectionHandle, null);
	}

        	/**
        	 * Closes and re-initializes the registered connection in place, so the same object
        	 * stays in the registry and holders of it see the new state. An unknown handle is
        	 * ignored. Any failure in close or init is wrapped as
        	 * EXP_JMSUTIL_REINIT_CONNECTION_FAILED.
        	 */
        	public static synchronized void reinitConnection(String connectionHandle)
                throws AEFCatchableException{

                         _log.info("LOG_JMSUTIL_REINIT_CONNECTION",
                            "ReInitConnection called for connection {0}",
                                      0L,connectionHandle);


                              JMSConnection jmsConnection = (JMSConnection) listOfJMSConnections.get(connectionHandle);

                              if (jmsConnection != null){

                                      try {

							// Closing first releases the old JMS resources before init opens new
							// ones on the same object.
							jmsConnection.close();

                                                        jmsConnection.init();
                                                        
                                                         _log.info("LOG_JMSUTIL_REINIT_CONNECTION_SUCCESSFUL",
                                                                     "ReInitConnection was successful for JMS connection {0}",
                                                                     0L,connectionHandle);

                                        } catch (Exception e)
                                        {
                                                throw new AEFCatchableException(
                                                "EXP_JMSUTIL_REINIT_CONNECTION_FAILED", "ReInitConnection for {0} was unsuccessful",
                                                e,new Object[]{connectionHandle});
                                        }

                                }
	}

        	/**
        	 * Builds the registry key the same way getJMSConnection does, so a connection created
        	 * there for this handle and URL is the one re-initialized; clientId, isPubSub and the
        	 * security info are not used here.
        	 */
        	public static synchronized void reinitConnection(String connectionHandle, String serviceURL, String clientId,
                    boolean isPubSub, Object[] connectorSecurityInfo)throws AEFCatchableException
                        {
                        connectionHandle = JMSConnection.generateJmsServerName(connectionHandle, serviceURL);

                        reinitConnection(connectionHandle);

                        }

	public synchronized static void setJMSConnectionDown(JMSConnection conn){

	}

        	public static synchronized boolean restartFailedJMSConnections(){

                boolean connectionDead = false;

                  return connectionDead;
	}

	public synchronized static boolean checkForFailedJMSConnections(){

                            boolean connectionDead = false;

              return connectionDead;

	}

        	   /**
        	    * Closes the connection and unregisters it; an unknown handle is a no-op. The
        	    * default entry can be removed this way too.
        	    */
        	   public static synchronized void removeConnHandle(String connectionHandle){
                    JMSConnection jmsConnection = (JMSConnection) listOfJMSConnections.get(connectionHandle);
                    if (jmsConnection != null){
                        jmsConnection.close();
                        listOfJMSConnections.remove(connectionHandle);
                    }
        		}

	/**
	 * Differs from getJMSServer in returning null for an unknown handle instead of throwing or
	 * creating; getJMSConnection uses that null to fall back to listOfJMSServers.
	 */
	public synchronized static JMSConnection getECSJMSServer(String connectionHandle) throws AEFCatchableException
	{
		if( !_initialized )
		{
			try
			{
				init();
			}
			catch( Exception e )
			{
				// An init failure is logged and becomes a null result, the same outcome a caller
				// sees for an unknown handle.
				LoggerFactory.getInstance(JMSUtil.class).error(new AEFCatchableException( "EXP_INITIALIZING_JMS_CONNECTIONS",
								"Cannot initialize JMS connections", e ));
				return null;
			}
		}
		JMSConnection conn = null;
		// A null handle resolves to the default connection.
		if( connectionHandle == null )
		{
			conn = getDefaultJMSServer();
		}
		else
		{
			conn = (JMSConnection) listOfJMSConnections.get( connectionHandle );
		}
		return conn;

	}

	/**
	 * Resolution order: a null handle gives the default connection; a registered handle gives its
	 * connection; an unknown handle with a ServerRef gets a new DefaultJMSServer-backed connection
	 * registered under that handle; an unknown handle without one throws.
	 */
	public synchronized static JMSConnection getJMSServer(String connectionHandle, ServerRef serverRef) throws AEFCatchableException
	{
		if( !_initialized )
		{
			try
			{
				init();
			}
			catch( Exception e )
			{
				LoggerFactory.getInstance(JMSUtil.class).error(new AEFCatchableException( "EXP_INITIALIZING_JMS_CONNECTIONS",
								"Cannot initialize JMS connections", e ));
				return null;
			}
		}
		JMSConnection conn = null;
		if( connectionHandle == null )
		{
			conn = getDefaultJMSServer();
		}
		else
		{
			JMSConnection jmsConnection = (JMSConnection) listOfJMSConnections.get( connectionHandle );
			if( jmsConnection == null && serverRef != null )
			{
				Properties serverProp = new Properties();
				// The server name comes from the ServerRef, so distinct servers get distinct
				// property sets under their handles.
				serverProp.setProperty( "serverName", serverRef.getUniqueServerName() );
				// Each factory name is read from its own entry of the JMS::JNDI category.
				serverProp.setProperty( "topicConnectionJNDI", ConfigService.getInstance().getProperty("JMS::JNDI", DefaultJMSServer.getTopicConnectionFactoryName() ) );
				serverProp.setProperty( "queueConnectionJNDI", ConfigService.getInstance().getProperty("JMS::JNDI", DefaultJMSServer.getQueueConnectionFactoryName() ) );
				IJMSServer jmsServer = new DefaultJMSServer();
				// Registering the server info as well lets getJMSConnection later build further
				// connections for this handle with other client ids or URLs.
				listOfJMSServers.put( connectionHandle, new JMSServerInfo( jmsServer, serverProp ) );
				conn = new JMSConnection( connectionHandle, jmsServer, serverProp );
				listOfJMSConnections.put( connectionHandle, conn );
			}
			else if( jmsConnection == null )
			{
				throw new AEFCatchableException( "EXP_AEF_UNKNOWN_JMS_SERVER", "Cannot find connection {0} for JMS server.", new Object[] { connectionHandle } );
			}
			else
			{
				conn = jmsConnection;
			}
		}
		return conn;
	}

	/**
	 * Uses a double-checked lookup keyed by the name generated from handle and service URL: an
	 * unsynchronized Hashtable get, then a re-check while holding the table's monitor. A hit
	 * returns the cached connection without rebuilding it.
	 */
	public synchronized static JMSConnection getJMSConnection( String connectionHandle, String serviceURL, String clientId,
			boolean isPubSub, Object[] connectorSecurityInfo ) throws AEFCatchableException
	{
		String connectionIndex = JMSConnection.generateJmsServerName( connectionHandle, serviceURL );
		JMSConnection jmsConnection = (JMSConnection) listOfJMSConnections.get( connectionIndex );
		if( jmsConnection == null )
		{
			synchronized( listOfJMSConnections )
			{
				jmsConnection = (JMSConnection) listOfJMSConnections.get( connectionIndex );
				if( jmsConnection == null )
				{
					JMSConnection conn = null;
					// The shared path is taken only when there is no client id and either no
					// security array or a null first entry; a non-null connectorSecurityInfo must
					// have at least one element.
					if( clientId == null && ( connectorSecurityInfo == null || connectorSecurityInfo[ 0 ] == null ) )
					{// No client id or security info: try the ECS server for this handle first.
						// Yields the connection registered under the plain handle, the default one
						// for a null handle, or null if the handle is unknown.
						conn = getECSJMSServer( connectionHandle );
						if( conn == null )
						{
							JMSServerInfo serverInfo = (JMSServerInfo) listOfJMSServers.get( connectionHandle );
							if( serverInfo == null )
							{
								throw new AEFCatchableException( "EXP_AEF_UNKNOWN_JMS_SERVER02",
										"Cannot find JMS server {0} for service {1}.", new Object[] { connectionHandle, serviceURL } );
							}
							// Builds a dedicated connection from the server info registered for
							// this handle.
							conn = new JMSConnection( connectionHandle, serverInfo, serviceURL, clientId, isPubSub, connectorSecurityInfo );
                                                        listOfJMSConnections.put( connectionHandle, conn );
                                                        jmsConnection = conn;
						}
					}
					else
					{
						// With a client id or security info and no handle, the new connection is
						// built on the default server.
						if( connectionHandle == null )
						{
							conn = new JMSConnection( getDefaultJMSServer(), serviceURL, clientId, isPubSub, connectorSecurityInfo );
						}
                       else
						{
							JMSServerInfo serverInfo = (JMSServerInfo) listOfJMSServers.get( connectionHandle );
							if( serverInfo == null )
							{
								throw new AEFCatchableException( "EXP_AEF_UNKNOWN_JMS_SERVER02",
										"Cannot find JMS server {0} for service {1}.", new Object[] { connectionHandle, serviceURL } );
							}
							// Unlike the fallback above, this connection is stored only under the
							// generated key, since it is specific to this client id and security
							// info.
							conn = new JMSConnection( connectionHandle, serverInfo, serviceURL, clientId, isPubSub, connectorSecurityInfo );
                                							}
					}
					// Storing under the generated key makes the first lookup of a later call with
					// the same handle and URL a hit.
					listOfJMSConnections.put( connectionIndex, conn );
                                                                                        jmsConnection = conn;
				}
			}
		}
		return jmsConnection;
	}

	/**
	 * Triggers init if needed and returns the queue connection of the default server.
	 */
	public static QueueConnection getQueueConnection() throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}

		return getDefaultJMSServer().getQueueConnection();
	}

	public static TopicConnection getTopicConnection() throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
		return getDefaultJMSServer().getTopicConnection();
	}

	/**
	 * Registers a JMS server with its properties under the given name.
	 * 
	 * @param serverName
	 * @param server
	 * @param prop
	 */
	public static void addJMSServerProperties( String serverName, IJMSServer server, Properties prop )
	{
		// Does no init check and takes no lock; it replaces any earlier entry for the same name.
		// Hashtable throws NullPointerException for a null name or value.
		listOfJMSServers.put( serverName, new JMSServerInfo( server, prop ) );
	}

	/**
	 * Add a new JMSServer to the available JMS connections. This method allows
	 * an application to handle specialized JMS servers.
	 * 
	 * @param connectionHandle
	 * @param server
	 * @param prop
	 * @throws AEFCatchableException
	 */
	public static void addJMSConnection( String connectionHandle, IJMSServer server, Properties prop )
			throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
		// Replaces any connection already stored under this handle without closing it.
		listOfJMSConnections.put( connectionHandle, new JMSConnection( connectionHandle, server, prop ) );
	}

	/**
	 * Add a new JMS connection to the available JMS connections.
	 * 
	 * @param connection
	 * @throws AEFCatchableException
	 */
	public static void addJMSConnection( JMSConnection connection ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
		// Keyed by the connection's own server name, so later lookups must use that name as the
		// handle.
		listOfJMSConnections.put( connection.getJMSServerName(), connection );
	}

	/**
	 * Re-checks the flag under the class lock so that concurrent first callers register the
	 * default connection only once.
	 */
	private synchronized static void init() throws AEFCatchableException
	{
		if( _initialized )
		{
			return;
		}

		listOfJMSConnections.put( DEFAULT_JMS_SERVER, new DefaultJMSConnection() );

		// The flag is set only after the default entry is in place.
		_initialized = true;
	}

	/**
	 * Entry point to obtain a JMS Entity on the default JMS server.
	 * 
	 * @param entityType
	 * @param entityName
	 * @param args
	 * @return the created JMS entity, or null for an unknown entity type
	 * @throws com.quaretec.shr.aef.exceptions.AEFCatchableException
	 */
	public static JMSEntity getJMSEntity( int entityType, String entityName, Object[] args ) throws AEFCatchableException
	{
		// Uses auto-acknowledge, a non-transacted session and the default server.
		return getJMSEntity( entityType, entityName, args, Session.AUTO_ACKNOWLEDGE, false );
	}

	public static JMSEntity getJMSEntity( int entityType, String entityName, Object[] args, int ackMode, boolean isTranx )
			throws AEFCatchableException
	{
		return getJMSEntity( DEFAULT_JMS_SERVER, entityType, entityName, args, ackMode, isTranx );
	}

	/**
	 * A non-null subscriptionName makes getTopicAsSubscriber create a durable subscriber. An args
	 * array of exactly one element supplies the message selector; any other length leaves the
	 * selector null.
	 */
	public static JMSEntity getDurableSubscriber( JMSConnection conn, String subscriptionName, String entityName, Object[] args, int ackMode, boolean isTranx )
			throws AEFCatchableException
	{
		String matchCondition = null;
		// The single element is cast to String, so a non-String value throws ClassCastException.
		if( args != null )
		{
			if( args.length == 1 )
				matchCondition = (String) args[ 0 ];
		}

		return getTopicAsSubscriber( conn, subscriptionName, entityName, matchCondition, ackMode, isTranx );
	}

	public static JMSEntity getJMSEntity( String connectionHandle, int entityType, String entityName, Object[] args, int ackMode,
			boolean isTranx ) throws AEFCatchableException
	{
		return getJMSEntity( connectionHandle, entityType, entityName, args, ackMode, isTranx, null );
	}

	public static JMSEntity getJMSEntity( String connectionHandle, int entityType, String entityName, Object[] args, int ackMode,
			boolean isTranx, ServerRef serverRef ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}

		// Passing a ServerRef lets an unknown handle be created and registered here instead of
		// failing.
		JMSConnection conn = JMSUtil.getJMSServer( connectionHandle, serverRef );

		return JMSUtil.getJMSEntity( conn, entityType, entityName, args, ackMode, isTranx );
	}

	public static JMSEntity getJMSEntityWithDest( String connectionHandle, int entityType, Destination destination, Object[] args,
			int ackMode, boolean isTranx ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}

		// No ServerRef is passed, so an unknown handle throws instead of creating a connection.
		JMSConnection conn = JMSUtil.getJMSServer( connectionHandle );

		return JMSUtil.getJMSEntityWithDest( conn, entityType, destination, args, ackMode, isTranx );
	}

	public static JMSEntity getJMSEntity( String connectionHandle, String serviceURL, int entityType, String entityName, Object[] args,
			int ackMode, boolean isTranx ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
		JMSConnection conn = null;
		// Looks up the generated name only; it finds just connections already registered under
		// that name, for example by getJMSConnection.
		conn = JMSUtil.getJMSServer( JMSConnection.generateJmsServerName( connectionHandle, serviceURL ) );
		return JMSUtil.getJMSEntity( conn, entityType, entityName, args, ackMode, isTranx );
	}

	/**
	 * Each call opens a new session and wraps it with one producer or consumer. An unknown
	 * entityType returns null without creating anything.
	 */
	public static JMSEntity getJMSEntity( JMSConnection conn, int entityType, String entityName, Object[] args, int ackMode,
			boolean isTranx ) throws AEFCatchableException
	{
		String matchCondition = null;
		JMSEntity jmsEntity = null;

		// conn is null when getJMSServer returned null after a failed init.
		if( conn == null )
		{
			throw new AEFCatchableException( "EXP_JMSUTIL_NO_CONNECTION_ESTABLISHED",
					"Cannot get JMSEntity on a uninitialized connection", new Object[] {} );
		}

		switch( entityType )
		{
			case QUEUE_SENDER:
				jmsEntity = getQueueAsSender( conn, entityName, ackMode, isTranx );
				break;

			case QUEUE_RECEIVER:
				// The selector is used only when args has exactly one element; for example, args
				// {"prio > 4"} gives a receiver that only sees messages matching that selector.
				matchCondition = null;
				if( args != null )
				{
					if( args.length == 1 )
						matchCondition = (String) args[ 0 ];
				}
				jmsEntity = getQueueAsReceiver( conn, entityName, matchCondition, ackMode, isTranx );
				break;

			case TOPIC_PUBLISHER:
				jmsEntity = getTopicAsPublisher( conn, entityName, ackMode, isTranx );
				break;

			case TOPIC_SUBSCRIBER:
				matchCondition = null;
				if( args != null )
				{
					if( args.length == 1 )
						matchCondition = (String) args[ 0 ];
				}
				jmsEntity = getTopicAsSubscriber( conn, entityName, matchCondition, ackMode, isTranx );
				break;
		}

		if( jmsEntity == null )
		{
			return null;
		}

		synchronized(JMSUtil.class)
		{
			JMSConnection jmsConnection = (JMSConnection) listOfJMSConnections.get( conn.getJMSServerName() );
		}
		return jmsEntity;
	}

	/**
	 * Has no null check on conn. The destination is cast to Queue for senders and Topic for
	 * publishers, so a mismatched type throws ClassCastException; other entity types return null.
	 */
	public static JMSEntity getJMSEntityWithDest( JMSConnection conn, int entityType, Destination destination, Object[] args,
			int ackMode, boolean isTranx ) throws AEFCatchableException
	{
		JMSEntity jmsEntity = null;

		switch( entityType )
		{
			case QUEUE_SENDER:
				jmsEntity = getQueueAsSender( conn, (Queue) destination, ackMode, isTranx );
				break;

			case TOPIC_PUBLISHER:
				jmsEntity = getTopicAsPublisher( conn, (Topic) destination, ackMode, isTranx );
				break;
		}

		if( jmsEntity == null )
		{
			return null;
		}

		synchronized(JMSUtil.class)
		{
			JMSConnection jmsConnection = (JMSConnection) listOfJMSConnections.get( conn.getJMSServerName() );
		}
		return jmsEntity;
	}	
	/**
	 * Publishes on the default server with auto-acknowledge and no transaction.
	 */
	public static JMSEntity createTopicPublisher( Topic topic ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}

		return getTopicAsPublisher( getDefaultJMSServer(), topic, Session.AUTO_ACKNOWLEDGE, false );
	}


	/**
	 * Same defaults as above, but on the supplied connection.
	 */
	public static JMSEntity createTopicPublisher(JMSConnection connection, Topic topic ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}

		return getTopicAsPublisher( connection, topic, Session.AUTO_ACKNOWLEDGE, false );
	}
		
	
	/**
	 * Sends on the default server with auto-acknowledge and no transaction.
	 */
	public static JMSEntity createQueueSender( Queue queue ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
		return getQueueAsSender( getDefaultJMSServer(), queue, Session.AUTO_ACKNOWLEDGE, false );
	}

	public static JMSEntity createQueueSender( JMSConnection connection, Queue queue ) throws AEFCatchableException
	{
		if( !_initialized )
		{
			init();
		}
		return getQueueAsSender( connection, queue, Session.AUTO_ACKNOWLEDGE, false );
	}	
	
	/**
	 * The queue name is resolved through the connection before the sender is built.
	 */
	private static JMSEntity getQueueAsSender( JMSConnection conn, String queueName, int ackMode, boolean isTranx )
			throws AEFCatchableException
	{
		Queue queue = conn.getQueue( queueName );
		return getQueueAsSender( conn, queue, ackMode, isTranx );
	}

	private static JMSEntity getQueueAsSender( JMSConnection conn, Queue queue, int ackMode, boolean isTranx )
		throws AEFCatchableException
	{ 

		JMSEntity jmsEntity = null;
		try
		{
			// A new session is created per call; under JMS the acknowledge mode is ignored when
			// the session is transacted.
			QueueSession session = conn.getQueueConnection().createQueueSession( isTranx, ackMode );
			QueueSender queueSender = session.createSender( queue );
			jmsEntity = new JMSEntity( session, queueSender );
		}
		catch( JMSException ex )
		{
			// The linked exception is logged on its own because it holds the provider-level cause.
			Exception linkedExp = ex.getLinkedException();
			if( linkedExp != null )
				LoggerFactory.getInstance(JMSEntity.class)
						.error(new EpiException( "EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException " , linkedExp));

			Object[] args = null;
			try
			{
				// The queue name is fetched only for the error message; if that fetch fails too,
				// EXP_AEF_GETTING_QUEUE_NAME is thrown instead of the sender-creation error.
				args = new Object[] { queue.getQueueName() };
			}
			catch( JMSException e )
			{
				linkedExp = e.getLinkedException();
				if( linkedExp != null )
					LoggerFactory.getInstance(JMSEntity.class)
							.error(new EpiException( "EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException " , linkedExp));
				throw new AEFCatchableException( "EXP_AEF_GETTING_QUEUE_NAME", "Cannot get the name of queue {0}", e, new Object[] { queue.toString() } );

			}
			throw new AEFCatchableException( "EXP_AEF_QUEUE_SENDER_CREATION", "Cannot create queue sender for {0}", ex, args );
		}
		return jmsEntity;
	}

	
	
	/**
	 * A null queueName creates a temporary queue, and the JMSEntity is then flagged true for a
	 * temporary destination.
	 */
	private static JMSEntity getQueueAsReceiver( JMSConnection conn, String queueName, String matchCondition, int ackMode,
			boolean isTranx ) throws AEFCatchableException
	{
		JMSEntity jmsEntity = null;
		Queue queue = null;
		try
		{
                        QueueConnection qc = conn.getQueueConnection();
                        // This AEFCatchableException is not a JMSException, so it passes out
                        // without going through the handler below.
                        if (qc == null) {
				throw new AEFCatchableException( "EXP_QUEUE_CONNECTION_FAILED", "Failed to get queue connection for queue {0}", new Object[] { queueName });
                        }
			QueueSession session = qc.createQueueSession( isTranx, ackMode );
			Object o;
			if( queueName == null )
				o = session.createTemporaryQueue();
			else
				o = conn.getQueue( queueName );
			// A null matchCondition means no selector, so every message on the queue is received.
			QueueReceiver queueReceiver = session.createReceiver( (Queue)o, matchCondition );
			jmsEntity = new JMSEntity( session, queueReceiver, queueName == null );
		}
		catch( JMSException ex )
		{
			Exception linkedExp = ex.getLinkedException();
			if( linkedExp != null )
				LoggerFactory.getInstance(JMSEntity.class)
						.error(new EpiException( "EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException " , linkedExp));

			Object[] args = { queueName };

			throw new AEFCatchableException( "EXP_AEF_QUEUE_RECV_CREATION", "Cannot create queue receiver for {0}", ex, args );
		}
		return jmsEntity;
	}

	private static JMSEntity getTopicAsPublisher( JMSConnection conn, String topicName, int ackMode, boolean isTranx )
			throws AEFCatchableException
	{
		Topic topic = conn.getTopic( topicName );
		return getTopicAsPublisher( conn, topic, ackMode, isTranx );
	}

	private static JMSEntity getTopicAsPublisher( JMSConnection conn, Topic topic, int ackMode, boolean isTranx )
			throws AEFCatchableException
	{
		JMSEntity jmsEntity = null;
		try
		{
			TopicSession session = conn.getTopicConnection().createTopicSession( isTranx, ackMode );
			TopicPublisher topicPublisher = session.createPublisher( topic );
			jmsEntity = new JMSEntity( session, topicPublisher );
		}
		catch( JMSException ex )
		{
			Exception linkedExp = ex.getLinkedException();
			if( linkedExp != null )
				LoggerFactory.getInstance(JMSEntity.class)				
						.error(new EpiException( "EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException " , linkedExp));
			throw new AEFCatchableException( "EXP_AEF_TOPIC_PUBLISHER_CREATION", "Cannot create topic publisher", ex );
		}
		return jmsEntity;
	}

	private static JMSEntity getTopicAsSubscriber( JMSConnection conn, String topicName, String matchCondition, int ackMode,
			boolean isTranx ) throws AEFCatchableException
	{
		return getTopicAsSubscriber( conn, null, topicName, matchCondition, ackMode, isTranx );
	}

	/**
	 * A null topicName creates a temporary topic, flagged in the JMSEntity. A null
	 * subscriptionName gives an ordinary subscriber and a non-null one a durable subscriber.
	 * noLocal is false, so messages published on the same connection are delivered too.
	 */
	private static JMSEntity getTopicAsSubscriber( JMSConnection conn, String subscriptionName, String topicName, String matchCondition, int ackMode,
			boolean isTranx ) throws AEFCatchableException
	{
		JMSEntity jmsEntity = null;
		try
		{
			TopicSession session = conn.getTopicConnection().createTopicSession( isTranx, ackMode );
			Topic topic = null;
			if( topicName == null )
				topic = session.createTemporaryTopic();
			else
				topic = conn.getTopic( topicName );
			TopicSubscriber topicSubscriber = null;
			if (subscriptionName == null) {
			topicSubscriber = session.createSubscriber( topic, matchCondition, false );
			} else {
				// Under JMS a durable subscription is identified by the connection's client id
				// together with this subscription name.
				topicSubscriber = session.createDurableSubscriber( topic, subscriptionName, matchCondition, false );				
			}
			jmsEntity = new JMSEntity( session, topicSubscriber, topicName == null );
		}
		catch( JMSException jmse )
		{
			Exception linkedExp = jmse.getLinkedException();
			if( linkedExp != null )
				LoggerFactory.getInstance(JMSEntity.class)
						.error(new EpiException( "EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException " , linkedExp));
			Object[] args = { topicName };
			throw new AEFCatchableException( "EXP_AEF_TOPIC_SUBSCRIBER_CREATION", "Cannot create topic subscriber for {0}",
					jmse, args );
		}
		return jmsEntity;
	}
	
	/**
	 * Although declared last, it is set during class initialization, so it is ready before any
	 * static method such as reinitConnection runs.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance(JMSUtil.class);
}
