/*
 * Wraps the queue and topic connections to one JMS server. A constructor stores or copies the
 * server object and its Properties, builds the logical name, and then calls one of the two init
 * methods. Those methods look up connection factories through the server and create and start the
 * connections. Every factory and destination lookup re-reads login settings from the stored
 * Properties through getJndiSecurityInfo, and uses them to choose the secured or the plain server
 * call. init, checkIsAlive and close hold the instance lock; close nulls the connections.
 * checkIsAlive probes a connection by opening a throwaway session and reports a failure to
 * JMSUtil.
 */
package com.quaretec.shr.aef.util;

import com.quaretec.shr.aef.exceptions.AEFCatchableException;
import com.quaretec.shr.ecs.components.login.LoginUtil;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.util.algorithm.Cipher;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

public class JMSConnection {

    // This is a separater to append to serverName and the serviceURL to generate a unique name for a unique JMS connection.
    private static final String SEPARATOR = ":";
    
    private static final ILoggerCategory _logger = LoggerFactory.getInstance(JMSConnection.class);
    
    // Name of the AEF system topic, read from the configuration.
    public static String AEF_SYSTEM_TOPIC;
    
    static {
        // Set to the empty string first so the field has a value even when the config lookup below
        // throws; that failure is only logged as fatal, and class loading still completes.
        AEF_SYSTEM_TOPIC = "";
        try {
            AEF_SYSTEM_TOPIC = ConfigService.getInstance().getProperty(
                    "AEF", "AEFSystemTopicName");
        }
        catch (Exception e) {
            LoggerFactory.getInstance(JMSConnection.class).fatal(
                new AEFCatchableException("EXP_AEF_CANNOT_FIND_SYSTEM_TOPIC_NAME",
                    "Cannot read the name of AEF system topic from config.xml(AEF::AEFSystemTopicName not defined)", e));
        }   
    }

    /**
     * Either connection may be null: init() skips a kind whose factory is null, the client-ID init
     * creates only one kind, and close() resets both.
     */
    protected QueueConnection _queueConnection;
    protected TopicConnection _topicConnection;

    // The property for connecting to a server.
    // Cache the server type
    protected IJMSServer _server = null;
    /**
     * Passed to every IJMSServer lookup and read for login settings; the copying constructors
     * clone it, so updateServerProperty on a copy leaves the source's Properties untouched.
     */
    protected Properties _serverProp = null;
    // The logical name of the JMS Server
    protected String _serverName = null;

    /**
     * Never assigned in this class, so isExceptionListenerSupported() always returns false here.
     */
    private boolean _isExceptionListenerSupported = false;

    /**
     * This function is used to generate a JMS Server unique name based on the logical name of the server and the service URL.
     * So the uniqueName = serverName:serviceURL
     * 
     * @param serverName
     * @param serviceURL
     */
    public static String generateJmsServerName(String serverName, String serviceURL) {
        // A null server name yields the separator plus the URL, e.g. (null, "svcA") gives ":svcA",
        // while ("srv1", "svcA") gives "srv1:svcA"; a null URL is appended as the text "null" by
        // string concatenation.
        if (serverName == null) {
            return (SEPARATOR + serviceURL);
        }
       
        return (serverName + SEPARATOR + serviceURL);
    }
    
    /**
     * Leaves every field null and opens no connection; init() calls through _server, so _server
     * has to be set before it can run.
     */
    public JMSConnection () {
    }

    /**
     * Instantiate a <code>JMSConnection</code> instance
     *
     */
    public JMSConnection(String serverName, IJMSServer server, Properties prop) throws AEFCatchableException {
        // The fields are assigned before init() because init looks up its factories through
        // _server and _serverProp.
        _server = server;
        _serverProp = prop;
        _serverName = serverName;
        init();
    }
    
