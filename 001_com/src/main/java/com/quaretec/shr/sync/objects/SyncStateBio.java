package com.quaretec.shr.sync.objects;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * A static util class for managing the Sync State
 */
public class SyncStateBio implements SyncConstants
{
	
	//need to keep track of the update					 													 													     
	public final static String[] _stateFields         = { "replica_id",
														  "schedule_item_id",														   	     
														  "pkg_name",
														  "state_info",
														  "masked_attr"														   	      
														};
	
	private static Object[] _stateValues = new Object[_stateFields.length]; 
	

	/**
	 * retrieve a persisted state for a replica
	 */
	/**
	 * 
	 * @param replicaId - Note the replica ID is where you are coming from, use null for origin
	 * @param uow - pass in for object caching efficiency
	 * @param bio - can alternatively pass in a config Bio Service to a unit-of-work
	 * @return bio - e_sync_state Bio
	 * @throws EpiDataException
	 * @throws EpiException
	 */
	public static Bio getPersistedState(GUID replicaId, UnitOfWork uow, BioService bio) 
														throws EpiDataException,EpiException
	{
		// Set only when this method opens its own unit of work. Only then is it saved and closed;
		// a unit of work passed in by the caller stays open and unsaved.
		boolean save = false;
		
		// A null replica id means the current replica.
		if ( replicaId == null )
			replicaId = SyncMetadataUtils.getCurrentReplicaId(null);
			
		try
		{	
			if ( uow == null )
			{
				if (bio == null)
					bio = BioServiceUtil.getBioService();
			
				uow  = bio.getUnitOfWork();
				save = true;
			}
			
			Query query = new Query( "e_sync_state",
									 "e_sync_state.replica_id=" + SyncMetadataUtils.getSQLString(replicaId),
							         "e_sync_state.replica_id");
			 				
							
			BioCollection col = uow.findByQuery(query);
			
			// Exactly one row must match; zero or several rows both give null.
			if ( col.size() == 1)
			  return col.elementAt(0);
			
			return null;
		}
		finally
		{
			if ( save )
			{	uow.save();
				uow.close();
			}
				
		}
	}
		
		
	/**
	 * refresh the persisted state
	 */
	public static void setState(GUID replicaId, UnitOfWork uow, BioService bio, String reminderId)
			                                                 throws SyncException, EpiDataException,EpiException
	{
		boolean			save = false;
					
		// A null reminder id is a no-op; no state row is created or changed.
		if (reminderId == null )
		   return;
			   
		if ( replicaId == null )
			replicaId = SyncMetadataUtils.getCurrentReplicaId(null);
		
		//try to get the state bio
		try
		{	
			if ( uow == null )
			{
				if (bio == null)
					bio = BioServiceUtil.getBioService();
			
				uow  = bio.getUnitOfWork();
				save = true;
			}
	
			Bio stateBio = null;
			// Passing the same unit of work makes the lookup leave saving and closing to this
			// method.
			stateBio  = getPersistedState(replicaId, uow, null);				
	
			// Reached when no single state row exists for the replica; a new row is then created
			// in this unit of work.
			if (  stateBio == null )
			{
				stateBio = uow.createBio("e_sync_state"); 
				stateBio.set("replica_id",replicaId.getStringForInsert());							  
			}	
			
			stateBio.set("schedule_item_id",new GUID(reminderId));
		}
		finally
		{
			// Runs after an exception as well, so an owned unit of work is still saved before it
			// is closed.
			if ( save )
			{	
				uow.save();
				uow.close();
			}
		}
	}//end of update state
	
	

}//end of class SyncStateBio
