package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.Writer;

/**
 * JarLargeOBjectHandler is responsible for handling all meta-data associated
 * with a Jar based Sync package. These include large objects (binary or String),
 * and component Meta-data.
 */
public class JarLargeObjectHandler implements ILargeObjectHandler, SyncPackageConstants, Serializable
{
	/**
	 * Logger for this class.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(JarLargeObjectHandler.class);
	/**
	 * The Sync package from which large objects and components are read.
	 */
	private ISyncPackage pkg = null;
	/**
	 * The Sync package creator into which large objects and components are written.
	 */
	private SyncPackageCreator pkgCreator = null;
	/**
	 * Creates a JarLargeObjectHandler based on a reference to an existing
	 * Jar package file.
	 * @param pkg the ISyncPackage instance from an existing Jar file
	 */
	JarLargeObjectHandler(ISyncPackage pkg)
	{
		// A handler built from a package can only read; pkgCreator stays null, so createObjectRef
		// and createComponentRef throw on it.
		this.pkg = pkg;
	}
	/**
	 * Creates a JarLargeObjectHandler based on a reference to an available
	 * Jar package file creator.
	 * @param pkgCreator the SyncPackageCreator handle
	 */
	JarLargeObjectHandler(SyncPackageCreator pkgCreator)
	{
		// A handler built from a creator can only write; pkg stays null, so getComponentAsStream
		// and the methods using it throw on it.
		this.pkgCreator = pkgCreator;
	}
	/**
	 * Creates a textual reference to a large object and associates a given object
	 * to that reference in the Sync package. The object may be either a binary
	 * object (byte[]) or a String object. The data held can be retrieved as a binary
	 * object or a String object, but the return type needs to explicitly specified
	 * during a call to <code>getObjectRef()</code>.
	 * @param largeObject the object to be kept in the package and referenced. A null
	 * value will result in a null return value.
	 * @return unique object reference
	 */
	public String createObjectRef(Object largeObject) throws SyncException
	{
		if (largeObject == null)
			return null;
		// The null check comes first, so a null object returns null even on a read-only handler.
		if (pkgCreator == null)
			throw new SyncException("EXP_LARGE_OBJ", "Cannot create large object reference without a sync package creator");
		/**
		 * Create temp objects to store the contents of the large object.
		 * Currently there are 2 content formats - String or binary (byte[]).
		 */
		Writer fw = null;
		FileOutputStream fout = null;
		File temp = null;
		try
		{
			/**
			 * Create a temp file
			 */
			temp = SyncPackageUtils.createTempFile("Sync", ".dat");
			if (largeObject instanceof String)
			{
				// The charset named by this writer factory must match the UTF8 decoding in
				// getObjectRef, or stored Strings will not round-trip.
				fw = SyncPackageUtils.CreateUTF8OutputStreamWriter(temp);
				fw.write((String)largeObject);
				fw.close();
				fw = null;
				_log.debug("LOG_LARGE_OBJ1", "Recorded large object as String in the sync package", SuggestedCategory.SYNCHRONIZATION);
			}
			else
			{
				fout = new FileOutputStream(temp);
				// Any object that is neither a String nor a byte[] fails this cast; the
				// ClassCastException is wrapped as EXP_LARGE_OBJ2.
				byte[] data = (byte[])largeObject;
				fout.write(data);
				fout.close();
				fout = null;
				_log.debug("LOG_LARGE_OBJ2", "Recorded large object as binary in the sync package", SuggestedCategory.SYNCHRONIZATION);
			}
			// The reference is the temp file's bare name, which also becomes the entry name in the
			// package, so a reference is only as unique as the temp file names.
			String ref = temp.getName();
			// The temp file is deleted in finally on every exit, so its contents must already be
			// in the package when add returns.
			pkgCreator.add(temp.getParentFile().getAbsolutePath(), ref);
			return ref;
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_LARGE_OBJ2", "Error creating large object ref: {0}", e, new String[]{e.getMessage()});
		}
		finally
		{
			try
			{
				if (fw != null)
					fw.close();
				if (fout != null)
					fout.close();
				if (temp != null)
					temp.delete();
			}
			catch (Exception e)
			{
			}
		}
	}
	/**
	 * Creates a reference to a given SyncComponent in a sync package.
	 * A sync component identifies a UI object or grouping of such objects like
	 * a Folder (for example.) The component will have a component entry that
	 * identifies meta-data for the component being referenced. The data from the
	 * component entry will be retrieved during processing of the sync package and
	 * the component will be re-generated in the operational part of the recipient
	 * node.
	 * @param component the component object
	 * @return a unique reference to the component object
	 */
	public String createComponentRef(SyncComponent component) throws SyncException
	{
		if (component == null)
			return null;
		if (component.getComponentInfo() == null)
			return null;
		if (pkgCreator == null)
			throw new SyncException("EXP_SYNC_COMP", "Cannot create component object reference without a sync package creator");
		File compFile = null;
		try
		{
			// The component's root names a system property that gives the base directory; if it is
			// unset, the component info is resolved against the working directory.
			String rootValue = System.getProperty(component.getSyncComponentRoot());
			String ref = component.getComponentInfo();
			if (rootValue == null)
			{
				compFile = new File(ref);
				rootValue = new File("").getAbsolutePath();
			}
			else
				compFile = new File(rootValue + File.separator + ref);
			if (!compFile.exists())
				throw new SyncException("EXP_SYNC_COMP1", "Component contents not located");
			/**
			 * Add the component entry to the package
			 */
			pkgCreator.add(rootValue, component.getComponentInfo());
			_log.debug("LOG_LARGE_OBJ3", "Created reference to component {0} in sync package", SuggestedCategory.SYNCHRONIZATION, ref);
			return ref;
		}
		catch (SyncException e)
		{
			// SyncExceptions are rethrown unchanged so their own codes are not replaced by
			// EXP_SYNC_COMP2.
			throw e;
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_SYNC_COMP2", "Error creating large object ref: {0}", e, new String[]{e.getMessage()});
		}
	}
	/**
	 * Gets the value associated with the given reference as a Java object.
	 * This will return a byte[] object for a binary object, or it will return
	 * a Java String if the object was created from a String.
	 * @param largeObjectRef a reference to the large object
	 * @param bin if true, returns a byte[] object otherwise returns a String object.
	 * @return object corresponding to the value of the unique reference
	 */
	public Object getObjectRef(String largeObjectRef, boolean bin) throws SyncException
	{
		BufferedReader reader = null;
		// This call is outside the try, so its SyncException propagates unwrapped. A null
		// reference, or an entry missing from the package, yields a null stream and a null result.
		InputStream is = getComponentAsStream(largeObjectRef);
		try
		{
			if (is == null)
				return null;
			/**
			 * If we are returning a String, read the entire contents in a buffer
			 */
			if (!bin)
			{
				StringBuffer sb = new StringBuffer();
				char[] buf = new char[16384];
				int cnt = 0;
				// Text is decoded as UTF8 in 16384-char blocks until read returns -1.
				reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
				while (true)
				{
					cnt = reader.read(buf, 0, 16384);
					if (cnt == -1)
						break;
					sb.append(new String(buf, 0, cnt));
				}
				reader.close();
				_log.debug("LOG_LARGE_OBJ_READ1", "Returned String object reference for {0} from package", SuggestedCategory.SYNCHRONIZATION, largeObjectRef);
				return sb.toString();
			}
			/**
			 * We are returning a binary object as a byte[]
			 */
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int bytesRead = 0;
			// At end of stream read returns -1, which ends the loop.
			while ((bytesRead = is.read(buf)) > 0)
			{
				bOut.write(buf, 0, bytesRead);
			}
			byte[] databytes = bOut.toByteArray();
			bOut.close();
			_log.debug("LOG_LARGE_OBJ_READ_BIN1", "Returned binary object reference for {0} from package", SuggestedCategory.SYNCHRONIZATION, largeObjectRef);
			return databytes;
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_LARGE_OBJ3", "Error getting large object contents", e);
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
				if (is != null)
					is.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	/**
	 * Gets the object or component meta-data as an InputStream associated with a
	 * large object or a sync component reference.
	 * @param compRef a reference to the large object
	 * @return an InputStream on the unique object associated with the reference, or
	 * NULL if the reference doesn't exist.
	 */
	public InputStream getComponentAsStream(String compRef) throws SyncException
	{
		if (compRef == null)
			return null;
		if (pkg == null)
			throw new SyncException("EXP_LARGE_OBJ4", "Cannot read large object contents without a sync package");
		try
		{
			return pkg.getPackageEntry(compRef);
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_LARGE_OBJ5", "Error getting component object contents", e);
		}
	}
	/**
	 * Gets the object or component meta-data as a File associated with a
	 * large object or a sync component reference.
	 * The File is created in the specified base directory with a name that is the
	 * same as the package entry name.
	 * The contents are read and written as UTF-8.
	 * @param base the directory in which the file is created
	 * @param compRef a reference to the large object
	 * @return a File on the unique object associated with the reference, or
	 * NULL if the reference doesn't exist.
	 */
	public File getComponentAsFile(File base, String compRef) throws SyncException
	{
		// A null base returns null before any stream is opened.
		if (base == null)
			return null;
		
		InputStream is = getComponentAsStream(compRef);
		BufferedWriter bw = null;
		BufferedReader reader = null;
		try
		{
			File compFile = null;
			String path = base.getAbsolutePath() + File.separator + compRef;
			compFile = new File(path);
			/**
			 * Refuse entry names that resolve outside the base directory
			 */
			String basePath = base.getCanonicalPath() + File.separator;
			// A trailing separator is added so that a sibling such as /data/out2 does not match
			// base /data/out; an entry like "../x" resolves to /data/x and is rejected.
			if (!compFile.getCanonicalPath().startsWith(basePath))
				throw new SyncException("EXP_LARGE_OBJ6", "Error getting component object contents: {0}", new String[]{compRef});
			/**
			 * Create parent directories if required
			 */
			compFile.getParentFile().mkdirs();
			/**
			 * Manufacture a BufferedWriter object on the File
			 */
			Writer fw = SyncPackageUtils.CreateUTF8OutputStreamWriter(compFile);
			bw = new BufferedWriter(fw);
			if (is != null)
			{
				char[] buf = new char[16384];
				int cnt = 0;
				// The entry passes through UTF8 decoding and re-encoding, so this copies text
				// entries, not arbitrary bytes.
				reader = new BufferedReader(new InputStreamReader(is, "UTF8"));
				while (true)
				{
					cnt = reader.read(buf, 0, 16384);
					if (cnt == -1)
						break;
					bw.write(buf, 0, cnt);
				}
				reader.close();
				bw.close();
				return compFile;
			}
		}
		catch (Exception e)
		{
			throw new SyncException("EXP_LARGE_OBJ6", "Error getting component object contents: {0}", e, new String[]{e.getMessage()});
		}
		// Reached when the stream is null, that is, when the package has no such entry.
		return null;
	}
}
