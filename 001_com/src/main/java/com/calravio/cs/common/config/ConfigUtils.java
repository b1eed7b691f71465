/*
 * Static helpers that rewrite path separators, test whether a directory or a config file exists
 * under a root path, and delete a directory tree. The existence checks reject null or empty
 * arguments with SSAIllegalArgumentException and wrap other failures in GenRuntimeException. In
 * isDirectoryExists and getAbsolutePath the argument checks sit inside the try, so their
 * exceptions reach the caller wrapped; in isConfigFileExists they sit before the try and propagate
 * as they are.
 */
package com.calravio.cs.common.config;

import com.calravio.cs.exceptions.GenRuntimeException;
import com.calravio.cs.exceptions.SSAIllegalArgumentException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *
 * 
 * Utility class for common operations on configuration collections.
 * 
 */
public class ConfigUtils
{
	
	/**
	 * Puts the OS specific File Separator into the Path strings
	 * 
	 * @param passedStr 
	 * @return String 
	 */
	public static String putOSSpecificSeparator(String passedStr)
	{
		try
		{
			String returnStr;

			// Only one separator kind is converted: when any backslash is present, forward slashes
			// are left alone, so on Windows "a\b/c" stays "a\b/c".
			if (passedStr.indexOf('\\') >= 0)
			{
				returnStr =
					passedStr.replace('\\', File.separatorChar);
			}
			else
			{
				returnStr =
					passedStr.replace('/', File.separatorChar);
			}
			return returnStr;
		}
		catch (Exception e)
		{
			// A failure, such as indexOf on a null input, returns the input unchanged, so null in
			// gives null out.
			return passedStr;
		}

	}
   
    /**
     * putCollectionSpecificSeparator
     *
     * @param passedStr 
     * @return String 
     */
	public static String putCollectionSpecificSeparator(String passedStr)
	{
		try
		{
			// This is the reverse mapping to the collection form, for example "a/b" on Unix
			// becomes "a\b".
			String returnStr = passedStr.replace(File.separatorChar, '\\');
			return returnStr;
		}
		catch (Exception e)
		{
			return passedStr;
		}

	}
   
    /**
     * getAbsolutePath
     *
     * @param rootPath 
     * @param name 
     * @return String 
     */
	private static String getAbsolutePath(String rootPath, String name)
	{
		try
		{
		
			if(rootPath == null || rootPath.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("rootpath","getAbsolutePath","ConfigUtils");
			}
			if(name == null || name.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("name","getAbsolutePath","ConfigUtils");
			}
	
			// The root and the name are joined with the OS separator, and the joined path must
			// already exist; a missing path becomes a FileNotFoundException wrapped in
			// GenRuntimeException.
			rootPath =
				new StringBuffer().append(rootPath).append(File.separator).append(
					name).toString();
			File collFolder = new File(rootPath);
			if (!collFolder.exists())
			{
				throw new FileNotFoundException(rootPath);
			}
			return rootPath;
		}
		catch(Exception e)
		{
			GenRuntimeException gre = new GenRuntimeException(e);
			throw gre;
		}
   
	}
   
    /**
     * isDirectoryExists
     *
     * @param rootPath 
     * @param collName 
     * @return boolean 
     */
	public static boolean isDirectoryExists(String rootPath, String collName)
	{
		boolean collExists = false;
		File collFileObj = null;
		try
		{
			
			if(rootPath == null || rootPath.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("rootpath","isDirectoryExists","ConfigUtils");
			}
			if(collName == null || collName.equalsIgnoreCase(""))
			{
				throw new SSAIllegalArgumentException("collName","isDirectoryExists","ConfigUtils");
			}
			
			
			// Only the collection name is trimmed and normalised; rootPath is used as given.
			// File.exists is also true for a plain file, so a file with this name counts as
			// present.
			collName = putOSSpecificSeparator(collName.trim());
		
			collFileObj =
				new File(new StringBuffer().append(rootPath).append(
						File.separator).append(collName).toString());
			if (collFileObj.exists())
			{
				collExists = true;
			}
			else
			{
				collExists = false;
			}
		}
		catch(Exception e)
		{
			GenRuntimeException gre = new GenRuntimeException(e);
			throw gre;
		}
		finally
		{
			collFileObj = null;
		}
		return collExists;
	}
	
	/**
	 * isConfigFileExists
	 *
	 * @param rootPath 
	 * @param fileName 
	 * @param fileExtn 
	 * @return boolean 
	 */
	public static boolean isConfigFileExists(String rootPath, String fileName, String fileExtn)
	{
		boolean fileExists = false;
		 
		if(rootPath == null || rootPath.equalsIgnoreCase(""))
		{
			throw new SSAIllegalArgumentException("rootpath","isConfigFileExists","ConfigUtils");
		}
		if(fileName == null || fileName.equalsIgnoreCase(""))
		{
			throw new SSAIllegalArgumentException("fileName","isConfigFileExists","ConfigUtils");
		}
		if(fileExtn == null || fileExtn.equalsIgnoreCase(""))
		{
			throw new SSAIllegalArgumentException("fileExtn","isConfigFileExists","ConfigUtils");
		}
		
		try
		{
			fileName = putOSSpecificSeparator(fileName.trim());
			// The extension is appended directly, so it must carry its own dot, for example
			// "/cfg", "app", ".xml" gives "/cfg/app.xml".
			String fqn =
				new StringBuffer().append(rootPath).append(File.separator).append(
					fileName).append(fileExtn).toString();
			File defFile = new File(fqn);
			if (defFile.exists())
			{
				fileExists = true;
			}
			else
			{
				fileExists = false;
			}
		
			return fileExists;
		}
		catch(Exception e)
		{
			throw new GenRuntimeException(e);
		}
     
	}
    /**
     * Deletes the directory specified by the passed in <code>File</code> object,
     * including its contents.
     * Throws an SSAIllegalArgumentException if the argument is not a directory.
     *
     * @param dir An instance of <code>java.io.File</code> that represents the
     * directory to be deleted.
     */
    public static void deleteDirectory(File dir)
    {
		// A null argument or one that is not a directory raises SSAIllegalArgumentException.
		if (dir != null && dir.isDirectory())
		{
			File[] entries = dir.listFiles();
			int sz = entries.length;

			// Subdirectories are emptied recursively before the parent delete, because File.delete
			// cannot remove a non-empty directory; delete results are not checked, so an entry
			// that cannot be removed is skipped without notice.
			for (int j = 0; j < sz; j++)
			{
				if (entries[j].isDirectory())
				{
					ConfigUtils.deleteDirectory(entries[j]);
				}
				else
				{
					entries[j].delete();
				}
			}

			dir.delete();
		}
		else
		{
			throw new SSAIllegalArgumentException("dir","deleteDirectory","ConfigUtils");
		}
    }
}
