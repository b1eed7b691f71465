/*
 * Declares lookups keyed by product name for install location, start weight, database
 * initialisation, web server, web context and similar settings, plus iteration over application
 * names and a method taking a Map and an Attributes object.
 */
package com.quaretec.shr.util.config;

import com.calravio.cs.reg.api.Attributes;

import java.util.Iterator;
import java.util.Map;

public interface IRegistryHelper {

	public Iterator getApplicationNames();

	public String getInstallLocation(String productname);
 
	public boolean requiresDBInit(String productname);
	
	public int getStartWeight(String productname);
    
    public String getCRBIndexPage(String productname);

    public String getCRBMenuId(String productname);

    public String getType(String productname);

    public String getWebServer(String productname);

    public String getWebContext(String productname);
	
	public void addAttributes(Map props, com.calravio.cs.reg.api.Attributes attributes);

}
