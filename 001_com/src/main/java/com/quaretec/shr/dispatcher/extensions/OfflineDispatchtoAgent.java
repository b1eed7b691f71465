/*
 * Overrides the offline-dispatch hook to place the routed item on its group queue. A queuing
 * failure becomes a logged error and return code 1 instead of an exception.
 */
package com.quaretec.shr.dispatcher.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.dispatcher.DispatcherBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
* Dispatcher extension that adds offline dispatched items to their group queue
*/
public class OfflineDispatchtoAgent extends DispatcherExtensionBase
{

// ************* Constants and static data members *******************

protected static ILoggerCategory _log = LoggerFactory.getInstance(OfflineDispatchtoAgent.class);

// ************************* Protected methods **********************

protected int offlineItemDispatchedToAgent(BioRef routableItem, BioRef groupQueue, boolean real_time)
{
    int retVal = 0;

    try{
       DispatcherBean.addItemToGroupQueue(routableItem, groupQueue, real_time);
    }catch(EpiException epe)
    {
       _log.error(epe);
       // A non-zero return reports the failure to the event caller; success leaves it at 0.
       retVal= 1;
    }
    
    return retVal;
}
}
