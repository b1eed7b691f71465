package com.quaretec.shr.sync.pkg.results;

import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.pkg.ISyncPackage;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Iterator;

/**
 * Because this extends Serializable, every non-transient field an implementation holds, including
 * its SyncStatus objects, must itself be serializable for instances to be serialized.
 */
public interface ISyncResults extends Serializable 
{
	/**
	 * Retrieves the overall status of the sync invocation
	 * @return SyncStatus object
	 */
	public SyncStatus getOverallStatus();
	
	/**
	 * Sets the overall status for this sync invocation
	 * @param p_status SyncStatus object of overall status
	 */	
	public void setOverallStatus(SyncStatus p_status);	
	
	/**
	 * Retrieves the overall status in String format
	 * @return String formatted connsolidated status of this sync invocation
	 */	
	public String getOverallStatusString();	

	/**
	 * Returns the result package as an ISyncPackage. It is declared to throw IOException as well
	 * as SyncException, so callers must handle both.
	 */
	public ISyncPackage getPlayDownPackage() throws SyncException, IOException;
	
	/**
	 *  Sets the result package in java.io.File object.
	 * @param p_file result zip file of play down package
	 */	
	public void setPlayDownPackage(File p_file);			
	
	/**
	 * Retrieves the RESULT PACKAGE id 
	 * @return RESULT PACKAGE id
	 */		
	public String getPlayDownPackageId ();
	
	/**
	 * Sets the RESULT PACKAGE id 
	 * @param p_id  RESULT PACKAGE ID
	 */		
	public void setPlayDownPackageId (String p_id);
	
	/**
	 * Retrieves the overall status of the sync invocation
	 * @return boolean status where true = success
	 */
	public boolean isSuccess();	
	
	/**
	 * Retrieves the package id of the original package
	 */
	public String getPackageId();
	
	/**
	 * Retrieves an iterator of the Transaction SyncStatus objects
	 * @return Iterator of SyncStatus objects which correspond to all the transactions in this sync
	 */	
	public Iterator getTransactionStatus();	
	
	/**
	 * Gets the number of Transaction Status's in this sync results object.
	 * @return int count of number of TxStatusItems in this package status result object
	 */	
	public int getNumTxnStatus();
	
	/**
	 * Adds a transaction status
	 * @param p_status Transaction status Object
 	 * @throws SyncException
	 */
	public void addTransactionStatus(SyncStatus p_status)
            throws SyncException;	

	/**
	 * write method that write out to XML file.
	 */
	public void toXML() 
            throws SyncException;	

	/**
	 * write method that write out to XML file.
	 * @throws com.quaretec.shr.sync.SyncException
	 */
	public void toXML(Writer p_writer) 
            throws SyncException;	

	/**
	 * Creates an XML Sync Results Object from an XML String
	 */
	public void fromXML(String p_xmlData)		
            throws SyncException;

	/**
	 * Method that creats an XML Sync Results Object from an XML Reader
	 * @throws com.quaretec.shr.sync.SyncException
	 */
	public void fromXML(Reader p_reader) 
            throws SyncException;	
}
