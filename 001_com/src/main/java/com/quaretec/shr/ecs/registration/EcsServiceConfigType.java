/*
 * Maps ECS service configuration types to int codes 0 through 11 and to their config parameter
 * names. A type is built either directly from a code or from a Map of config parameters. With a
 * Map, the first parameter in a fixed check order whose value is the String "true" picks the code.
 * Code n is the index of its parameter name in _stringValues, and that array is what the failure
 * message reports as the expected names.
 */
package com.quaretec.shr.ecs.registration;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

public class EcsServiceConfigType 
{
	/**
	 * Static initializers run in textual order, so these name fields must stay above
	 * _stringValues, which reads them; if they were placed below it, the array would hold nulls.
	 * The Map constructor uses the same strings as lookup keys.
	 */
	private static String ECS_CONNECTOR_PARAM_NAME = "ECS_CONNECTOR";
	private static String ECS_SECURITY_INFO_PARAM_NAME = "ECS_SECURITY_INFO";
	private static String ECS_JMS_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_JMS_CONNECTOR_PROPERTIES";
	private static String ECS_HTTP_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_HTTP_CONNECTOR_PROPERTIES";
	private static String ECS_JMS_SERVER_PARAM_NAME = "ECS_JMS_SERVER";
	private static String ECS_APACHE_SOAP_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_APACHE_SOAP_CONNECTOR_PROPERTIES";	
	private static String ECS_EJB_SERVER_PARAM_NAME = "ECS_EJB_SERVER";	
	private static String ECS_EJB_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_EJB_CONNECTOR_PROPERTIES";	
	private static String ECS_HTTP_WEBDAV_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_HTTP_WEBDAV_CONNECTOR_PROPERTIES";
	private static String ECS_AXIS_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_AXIS_CONNECTOR_PROPERTIES";
	private static String ECS_JAVA_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_JAVA_CONNECTOR_PROPERTIES";	
	private static String ECS_BDE_SOAP_CONNECTOR_PROPERTIES_PARAM_NAME = "ECS_BDE_SOAP_CONNECTOR_PROPERTIES";
	// constants		   
	public static final int     _ecsConnector                       = 0;
	public static final int     _ecsSecurityInfo                    = 1;
	public static final int     _ecsJmsConnectorProperties          = 2;
	public static final int     _ecsHttpConnectorProperties         = 3;
	public static final int     _ecsJmsServer          				= 4;
	public static final int     _ecsApacheSoapConnectorProperties   = 5;
	public static final int     _ecsEjbServer            			= 6;
	public static final int     _ecsEjbConnectorProperties   		= 7;
	public static final int     _ecsHttpWebDAVConnectorProperties   = 8;
	public static final int     _ecsAxisConnectorProperties			= 9;
	public static final int     _ecsJavaConnectorProperties			= 10;
	/**
	 * Codes run 0 to 11 without gaps, and each equals the index of its name in _stringValues. A
	 * new type needs a code, a name at that index, an instance and a check in the Map constructor.
	 */
	public static final int     _ecsBDESoapConnectorProperties		= 11;
	
	// constructor for constants
	public EcsServiceConfigType( int value )       { _value = value;  }

	/**
	 * No equals is defined, so an instance built with the public constructor is a different object
	 * from these constants even with the same code; only value() compares them.
	 */
	public static final EcsServiceConfigType ECS_CONNECTOR =     				new EcsServiceConfigType(_ecsConnector);
	public static final EcsServiceConfigType ECS_SECURITY_INFO =                new EcsServiceConfigType(_ecsSecurityInfo);
	public static final EcsServiceConfigType ECS_JMS_CONNECTOR_PROPERTIES =     new EcsServiceConfigType(_ecsJmsConnectorProperties);
	public static final EcsServiceConfigType ECS_HTTP_CONNECTOR_PROPERTIES =    new EcsServiceConfigType(_ecsHttpConnectorProperties);
	public static final EcsServiceConfigType ECS_JMS_SERVER = 					new EcsServiceConfigType(_ecsJmsServer);	
	public static final EcsServiceConfigType ECS_APACHE_SOAP_CONNECTOR_PROPERTIES = 		new EcsServiceConfigType(_ecsApacheSoapConnectorProperties);
	public static final EcsServiceConfigType ECS_EJB_SERVER = 					new EcsServiceConfigType(_ecsEjbServer);	
	public static final EcsServiceConfigType ECS_EJB_CONNECTOR_PROPERTIES = 	new EcsServiceConfigType(_ecsEjbConnectorProperties);
	public static final EcsServiceConfigType ECS_HTTP_WEBDAV_CONNECTOR_PROPERTIES = 	new EcsServiceConfigType(_ecsHttpWebDAVConnectorProperties);
	public static final EcsServiceConfigType ECS_AXIS_CONNECTOR_PROPERTIES = 	new EcsServiceConfigType(_ecsAxisConnectorProperties);
	public static final EcsServiceConfigType ECS_JAVA_CONNECTOR_PROPERTIES = 	new EcsServiceConfigType(_ecsJavaConnectorProperties);
	public static final EcsServiceConfigType ECS_BDE_SOAP_CONNECTOR_PROPERTIES = 	new EcsServiceConfigType(_ecsBDESoapConnectorProperties);
		
