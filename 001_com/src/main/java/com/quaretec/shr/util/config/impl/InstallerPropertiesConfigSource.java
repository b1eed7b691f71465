/*
 * Copies the entries of an installer.properties file into the JVM system properties, never
 * overwriting a property that is already set. load picks one file: the path in runtime.properties
 * if that file exists, otherwise shared.root/etc/installer.properties. When that file is absent
 * and isMobileJboss30 detects a JBoss setup, it uses install.root/etc/installer.properties
 * instead. getConfigTable returns null, so this source contributes only through system properties.
 */
package com.quaretec.shr.util.config.impl;

import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.config.ConfigSource;
import com.quaretec.shr.util.config.ConfigTable;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class InstallerPropertiesConfigSource
 implements ConfigSource {


  public ConfigTable getConfigTable() {
    return null;
  }

  public void load() throws Exception {

    // check for a runtime provided path, if none, revert to default shared.root etc/installer.properties
    String sRuntimeProp = System.getProperty("runtime.properties");

    File file = null;
    if (sRuntimeProp != null) {
      file = new File(sRuntimeProp);
      if (!file.exists()) {
        _log.error("LOG_INSTALLER_FILE_MISSING"
          , "######## The installer.properties file "
          + "doesn't exist under this path {0}"
          , 0L
          , sRuntimeProp);
        // A named but missing file falls through to the default search below rather than ending
        // the load.
        file = null;
      } else {
        _log.debug("LOG_INSTALLER_PROP_FILE"
          , "######## Loading from installer.properties file {0}"
          , 0L
          , sRuntimeProp);
      }
    }

    if (file == null) {
      // Without shared.root, the root is File.separator plus "default_install_root", e.g.
      // "/default_install_root/etc/installer.properties" on Unix.
      String sharedRoot =
        System.getProperty("shared.root", File.separator + "default_install_root");

      String defaultFileName = sharedRoot
        + File.separator
        + "etc"
        + File.separator
        + "installer.properties";

      file = new File(defaultFileName);
      if (!file.exists() && isMobileJboss30()) {
        // fall back to the etc dir under install.root
        String installRoot =
            System.getProperty("install.root", File.separator + "default_install_root");

         defaultFileName = installRoot
            + File.separator
            + "etc"
            + File.separator
            + "installer.properties";

          file = new File(defaultFileName);
      }

      if (!file.exists()) {
        _log.error("LOG_INSTALLER_DEF_FILE_MISSING"
          , "######## Unable to find default installer.properties file {0}"
          , 0L
          , defaultFileName);
        // When no file is found, the error is logged and load returns without changing any system
        // property.
        return;
      }
      _log.debug("LOG_INSTALLER_DEF_PROP_FILE"
        , "######## Loading from default installer.properties file {0}"
        , 0L
        , defaultFileName);
    }

    try {
      FileInputStream is = new FileInputStream(file);
      Properties properties = new Properties();
      properties.load(is);
      is.close();

      Enumeration keys = properties.propertyNames();
      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();

        String value = properties.getProperty(key);
        // Values are trimmed, so "8080 " is stored as "8080".
        if (value != null) value = value.trim();
        String sysValue = System.getProperty(key);

        // An existing system property wins: a key already set with -D on the command line keeps
        // its value and is only logged.
        if (sysValue == null) {
          System.setProperty(key, value);
          _log.info("LOG_INSTALLER_PROP_VALUE"
            , "######## Installer configuration is: key = {0}, value = {1}"
            , 0L
            , key
            , value);

        } else {
          _log.info("LOG_SYSTEM_PROP_VALUE"
            , "######## System configuration is: key = {0}, value = {1}"
            , 0L
            , key
            , sysValue);

        }
      }
    } catch (Exception e) {
      // Read errors are logged, not thrown; keys copied before the error stay set.
      _log.info("LOG_INSTALLER_PROP_PROBLEM"
        , "######## Can not read installer properties completely"
        , e);
    }
  }


  /**
   * True only when epny.appsvr contains "JBOSS" in any case, e.g. "jboss-3.0", and app.ejb.port is
   * unset; false when epny.appsvr is null.
   */
  public static boolean isMobileJboss30() {

    String appsvr = System.getProperty("epny.appsvr");
    String ejbPort = System.getProperty("app.ejb.port");


    if (appsvr != null) {

      if (appsvr.toUpperCase().indexOf("JBOSS") != -1) {

        if (ejbPort == null) {
          return true;


        }
      }
    }
    return false;
  }


  private static ILoggerCategory _log =
    LoggerFactory.getInstance(ConfigService.class);

}
