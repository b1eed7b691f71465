package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.objects.sync.SyncComponent;

import java.io.File;
import java.io.InputStream;

/**
 * ILargeObjectHandler is responsible for handling large objects (binary, strings)
 * associated with a sync package.
 */
public interface ILargeObjectHandler
{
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
	public String createObjectRef(Object largeObject) throws SyncException;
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
	public String createComponentRef(SyncComponent component) throws SyncException;
	/**
	 * Gets the value associated with the given reference as a Java object.
	 * This will return a byte[] object for a binary object, or it will return
	 * a Java String if the object was created from a String.
	 * @param largeObjectRef a reference to the large object
	 * @param bin if true, returns a byte[] object otherwise returns a String object.
	 * @return object corresponding to the value of the unique reference
	 */
	public Object getObjectRef(String largeObjectRef, boolean bin) throws SyncException;
	/**
	 * Gets the object or component meta-data as an InputStream associated with a
	 * large object or a sync component reference.
	 * @param objRef a reference to the large object
	 * @return an InputStream on the unique object associated with the reference, or
	 * NULL if the reference doesn't exist.
	 */
	public InputStream getComponentAsStream(String objRef) throws SyncException;
	/**
	 * Gets the object or component meta-data as a File associated with a
	 * large object or a sync component reference.
	 * @param base the directory in which the file is created
	 * @param objRef a reference to the large object
	 * @return a File on the unique object associated with the reference, or
	 * NULL if the reference doesn't exist.
	 */
	public File getComponentAsFile(File base, String objRef) throws SyncException;
}
