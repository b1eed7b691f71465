package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * ISyncPackage defines an interface for dealing with a packaged version
 * of a Sync object.
 */
public interface ISyncPackage extends ISyncPackageManifest
{
	/**
	 * Gets all component entries in the package.
	 * @return an Iterator of all component entries (String names)
	 */
	public Iterator getPackageEntries() throws SyncException, IOException;
	/**
	 * Getes the entry data for a specified entry.
	 * If the entry does not exist the method returns
	 * a null object
	 * @param entry a component entry name in the package
	 * @return either a InputStream reading the content of the entry
	 * or null if it does not exist.
	 */
	public InputStream getPackageEntry(String entry) throws SyncException, IOException;
	/**
	 * Returns the File representation of this package
	 * @return a File object
	 */
	public File getSyncPackageFile() throws SyncException, IOException;
	/**
	 * Returns the checksum for the package.
	 * @return a long checksum value
	 */
	public long getChecksum() throws SyncException;
	/**
	 * Returns the ISyncDescriptor instance created for this package.
	 */
	public ISyncDescriptor getSyncDescriptor() throws SyncException, IOException;
	/**
	 * Returns the LargeObjectHandler interface for this package
	 * @return a LargeObjectHandler instance
	 */
	public ILargeObjectHandler getLargeObjectHandler();
	/**
	 * Closes any underlying I/O streams associated with this ISyncPackage instance.
	 */
	public void close() throws SyncException, IOException;	
}
