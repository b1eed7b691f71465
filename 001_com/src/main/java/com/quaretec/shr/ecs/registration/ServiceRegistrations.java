/*
 * Reads the ECS section of the configuration service at startup and registers EJB servers, then
 * default access classes, then each enabled service with its ports, then services from metadata
 * unless the server.mode system property is standalonessoserver. The shared status record goes
 * from state 1 to 2 on success, or to 4 when an EpiException escapes. registerServices turns each
 * service category into parallel arrays of port types and Properties, one slot per port name, and
 * hands them to the static registerService. registerService builds the Service around the single
 * native port and adds the others. Static counters and a static lock are shared by all instances.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.aef.util.JMSStartup;
import com.quaretec.shr.ecs.access.ECSAccess;
import com.quaretec.shr.ecs.components.ProtocolType;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceURI;
import com.quaretec.shr.ecs.components.login.LoginUtil;
import com.quaretec.shr.ecs.exceptions.ECSException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigServiceException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.startup.EpnyServiceInfo;
import com.quaretec.shr.util.startup.EpnyStartupInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class is used to register all ECS component configurations.
 * 
 * 
 */
public class ServiceRegistrations implements EpnyStartupInterface
{

	// Counters of started and finished registrations
	private static int num_regs = 0;
	/**
	 * Static, so every instance shares them; finished() compares the two.
	 */
	private static int num_finished = 0;

	public static ILoggerCategory _log =
		LoggerFactory.getInstance(ServiceRegistrations.class);

	/** The EJB servers category. */
	public static final String EJB_SERVERS_CATEGORY = "EJBServers";
	/** The ENABLE parameter <enabled>. */
	public static final String ENABLED_PARAM = "enabled";
	/** The Properties subcategory <Properties>. */
	public static final String PROPERTIES_PARAM = "Properties";

	/**
	 * Port argument names that get structured values in registerServices instead of a plain string
	 * lookup.
	 */
	private static final String VENDOR_MESSAGE_PROPERTY = "vendor_message_property";
	public static final String JMS_MESSAGE_PROPERTY = "jms_message_property";
	public static final String DURABLE_SUBSCRIPTION =
		"durable_subscription";
	public static final String CLIENT_ID = "client_id";
	public static final String SUBSCRIPTION_NAME = "subscription_name";

	/** The user id parameter. */
	public static final String USER_ID = "userId";
	/** The password parameter. */
	public static final String PWD = "pwd";
	/** The login module parameter. */
	public static final String LOGIN_MODULE = "loginModule";
	/** The callback handler parameter. */
	public static final String CALLBACK_HANDLER = "callbackHandler";
	/** The EJB server name parameter. */
	public static final String EJB_SERVER_NAME = "ejbServer";

	private EpnyServiceContext _ctx;
	// Category for ECS
	private static final String ECSSettings = "ECSSettings";
	/**
	 * Category paths join levels with ::, so these are full paths under ECSSettings.
	 */
	private static final String DefaultAccessServices =
		"ECSSettings::DefaultAccessServices";
	private static final String Services = "ECSSettings::Services";
	// Parameters for the Registry sub-category
	private static final String ENABLED = "enabled";
	private static final String URI = "uri";
	private static final String SERVICE_INTERFACE = "ServiceInterface";
	private static final String HOME_INTERFACE = "HomeInterface";
	private static final String STATEFUL = "Stateful";
	private static final String BRIDGE_PROTOCOLS = "BridgeProtocols";
	private static final String PORT_NAMES = "PortNames";
	/**
	 * Boolean port flag that picks the port passed to Service.init; it is never copied into the
	 * port Properties.
	 */
	private static final String NATIVE_PORT = "native";

	private EpnyServiceInfo info = new EpnyServiceInfo();
	private HashMap serviceStartupInfo =
		new HashMap(1);

	// Set once setupForTest has initialized the services
	private static String lock = null;

	public synchronized static void setFinished()
	{
		num_finished++;
	}

	/**
	 * True when every added registration has called setFinished; with none added it is true at
	 * once, since both start at 0. Example: after three addRegistration and two setFinished calls
	 * it returns false.
	 */
	public static boolean finished()
	{
		return (num_finished == num_regs);
	}

	public static void addRegistration()
	{
		num_regs++;
	}

