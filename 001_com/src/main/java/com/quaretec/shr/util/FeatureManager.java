package com.quaretec.shr.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.Field;

/**
 * This class defines whether certain features of the product are being used or not.
 * Features are derived from the platform version and from whether the build is locked down.
 */

public final class FeatureManager {

    /**
     * LockedDown is fixed once in the static block. It is true in any build where
     * FeatureManagerEnabled cannot be loaded.
     */
    private static final boolean LockedDown;// True when FeatureManagerEnabled is not present
    private static final String RELEASE605="6.0.5";
    private static final String RELEASE607="6.0.7";
    private static final String RELEASENA="NA";
    private static String applicationVersion = null;// The current Application Version
    private static String platformVersion = null;// The current Platform Version
    /**
     * States whether or not the Application should take routing into account
     * when making appointments, in addition to capacity.
     * 
     *  This flag is set only when not locked down and the platform version is 6.0.7.
     */
    public static boolean enhancedRoutingEnabled ;

    static {
        // By default we are locked down
        boolean isLockedDown = true;

        // Only the presence of the marker class matters. A ClassNotFoundException leaves the
        // default of locked down in place.
        try {
            //Attempt to load the class 'FeatureManagerEnabled'
            Class.forName("com.quaretec.shr.util.FeatureManagerEnabled");
            //If that succeeds, then this class MUST NOT be locked down or obfuscated!
            isLockedDown = false;
        } catch (ClassNotFoundException npfe) {
        }

        // Decide whether or not we're locked down
        LockedDown = isLockedDown;

        // Both properties are read once, at class initialisation, so setting them later has no
        // effect.
        platformVersion= System.getProperty("platformVersion");
        applicationVersion= System.getProperty("applicationVersion");
        // Without a platform version both values become "NA", even when applicationVersion was
        // set.
        if(platformVersion==null){
            platformVersion=RELEASENA;
            applicationVersion=platformVersion;
        }
        
        if (applicationVersion==null){
            applicationVersion=platformVersion;
        }

        if(!LockedDown){
              if(RELEASE605.equals(platformVersion)){
                  enhancedRoutingEnabled = false;
              }else if(RELEASE607.equals(platformVersion)){
                  enhancedRoutingEnabled = true;
              }else{
                  enhancedRoutingEnabled = false;
              }
          }else{
             enhancedRoutingEnabled = false;
          }

    }//static

 /**
   * Log the Features that we are running with.
   *
   * @param log The log to be written to.
   */
  public static void logFeatures(ILoggerCategory log) {
    log.info("LOG_FEATURE_MANAGER_APPLICATION_VERSION",
             "Running with Application Version : ({0})",
          SuggestedCategory.SERVICE_FRAMEWORK, applicationVersion);
    
    log.info("LOG_FEATURE_MANAGER_PLATFORM_VERSION",
             "Running with Platform Version : ({0})", 
          SuggestedCategory.SERVICE_FRAMEWORK, platformVersion);
    
    if (FeatureManager.enhancedRoutingEnabled){
      log.info("LOG_FEATURE_MANAGER_ENHANCED_ROUTING_ENABLED",
               "Routing support enabled", SuggestedCategory.SERVICE_FRAMEWORK);
    }
  }

  /**
  * return the current Application Version
  * @return Application Version
  */
  public static String getApplicationVersion() {
        return applicationVersion;
  }

 /**
  * return the current Platform Version
  * @return Platform Version
  */
  public static String getPlatformVersion() {
      return platformVersion;
  }

 /**
  * Checks whether the specified feature is active by reading the public boolean field
  * of that name on this class.
  *
  * @param featureName The full name of the feature.
  * @return True if the feature is active, else False (also when the field does not exist or is inaccessible).
  * @see FeatureManagerEnabled
  */
  public static boolean isFeatureEnabled(String featureName) throws EpiException{

    /*
       For convenience this method uses reflection to do its evaluations. If this were to appear in a critical high load area
       then you may want to look at refactoring this.
    */

    Class classObj = null;
    boolean retVal = false;

    try {
      classObj = Class.forName("com.quaretec.shr.util.FeatureManager"); //Get the Class Object for FeatureManager
    } catch (ClassNotFoundException npfe) {
        throw new EpiException("EXP_FEATUREMANAGER", "Feature does not exist");
    }

    try {
      // getField sees only public fields, so the private constants and LockedDown report false. Of
      // the fields shown, enhancedRoutingEnabled is the only public one. A null name makes
      // getField throw NullPointerException.
      Field field = classObj.getField(featureName); //Retrieve the field
      // The null receiver works because the field is static. The current value is read on every
      // call.
      retVal = field.getBoolean(null);
    } catch (NoSuchFieldException e) {
       //We don't throw the exception, so unknown feature names are simply reported as disabled.
    } catch(IllegalAccessException e1) {
    }

    return retVal;
  }

  /**
   * Throws an exception if the specified condition is not met.
   */
  public static void FMAssert(boolean featureFlag) throws EpiException {
      if (!featureFlag) {
          throw new EpiException("EXP_FEATUREMANAGER_ENABLED", "Feature not enabled");
      }
  }


} //end of class
