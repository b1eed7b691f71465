package com.quaretec.shr.aef.util;

import com.quaretec.shr.ecs.components.login.LoginUtil;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.util.HashMap;
import java.util.Properties;

/**
 * <code>JMSStartup</code> initializes the JMS servers given the XML service configuration.
 * Reads the config parameters for "JMSServers" in the XML service configuration.
 */

public class JMSStartup implements EpnyStartupInterface {
  // defining key names in the configuration file
  public static final String JMS_SERVERS_CATEGORY = "JMSServers"; // no I18N
  public static final String ENABLED_PARAM = "enabled"; // no I18N
  public static final String CLASSNAME_PARAM = "ClassName"; // no I18N
  public static final String PROPERTIES_PARAM = "Properties"; // no I18N

  // defining key names in Properties category

  //if any of these does not match the key names used by the jms server class
  //then this mapping must be added to this class
  private static final String USER_ID = "userId";
  private static final String PWD = "pwd";
  private static final String LOGIN_MODULE = "loginModule";
  private static final String CALLBACK_HANDLER = "callbackHandler";

  private static ILoggerCategory _log;

  private EpnyServiceInfo info = new EpnyServiceInfo();
  private HashMap serviceStartupInfo = new HashMap(1);

  static {
    _log = LoggerFactory.getInstance(JMSStartup.class);
  }

  /**
   * <code>addJmsServer</code> instantiates the given JMS Server class and registers it with the given parameters
   * @param jmsServerName  the jms server identifier
   * @param className the jms server class name
   * @param props the properties required for the jms server class
   * @exception EpiException if an error occurs
   */
  public static void addJmsServer(String jmsServerName, String className, Properties props) throws EpiException {
    try {
      // The class needs an accessible no-argument constructor. A class that is not an IJMSServer
      // throws ClassCastException, which is not caught here and propagates to the caller.
      IJMSServer jmsServer = (IJMSServer) Class.forName(className).newInstance();
      JMSUtil.addJMSServerProperties(jmsServerName, jmsServer, props);
    } catch (ClassNotFoundException e) {
      _log.error("EXP_JMS_SERVERS_INIT_FAILED_XML", "Cannot find class: {0}, for the JMS Server: {1}",
        SuggestedCategory.ECS, new String[]{className, jmsServerName});
      throw new EpiException("EXP_JMS_SERVERS_INIT_FAILED_XML2",
        "Cannot find class: {0}, for the JMS Server: {1}", SuggestedCategory.ECS, e,
        new String[]{className, jmsServerName});
    }
    catch (InstantiationException e) {
      _log.error("EXP_JMS_SERVERS_INIT_FAILED_XML3", "Cannot instantiate class: {0}, for the JMS Server: {1}",
        SuggestedCategory.ECS, new String[]{className, jmsServerName});
      throw new EpiException("EXP_JMS_SERVERS_INIT_FAILED_XML4",
        "Cannot instantiate class: {0}, for the JMS Server: {1}", SuggestedCategory.ECS, e,
        new String[]{className, jmsServerName});
    }
    catch (IllegalAccessException e) {
      _log.error("EXP_JMS_SERVERS_INIT_FAILED_XML1",
        "IllegalAccessException while instantiating class: {0}, for the JMS Server: {1}", SuggestedCategory.ECS,
        new String[]{className, jmsServerName});
      throw new EpiException("EXP_JMS_SERVERS_INIT_FAILED_XML5",
        "IllegalAccessException while instantiating class: {0}, for the JMS Server: {1}", SuggestedCategory.ECS, e,
        new String[]{className, jmsServerName});
    }
  }