	public void startup(HashMap args) throws EpiException
	{
		setEpnyServiceInfo();
		try
		{
			ConfigService configService = ConfigService.getInstance();
			// An exception from any step skips the later ones, metadata included;
			// registerEJBServers logs its own per-server failures instead of throwing them.
			registerEJBServers(configService);
			registerDefaultAccessServices(configService);
			registerServices(configService);
			
			/* Begin - Not loading ECS services from metadata 
			 * if this server is defined as a standalone server 
			 */
			String strServerMode = System.getProperty("server.mode", "default");
			
			if(!strServerMode.equals("standalonessoserver"))
			{
				//Register Services defined thru Metadata
				registerServiceFromMetadata();
			}
			else
			{
				_log.info("LOG_ECS_METADATA_SERVICESNOTLOADED",
						"Not loading ECS services from metadata as this server is defined as a standalone SSO Server",
						SuggestedCategory.ECS);
			}
		/* End - Not loading ECS services from metadata 
		 * if this server is defined as a standalone server 
		 */
			info.state = 2;
		}
		catch (EpiException ex)
		{
			// Set on the failure path before the rethrow, so the status record changes even though
			// startup aborts.
			info.state = 4;
			throw ex;
		}
	}

	/**
	 * Registers each enabled server under EJBServers with EcsEjbServerInstance, passing its
	 * Properties subcategory with names mapped through convertPropertyName. A missing category is
	 * logged at debug level and ends the method; a failure for one server is logged and the loop
	 * goes on to the next.
	 */
	private void registerEJBServers(ConfigService configService)
		throws EpiException
	{
		String[] ejbServers = null;
		try
		{
			ejbServers = configService.getConfigParamNames(EJB_SERVERS_CATEGORY);
		}
		catch (ConfigServiceException e)
		{
			_log.debug(
				"LOG_EJB_SERVER_CATEGORY_NOT_FOUND",
				"Cannot configuration category {0}.",
				SuggestedCategory.ECS,
				EJB_SERVERS_CATEGORY);
		}

		if (ejbServers == null)
		{
			return;
		}

		for (int serverIndex = 0; serverIndex < ejbServers.length;
			serverIndex++)
		{
			try
			{
				String catName =
					EJB_SERVERS_CATEGORY + "::" + ejbServers[serverIndex];
				boolean enabled =
					configService.getBoolean(catName, ENABLED_PARAM);

				if (enabled)
				{
					_log.info(
						"LOG_EJB_SERVERS_INIT",
						"Registering EJB Server:{0} ",
						SuggestedCategory.ECS,
						new String[] { ejbServers[serverIndex] });
					String[] properties = null;
					try
					{
						properties =
							configService.getConfigParamNames(
								catName,
								PROPERTIES_PARAM);
					}
					catch (ConfigServiceException e)
					{
						// A server with no Properties subcategory is still registered, with empty
						// Properties.
						properties = new String[0];
					}

					Properties props = new Properties();
					for (int i = 0; i < properties.length; i++)
					{
						String propCatName =
							catName + "::" + PROPERTIES_PARAM;
						String propValue =
							configService.getProperty(
								propCatName,
								properties[i]);
						// Example: userId is stored under LoginUtil.USER_NAME and ejbServer under
						// ejbServerName; other names are kept as they are.
						props.put(convertPropertyName(properties[i]), propValue);
					}
					EcsEjbServerInstance.addEjbServer(ejbServers[serverIndex], props,null);
				}
			}
			catch (ConfigServiceException e)
			{
				_log.error(
					"EXP_EJB_SERVERS_INIT_FAILED_XML6",
					"The service XML config data is invalid for {0}",
					SuggestedCategory.ECS,
					e,
					new String[] { ejbServers[serverIndex] });
			}
			catch (Exception e)
			{
				_log.error(
					"EXP_EJB_SERVERS_INIT_FAILED_XML7",
					"The service XML config data is invalid for {0}",
					SuggestedCategory.ECS,
					e,
					new String[] { ejbServers[serverIndex] });
			}
		}
	}

	public void setServiceContext(EpnyServiceContext ctx)
	{
		_ctx = ctx;
	}

	public void cleanup()
	{
	}

	private void registerServiceFromMetadata() throws EpiException
	{
		RegisterMetadataServices.registerServices();
	}

