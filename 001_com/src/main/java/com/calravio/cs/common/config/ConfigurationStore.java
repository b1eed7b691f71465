package com.calravio.cs.common.config;

import com.calravio.cs.exceptions.GenRuntimeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 *
 * 
 * This is the main entry point into the Configuration store.
 * It is utilized for retrieving configurations for applications,
 * using the location given in ssacsconfig.properties.
 * 
 */
public class ConfigurationStore 
{

   /**
    * This key is read from ssacsconfig.properties. Its value becomes the root folder passed to
    * XMLApplicationConfig.
    */
   public static final String CONFIGLOCATION = "config.location";
   
   /**
    * Returns an instance of the ApplicationConfig object for the named application.
    * @param applicationName name of application 
    * @return ApplicationConfig instance
    */
   public static ApplicationConfig getApplicationConfig(String applicationName)
   {
	   Properties configProp = new Properties();
	   // The properties file is looked up through the class loader that loaded this class.
	   URL file = new ConfigurationStore().getClass().getClassLoader().getResource("ssacsconfig.properties");
	   
	   try{

		   // The resource is opened as a stream from its URL, so it may also live inside a jar.
		   if (file == null) throw new FileNotFoundException("ssacsconfig.properties");
		   InputStream input = file.openStream();
		   try {
               configProp.load(input);
		   } finally {
		       input.close();
		   }
	   }catch (FileNotFoundException e) {
		   throw new GenRuntimeException(e.getCause());
	   }catch(IOException e1){ 
		   throw new GenRuntimeException(e1.getCause());
	   }
	   // If the key is missing, configPath is null and the XMLApplicationConfig constructor
	   // rejects it with GenRuntimeException.
	   String configPath = (String) configProp.get(ConfigurationStore.CONFIGLOCATION);
	   // A new instance is built and the properties are reread on every call; nothing is cached.
	   return new XMLApplicationConfig(configPath, applicationName);
			   
   }
   
}
