/*
 * Copies entries from an installer properties file into the JVM System properties, skipping any
 * key that is already set. The file path comes from the runtime.properties system property; if
 * that is unset or the file does not exist, it falls back to
 * install.root/etc/installer.properties. getConfigTable returns null, so this source contributes
 * only through System properties. Missing files are logged and failures while reading are logged
 * and swallowed, so load never reports them to its caller.
 */
package com.calravio.cs.util.config.impl;

import com.calravio.cs.util.config.ConfigService;
import com.calravio.cs.util.config.ConfigSource;
import com.calravio.cs.util.config.ConfigTable;
import com.calravio.cs.util.logging.ILoggerCategory;
import com.calravio.cs.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class InstallerPropertiesConfigSource implements ConfigSource
{
    /**
     * the logging class, obtained for the ConfigService category
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(ConfigService.class);
    
    /**
     * returns null
     */
    public ConfigTable getConfigTable()
    {
        return null;
    }

    /**
     * read runtime properties from the installer.properties properties file and put them into System properties if 
     * they are not already there
     */
    public void load() throws Exception
    {
         String sRuntimeProp = System.getProperty("runtime.properties");
         File file = null;
         // A runtime.properties path that does not exist is logged and reset to null, so the
         // default location below is tried instead of failing.
         if (sRuntimeProp!=null)
         {
             file = new File(sRuntimeProp);

             if(!file.exists())
             {
                 _log.error("LOG_INSTALLER_FILE_MISSING", "######## The installer.properties file doesn't exist under this path {0}", 0, sRuntimeProp);
                 file = null;
             }
             else
             {
                 _log.debug("LOG_INSTALLER_PROP_FILE", "######## Loading from installer.properties file {0}", 0, sRuntimeProp);
             }
         }
         if(file == null)
         {
             // With install.root unset and "/" as separator, the fallback resolves to
             // /default_install_root/etc/installer.properties.
             String installRoot = System.getProperty("install.root", (File.separator+"default_install_root"));
             String defaultFileName = installRoot + File.separator + "etc" + File.separator + "installer.properties";
             file = new File(defaultFileName);
             if(!file.exists())
             {
                 _log.error("LOG_INSTALLER_DEF_FILE_MISSING", "######## Unable to find default installer.properties file {0}", 0, defaultFileName);
                 // Neither file exists: nothing is loaded and load returns normally.
                 return;
             }
             else
             {   
                 _log.debug("LOG_INSTALLER_DEF_PROP_FILE", "######## Loading from default installer.properties file {0}", 0, defaultFileName);
             }
         }
         
         try{
         FileInputStream is = new FileInputStream(file);
         Properties properties = new Properties();
         properties.load(is);
         is.close();
         
         Enumeration keys = properties.propertyNames();
         while (keys.hasMoreElements())
         {
             String key = (String) keys.nextElement();
             String value = properties.getProperty(key);
             // Values are trimmed here, so trailing spaces in the file never reach System
             // properties.
             if(value != null)
                 value = value.trim();
             String sysValue = System.getProperty(key);
             // For example, a JVM started with -Dfoo=a keeps a, even when the file says foo=b;
             // only the current value is logged.
             if(sysValue == null)
             {
                 System.setProperty(key, value);
                 _log.info("LOG_INSTALLER_PROP_VALUE", "######## Installer configuration is: key = {0}, value = {1}", 0, key, value);
             }
             else
             {
                 // an existing system property takes precedence over the installer value
                 _log.info("LOG_SYSTEM_PROP_VALUE", "######## System configuration is: key = {0}, value = {1}", 0, key, sysValue);
             }
         }
         }catch(Exception e)
         {
             // Any failure while opening, reading or setting is logged at info level and
             // swallowed; entries set before the failure stay in System properties.
             _log.info("LOG_INSTALLER_PROP_PROBLEM", "######## Can not read installer properties completely", e);
         }
    }

}
