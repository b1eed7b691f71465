/*
 * Maps browser User-Agent headers to DeviceType instances held by a single shared factory. init
 * reads an agents file, creates or reuses one DeviceType per named class, registers each agent
 * string for that type in deviceTypeList, and copies the agent's properties onto the type.
 * getDevice then looks for a registered string inside the request's User-Agent header and wraps
 * the matching type in a new Device. If init has not run, no strings are registered and getDevice
 * returns null.
 */
package com.quaretec.shr.ui.util.device;

import com.quaretec.shr.ui.controller.mapping.AgentMapping;
import com.quaretec.shr.ui.controller.mapping.UIAgentMapping;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.FastHashMap;

public class DeviceFactory  {
	private static final ILoggerCategory _logger = LoggerFactory.getInstance(DeviceFactory.class);
	private static final String DESKTOP_CLASS = "com.quaretec.shr.ui.util.device.Desktop";
	private static final String IE_CLASS	  = "com.quaretec.shr.ui.util.device.IE";
	private static final String NN_CLASS 	  = "com.quaretec.shr.ui.util.device.NN";
		
	//Hashmap to store the common device classes
	private HashMap commonDeviceTypeList = null;
		
	//Hashmap to map a user agent string<-->device type
	private HashMap deviceTypeList = null;

	/**
	 * Created eagerly when the class loads; getInstance always returns this one instance.
	 */
	private static DeviceFactory factory = new DeviceFactory();
		
	public static DeviceFactory getInstance(){
		return factory;	
	}

	/**
	 * IE and NN are preloaded, so agents that name those classes reuse these instances instead of
	 * being created by reflection.
	 */
	private DeviceFactory(){
		deviceTypeList = new HashMap();
		commonDeviceTypeList = new HashMap();

		//Load the common classes into the hashmap
		commonDeviceTypeList.put(IE_CLASS, new IE());
		commonDeviceTypeList.put(NN_CLASS, new NN());
	}
	
	/**
	* Description: Initializes the device factory from the agentsLocationFile
	* @throws EpiException
	*/
	public void init(String agentsLocationFile)throws EpiException {
		/*
		 * get the agents.xml file from FileSystem
		 */
		InputStream input = getResourceAsStream(agentsLocationFile);
		// The stream is null only when the filename is null; a file that does not exist makes
		// getResourceAsStream throw instead. In that case both maps stay as they were.
		if (input == null) {
			_logger.warn("LOG_AGENTS_LOC_FILE_NOT_FOUND", "{0} not found while initializing DeviceFactory", SuggestedCategory.UI, agentsLocationFile);
			return;
		}
		UIAgentMapping source = new UIAgentMapping();
		source.init(input);
	
		// The stream is closed once UIAgentMapping has parsed it; a failure to close is only
		// logged.
		try {
			input.close();	
		} catch(IOException ioe) {
			_logger.warn("LOG_AGENTS_LOC_FILE_IO_EXCP", "Error while reading agents.xml", ioe);				
		}
		ArrayList list = source.getAgentList();
		Iterator it = list.iterator();
		String className = null;
		AgentMapping agent = null;
		DeviceType deviceType = null; 
		FastHashMap devProperties = null;
		Iterator keys = null;
			
		while (it.hasNext()) {
			agent = (AgentMapping) it.next();
			className = agent.getName();
			// Several agents that name the same class share one DeviceType, so their properties go
			// into the same map, and a later agent overwrites an earlier value for the same key.
			deviceType = (DeviceType) commonDeviceTypeList.get(className);
			if (deviceType == null) {
				Class deviceTypeClass = null;
				try {
					deviceTypeClass = Class.forName(className);
					// A class needs an accessible no-argument constructor and must not be
					// abstract; otherwise the generic catch logs it and the agent is skipped, so
					// its strings are never registered.
					deviceType = (DeviceType) deviceTypeClass.newInstance();
					commonDeviceTypeList.put(className, deviceType);
				} 
				catch (ClassNotFoundException cnfe) {
					_logger.warn("LOG_INVALID_DEVICE_CLASS","Device class for {0) could not be found, invalid className",SuggestedCategory.UI,className);
					continue;
				} catch (Exception e) {
					_logger.warn("LOG_AGENTS_COULD_NOT_BE_CREATED","Agent for {0} could not be created",SuggestedCategory.UI,className);
					continue;
				}	
			}			
			Object[] agentStrings = agent.getUserAgentStrings().toArray();
			for (int i=0; i<agentStrings.length;i++) {
				// If an agent string is already registered, this replaces its earlier type, so the
				// last agent in the file wins.
				deviceTypeList.put (agentStrings[i], deviceType);
			}
			devProperties = agent.getProperties();
			keys = devProperties.keySet().iterator();
			String key = null;
			while(keys.hasNext()) {
				key = (String) keys.next();
				// Properties are set on the shared instance, so every Device built from this type
				// sees them through getProperty.
				deviceType.setProperty(key,(String)devProperties.get(key));
			}	
		}
	}
	