	/**
	 * The int constructor stores any int without a range check, so a value outside 0 to 11 has no
	 * matching name in _stringValues.
	 */
	private int _value;

	// name mapping for constants
	private static final String[] _stringValues = { /* _ecsConnector = 0 */ ECS_CONNECTOR_PARAM_NAME,                                                              
													/* _ecsSecurityInfo = 1 */ ECS_SECURITY_INFO_PARAM_NAME,
													/* _ecsJmsConnectorProperties = 2 */ ECS_JMS_CONNECTOR_PROPERTIES_PARAM_NAME,
													/* _ecsHttpConnectorProperties = 3 */ ECS_HTTP_CONNECTOR_PROPERTIES_PARAM_NAME,
													/* _ecsJmsServer = 4 */ ECS_JMS_SERVER_PARAM_NAME,
													/* _ecsApacheSoapConnectorProperties = 5 */ ECS_APACHE_SOAP_CONNECTOR_PROPERTIES_PARAM_NAME,															
													/* _ecsEjbServer = 6 */ ECS_EJB_SERVER_PARAM_NAME,
													/* _ecsEjbConnectorProperties = 7 */ ECS_EJB_CONNECTOR_PROPERTIES_PARAM_NAME,															
													/* _ecsHttpWebDAVConnectorProperties = 8 */ ECS_HTTP_WEBDAV_CONNECTOR_PROPERTIES_PARAM_NAME,
													/* _ecsAxisConnectorProperties = 9 */ ECS_AXIS_CONNECTOR_PROPERTIES_PARAM_NAME,
													/* _ecsJavaConnectorProperties = 10 */ ECS_JAVA_CONNECTOR_PROPERTIES_PARAM_NAME,
													/* _ecsBDESoapConnectorProperties = 11 */ ECS_BDE_SOAP_CONNECTOR_PROPERTIES_PARAM_NAME
													
												  };

	/**
	 * 
     Define the ecs config type based on a Map of properties for that config type.
     The first of the known config type properties (see listElements()) that is set to "true" 
		determines the type.  All other properties are ignored.  At least one of these properties 
		must be set to "true" to create a valid instance of this class.
	 * @param props - the Map of config file parameters
	 */
	public EcsServiceConfigType(Map props) throws EpiException
	{
		// A null Map throws NullPointerException here. A value that is present but not a String
		// fails the cast with ClassCastException. Matching is exact and case-sensitive, so "TRUE"
		// or " true" does not select the type.
		Object obj = props.get(ECS_CONNECTOR_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsConnector;
			return;
		}
		obj = props.get(ECS_SECURITY_INFO_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsSecurityInfo;
			return;
		}
		obj = props.get(ECS_JMS_CONNECTOR_PROPERTIES_PARAM_NAME);		
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsJmsConnectorProperties;
			return;
		}
		obj = props.get(ECS_HTTP_CONNECTOR_PROPERTIES_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsHttpConnectorProperties;
			return;
		}
		// The check order is not numeric: the Apache SOAP parameter (code 5) is tested before the
		// JMS server parameter (code 4). For example, if ECS_JMS_SERVER and
		// ECS_APACHE_SOAP_CONNECTOR_PROPERTIES are both "true", the constructor returns here with
		// value 5 and the JMS server setting is ignored.
		obj = props.get(ECS_APACHE_SOAP_CONNECTOR_PROPERTIES_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsApacheSoapConnectorProperties;
			return;
		}
		obj = props.get(ECS_JMS_SERVER_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsJmsServer;
			return;
		}
		obj = props.get(ECS_EJB_SERVER_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsEjbServer;
			return;
		}
		obj = props.get(ECS_EJB_CONNECTOR_PROPERTIES_PARAM_NAME);		
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsEjbConnectorProperties;
			return;
		}
		obj = props.get(ECS_HTTP_WEBDAV_CONNECTOR_PROPERTIES_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsHttpWebDAVConnectorProperties;
			return;
		}
		obj = props.get(ECS_AXIS_CONNECTOR_PROPERTIES_PARAM_NAME);	
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsAxisConnectorProperties;
			return;
		}
		obj = props.get(ECS_JAVA_CONNECTOR_PROPERTIES_PARAM_NAME); 
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsJavaConnectorProperties;
			return;
		}
		obj = props.get(ECS_BDE_SOAP_CONNECTOR_PROPERTIES_PARAM_NAME);
		if ((obj != null) && (((String) obj).equals("true") ))
		{
			this._value = _ecsBDESoapConnectorProperties;
			return;
		}
		
		
		// Reached only when no known parameter is "true", which includes an empty Map; the whole
		// name array is passed as the message argument.
		throw new EpiException("EXP_ECS_INVALID_SVC_CONFIG_TYPE", 
				   "Received an invalid config type. Expected values are: {0}", listElements());
	}
			
	/**
	 * The result can be compared with the _ecs* constants or used as an index into listElements().
	 */
	public int value()                                            { return _value; }
	
	/**
	 * Position n holds the parameter name for code n; for example, index 11 is
	 * ECS_BDE_SOAP_CONNECTOR_PROPERTIES.
	 */
	public static String[] listElements() { return _stringValues; }
	
}
