package com.quaretec.shr.ecs.components;

import com.quaretec.shr.element.BeanManager;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Properties;

/**
 *
 * This class defines the protocol type abstraction.
 * Currently, it has those static fields for all protocol types. 
 *
 */

public class ProtocolType
{
	private int type = -1;
	public static final int APACHE_SOAP = 0;
	public static final int EJB =1;
	public static final int JAVA =2;
	public static final int MS_SOAP = 3;
	public static final int PUBSUB_JMS = 4;
	public static final int P2P_JMS = 5;
	public static final int HTTP =6;
	public static final int EPNY_EJB = 7;
	public static final int HTTP_WEBDAV = 8;
	public static final int AXIS_SOAP = 9;
    public static final int BDE_SOAP = 10;
	
	/**
	 * PROTOCOL_TYPES, PROTOCOL_TYPE_NAMES, PROTOCOL_PORT_CLASSES and PROTOCOL_HANDLE_CLASSES are
	 * parallel arrays indexed by the type constant, and each constant equals its own index. A new
	 * protocol must be appended at the same position in all four, or names, ports and handles will
	 * no longer line up.
	 */
	public static int[] PROTOCOL_TYPES = { 
		APACHE_SOAP,
		EJB,
		JAVA,
		MS_SOAP,
		PUBSUB_JMS,
		P2P_JMS,
		HTTP,
		EPNY_EJB,
		HTTP_WEBDAV,
		AXIS_SOAP,
        BDE_SOAP
	};
	public static String[] PROTOCOL_TYPE_NAMES = {
		"APACHE_SOAP",
		"EJB",
		"JAVA",
		"MS_SOAP",
		"PUBSUB_JMS",
		"P2P_JMS",
		"HTTP",
		"EPNY_EJB",
		"HTTP_WEBDAV",
		"AXIS_SOAP",
        "BDE_SOAP"
	};

	private static String AXIS_DOCUMENT_STYLE_PORT_CLASS ="AxisSOAPDocumentStylePort";
	private static String AXIS_RPC_STYLE_PORT_CLASS = "AxisSOAPPort"; 
	
	/**
	 * Must equal AXIS_SOAP. The port class entry at this index is only a package prefix, and
	 * getPort adds the class name to it.
	 */
	private static int AXIS_PORT_INDEX = 9;

	private static String[] PROTOCOL_PORT_CLASSES = {
		"com.quaretec.shr.ecs.access.soap.ApacheSOAPPort",
		"com.quaretec.shr.ecs.access.ejb.EJBPort",
		"com.quaretec.shr.ecs.access.java.JavaPort",
		"com.quaretec.shr.ecs.access.soap.MSSOAPPort",
		"com.quaretec.shr.ecs.access.jms.JMSPort",
		"com.quaretec.shr.ecs.access.jms.P2PJMSPort",
		"com.quaretec.shr.ecs.access.http.HTTPPort",
		"com.quaretec.shr.ecs.access.epnyejb.EpnyEJBPort",
		"com.quaretec.shr.ecs.access.http.HTTPWebDAVPort",
		"com.quaretec.shr.ecs.access.soap.axis.",
		"com.quaretec.shr.ecs.access.bdesoap.BDESoapPort"
	};
	
	private static String[] PROTOCOL_HANDLE_CLASSES = {
		"com.quaretec.shr.ecs.access.soap.ApacheSOAPHandle",
		"com.quaretec.shr.ecs.access.ejb.EJBHandle",
		"com.quaretec.shr.ecs.access.java.JavaHandle",
		"com.quaretec.shr.ecs.access.soap.MSSOAPHandle",
		"com.quaretec.shr.ecs.access.jms.JMSHandle",
		"com.quaretec.shr.ecs.access.jms.P2PJMSHandle",
		"com.quaretec.shr.ecs.access.http.HTTPHandle",
		"com.quaretec.shr.ecs.access.epnyejb.EpnyEJBHandle",
		"com.quaretec.shr.ecs.access.http.HTTPWebDAVHandle",
		"com.quaretec.shr.ecs.access.soap.axis.AxisSOAPHandle",
        "com.quaretec.shr.ecs.access.bdesoap.BDESoapHandle"
	};
	
	private static ProtocolType[] protocolTypes = null;


