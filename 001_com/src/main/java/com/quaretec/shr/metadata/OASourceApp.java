/*
 * Holds a source application's registry name and install location, both fixed at construction and
 * created by the loader for each application.
 */
package com.quaretec.shr.metadata;

/**
 * <PRE>
 * 
 * 
 * Description:
 * 
 * This class is a source application.
 * 
 * </PRE>
 */
public class OASourceApp extends MetadataLoaderApp {
    private String _realAppName;
    
    private String _installLocation;

    public OASourceApp(String appName, String installLocation) {
        super();
        _realAppName = appName;
        _installLocation = installLocation;
    }
    
    
    public String getInstallLocation(){
        
        return _installLocation;
    }
}
