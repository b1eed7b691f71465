package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestBehaviorAlwaysRestart</b> class is a simple test class implementing an
 *  always-'Restart' policy.
 */

public class TestBehaviorAlwaysRestart extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

  /**
   *   The Behavior implementation that always returns Restart (1)
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // 1 means Restart. The result never depends on the work item or the data access object.
    return 1;
  }
}