	/**
	 * Writes both maps, key by key, to the debug log.
	 */
	private void debug(){
		String userAgent;
		Iterator keys = deviceTypeList.keySet().iterator();
		while(keys.hasNext()){
			_logger.debug("LOG_DEBUG_STATEMENT1","\n&&&&&&&&&&&&&&&&&&&",SuggestedCategory.UI);
			userAgent = (String)keys.next();
			_logger.debug("LOG_DEBUG_STATEMENT2",new StringBuffer().append("userAgent=").append(userAgent).toString(),SuggestedCategory.UI) ;
			DeviceType dev = (DeviceType)deviceTypeList.get(userAgent);
			_logger.debug("LOG_DEBUG_STATEMENT3",new StringBuffer().append("device=").append(dev).toString(),SuggestedCategory.UI);
		}
		_logger.debug("LOG_DEBUG_STATEMENT4","\n&&&&&&&&&&&&&&&&&&& commonDeviceTypeList",SuggestedCategory.UI);
		Iterator keysc = commonDeviceTypeList.keySet().iterator();
		while(keysc.hasNext()) {
			_logger.debug("LOG_DEBUG_STATEMENT5","\n&&&&&&&&&&&&&&&&&&&",SuggestedCategory.UI);
			String key = (String)keysc.next();
			_logger.debug("LOG_DEBUG_STATEMENT6","key={0}",SuggestedCategory.UI,new String[] {key});
			DeviceType dev = (DeviceType)commonDeviceTypeList.get(key);
			_logger.debug("LOG_DEBUG_STATEMENT7","device={0}",SuggestedCategory.UI,new Object[] {dev});
		}		
	}
	
	/**
	 * Returns null only for a null filename. A missing file is wrapped in an EpiException that
	 * carries the filename, and the caller must close the stream it gets back.
	 */
	private InputStream getResourceAsStream(String filename) throws EpiException{
		InputStream is = null;
		try {
			if(filename == null){
				return null;
			}
			is = new FileInputStream (filename);
		}catch (FileNotFoundException fnfe) {
			 EpiException exp = new EpiException("EXP_DEVICE_MAN_FILE_NOT_FOUND","file %1 not found", fnfe, new Object[] {filename});
			 throw exp;
		}
		return is;
	}
	
	/**
	 *	Method that returns the correct device for the request
	 */
	public Device getDevice(HttpServletRequest request, HttpServletResponse response) {
		String userAgent = request.getHeader("User-Agent");
		// Without the header no match is possible, so callers must handle a null Device.
		if (userAgent == null) {
			_logger.error("LOG_USER_AGNT_HEADER_MISSING","The User-Agent request header is missing.This may not be a browser request!\n",SuggestedCategory.UI);
			return null;
		}
		DeviceType deviceType = null;
		//Go through all the user agent strings in the hashmap to find a match
		Iterator keys = deviceTypeList.keySet().iterator();
		while( keys.hasNext() ) {
			String key = (String) keys.next();
			// This is a substring test: a registered key such as "MSIE" matches any header that
			// contains it. HashMap iteration order is not defined, so when several keys match,
			// which type is chosen is not predictable.
			if ( userAgent.indexOf(key) != -1) {
				deviceType = (DeviceType) deviceTypeList.get(key);
				break;
			}
		}
		/**
		* If we have not reached a user agent class yet try to find
		* the nearest match
		*/
		if (deviceType == null)
			deviceType = findNearestMatch(userAgent);
		// A null result here means that neither the substring scan nor findNearestMatch found a
		// type.
		if (deviceType != null)
  			return new Device(deviceType,request,response);
		_logger.error("LOG_UNKNOWN_DEVICE","Unknown device UserAgent = {0}\n",SuggestedCategory.UI,userAgent);
		return null;		
	}
	
	/**
	 * findNearestMatch is called when an exact user agent match 
	 * cannot be found. This implementation finds no match and
	 * returns null.
	 */
	protected DeviceType findNearestMatch (String userAgent) {
		// This always returns null, so an unmatched header leads to the unknown-device error in
		// getDevice.
		DeviceType deviceType = null;
		return deviceType;
	}
}
