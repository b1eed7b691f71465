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
 * The XMLApplicationConfig class provides an implementation of
 * the ApplicationConfig interface and defines the contracts
 * for retrieving, adding and removing collections of configurations
 * for an application utilizing an XML storage implementation.
 * 
 */
public class XMLApplicationConfig extends ApplicationConfig
{
	/**
	 * This is passed as the class name in every SSAIllegalArgumentException thrown here.
	 */
	private String classname = "XMLApplicationConfig";
	/**
	 * Holds the name of the application whose configuration this instance
	 * represents.
	 */
	protected String m_applicationName;

	/**
	 * Holds the absolute application path representing the storage for this
	 * instance.
	 */
	private String m_absAppPath;

	/**
	 * Holds the absolute application path with storage name.
	 */
	private String m_collStorage;


	/**
	 * Constructs an XMLApplicationConfig with a valid root folder and
	 * application name.
	 * @param rootFolder Root folder of the data storage
	 * @param applicationName Name of this application
	 */
	public XMLApplicationConfig(String rootFolder, String applicationName)
	{
		// Argument checks and the missing-folder case all end as GenRuntimeException wrapping the
		// cause.
		try
		{
			// Empty means exactly "", so a name made only of spaces passes.
			if(rootFolder == null || rootFolder.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("rootFolder","XMLApplicationConfig",classname);
			}
			if(applicationName == null || applicationName.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("applicationName","XMLApplicationConfig",classname);
			}
			m_applicationName = applicationName;
			// Example: root "/cfg" and name "app" give "/cfg/app".
			m_collStorage =
				new StringBuffer().append(rootFolder).append(File.separatorChar).append(
					m_applicationName).toString();
			File collStorage = new File(m_collStorage);
			// Existence is checked on the joined path before separator conversion.
			if (!collStorage.exists())
			{
				throw new FileNotFoundException(m_collStorage);
			}
			// m_collStorage and m_absAppPath hold the same converted path. Every later lookup
			// builds on m_absAppPath.
			m_collStorage = ConfigUtils.putOSSpecificSeparator(m_collStorage);
			m_absAppPath = m_collStorage;
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
	}

	/**
	 * Returns the name of the application whose configuration this instance
	 * represents.
	 * @return name of the application configuration
	 */
	public String getName()
	{
		// This reads this class's own m_applicationName, which hides the field in
		// ApplicationConfig.
		return m_applicationName;
	}

	/**
	 * Sets the name of the application whose configuration this instance
	 * represents.
	 * @param name name of the application configuration
	 */
	public void setName(String name)
	{
		m_applicationName = name;
	}

	/**
	 * Returns an Enumeration of the collections for this Application.
	 * @return enumeration of collections or null if no collections
	 */

	public Enumeration collections()
	{
		Vector dirVector = null;
		try
		{
			File dirsRoot = new File(m_absAppPath);
			// Only subdirectories count as collections, and their bare names are returned. Plain
			// files in the application folder are skipped.
			File[] dirsArray = dirsRoot.listFiles();

			dirVector = new Vector(dirsArray.length);
			for (int i = 0; i < dirsArray.length; i++)
			{
				if (dirsArray[i].isDirectory())
				{
					dirVector.add(dirsArray[i].getName());
				}
			}
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
		// dirVector is always set once no exception is thrown, so an empty folder gives an empty
		// enumeration, not null.
		if (dirVector != null)
			return dirVector.elements();
		else
			return null;
	}
      
	/**
	 * Returns an instance of the named collection for this Application.
	 * @param collectionName name of collection
	 * @return ConfigCollection for given name
	 * 
	 */
      
	public ConfigCollection getCollection(String collectionName)
	{
		ConfigCollection collObj = null;
		try
		{
			// Null is checked here. In addCollection and removeCollection a null name fails on
			// trim and comes out as GenRuntimeException.
			if(collectionName == null || collectionName.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("collectionName","XMLApplicationConfig",classname);
			}
			// Converting first makes "a/b" and "a\b" refer to the same nested folder on either
			// platform.
			collectionName =
				ConfigUtils.putOSSpecificSeparator(collectionName.trim());
			// Any existing entry passes this check, a plain file as well as a folder.
			if (!ConfigUtils.isDirectoryExists(m_absAppPath, collectionName))
			{
				throw new FileNotFoundException(m_collStorage);
			}
			else
			{
				collObj = new XMLConfigCollection(m_absAppPath, collectionName);
			}
			return collObj;
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}

	}

	/**
	 * Adds the named collection to this Application.
	 * @param collectionName name of collection
	 * @return new ConfigCollection with given name, or null if the directory
	 * could not be created
	 * 
	 */
      
	public ConfigCollection addCollection(String collectionName)
	{
		ConfigCollection collObj = null;

		try
		{
			if(collectionName.trim().equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("collectionName","XMLApplicationConfig",classname);
			}
			collectionName =
				ConfigUtils.putOSSpecificSeparator(collectionName.trim());
			// An existing entry of any kind makes the add fail with FileAlreadyExistException,
			// wrapped in GenRuntimeException.
			if (ConfigUtils.isDirectoryExists(m_absAppPath, collectionName))
			{
				throw new FileAlreadyExistException(m_absAppPath);
			}

			else
			{
				File collFileObj = null;
				collFileObj =
					new File(new StringBuffer().append(m_absAppPath).append(
							File.separator).append(collectionName).toString());
				// mkdir creates only the last level. If a parent is missing or creation fails,
				// null is returned without an exception.
				if (collFileObj.mkdir())
				{
					collObj =
						new XMLConfigCollection(m_absAppPath, collectionName);
					// The new collection is given the trimmed, converted name.
					collObj.setName(collectionName);
				}
			}
			return collObj;
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
	}
   
	/**
	 * Removes the named collection from this Application.
	 * @param collectionName name of collection
	 */
      
	public void removeCollection(String collectionName)
	{
		try
		{
			if(collectionName.trim().equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("collectionName","XMLApplicationConfig",classname);
			}
			collectionName =
				ConfigUtils.putOSSpecificSeparator(collectionName.trim());
			// Any existing entry passes. If it is a plain file, deleteDirectory throws, which also
			// ends as GenRuntimeException.
			if (!ConfigUtils.isDirectoryExists(m_absAppPath, collectionName))
			{
				throw new FileNotFoundException(m_absAppPath);
			}
			else
			{
				File collFileObj =
					new File(new StringBuffer().append(m_absAppPath).append(
							File.separator).append(collectionName).toString());
				// This removes the folder and everything under it.
				ConfigUtils.deleteDirectory(collFileObj);
			}
		}
		catch (Exception e)
		{
			throw new GenRuntimeException(e);
		}
	}
}
