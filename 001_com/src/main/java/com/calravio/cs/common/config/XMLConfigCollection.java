package com.calravio.cs.common.config;

import com.calravio.cs.common.config.exceptions.FileAlreadyExistException;
import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.exceptions.SSAIllegalArgumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * 
 * The XMLConfigCollection class provides an implementation of
 * the ConfigCollection interface and defines the contracts
 * for retrieving, adding and removing configurations
 * of a collection utilizing an XML storage implementation
 * 
 */
public class XMLConfigCollection extends ConfigCollection
{
	/**
	 * This is passed as the class name in SSAIllegalArgumentException.
	 */
	private String classname = "XMLConfigCollection";
	/**
	 * Holds the name of the collection represented by this instance.
	 */
	private String m_collectionName;

	/**
	 * Holds the file extension for configurations in this collection.
	 */
	private final String m_configFileExtn = ".xml";

	/**
	 * Holds the absolute collection path with storage name.
	 */
	private String m_configStorage;

	/**
	 * Holds the absolute application path representing the storage for this
	 * instance.
	 */
	private String m_absAppPath;
   
	/**
	 * Holds the actual absolute collection path representing the storage 
	 * for this instance.
	 */
	private String m_absCollPath;


	/**
	 * Constructs an instance representing the named collection stored
	 * under the given application path.
	 * @param appPath absolute application path
	 * @param collName name of collection
	 * 
	 */   
	public XMLConfigCollection(String appPath, String collName)
	{
		try
		{
			
			// collName is checked before appPath. The name is used as given, with no trim or
			// conversion, so callers pass it already converted.
			if(collName == null || collName.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("collName","XMLConfigCollection",classname);
			}
			if(appPath == null || appPath.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("appPath","XMLConfigCollection",classname);
			}
			
			m_collectionName = collName;
			m_absAppPath = appPath;
			
			// Example: appPath "/cfg/app" and collName "sales" give "/cfg/app/sales".
			m_configStorage =
				new StringBuffer().append(m_absAppPath).append(
					File.separatorChar).append(m_collectionName).toString();
			File configStorage = new File(m_configStorage);
			// Only existence is checked, so a plain file with this name also passes.
			if (!configStorage.exists())
			{
				throw new FileNotFoundException(m_configStorage);
			}
			// m_absCollPath is the base for every configuration file path built below.
			m_absCollPath = m_configStorage;
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
	}

	/**
	 * Returns the name of the collection represented by this instance.
	 * @return name of the collection
	 */
	public String getName()
	{
		// This reads this class's own private field, which hides the inherited m_collectionName.
		return m_collectionName;
	}

	/**
	 * Sets the name of the collection represented by this instance.
	 * @param name name of the collection
	 */
	public void setName(String name)
	{
		m_collectionName = name;
	}

	/**
	 * Returns an Enumeration of the configurations for this collection.
	 * @return enumeration of configurations or null if none
	 */

	public Enumeration configurations()
	{
		Vector fileVector = null;
		try
		{
			File filesRoot = new File(m_absCollPath);
			// Only plain files count; subfolders are skipped.
			File[] filesArray = filesRoot.listFiles();

			fileVector = new Vector(filesArray.length);

			for (int i = 0; i < filesArray.length; i++)
			{
				if (filesArray[i].isFile())
				{
					String holdName = filesArray[i].getName();
					// The match is case-sensitive. Example: "db.xml" gives "db", "db.XML" is
					// skipped, and a file named just ".xml" gives an empty name.
					if (holdName.endsWith(".xml"))
					{
						// tear off the extension
						holdName =
							holdName.substring(
								0,
								holdName.length() - m_configFileExtn.length());
						try
						{
							fileVector.add(holdName);
						}
						catch (Exception e)
						{
							continue;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
		// fileVector is always set once no exception is thrown, so an empty folder gives an empty
		// enumeration, not null.
		if (fileVector != null)
			return fileVector.elements();
		else
			return null;
	}

	/**
	 * Returns a Configuration object for the named configuration.
	 * @param configName name of configuration
	 * @return Configuration with given name
	 * 
	 */

	public Configuration getConfiguration(String configName)
	{
		Configuration configObject = null;
		// This check is outside the try, so a blank name throws SSAIllegalArgumentException
		// unwrapped and a null name throws NullPointerException. The add and remove methods wrap
		// both in GenRuntimeException.
		if(configName.trim().equalsIgnoreCase(""))
		{
			throw new SSAIllegalArgumentException("configName","getConfiguration",classname);
		}	
		try
		{
			// The name is given without extension. Example: "db" is looked up as m_absCollPath +
			// separator + "db.xml".
			configName = ConfigUtils.putOSSpecificSeparator(configName.trim());
			if (!ConfigUtils.isConfigFileExists(m_absCollPath, configName, m_configFileExtn))
			{
				throw new FileNotFoundException(configName);
			}
			else
			{
				configObject = new XMLConfiguration(m_absCollPath, configName);
			}
			return configObject;
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
	}

	/**
	 * Adds the named configuration to this collection.
	 * @param configName name of configuration
	 * @return new Configuration with given name
	 * 
	 */

	public Configuration addConfiguration(String configName)
	{
		Configuration configObject = null;
		try
		{
			
			if(configName.trim().equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("configName","addConfiguration",classname);
			}
		
			configName = ConfigUtils.putOSSpecificSeparator(configName.trim());
			// An existing file blocks the add, so createConfiguration is never reached for a file
			// already present.
			if (ConfigUtils.isConfigFileExists(m_absCollPath, configName, m_configFileExtn))
			{
				throw new FileAlreadyExistException(configName);
			}

			else
			{
				// XMLConfiguration opens only an existing file, so the empty file is made first.
				new File(m_absCollPath, configName + m_configFileExtn).createNewFile();
				configObject = new XMLConfiguration(m_absCollPath, configName);
			
				// The object is named before its storage is created. If createConfiguration fails,
				// nothing is returned and the error is rethrown as GenRuntimeException.
				configObject.setName(configName);
				configObject.createConfiguration();
			
			}
			return configObject;
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
	}
      
	/**
	 * Removes the named configuration from this collection.
	 * @param configName name of configuration
	 * 
	 */
	public void removeConfiguration(String configName)
	{
		try
		{
		
			if(configName.trim().equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("configName","removeConfiguration",classname);
			}
		
			configName = ConfigUtils.putOSSpecificSeparator(configName.trim());
			// This builds the same path isConfigFileExists checks: collection path, separator,
			// name and ".xml".
			String filePath =new StringBuffer().append(m_absCollPath)
				.append(File.separator).append(configName).append(m_configFileExtn).toString();
				
			File configFile = new File(filePath);

			if (!configFile.exists())
			{
				
				throw new FileNotFoundException(filePath);
			}
			else
			{
				configFile.delete();
				
			}
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
			
		}
	}	
}
