package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestRuleRunOnce</b> class is a Rule implementation that returns 
 *  OK the first time it is called for a work item, but SKIP every time after that.
 */

public class TestRuleRunOnce extends CtiRuleBehaviorCommonImpl implements CtiRule {
  
  private static final String ALREADY_RUN_KEY = "AlreadyRun";
  
  /**
   *   Returns OK (0) and marks the work item the first time, SKIP (1) afterwards
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // The mark is stored on the work item itself, so "run once" holds for each item, not for each
    // rule instance.
    Object value = workItem.getParameter(ALREADY_RUN_KEY);
    // Any value other than the marker counts as not yet run, and it is overwritten with the
    // marker.
    if (value == null || !value.equals(ALREADY_RUN_KEY)) {
    	workItem.setParameter(ALREADY_RUN_KEY, ALREADY_RUN_KEY);
    	return 0;
    }
    return 1;
  }
}
