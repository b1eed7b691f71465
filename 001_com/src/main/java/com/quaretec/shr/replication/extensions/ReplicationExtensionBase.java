package com.quaretec.shr.replication.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.replication.util.ClockSkew;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

public class ReplicationExtensionBase extends ExtensionBaseclass
{
    /**
     * Return codes for onConflictResolutionEvent.
     */
    public final static int RET_SOURCE =100;  // The source takes precedence
    public final static int RET_TARGET=101;  // The target is left unchanged

    /**
     * Only events in this category reach the hooks below. Codes 0 to 4 select the hook.
     */
    public final static int CAT_REPLICATION_EVENTS  = 41;
    public final static int CODE_BEFORE_REPLICATION_EVENT =0;
    public final static int CODE_AFTER_REPLICATION_EVENT =1;
    public final static int CODE_ON_REPLICATION_ERROR_EVENT =2;
    public final static int CODE_ON_CONFLICT_RESOLUTION_EVENT =3;
    public final static int CODE_ON_EXTERNAL_TIME_REQUEST =4;
    
    /**
     * Arguments are cast by position, so callers must pass them in the order and types each hook
     * declares. A wrong type raises ClassCastException, and too few elements raise
     * ArrayIndexOutOfBoundsException.
     */
    public int fireEvent(int extensionCategoryCode, int aEventCode, Object[] args)
            throws EpiException
    {
        //
        // Replication events are dispatched to the hook methods here;
        // unknown event codes and other categories go to the base class.
        //        
        if (extensionCategoryCode == CAT_REPLICATION_EVENTS)
        {
            switch (aEventCode)
            {
                case CODE_BEFORE_REPLICATION_EVENT: 
                    return(beforeReplication((String)args[0],(String)args[1]));
                    
                case CODE_AFTER_REPLICATION_EVENT:
                    // The duration must be passed boxed as an Integer, because a Long fails this
                    // cast.
                    return(afterReplication((String)args[0],(Integer)args[1],(List)args[2],(List)args[3]));
                    
                case CODE_ON_REPLICATION_ERROR_EVENT:
                    return(onReplicationError((String)args[0],(EpiException)args[1],(Bio)args[2], (Bio)args[3]));
                    
                case CODE_ON_CONFLICT_RESOLUTION_EVENT:
                    return(onConflictResolutionEvent((String)args[0],(Bio)args[1], (Bio)args[2]));

                case CODE_ON_EXTERNAL_TIME_REQUEST: 
                    // The hook reports the skew by writing into the ClockSkew argument, not
                    // through its return value.
                    return(externalTimeRequest((String)args[0],(ClockSkew)args[1]));
            }
        }
        else
        {// any strange call - pass to base class
            return super.fireEvent(extensionCategoryCode, aEventCode, args);
        }
        // Reached for an unknown code inside the replication category, which also goes to the base
        // class.
        return super.fireEvent(extensionCategoryCode, aEventCode, args);
    }


	//
	// All the following methods are dummies. 
	// To change the behavior, you need to extend from this base class and overwrite the methods. 
	//
	
	/** Hook on when the replication on a destination begins. Happens once for the complete batch.
	 * 
	 * @param btMapID
	 * @param direction
	 */
	protected int beforeReplication(String btMapID, String direction) throws EpiException
	{
		// Every default hook does nothing and returns 0, except the conflict hook.
		return 0;
	}
    /**
     * Hook on when an external time request is being made. 
     * @param btMapID
     * @param result where the computed clock skew is stored
     */
    protected int externalTimeRequest(String btMapID, ClockSkew result) throws EpiException
    {
        return 0;
    }
	
	
	/** Hook on when the replication has finished. Happens once for the complete batch
	 * 
	 * @param btMapID
	 * @param duration
	 * @param sourceBios
	 * @param targetBios
	 */
	protected int afterReplication(String btMapID, Integer duration, List sourceBios, List targetBios) throws EpiException
	{
		return 0;
	}
	  /** Hook thats called if the replication process causes an error on a specific bio that we are replicating.
	   * 
	   * @param btMapID 
	   * @param e The exception thats thrown as a result of this replication
	   * @param sourceObj the source Bio being replicated
	   * @param targetObj the Bio on the target
	   */
	protected int onReplicationError(String btMapID, EpiException e, Bio sourceObj, Bio targetObj) throws EpiException
	{
		return 0;
	}
	
	 /** Hook thats called if the replication process catches a conflict that causes a delta. 
	   * Wether the Bio will be saved back to wherever or not is based on the return.
	   * 
	   * @param btMapID 
	   * @param sourceObj the source Bio.
	   * @param targetObj the target Bio. 
	   * @return RET_SOURCE if the source takes precedence,
         *          RET_TARGET if the target is left unchanged. 
	   */
	protected int onConflictResolutionEvent(String btMapID, Bio sourceObj, Bio targetObj) throws EpiException
	{
		// By default the source wins every conflict.
		return RET_SOURCE;
	}	

}
