package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.zip.JarUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * JarSyncPackageCreator writes entries and the sync descriptor into a
 * Jar based sync package.
 */
public class JarSyncPackageCreator extends SyncPackageCreator implements SyncPackageConstants
{
	/**
	 * Defines a reference to the JarOutputStream open to the
	 * Jar package we are creating
	 */
	private JarOutputStream packageStream = null;
	/**
	 * Defines a reference to the CheckedOutputStream that holds
	 * the OutputStream to the Jar file. This is used to compute the
	 * checksum of the written data.
	 */
	private CheckedOutputStream checkedStream = null;
	/**
	 * Defines a reference to the underlying large object handler interface
	 * associated with this sync package
	 */
	private ILargeObjectHandler largeHandler = null;
	/**
	 * Constructs a JarSyncPackageCreator with the specified directory and file name.
	 * @param packageFileName name of the Jar package file being created.
	 */
	JarSyncPackageCreator(String sourceDir, String packageFileName) throws SyncException, IOException
	{
		// The superclass constructor runs first, so the handler is created only once the package
		// file fields are set.
		super(sourceDir, packageFileName);
		/**
		 * Initialize the large object handler for this package creator
		 */
		largeHandler = new JarLargeObjectHandler(this);
	}
	/**
	 * Constructs a JarSyncPackageCreator with the specified package file.
	 */
	JarSyncPackageCreator(File packageFile) throws SyncException, IOException
	{
		super(packageFile);
		/**
		 * Initialize the large object handler for this package creator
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
	 * Creates and opens the underlying Jar package
	 */
	final protected void createPackage() throws SyncException, IOException
	{
		/**
		 * Create a stream on the zip file, wrapped in a checksum stream
		 * so a checksum can be generated for the created zip.
		 */
		FileOutputStream fOut = new FileOutputStream(packageFile);
		// The checksum sees only bytes that have passed through BufferedOutputStream into cOut,
		// not bytes still held in its buffer.
		CheckedOutputStream cOut = new CheckedOutputStream(fOut, new Adler32());
		// The manifest is written by the JarOutputStream constructor, so it must be complete
		// before createPackage is called.
		packageStream = new JarOutputStream(new BufferedOutputStream(cOut), manifest);
		// Kept separately because savePackage reads the checksum from this stream, not from
		// packageStream.
		checkedStream = cOut;
		/**
		 * Basic compression with no other bells and whistles
		 */
		packageStream.setMethod(ZipOutputStream.DEFLATED);
	}
	/**
	 * Adds a file entry to the package. The file entry will
	 * be comprised of the contents supplied by the filename.
	 * This method allows a user to create entries to the package in a
	 * piece-meal fashion.
	 */
	protected final void addEntry(String path, String entryName) throws SyncException, IOException
	{
		File entryFile = new File(path + File.separator + entryName);
		/**
		 * Add the entry to the package
		 */
		addEntry(entryFile, entryName);
	}
	/**
	 * Adds a file entry to the package. The file entry will
	 * be comprised of the contents supplied by the filename.
	 * This method allows a user to create entries to the package in a
	 * piece-meal fashion.
	 */
	private void addEntry(File entryFile, String entryName) throws SyncException, IOException
	{
		// File.equals compares abstract paths, so only the same path spelling as the package file
		// is caught.
		if (entryFile.equals(packageFile))
			throw new SyncException("EXP_SYNC_JAR", "Cannot add package file to itself");
		/**
		 * Open the file and read in content
		 */
		if (!entryFile.exists() || !entryFile.isFile())
			throw new SyncException("EXP_SYNC_JAR1", "Entry does not exist or is not a file: " + entryFile.getAbsolutePath());
		FileInputStream fIn = null;
		BufferedInputStream inFile = null;
		try
		{
			fIn = new FileInputStream(entryFile);
			// bufSize comes from the superclass and sizes both the buffered stream and the copy
			// buffer.
			inFile = new BufferedInputStream(fIn, bufSize);
			/**
			 * Use the supplied entry name in the compressed
			 * zip file
			 */
			ZipEntry zip = new ZipEntry(entryName);
			packageStream.putNextEntry(zip);
			byte [] dataBuffer = new byte[bufSize];
			int count;
			while((count = inFile.read(dataBuffer, 0, bufSize)) != -1)
			{
				packageStream.write(dataBuffer, 0, count);
			}
			// The inputs are closed and nulled here so that finally does not close them again on
			// the success path.
			inFile.close();
			fIn.close();
			inFile = null;
			fIn = null;
			// The entry must be closed before the next putNextEntry starts another entry.
			packageStream.closeEntry();
			_log.debug("LOG_SYNC_PKG_CREATOR_ADD", "Added a new entry {0} into package", SuggestedCategory.SYNCHRONIZATION, entryName);
		}
		finally
		{
			try
			{
				if (inFile != null)
					inFile.close();
				if (fIn != null)
					fIn.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	/**
	 * Adds a text entry to the package. The entry will
	 * be comprised of the contents supplied by the StringBuffer.
	 * This method allows a user to create entries to the package in a
	 * piece-meal fashion.
	 */
	protected final void addEntry(String entryName, StringBuffer sb) throws SyncException, EpiException, IOException
	{
		JarUtil.addEntryAsText(packageStream, entryName, sb.toString());
	}
	/**
	 * Adds the transaction component descriptor to the package.
	 * @param descFile the transaction component descriptor, saved as a file to add
	 * to the package.
	 * @return a File object accessing the Sync descriptor file
	 */
	protected final File addDesc(String descFile) throws SyncException, IOException
	{
		/**
		 * Add the descriptor to the zip archive
		 */
		File desc = new File(descFile);
		String descEntry = "SYNC-INF/sync.xml";
		// The descriptor goes through the same checks as any entry, so a missing descriptor file
		// throws EXP_SYNC_JAR1.
		addEntry(desc, descEntry);
		return desc;
	}
	/**
	 * Saves the package
	 * @return checksum of the saved package
	 */
	protected final long savePackage() throws IOException
	{
		/**
		 * The checksum is read before the stream is closed
		 */
		long ckSum = checkedStream.getChecksum().getValue();
		// The checksum is taken before this close, so the data close flushes and the
		// end-of-archive records it writes are not included; moving the read after close changes
		// the returned value.
		packageStream.close();
		packageStream = null;
		checkedStream = null;
		_log.debug("LOG_SYNC_PKG_CREATOR_SAVE", "Saved Sync package {0} successfully", SuggestedCategory.SYNCHRONIZATION, packageFile == null ? null : packageFile.getAbsolutePath());
		return ckSum;
	}
	/**
	 * Closes the package, flushing out any cached content.
	 */
	protected final void close() throws IOException
	{
		// After savePackage has run, packageStream is null and this becomes a no-op, so close may
		// be called more than once.
		if (packageStream != null)
		{
			packageStream.close();
			packageStream = null;
			checkedStream = null;
		}
	}
}