	/**
	 * For each service whose enabled flag is true, reads uri, ServiceInterface, optional
	 * HomeInterface, Stateful, optional BridgeProtocols and PortNames, builds one Properties per
	 * port and calls registerService. A failure for one service is logged and rethrown, so later
	 * services are not registered; exceptions other than ConfigServiceException and ECSException
	 * are wrapped in an ECSException.
	 */
	private void registerServices(ConfigService configService)
		throws EpiException
	{
		// The path built equals the Services constant; null means no services are configured.
		String[] serviceNames =
			configService.getConfigParamNames(ECSSettings + "::" + "Services");
		if (serviceNames == null)
		{
			return;
		}

		for (int serviceIndex = 0; serviceIndex < serviceNames.length;
			serviceIndex++)
		{
			try
			{
				String catName =
					Services + "::" + serviceNames[serviceIndex];
				boolean enabled =
					configService.getBoolean(catName, ENABLED);

				if (enabled)
				{
					_log.info(
						"LOG_ECS_INIT",
						"Registering ECS Service:{0} ",
						SuggestedCategory.ECS,
						new String[] { serviceNames[serviceIndex] });
					String serviceURI =
						configService.getProperty(catName, URI);
					String serviceInterface =
						configService.getProperty(
							catName,
							SERVICE_INTERFACE);
					String serviceHomeInterface = null;
					try
					{
						serviceHomeInterface =
							configService.getProperty(
								catName,
								HOME_INTERFACE);
					}
					catch (ConfigServiceException e)
					{
						// Assume it the catname does not exist
					}
					boolean isStateful =
						configService.getBoolean(catName, STATEFUL);

					// A missing BridgeProtocols entry gives an empty array, so no bridge protocols
					// are added.
					String[] bridgeProtocols = null;
					try
					{
						bridgeProtocols =
							configService.getConfigParamNames(
								catName,
								BRIDGE_PROTOCOLS);
					}
					catch (ConfigServiceException e)
					{
						// Assume it the catname does not exist
						bridgeProtocols = new String[0];
					}

					// Not caught locally, unlike HomeInterface and BridgeProtocols; a lookup
					// failure reaches the per-service ConfigServiceException handler.
					String[] portNames =
						configService.getConfigParamNames(
							catName,
							PORT_NAMES);
					if (portNames == null)
					{
						throw new ECSException(
							"Service Init Error",
							"Service ["
								+ serviceNames[serviceIndex]
								+ "] has no ports defined");
					}

					// Parallel to portNames: slot i holds port i's protocol type name and its
					// settings.
					Properties[] portProperties =
						new Properties[portNames.length];
					String[] portTypes = new String[portNames.length];
					// -1 means no native port seen yet; a second native port is rejected at once,
					// and none at all is rejected after the loop.
					int nativePortIndex = -1;
					for (int portIndex = 0; portIndex < portNames.length;
						portIndex++)
					{
						String localCatName =
							catName + "::" + PORT_NAMES;
						// A port's own value under PortNames is its protocol type name; its
						// parameters live one level deeper, in the subcategory named after the
						// port.
						portTypes[portIndex] =
							configService.getProperty(
								localCatName,
								portNames[portIndex]);
						localCatName =
							localCatName + "::" + portNames[portIndex];

						boolean isNative = false;
						try
						{
							isNative =
								configService.getBoolean(
									localCatName,
									NATIVE_PORT);
						}
						catch (ConfigServiceException e)
						{
							// Assume that the catagory does not have this param
						}
						if (isNative)
						{
							if (nativePortIndex != -1)
							{
								throw new ECSException(
									"Service Init Error",
									"Service["
										+ serviceNames[serviceIndex]
										+ "] has multiple native ports");
							}
							nativePortIndex = portIndex;
						}
						String[] args =
							configService.getConfigParamNames(localCatName);
						if (args == null)
						{
							throw new ECSException(
								"Service Init Error",
								"Service["
									+ serviceNames[serviceIndex]
									+ "] needs port parameters");
						}
						portProperties[portIndex] = new Properties();
						Object propValue = null;
						for (int argIndex = 0; argIndex < args.length;
							argIndex++)
						{
							// Reset for each argument so a value from the previous one is never
							// stored under this name.
							propValue = null;
							// Four names get structured values: vendor_message_property becomes
							// JmsMessageProperty objects with name, value and type;
							// jms_message_property a name-to-value map; durable_subscription a
							// DurableSubscriptionInfo, only when true; complexTypeMappings a list
							// of AxisTypeMappingInfo. All others are stored as their string value.
							if (args[argIndex]
								.equals(VENDOR_MESSAGE_PROPERTY))
							{
								String propertiesCatName =
									localCatName
										+ "::"
										+ VENDOR_MESSAGE_PROPERTY;
								String[] propertyNames =
									configService.getConfigParamNames(
										propertiesCatName);
								// With no entries, propValue stays null and the argument is not
								// stored.
								if (propertyNames != null)
								{
									JmsMessageProperty[] jmsProperties =
										new JmsMessageProperty[propertyNames.length];
									for (int j = 0;
										j < propertyNames.length;
										j++)
									{
										String propertyParamName =
											propertiesCatName
												+ "::"
												+ propertyNames[j];
										String propertyValue =
											configService.getProperty(
												propertyParamName);
										String propertyType =
											configService.getType(
												propertyParamName);
										jmsProperties[j] =
											new JmsMessageProperty(
												propertyNames[j],
												propertyValue,
												propertyType);
									}
									propValue = jmsProperties;
								}
							}
							else if (
								args[argIndex].equals(
									JMS_MESSAGE_PROPERTY))
							{
								String propertiesCatName =
									localCatName
										+ "::"
										+ JMS_MESSAGE_PROPERTY;
								String[] propertyNames =
									configService.getConfigParamNames(
										propertiesCatName);
								if (propertyNames != null)
								{
									HashMap jmsMessageProps =
										new HashMap(propertyNames.length);
									for (int j = 0;
										j < propertyNames.length;
										j++)
									{
										JmsMessageProperty msgProperty =
											new JmsMessageProperty(
												propertyNames[j],
												configService.getProperty(
													propertiesCatName,
													propertyNames[j]));
										// Only name and value are kept; a repeated name overwrites
										// the earlier entry.
										jmsMessageProps.put(
											msgProperty.getPropertyName(),
											msgProperty.getPropertyValue());
									}
									propValue = jmsMessageProps;
								}
							}
							else if (
								args[argIndex].equals(
									DURABLE_SUBSCRIPTION))
							{
								boolean isDurable =
									configService.getBoolean(
										localCatName,
										args[argIndex]);
								// A false flag leaves propValue null, so nothing is stored for it.
								if (isDurable)
								{
									String propertiesCatName =
										localCatName
											+ "::"
											+ DURABLE_SUBSCRIPTION;
									String clientID =
										configService.getProperty(
											propertiesCatName,
											CLIENT_ID);
									String subscriptionName =
										configService.getProperty(
											propertiesCatName,
											SUBSCRIPTION_NAME);
									propValue =
										new DurableSubscriptionInfo(
											clientID,
											subscriptionName);
								}
							}
							else if (
								args[argIndex].equals("complexTypeMappings"))
							{
								String propertiesCatName =
									localCatName
										+ "::"
										+ args[argIndex];
								String[] propertyNames =
									configService.getConfigParamNames(
										propertiesCatName);
								// Unlike the message property cases, an empty subcategory still
								// stores an empty list.
								ArrayList typeMappings = new ArrayList();
								if (propertyNames != null)
								{
									for (int j = 0;
										j < propertyNames.length;
										j++)
									{
										String typeName =
											configService.getProperty(
												propertiesCatName
													+ "::"
													+ propertyNames[j],
												"typeName");
										String javaType =
											configService.getProperty(
												propertiesCatName
													+ "::"
													+ propertyNames[j],
												"javaType");
										String serializer =
											configService.getProperty(
												propertiesCatName
													+ "::"
													+ propertyNames[j],
												"serializer");
										String deserializer =
											configService.getProperty(
												propertiesCatName
													+ "::"
													+ propertyNames[j],
												"deserializer");
										typeMappings.add(
											new AxisTypeMappingInfo(
												javaType,
												typeName,
												serializer,
												deserializer));
									}
								}
								propValue = typeMappings;
							}
							else
							{
								// The bindingStyle value is stored by the common code below; for
								// Document style, portType, serviceInterface and
								// serviceImplementation are also read from the bindingStyle
								// subcategory and put directly into the port Properties.
								if (args[argIndex]
									.equals("bindingStyle"))
								{
									//get the binding style; the Document binding style
									//needs the additional parameters portType,
									//serviceInterface and serviceImplementation
									propValue =
										configService.getProperty(
											localCatName,
											args[argIndex]);
									if (propValue.equals("Document")
										&& (!NATIVE_PORT.equalsIgnoreCase(
												args[argIndex])))
									{
										String propertiesCatName =
											localCatName + "::" + args[argIndex];
										String docProp =
											configService.getProperty(
												propertiesCatName,
												"portType");
										portProperties[portIndex].put(
											convertPropertyName(
												"portType"),
											docProp);
										docProp =
											configService.getProperty(
												propertiesCatName,
												"serviceInterface");
										portProperties[portIndex].put(
											convertPropertyName(
												"serviceInterface"),
											docProp);
										docProp =
											configService.getProperty(
												propertiesCatName,
												"serviceImplementation");
										portProperties[portIndex].put(
											convertPropertyName(
												"serviceImplementation"),
											docProp);
									}
								}
								else
								{
									propValue =
										configService.getProperty(
											localCatName,
											args[argIndex]);
								}
							}

							//special conversion to integer here
							if (args[argIndex].equals("numListeners")
								&& propValue != null)
							{
								propValue = new Integer((String) propValue);
							}

							// the native flag is not stored as a port property
							if (!NATIVE_PORT.equalsIgnoreCase(args[argIndex])
								&& propValue != null)
							{
								// Names go through convertPropertyName, so userId and pwd reach
								// the port under the LoginUtil keys.
								portProperties[portIndex].put(
									convertPropertyName(args[argIndex]),
									propValue);
							}
						}
					}
					if (nativePortIndex == -1)
					{
						throw new ECSException(
							"Service Init Error",
							"Service["
								+ serviceNames[serviceIndex]
								+ "] has no native port");
					}
					// The native index tells registerService which slot initializes the Service.
					registerService(
						serviceURI,
						serviceInterface,
						serviceHomeInterface,
						portTypes,
						nativePortIndex,
						portProperties,
						bridgeProtocols,
						isStateful);
				}
				else
				{
					// Disabled services are only logged at debug level; the loop continues.
					_log.debug(
						"LOG_ECS_INIT_DISABLED",
						"Skipping registration of ECS Service:{0}. It is disabled.",
						SuggestedCategory.ECS,
						new String[] { serviceNames[serviceIndex] });
				}
			}
			catch (ConfigServiceException e)
			{
				_log.error(
					"EXP_ECS_INIT_FAILED_XML",
					"The service XML config data is invalid for {0}",
					SuggestedCategory.ECS,
					new String[] { serviceNames[serviceIndex] });
				throw e;
			}
			catch (ECSException e)
			{
				_log.error(
					"EXP_ECS_INIT_FAILED",
					"Setup information is invalid for service for {0}",
					SuggestedCategory.ECS,
					new String[] { serviceNames[serviceIndex] });
				_log.error(e);
				throw e;
			}
			catch (Exception e)
			{
				ECSException ex =
					new ECSException(
						"EXP_ECS_INIT_FAILED_UNKNOWN",
						"Unknown error when settting up service",
						e);
				_log.error(ex);
				throw ex;
			}
		}
	}

