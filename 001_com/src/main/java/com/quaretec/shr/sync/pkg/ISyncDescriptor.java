package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.objects.SyncPackageHeader;
import com.quaretec.shr.sync.objects.SyncTransaction;

import java.util.List;

/**
 * Interface for the Descriptor representing a sync package. 
 */
public interface ISyncDescriptor
{
	/**
	 * Returns the header for this sync package
	 */
	public SyncPackageHeader getHeader() throws SyncException;
	/**
	 * Returns the next SyncTransaction object in a sequence from the sync package
	 */
	public SyncTransaction next() throws SyncException;
	/**
	 * Returns true if another SyncTransaction exists for processing, false otherwise
	 */
	public boolean hasNext() throws SyncException;
	/**
	 * Returns a list of transactions (SyncTransaction objects) with the specified
	 * transaction ID starting from the current position.
	 */
	public List getAllFromCurrent(String lastTxnId) throws SyncException;
	/**
	 * Returns the number of SyncTransactions described by this descriptor.
	 */
	public int size();
	/**
	 * Sets the reference to an appropriate {@link ILargeObjectHandler} object.
	 * This object handles all meta-data associated with a sync package that
	 * does not fall within a transaction interface. For example, binary
	 * objects, or component meta-data do not fall within a transactional
	 * interface. These references are however contained within a transaction.
	 * The large object handler object will retrieve any such values based on
	 * meta-data held by the descriptor and package.
	 */
	public void setLargeObjectHandler(ILargeObjectHandler largeHandler);
	/**
	 * Sets the reference to the ISyncPackage interface associated with this
	 * descriptor.
	 * @param pkg the sync package interface object
	 */
	public void setPackage(ISyncPackage pkg);
}
