/*
 * Contract for creating, updating, removing and looking up sync object requests, which are kept in
 * the e_sync_object_request record set with the columns listed here. Each operation takes a
 * UnitOfWork and a record set name. Most operations come in three overloads keyed by a GUID, an
 * int or a String object id, matching the request_object_id, request_object_int_id and
 * request_object_string_id columns. Failures are reported as EpiDataException.
 */
package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;

/**
 * Interface for an object that manages Sync Object Requests.
 * 
 */
public interface ISyncObjectRequestManager {
	/** Recordset name */
	public static final String _bioName = "e_sync_object_request";

	/** Columns for RecordSet */
	public static final String[] _bioColumns = 
	{	"sync_object_request_id",	// col - 0
		"request_recordset_name",   // col - 1
		"request_object_id", 		// col - 2
		"request_object_int_id",	// col - 3
		"request_object_string_id",	// col - 4
		"description",				// col - 5
		"request_date",				// col - 6
		"request_status",			// col - 7
		"last_sync_date",			// col - 8
		"data_type",				// col - 9
		"request_once_flag"			// col - 10
	};
		

	/**
	 * Creates a request for the object with the given GUID and returns a Bio. The int and String
	 * overloads below differ only in the type of the object id.
	 */
	public Bio createSyncObjectRequest( UnitOfWork uow, String recordsetName, GUID objectId, Calendar updateDate, String description,
										String dataDepth, int requestOnceFlag) throws EpiDataException;

	public Bio createSyncObjectRequest( UnitOfWork uow, String recordsetName, int objectId, Calendar updateDate, String description,
										String dataDepth, int requestOnceFlag) throws EpiDataException;

	public Bio createSyncObjectRequest( UnitOfWork uow, String recordsetName, String objectId, Calendar updateDate, String description,
										String dataDepth, int requestOnceFlag) throws EpiDataException;

	/**
	 * Sets the status and request date of the request for the given object, found here by GUID and
	 * in the overloads below by String or int id.
	 */
	public void updateSyncObjectRequest( UnitOfWork uow, String recordsetName, GUID objectId, String requestStatus, Calendar requestDate) 
		throws EpiDataException;

	public void updateSyncObjectRequest( UnitOfWork uow, String recordsetName, String objectId, String requestStatus, Calendar requestDate)
		throws EpiDataException;
	
	public void updateSyncObjectRequest( UnitOfWork uow, String recordsetName, int objectIntId, String requestStatus, Calendar requestDate) 
		throws EpiDataException;
		
	/**
	 * Removal is offered only by GUID.
	 */
	public void removeSyncObjectRequest( UnitOfWork uow, String recordsetName, GUID instanceId) 
		throws EpiDataException;

	/**
	 * Looks up a request by record set name and GUID object id. The next two overloads take a
	 * String or an int id instead.
	 */
	public Bio findByAK(UnitOfWork uow,String recordsetName, GUID objectGuidId ) throws EpiDataException;
	
	public Bio findByAK(UnitOfWork uow,String recordsetName, String objectId ) throws EpiDataException;
	
	public Bio findByAK(UnitOfWork uow,String recordsetName, int objectIntId ) throws EpiDataException;
	

}
