package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;

import java.io.File;
import java.io.Writer;
import java.util.List;

/**
 * Interface for the Descriptor creator. Used by Sync objects to
 * create a package descriptor.
 */
public interface ISyncDescriptorCreator
{
	/**
	 * Creates the descriptor object for the package with
	 * the given package header. This will set the header
	 * for the Sync package.
	 */
	public void create(SyncPackageHeader pkgHeader) throws SyncException;
	/**
	 * Adds the specified SyncTransaction object to this descriptor.
	 */
	public void addTransaction(SyncTransaction txn) throws SyncException;
	/**
	 * Adds the specified SyncTransaction object prior to any
	 * other SyncTransaction objects already added.
	 */
	public void addPreTransaction(SyncTransaction txn) throws SyncException;
	/**
	 * Adds all the specified SyncTransaction objects contained in
	 * the list to this descriptor.
	 */
	public void addTransactions(List txnList) throws SyncException;
	/**
	 * Adds all the specified SyncTransaction objects contained in
	 * the list to this descriptor before any other objects in it.
	 */
	public void addPreTransactions(List txnList) throws SyncException;
	/**
	 * Gets the number of SyncTransaction objects that have been
	 * created by adding to this sync descriptor.
	 */
	public int getNumTxnsCreated();
	/**
	 * Saves this descriptor to a file
	 * @param descFile a file to store the descriptor in.
	 */
	public void save(File descFile) throws SyncException;
	/**
	 * Saves this descriptor to a specified Writer.
	 */
	public void save(Writer out) throws SyncException;
	/**
	 * Saves this descriptor and returns a String.
	 */
	public String save() throws SyncException;
	/**
	 * Sets the reference to an appropriate {@link ILargeObjectHandler} object.
	 * This object handles all meta-data associated with a sync package that
	 * does not fall within a transaction interface. For example, binary
	 * objects, or component meta-data do not fall within a transactional
	 * interface. These references are however contained within a transaction.
	 * A reference to an ILargeObjectHandler will allow the implementor of the
	 * sync descriptor to manage meta data.
	 */
	public void setLargeObjectHandler(ILargeObjectHandler largeHandler);
	/**
	 * Sets the reference to the sync package creator object
	 * associated with this descriptor.
	 * @param pkgCreator the sync package creator object
	 */
	public void setPackageCreator(SyncPackageCreator pkgCreator);
}
