package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestBehaviorAlwaysContinue</b> class is a simple test class implementing an
 *  always-'Continue' policy.
 */

public class TestBehaviorAlwaysContinue extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

  /**
   *   The Behavior implementation that always returns Continue (0)
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // 0 means Continue, so processing goes on past this behavior. The work item and data are never
    // read.
    return 0;
  }
}