    /**
     * Clone another <code>JMSConnection</code> instance with a 
     * new JMS Server name and a different ClientID
     *
     */
    public JMSConnection(JMSConnection jmsConnection, String serviceURL, String clientId, boolean isPubSub, Object[] connectorSecurityInfo) throws AEFCatchableException {
        
        try {
            // A fresh server object of the same class is built through its no-argument constructor
            // instead of sharing the source's instance; both reflective failures become the same
            // AEFCatchableException naming the class.
            _server = (IJMSServer)jmsConnection._server.getClass().newInstance();
        } catch (InstantiationException e) {
            throw new AEFCatchableException("EXP_JMS_SERVER_CREATION", "Cannot create a new instance for the JMS Server: {0}", 
                    e, new String[] {jmsConnection._server.getClass().getName()});
        } catch (IllegalAccessException e) {
            throw new AEFCatchableException("EXP_JMS_SERVER_CREATION", "Cannot create a new instance for the JMS Server: {0}", 
                    e, new String[] {jmsConnection._server.getClass().getName()});
        }
        
        _serverProp = (Properties)jmsConnection._serverProp.clone();
        // The source's logical name is combined with the new service URL, so each copy of the same
        // logical server gets its own distinct name.
        _serverName = generateJmsServerName(jmsConnection._serverName, serviceURL);
        init(isPubSub, clientId, connectorSecurityInfo);
    }
    
    /**
     * Instantiate a <code>JMSConnection</code> instance
     *
     */
    public JMSConnection(String serverName, JMSServerInfo serverInfo, String serviceURL, String clientId, boolean isPubSub, Object[] connectorSecurityInfo) throws AEFCatchableException {
        
        try {
            // Only the class of the configured server is reused: a new instance is created here,
            // and the Properties are cloned below.
            _server = (IJMSServer)serverInfo.getJMSServer().getClass().newInstance();
        } catch (InstantiationException e) {
            throw new AEFCatchableException("EXP_JMS_SERVER_CREATION", "Cannot create a new instance for the JMS Server: {0}", 
                    e, new String[] {serverInfo.getJMSServer().getClass().getName()});
        } catch (IllegalAccessException e) {
            throw new AEFCatchableException("EXP_JMS_SERVER_CREATION", "Cannot create a new instance for the JMS Server: {0}", 
                    e, new String[] {serverInfo.getJMSServer().getClass().getName()});
        }
        
        _serverProp = (Properties)serverInfo.getJMSServerProperty().clone();
        
        _serverName = generateJmsServerName(serverName, serviceURL);
        init(isPubSub, clientId, connectorSecurityInfo);
    }
    