	/**
	 * startup new service with specified characteristics.
	 * 
	 * @param serviceURI
	 * @param serviceInterface
	 * @param serviceHomeInterface
	 * @param portTypes
	 * @param nativeProtocol
	 * @param portProperties
	 * @param bridgeProtocols
	 * @param stateful
	 * @throws EpiException
	 */
	public static void registerService(
		String serviceURI,
		String serviceInterface,
		String serviceHomeInterface,
		String[] portTypes,
		int nativeProtocol,
		Properties[] portProperties,
		String[] bridgeProtocols,
		boolean stateful)
		throws EpiException
	{
		// Checked before anything is built: a 31-character URI throws EXP_ECS_LENGTH, while a
		// 30-character one proceeds.
		if (serviceURI.length() > 30)
		{
			throw new ECSException(
				"EXP_ECS_LENGTH",
				"The service URI length is too long (max 30): {0}",
				new String[] { serviceURI });
		}
		ServiceURI uri = new ServiceURI(serviceURI);
		Service service = new Service(uri);
		service.setServiceInterface(serviceInterface);
		service.setServiceHomeInterface(serviceHomeInterface);
		// setStateful runs before init, and init gets the native port's type and Properties; the
		// other ports are added afterwards through initPort.
		if (stateful)
		{
			service.setStateful();
		}
		service.init(
			ProtocolType.getType(portTypes[nativeProtocol]),
			portProperties[nativeProtocol]);
		// Only stateless services with an interface get their proxy created during registration.
		if ((!stateful) && (serviceInterface != null))
		{
			// initialize the proxy synchronously
			service.getProxy(null);
		}
		for (int i = 0; ((portProperties != null)
			&& (i < portProperties.length)); i++)
		{
			// Skips the native slot, which init already used, so each other port is initialized
			// once.
			if (i != nativeProtocol)
			{
				service.initPort(
					ProtocolType.getType(portTypes[i]),
					portProperties[i]);
			}
		}
		// Each bridge protocol name is resolved with ProtocolType.getType; a null or empty array
		// adds none.
		for (int i = 0; ((bridgeProtocols != null)
			&& (i < bridgeProtocols.length)); i++)
		{
			service.canAccessOverProtocol(
				ProtocolType.getType(bridgeProtocols[i]));
		}
	}

