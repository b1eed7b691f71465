/*
 * Rule behavior whose evaluate does nothing: it ignores both the work item and the data access,
 * changes no state and hands back a fixed result.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class BhvrInitializeAilDataStructures extends CtiRuleBehaviorCommonImpl implements CtiBehavior {
    
    static private ILoggerCategory _log = LoggerFactory.getInstance(BhvrInitializeAilDataStructures.class);

    
    //Evaluate methods ----------------------------------------------
    
    public int evaluate(CtiWorkItem inWorkItem,CtiDataAccess inDataAccess){
        // The result is always 0, the same value BhvrServiceEvent.evaluate returns on every path,
        // including when it catches an exception.
        int lResult = 0;
        
        /* Nothing to do here. */
        
        return lResult;
    }    
}