    /**
     * Init all the related JMS Connections based on Queue and Topic.
     *
     */
    protected synchronized void init() throws AEFCatchableException {
        try {
            // Credentials come from the GlobalSecurity configuration, not from _serverProp. A null
            // result selects the no-argument create calls below.
            String[] secInfo = getSecurityInfo();

            // The factory lookup can throw the unchecked EpiRuntimeException from
            // getJndiSecurityInfo, which the JMSException handler below does not catch.
            QueueConnectionFactory queueConnFactory = getQueueConnectionFactory();
            if(queueConnFactory != null) {
                // The user-name-and-password create call is used only when the array is exactly
                // two long and both entries are non-null; otherwise the factory's default identity
                // applies.
                if(secInfo != null && secInfo.length == 2 && secInfo[0] != null && secInfo[1] != null) {
                    _queueConnection = queueConnFactory.createQueueConnection(secInfo[0], secInfo[1]);
                } else {
                    _queueConnection = queueConnFactory.createQueueConnection();
                }
                // A connection must be started before its consumers receive messages. A null queue
                // factory from the server simply leaves _queueConnection unset.
                _queueConnection.start();
            }

            TopicConnectionFactory topicConnFactory = getTopicConnectionFactory();
            if(topicConnFactory != null) {
                if(secInfo != null && secInfo.length == 2 && secInfo[0] != null && secInfo[1] != null) {
                    _topicConnection = topicConnFactory.createTopicConnection(secInfo[0], secInfo[1]);
                } else {
                    _topicConnection = topicConnFactory.createTopicConnection();
                }
                _topicConnection.start();
            }
        } catch (JMSException e) {
            // The provider's underlying cause is logged separately before the JMSException is
            // wrapped, logged and rethrown to the constructor.
            Exception linkedExp = e.getLinkedException();
            if (linkedExp != null) {
                LoggerFactory.getInstance(this.getClass()).error(
                    new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
            }

            AEFCatchableException ex = new AEFCatchableException("EXP_INITIALIZING_JMS_CONNECTIONS",
                "Cannot initialize JMS connections", e);
            LoggerFactory.getInstance(this.getClass()).error(ex);
            throw ex;
        }
    }

    /**
     * Get the JMS security info.
     */
    public Object[] getJndiSecurityInfo() {

        // Stays null when there are no server properties; otherwise it holds whatever LoginUtil
        // builds from the four login entries, any of which may be null.
        Object[] securityInfo = null;
        if (_serverProp != null) {
            // Specify the user name and passwords for different application servers.
            String userName = _serverProp.getProperty(LoginUtil.USER_NAME);
            String password = _serverProp.getProperty(LoginUtil.PASSWORD);
            String loginModule = _serverProp.getProperty(LoginUtil.LOGIN_MODULE);
            String callbackHandler = _serverProp.getProperty(LoginUtil.CALLBACK_HANDLER);

            try {
                  securityInfo = LoginUtil.getSecurityInfo(userName, password, loginModule, callbackHandler);
            } catch(ECSException e) {
               // Rethrown unchecked, so the factory and destination getters that call this method
               // can propagate it without declaring it.
               throw new EpiRuntimeException("EXP_SECURITY_GET_LOGIN_ERROR",
                          "Cannot get security information for JMS server {0}.", e, new Object[] {_serverName});
            }
        }
        return securityInfo;
    }
    
    /**
     * Init a <code>JMSConnection</code> instance
     *  no need to get the TopicSession or the Queue Session
     *  TopicSessions and Queue Sessions are created by usingTopicConnection and QueueConnection , respectively 
     *  when a sender sends a message( see JMSUtil )
     *
     */
    protected synchronized void init(boolean isPubSub, String clientId, Object[] connectorSecurityInfo) throws AEFCatchableException {
        try {
            // Falls back to the full queue-and-topic init() only when there is neither a client ID
            // nor a connector user name. A non-null connectorSecurityInfo needs at least one
            // element for this test.
            if (clientId == null && (connectorSecurityInfo == null || connectorSecurityInfo[0] == null)) {
                init();
            } else if (isPubSub) {
                TopicConnectionFactory topicConnFactory = getTopicConnectionFactory();
                if (topicConnFactory != null) {
                    if (connectorSecurityInfo != null && connectorSecurityInfo[0] != null) {
                        // Element 0 is read as the user name String and element 1 as a char array
                        // password turned into a String. The GlobalSecurity credentials from
                        // getSecurityInfo are not used on this path.
                        _topicConnection = topicConnFactory.createTopicConnection((String)connectorSecurityInfo[0], 
                                new String((char[])connectorSecurityInfo[1]));
                    } else {
                        _topicConnection = topicConnFactory.createTopicConnection();
                    }
                    if (clientId != null) {
                        // The JMS API requires the client ID to be set right after creation,
                        // before the connection is started or used.
                        _topicConnection.setClientID(clientId);
                    }
                    _topicConnection.start();
                }
            } else {
                // This branch never applies clientId; it uses only the connector credentials.
                QueueConnectionFactory queueConnFactory = getQueueConnectionFactory();
                if(queueConnFactory != null) {
                    if (connectorSecurityInfo != null && connectorSecurityInfo[0] != null) {
                        _queueConnection = queueConnFactory.createQueueConnection((String)connectorSecurityInfo[0], 
                                new String((char[])connectorSecurityInfo[1]));
                    } else {
                        _queueConnection = queueConnFactory.createQueueConnection();
                    }
                    _queueConnection.start();
                }
            }
        } catch (JMSException e) {
            Exception linkedExp = e.getLinkedException();
            if (linkedExp != null) {
                LoggerFactory.getInstance(this.getClass()).error(
                    new EpiException("EXP_AEF_JMS_LINKED_EXCEPTION", "Linked exception in JMSException ", linkedExp));
            }

            AEFCatchableException ex = new AEFCatchableException("EXP_INITIALIZING_JMS_CONNECTIONS",
                "Cannot initialize JMS connections", e);
            LoggerFactory.getInstance(this.getClass()).error(ex);
            throw ex;
        } 
    }
    
    protected void updateServerProperty(String key, String value) {
        // Affects only later lookups of factories, destinations and login properties; connections
        // that already exist are not rebuilt.
        _serverProp.put(key, value);
    }
    
    /**
     * Get the JMS server name.
     */
    public String getJMSServerName() {
        
        return _serverName;
    }
    
    /**
     * Identify if this is the DefaultJMSServer; always false here.
     */
    public boolean isDefaultJMSServer () {
        return false;
    }
    
    /**
     * Retrieve the TopicConnectionFactory from the server
     *
     */
    public TopicConnectionFactory getTopicConnectionFactory () {
        
        TopicConnectionFactory topicFactory = null;
        // Login properties are re-read on every call, and the secured server overload is used only
        // when the first security element is non-null.
        Object[] jndiSecurityInfo = getJndiSecurityInfo();
        if(jndiSecurityInfo != null && jndiSecurityInfo[0] != null) {
            topicFactory = _server.getTopicConnectionFactory(_serverProp, jndiSecurityInfo);
        } else {
            topicFactory = _server.getTopicConnectionFactory(_serverProp);
        }
        return topicFactory;
    }

    /**
     * Retrieve the topic from the server
     *
     */
    public Topic getTopic (String topicName) {
        // Uses the same secured-or-plain choice as the factory getter; the topic is resolved by
        // name through the server on each call, with no caching here.
        Topic topic = null;
        Object[] jndiSecurityInfo = getJndiSecurityInfo();
        if(jndiSecurityInfo != null && jndiSecurityInfo[0] != null) {
            topic = _server.getTopic(topicName, _serverProp, jndiSecurityInfo);
        } else {
            topic = _server.getTopic(topicName, _serverProp);
        }
        return topic;
    }

    /**
     * Retrieve the QueueConnectionFactory from the server
     *
     */
    public QueueConnectionFactory getQueueConnectionFactory () {

        QueueConnectionFactory queueFactory = null;
        Object[] jndiSecurityInfo = getJndiSecurityInfo();
        if(jndiSecurityInfo != null && jndiSecurityInfo[0] != null) {
            queueFactory = _server.getQueueConnectionFactory(_serverProp, jndiSecurityInfo);
        } else {
            queueFactory = _server.getQueueConnectionFactory(_serverProp);
        }
        return queueFactory;
    }

    /**
     * Retrieve the queue from the server
     *
     */
    public Queue getQueue (String queueName) {
        // Resolved through the server on each call with the same credential choice; nothing is
        // cached.
        Queue queue = null;
        Object[] jndiSecurityInfo = getJndiSecurityInfo();
        if(jndiSecurityInfo != null && jndiSecurityInfo[0] != null) {
            queue = _server.getQueue(queueName, _serverProp, jndiSecurityInfo);
        } else {
            queue = _server.getQueue(queueName, _serverProp);
        }
        return queue;
    }

    /**
     * Retrieve a queue connection
     *
     */
    public QueueConnection getQueueConnection () throws AEFCatchableException {

        // Null when only a topic connection was created, when the queue factory was null, or after
        // close().
        return _queueConnection;
    }

    /**
     * Retrieve a topic connection
     *
     */
    public TopicConnection getTopicConnection () throws AEFCatchableException {

        return _topicConnection;
    }

    /** Returns the security information for this JMS connection. */
    private String[] getSecurityInfo() {
        // Returns null in four cases: the user is missing, the password is missing, the decryption
        // key is missing, or decryption throws; only the last two are logged. Otherwise it returns
        // a two-element array holding the user name and the clear password.
        String userName = ConfigService.getInstance().safeGetProperty("GlobalSecurity", "User");
        String encPassword = ConfigService.getInstance().safeGetProperty("GlobalSecurity", "Password");


        if (userName != null && encPassword != null) {
            // Decrypt the password
            String key = ConfigService.getInstance().safeGetProperty("Value_Lookup", "value");
            if (key == null) {
                _logger.error("EXP_KEY_NULL_CANT_DECRYPT", "Error: Error occurred while decrypting password for the user. " +
                    "Key as found in the development_config.xml file was null. JMS connection may not have the security info",
                    SuggestedCategory.AEF);
                return null;
            }

            String clearPassword = null;
            try {
                // The stored password is decrypted with the key read from the Value_Lookup
                // configuration entry.
                clearPassword = Cipher.decrypt(encPassword, key);
            } catch (Exception e) {
                _logger.error("EXP_DECRYPTING_PASSWORD_AEF", "Error: Error occurred while deccrypting password for the user ",
                                    SuggestedCategory.AEF, e);

                return null;
            }

            String[] securityInfo = new String[2];
            securityInfo[0] = userName;
            securityInfo[1] = clearPassword;

            // Only the user name is passed to the log, never the password
            _logger.info("INFO_SECURITY_USER_PASSWORD_AEF", "username {0} returned for the JMS connection",
                    SuggestedCategory.AEF, new String[] {userName});

            return securityInfo;
        }

        return null;
    }

    /**
     * Returns the state of JMS connection
     *
     */
    public synchronized boolean checkIsAlive() {
      QueueSession queueSession = null;
      TopicSession topicSession = null;
      // With a queue connection, isAlive becomes true before a session is opened, so a failure
      // flips it to false and JMSUtil marks this connection down. A topic-only connection is
      // handled the same way. With neither connection, init() is attempted and false is still
      // returned; a failure there is not reported, because isAlive never became true.
      boolean isAlive = false;
      try {
          if (_queueConnection != null) {
              isAlive = true;
              queueSession = _queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
          } else if (_topicConnection != null) {
              isAlive = true;
              topicSession = _topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
          }

          // Both sessions are null here when neither connection existed, since a failed session
          // creation jumps straight to the catch.
          if (queueSession == null && topicSession == null) {
              init();
          }
      } catch (Exception e) {
            if (isAlive) { //the connection was alive and now I can't use it
                isAlive = false;
                JMSUtil.setJMSConnectionDown(this);
            }
      } finally {
         try {
            // A probe session that was opened is closed, and a close error is swallowed, so it
            // never changes the returned value.
            if (queueSession != null) {
               queueSession.close();
            } else if (topicSession != null) {
               topicSession.close();
            }
         } catch (JMSException e) {
             // Ignored
         }
      }
      return isAlive;
   }

    public boolean isExceptionListenerSupported() {
        return _isExceptionListenerSupported;
    }

    /**
     * Close the jms connection
     */
    public synchronized void close(){
        // The topic connection is closed first and then the queue connection. Each is nulled in
        // finally even when closing fails, so a second close() does nothing and the getters return
        // null.
        if (_topicConnection != null) {
            try {
                // should call before calling close
                // to prevent blocking
                String appServerType =  System.getProperty("epny.appsvr");
                // stop() runs only when the epny.appsvr system property is set and does not start
                // with "websphere"; when the property is unset, stop() is skipped as well.
                if ((appServerType != null) && (!appServerType.startsWith("websphere")))
                    _topicConnection.stop();
                _topicConnection.close();
            }
            catch (JMSException e) {
                // The failure is logged at info level and not rethrown, so the queue connection
                // below is still closed.
                _logger.info(
                    new EpiException("EXP_JMS_CONNECTION_CLOSE_TOPIC", "Failed closing topic connection ", e));
            }
            finally {
                _topicConnection = null;
            }
        }

        if (_queueConnection != null) {
            try {
                // should call before calling close
                // to prevent blocking
                String appServerType =  System.getProperty("epny.appsvr");
                if ((appServerType != null) && (!appServerType.startsWith("websphere")))
                    _queueConnection.stop();
                _queueConnection.close();
            }
            catch (JMSException e) {
                _logger.info(
                    new EpiException("EXP_JMS_CONNECTION_CLOSE_QUEUE", "Failed closing queue connection ", e));
            }
            finally {
                _queueConnection = null;
            }
        }
    }
}
