/*
 * Defines a fixed set of application-server platform constants, each made of a type name and a
 * version, and selects one of them from configuration. getCurrent matches two configuration
 * properties against the constants in a set order, and it returns null after logging when none of
 * them match. equals compares only the type name, so two constants with the same name are equal
 * even when their versions differ; getTargetType uses identity to tell those two apart.
 */
package com.quaretec.shr.ui.gen;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * 
 * This is a simple class that represents the applicationserver platformtype
 * the app is running on.
 */
public class PlatformType {
    
    /**
     * The constructor is private, so these constants are the only instances.
     */
    public static final PlatformType WEBLOGIC_61_TYPE = new PlatformType("weblogic","6.1");
    public static final PlatformType WEBLOGIC_81_TYPE = new PlatformType("weblogic","8.1");
    public static final PlatformType WEBLOGIC_10_TYPE = new PlatformType("weblogic","10.0");
    public static final PlatformType WEBSPHERE_45_TYPE = new PlatformType("websphere","4.0");
    public static final PlatformType WEBSPHERE_50_TYPE = new PlatformType("websphere","5.0");
    public static final PlatformType WEBSPHERE_60_TYPE = new PlatformType("websphere","6.0");
    public static final PlatformType JBOSS_TYPE = new PlatformType("jboss","3.0.4");
    public static final PlatformType JBOSS_MASTER_TYPE = new PlatformType("jboss","4.0");
    
    public static final String MOBILE_TARGET_TYPE = "MOBILE";
    public static final String NON_MOBILE_TARGET_TYPE = "MASTER";

    private String _typeName;
    private String _version;

    private static ILoggerCategory _logger = LoggerFactory.getInstance("com.quaretec.shr.ui.gen.PlatformType");
    
    private PlatformType(String type,String version) { 
        _typeName = type;
        _version  = version;
    }
    
    public String getPlatformTypeName() {         
        return _typeName;
    }

    public String getPlatformVersion() {
        return _version;
    }
    
    // the type name alone decides equality
    public boolean equals(Object o) {
        if (o instanceof PlatformType) {
            return _typeName.equals(((PlatformType)o)._typeName);
        } else {
            return false;
        }
    }
    
    public String toString() {
        return _typeName + "_" + _version;
    }
    
    public static PlatformType getCurrent() {        
        // Both the server name and its version come from ConfigService; the version is ignored
        // only by the last branch below.
        String currentServer = ConfigService.getInstance().safeGetProperty("epny.appsvr");
        String version = ConfigService.getInstance().safeGetProperty("epny.appsvr.version");
        // Example: a server name equal to JBOSS_TYPE's with version "4.0" returns
        // JBOSS_MASTER_TYPE, and with any other version it falls through to JBOSS_TYPE, which
        // checks the name alone.
        if( (PlatformType.WEBLOGIC_61_TYPE)._typeName.equals(currentServer) && 
            (PlatformType.WEBLOGIC_61_TYPE)._version.equals(version))
            return PlatformType.WEBLOGIC_61_TYPE;      
        else if( (PlatformType.WEBLOGIC_81_TYPE)._typeName.equals(currentServer) && 
                 (PlatformType.WEBLOGIC_81_TYPE)._version.equals(version))
            return PlatformType.WEBLOGIC_81_TYPE;   
        else if( (PlatformType.WEBLOGIC_10_TYPE)._typeName.equals(currentServer) && 
                (PlatformType.WEBLOGIC_10_TYPE)._version.equals(version))
           return PlatformType.WEBLOGIC_10_TYPE;
        else if( (PlatformType.WEBSPHERE_45_TYPE)._typeName.equals(currentServer) && 
            (PlatformType.WEBSPHERE_45_TYPE)._version.equals(version))
            return PlatformType.WEBSPHERE_45_TYPE;      
        else if( (PlatformType.WEBSPHERE_50_TYPE)._typeName.equals(currentServer) && 
                 (PlatformType.WEBSPHERE_50_TYPE)._version.equals(version)) 
            return PlatformType.WEBSPHERE_50_TYPE;
        else if( (PlatformType.WEBSPHERE_60_TYPE)._typeName.equals(currentServer) && 
                (PlatformType.WEBSPHERE_60_TYPE)._version.equals(version))            
            return PlatformType.WEBSPHERE_60_TYPE;
        else if( (PlatformType.JBOSS_MASTER_TYPE)._typeName.equals(currentServer) &&
                 (PlatformType.JBOSS_MASTER_TYPE)._version.equals(version))
                return PlatformType.JBOSS_MASTER_TYPE;
        else if( (PlatformType.JBOSS_TYPE)._typeName.equals(currentServer))
            return PlatformType.JBOSS_TYPE;
        // The log message shows only the server name, not the version.
        _logger.error("EXP_CANNOT_DETERMINE_PLATFORM_TYPE", "Error cannot determine platform type. Platform string is {0}",0L,new Object[] {currentServer});
        return null;
    }
    
    /**
     * Returns the platform type used for mobile (jboss).
     */
    public static PlatformType getMobilePlatform() {
        return JBOSS_TYPE;
    }
    
    /**
     * Returns MOBILE_TARGET_TYPE for the mobile jboss platform; all other platforms (master) are NON_MOBILE_TARGET_TYPE
     */
    public String getTargetType() {
        // equals is true for both constants that share JBOSS_TYPE's name; the identity check
        // leaves out JBOSS_MASTER_TYPE, so JBOSS_TYPE is the only one that yields
        // MOBILE_TARGET_TYPE.
        return equals(JBOSS_TYPE) && this != JBOSS_MASTER_TYPE
                ? MOBILE_TARGET_TYPE
                : NON_MOBILE_TARGET_TYPE;
    }

    /**
     * return the epny.appsvr.version system property
     */
    public String getAppServerVersion() {
        // Reads the JVM system property directly, while getCurrent reads the version through
        // ConfigService.
        return System.getProperty("epny.appsvr.version");
    }
 
    public static boolean isCurrentPlatformType(String platformTypeName) {
        // Compares the type names without regard to case and ignores the version.
        return getCurrent()._typeName.equalsIgnoreCase(platformTypeName);
    }
    
}