	/**
	 * Each entry's value names a class, and its subcategory holds an enabled flag; enabled classes
	 * are created with a no-argument constructor, cast to ECSAccess and asked to register
	 * themselves.
	 */
	private void registerDefaultAccessServices(ConfigService configService)
		throws EpiException
	{
		String[] defaultAccessServices =
			configService.getConfigParamNames(DefaultAccessServices);
		if (defaultAccessServices == null)
		{
			return;
		}

		for (int i = 0; i < defaultAccessServices.length; i++)
		{
			String className =
				configService.getProperty(
					DefaultAccessServices,
					defaultAccessServices[i]);
			String catName =
				DefaultAccessServices + "::" + defaultAccessServices[i];
			boolean enabled =
				configService.getBoolean(catName, ENABLED_PARAM);
			// Now load the access class
			if (enabled)
			{
				try
				{
					ECSAccess access =
						(ECSAccess) Class.forName(className).newInstance();
					access.registerAccessService();
					_log.info(
						"LOG_ECS_ACCESS_INIT",
						"Starting access service for: {0}",
						SuggestedCategory.ECS,
						new String[] { className });
				}
				catch (Exception e)
				{
					// Any failure to load, create, cast or register is wrapped as
					// EXP_ECS_ACCESS_FAILED and rethrown, aborting the remaining entries and
					// startup.
					enabled = false;
					ECSException ex =
						new ECSException(
							"EXP_ECS_ACCESS_FAILED",
							"There is a problem with the provided access service class:{0} ",
							e,
							new String[] { className });
					_log.error(ex);
					throw ex;
				}
			}
			if (!enabled)
			{
				_log.info(
					"LOG_ECS_ACCESS_FAILED",
					"Did not start ECS access service for {0}",
					SuggestedCategory.ECS,
					new String[] { className });
			}
		}
	}

