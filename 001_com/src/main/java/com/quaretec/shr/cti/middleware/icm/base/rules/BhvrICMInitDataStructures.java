/*
 * Rule behavior whose evaluate reads neither the work item nor the data access, has no side
 * effects, and returns 0 for every input, including null arguments.
 */
package com.quaretec.shr.cti.middleware.icm.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

public class BhvrICMInitDataStructures extends CtiRuleBehaviorCommonImpl implements CtiBehavior
{
    /**
     * Does nothing and always returns 0.
     */
    public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
    {
        int retV = 0;

        return retV;
    }

}