    private static BeanManager bm = new BeanManager();;
	
	private ProtocolType() {}

	/**
	 * Get the type of the specified protocol name
	 * @param typeName
	 *        protocol name
	 * @return the specific type
	 */	
	public static int getType(String typeName)
	{
		for(int i=0; i< PROTOCOL_TYPE_NAMES.length; i++)
		{
			if(PROTOCOL_TYPE_NAMES[i].equals(typeName))
			{
				return i;
			}
		}
		// A null name or a name with no exact, case-sensitive match ends up here.
		throw new IllegalArgumentException();
	}

	/**
	 * Get the Protocol Type for the specified type of protocols
	 * Here we build an array of Protocol Type for each type of service
	 * @return Protocol Type
	 */
	public static ProtocolType getType(int type)
	{
		// Built on first use with one shared instance per type, so every call for the same type
		// returns the same object.
		if (protocolTypes == null)
		{
			protocolTypes = new ProtocolType[PROTOCOL_TYPES.length];
			for(int i=0; i<PROTOCOL_TYPES.length; i++)
			{
				ProtocolType protType = new ProtocolType();
				protType.setType(PROTOCOL_TYPES[i]);
				protocolTypes[i] = protType;
			}
		}
		// A type outside 0..10 throws ArrayIndexOutOfBoundsException.
		return protocolTypes[type];
	}

	/**
	 * Set the protocol type
	 * @param type
	 *        specific protocol type
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Get the protocol name
	 * @return protocol name
	 */
	public String getName()
	{
		// Valid only after setType. An instance left at -1 throws here, as do getPort and
		// getHandle.
		return PROTOCOL_TYPE_NAMES[type];
	}
	
	/**
	 * Return protocol type
	 * @return protocol type
	 */
	public int getType()
	{
		return type;
	}
	
	public boolean equals(Object o)
	{
		if(!(o instanceof ProtocolType))
		{
			return false;
		}
		else
		{
			ProtocolType p = (ProtocolType)o;
			return this.type == p.getType();
		}
	}
	
	/**
	 * Get the access port created from protocol type 
	 * @param prop
	 *        the properties
	 * @return access port
	 */	
	public Port getPort(Properties prop) throws EpiException 
	{
		Port port = null;
		String className = PROTOCOL_PORT_CLASSES[type];
		//special handling for Axis binding style
		if(type == AXIS_PORT_INDEX)
		{
			// A missing or empty value, or "RPC", selects AxisSOAPPort. Any other value selects
			// the document style, e.g. "com.quaretec.shr.ecs.access.soap.axis." +
			// "AxisSOAPDocumentStylePort".
			String bindingStyle = prop.getProperty("bindingStyle");
			if(bindingStyle == null || bindingStyle.length() == 0 || bindingStyle.equals("RPC"))
				className +=AXIS_RPC_STYLE_PORT_CLASS;
			else
				className +=AXIS_DOCUMENT_STYLE_PORT_CLASS;
		}
		try
		{
			// The port class needs an accessible no-arg constructor. Each reflection failure is
			// wrapped in an EpiException that carries the class name.
			port = (Port)Class.forName(className).newInstance();			
		}
		catch(ClassNotFoundException cnfe)
		{
			throw new EpiException("EXP_ECS_CANNOT_CREATE_PORT", "Class {0} not found in classpath.", cnfe, new Object[]{className});
		}
		catch(IllegalAccessException iae)
		{
			throw new EpiException("EXP_ECS_CANNOT_ACCESS_PORT", "Could not access class {0}", iae, new Object[]{className});
		}
		catch(InstantiationException ie)
		{
			throw new EpiException("EXP_ECS_CANNOT_CREATE_PORT_OBJECT", "Could not instantiate object of type {0}.", ie, new Object[]{className});
		}
		port.setType(type);
		return port;
	}
	/**
	 * Get the handle of the access port
	 * @param props
	 *        the properties
	 * @return the handle of the access port.
	 */	
	public Handle getHandle(Object props)
	{
		Object[] params= {props};
		String className = PROTOCOL_HANDLE_CLASSES[type];
		// props is passed to the BeanManager as the only creation parameter.
		Handle handle = (Handle)bm.createBean(className, params);
		

		return handle;
	}
	
}