	/**
	 * this method is used for JUnit testing environment
	 * 
	 *
	 */
	public static synchronized void setupForTest()
	{
		// A non-null lock means an earlier call finished; because lock is set only after both
		// startups succeed, a failed attempt can be retried.
		if (lock != null)
		{
			return;
		}
		try
		{
			new JMSStartup().startup(null);
			ServiceRegistrations reg = new ServiceRegistrations();
			reg.startup(null);
			// Any non-null value marks completion; its content is never read.
			lock = new String("foo");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Rethrown unchecked, so test callers need not declare EpiException.
			throw new java.lang.RuntimeException(
				"Cannot initialize ECS services");
		}
	}

	/**
	 * Exact, case-sensitive matches map userId, pwd, loginModule and callbackHandler to the
	 * LoginUtil keys and ejbServer to ejbServerName; other names are returned unchanged.
	 */
	private static String convertPropertyName(String propertyName)
	{
		String convertedName = propertyName;
		if (propertyName.equals(USER_ID))
		{
			convertedName = LoginUtil.USER_NAME;
		}
		else if (propertyName.equals(PWD))
		{
			convertedName = LoginUtil.PASSWORD;
		}
		else if (propertyName.equals(LOGIN_MODULE))
		{
			convertedName = LoginUtil.LOGIN_MODULE;
		}
		else if (propertyName.equals(CALLBACK_HANDLER))
		{
			convertedName = LoginUtil.CALLBACK_HANDLER;
		}
		else if (propertyName.equals(EJB_SERVER_NAME))
		{
			convertedName = "ejbServerName";
		}
		return convertedName;
	}

	private void setEpnyServiceInfo()
	{
		info.serviceName = "ECS";
		info.bUsesMetaDB = false;
		info.bIsEjb = false;
		info.localService = null;
		info.remoteService = null;
		// Unlike the sample registrations, this record is marked critical.
		info.bIsCritical = true;
		info.state = 1;
		info.serviceStartupMessages = null;
		
		this.serviceStartupInfo.put(info.serviceName, info);
	}

	public HashMap getServiceStartupInfo()
	{
		return this.serviceStartupInfo;
	}
	
}
