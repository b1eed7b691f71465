package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;

/**
 * JarSyncPackage gives access to a Jar based sync package, its descriptor,
 * manifest and entries.
 */
public class JarSyncPackage extends JarFile implements ISyncPackage, SyncPackageConstants
{
	/**
	 * Logger for this class.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(ISyncPackage.class);
	/**
	 * Defines the checksum of the Sync package, -1 if it could not be computed.
	 */
	private long checkSum = -1;
	/**
	 * Defines a reference to the underlying large object handler interface
	 * associated with this sync package
	 */
	private ILargeObjectHandler largeHandler = null;
	/**
	 * Constructs a Jar based sync package with the specified zip file name.
	 */
	JarSyncPackage(String packageFile) throws SyncException, IOException
	{
		super(packageFile);
		// The jar is opened by super first, because checksum reads getName(); the handler is
		// created only after a checksum has been set.
		checksum();
		/**
		 * Initialize the large object handler for this package
		 */
		largeHandler = new JarLargeObjectHandler(this);
	}
	/**
	 * Constructs a Jar based sync package with the specified zip file
	 */
	JarSyncPackage(File packageFile) throws SyncException, IOException
	{
		super(packageFile);
		_log.debug("LOG_JAR_SYNC_PKG", "Making package for File: {0}", SuggestedCategory.SYNCHRONIZATION, packageFile.getAbsolutePath());
		checksum();
		/**
		 * Initialize the large object handler for this package
		 */
		largeHandler = new JarLargeObjectHandler(this);
	}
	/**
	 * Returns the LargeObjectHandler interface for this package
	 * @return a LargeObjectHandler instance
	 */
	public ILargeObjectHandler getLargeObjectHandler()
	{
		return largeHandler;
	}
	/**
	 * Returns the File representation of this package
	 * @return a File object
	 */
	public File getSyncPackageFile() throws SyncException, IOException
	{
		return new File(getName());
	}
	/**
	 * Returns the checksum for the package.
	 * @return a long checksum value
	 */
	public long getChecksum() throws SyncException
	{
		// Adler32 values range from 0 to 2^32-1, so -1 never collides with a real checksum.
		if (checkSum == -1)
			throw new SyncException("EXP_SYNC_PKG_CKSUM_ERROR", "Could not get checksum for package");
		return checkSum;
	}
	/**
	 * Returns a new ISyncDescriptor instance read from this package, or null
	 * if the package has no descriptor.
	 */
	public ISyncDescriptor getSyncDescriptor() throws SyncException, IOException
	{
		// Each call parses a new descriptor from this fixed entry name; the entry name must match
		// what the creator writes in addDesc.
		ZipEntry ze = getEntry("SYNC-INF/sync.xml");
		if (ze != null)
		{
			_log.debug("LOG_DESC_ZIP_ENTRY", "Descriptor zip entry is {0}", SuggestedCategory.SYNCHRONIZATION, ze);
			InputStream descriptor = getInputStream(ze);
			try
			{
				ISyncDescriptor sdesc = SyncPackageFactory.getFactory().getSyncDescriptor(new InputStreamReader(descriptor, "UTF8"));
				// The handler and package are attached before returning so the descriptor can
				// resolve large-object and component references.
				sdesc.setLargeObjectHandler(largeHandler);
				sdesc.setPackage(this);
				return sdesc;
			}
			catch (Exception e)
			{
				throw new SyncException("EXP_SYNC_PKG_DESC_ERROR", "Package descriptor error", e, new String[]{e.getMessage()});
			}
		}
		return null;
	}
	/**
	 * Gets the attribute value for the specified key
	 */
	public String getAttributeValue(String key)
	{
		String value = null;
		/**
		 * Read from the Jar manifest
		 */
		try
		{
			// getManifest returns null for a jar without a manifest; the resulting exception is
			// caught below and the value stays null.
			Attributes attr = getManifest().getMainAttributes();
			if (attr != null)
				value = attr.getValue(key);
		}
		catch (Throwable t)
		{
			_log.warn("TXT_MANIFEST_KEY", "Error reading key {0} from Manifest", SuggestedCategory.SYNCHRONIZATION, key, t);
		}
		return value;
	}
	/**
	 * Gets all attributes (Name-Value pairs) from the Manifest. 
	 */
	public Map getAttributes()
	{
		/**
		 * Read from the Jar manifest
		 */
		try
		{
			Attributes attr = getManifest().getMainAttributes();
			// Returns null rather than an empty map when the manifest cannot be read.
			return attr;
		}
		catch (Throwable t)
		{
			_log.warn("TXT_MANIFEST_VALUES", "Error reading Name/Value pairs from Manifest", SuggestedCategory.SYNCHRONIZATION, t);
		}
		return null;
	}
	/**
	 * Gets all component entries in the package.
	 * @return an Iterator of all component entries (String names)
	 */
	public Iterator getPackageEntries() throws SyncException, IOException
	{
		Enumeration entries = entries();
		ArrayList entryNames = new ArrayList();
		while (entries.hasMoreElements())
		{
			ZipEntry zipFileEntry = (ZipEntry)entries.nextElement();
			String name = zipFileEntry.getName();
			/**
			 * Do not enumerate the descriptor and Manifest as this is internal
			 * and processed by the package
			 */
			if ("SYNC-INF/sync.xml".equalsIgnoreCase(name) ||
				"META-INF/MANIFEST.mf".equalsIgnoreCase(name))
				continue;
			entryNames.add(zipFileEntry.getName());
		}
		return entryNames.iterator();
	}
	/**
	 * Getes the entry data for a specified entry.
	 * If the entry does not exist the method returns
	 * a null object
	 * @param entry a component entry name in the package
	 * @return either a InputStream reading the content of the entry
	 * or null if it does not exist.
	 */
	public InputStream getPackageEntry(String entry) throws SyncException, IOException
	{
		/**
		 * The Sync descriptor cannot be requested as a regular entry
		 */
		if ("SYNC-INF/sync.xml".equalsIgnoreCase(entry))
			throw new IOException("SYNC - Cannot request Sync descriptor as a regular entry from a sync package");
		InputStream entryStream = null;
		// A missing entry gives null, which callers treat as "reference doesn't exist".
		ZipEntry ze = getEntry(entry);
		if (ze != null)
		{
			entryStream = getInputStream(ze);
		}
		return entryStream;
	}
	/**
	 * Calculates the Adler32 checksum over the package file
	 */
	private void checksum() throws SyncException, IOException
	{
		CheckedInputStream cs = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(getName());
			cs = new CheckedInputStream(fis, new Adler32());
			byte[] bytes = new byte[16384];
			/**
			 * Read the whole package through the checked stream
			 */
			while (cs.read(bytes) >= 0)
				;
			checkSum = cs.getChecksum().getValue();
		}
		catch (FileNotFoundException fe)
		{
			throw new SyncException("EXP_SYNC_PKG_CKSUM", "Error getting checksum: {0}", fe, new String[]{fe.getMessage()});
		}
		finally
		{
			if (cs != null)
			{
				try{fis.close(); cs.close();}catch(Exception fe){_log.warn("TXT_SYNC_PKG_CLOSE", "Error while closing Sync package", SuggestedCategory.SYNCHRONIZATION, fe);}
			}
		}
	}
}