  /**
   * <code>registerJMSServers</code> reads the xml configuration and proceeds to register each enabled JMS Server found in it
   * @param configService the xml configuration service
   * @exception EpiException if an error occurs
   */
  private void registerJMSServers(ConfigService configService) throws EpiException {
    //read the jms servers names
    String[] jmsServers = null;
    try {
      jmsServers = configService.getConfigParamNames(JMS_SERVERS_CATEGORY);
    }
    catch (ConfigServiceException e) {
      // this is okay - it means that there are no jms servers
      _log.debug("LOG_JMS_SERVER_CATEGORY_NOT_FOUND", "Cannot configuration category {0}.", SuggestedCategory.AEF,
        JMS_SERVERS_CATEGORY);
    }
    // A missing JMSServers category is not an error. Startup still completes with no servers
    // registered.
    if (jmsServers == null) {
        return;
    }
    //load the properties for each server
    //make sure we ignore the disabled jms servers
    for (int serverIndex = 0; serverIndex < jmsServers.length; serverIndex++) {
      // Each server has its own try, so a config error, a bad class name or a failed registration
      // is logged for that server only and the loop moves on. Per-server failures never reach
      // startup.
      try {
        // For example, a server named Q1 gives the category "JMSServers::Q1".
        String catName = new StringBuffer().append(JMS_SERVERS_CATEGORY).append("::").append(jmsServers[serverIndex]).toString();
        // Only servers whose enabled flag is true are registered. Others are skipped without a log
        // entry.
        if (configService.getBoolean(catName, ENABLED_PARAM)) {
          _log.info("LOG_JMS_SERVERS_INIT", "Registering JMS Server:{0} ",
                                        SuggestedCategory.ECS, new String[]{jmsServers[serverIndex]});
          String className = configService.getProperty(catName, CLASSNAME_PARAM);
          String[] properties = null;
          try {
            // Without a Properties subcategory, the server is registered with an empty Properties.
            properties = configService.getConfigParamNames(catName, PROPERTIES_PARAM);
          }
          catch (ConfigServiceException e) {
            // if there aren't any properties, then the array is of length 0.
            properties = new String[0];
          }
          Properties props = new Properties();
          for (int i = 0; i < properties.length; i++) {
            // For Q1, the property values are read from "JMSServers::Q1::Properties".
            String propCatName = catName + "::" + PROPERTIES_PARAM;
            String propValue = configService.getProperty(propCatName, properties[i]);
            // Properties is a Hashtable and rejects null values. A missing property value would
            // throw NullPointerException here, and the catch below logs it against this server.
            props.put(convertPropertyName(properties[i]), propValue);
          }
          addJmsServer(jmsServers[serverIndex], className, props);
        }
      }
      catch (ConfigServiceException e) {
        _log.error("EXP_JMS_SERVERS_INIT_FAILED_XML6",
          "The service XML config data is invalid for {0}",
          SuggestedCategory.ECS, e, new String[]{jmsServers[serverIndex]});
      }
      catch (Exception e) {
        _log.error("EXP_JMS_SERVERS_INIT_FAILED_XML7",
          "The service XML config data is invalid for {0}",
          SuggestedCategory.ECS, e, new String[]{jmsServers[serverIndex]});
      }
    }
  }

  /**
   * <code>startup</code> reads each JMS Server configuration and proceeds to register the JMS Server.
   * @param args a HashMap of arguments.
   * @exception EpiException
   */
  public void startup(HashMap args) throws EpiException {

    // This runs before the try, so the service info is registered with state 1 even when startup
    // then fails.
    setEpnyServiceInfo();
    try {
      ConfigService configService = ConfigService.getInstance();
      registerJMSServers(configService);
      info.state = 2;
    }
    catch (EpiException ex) {
      // The failed state is recorded before the exception is rethrown.
      info.state = 4;
      throw ex;
    }
  }

  public static void main(String[] args) throws Exception {
    JMSStartup j = new JMSStartup();
    // startup does not read its args, so null is accepted.
    j.startup(null);
  }

  /**
   * converts property names that is used in a JMS Server class into
   * another property constant name if necessary
   * @param propertyName the name in the XML config file
   * @return the property name that should be used for the JMS Server class
   */
  private static String convertPropertyName(String propertyName) {
    String convertedName = propertyName;
    // The match is exact and case-sensitive. Names other than these four are passed through
    // unchanged.
    if (propertyName.equals(USER_ID)) {
      convertedName = LoginUtil.USER_NAME;
    }
    else if (propertyName.equals(PWD)) {
      convertedName = LoginUtil.PASSWORD;
    }
    else if (propertyName.equals(LOGIN_MODULE)) {
      convertedName = LoginUtil.LOGIN_MODULE;
    }
    else if (propertyName.equals(CALLBACK_HANDLER)) {
      convertedName = LoginUtil.CALLBACK_HANDLER;
    }
    return convertedName;
  }

  private void setEpnyServiceInfo() {
    info.serviceName = "JMS";
    info.bUsesMetaDB = false;
    info.bIsEjb = false;
    info.localService = null;
    info.remoteService = null;
    info.bIsCritical = true;
    info.state = 1;
    info.serviceStartupMessages = null;
    // The map holds at most this one entry. Repeated calls replace it under the same service name.
    serviceStartupInfo.put(info.serviceName, info);
  }

  /**
   * Method to get the Startup info of this service
   *
   * @return HashMap mapping the service name to its EpnyServiceInfo
   *
   */
  public HashMap getServiceStartupInfo() {
    return serviceStartupInfo;
  }

}
