package com.quaretec.shr.sm;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public class EpnyMBeanServer
{
	private static ILoggerCategory _log = LoggerFactory.getInstance(EpnyMBeanServer.class);

	protected static MBeanServer _MBeanServer = null;
	protected Hashtable _MBeanRegistry = null;
	
	private static EpnyMBeanServer _EpnyMBeanServer = null;
	

	/**
	 * getInstance - one of two methods which create or return the MBeanServer handle for the Generic AppServer MBeanServer.
	 * @return - EpnyMBeanServer
	 */
	public static EpnyMBeanServer getInstance() {
		if (null == _EpnyMBeanServer)
			_EpnyMBeanServer = new EpnyMBeanServer();
		return _EpnyMBeanServer;
	}

	/*
	 * this method is the other of the two methods
	 * which returns the handle for the Generic AppServer
	 * MBean Server
	 * @return MBeanServer
	 */
	public MBeanServer getMBeanServer() {
		return _MBeanServer;
	}		

	protected int _id = 0;

	/**
	 * constructor
	 */
	private EpnyMBeanServer() {
		_MBeanRegistry = new Hashtable();
		_MBeanServer = MBeanServerFactory.createMBeanServer("epiphany");
		_log.info("LOG_INSTANTIATED_GENERIC_MBEAN_SERVER", "Successfully instantiated a generic MBean Server", 0x40000000000L );
	}

}
