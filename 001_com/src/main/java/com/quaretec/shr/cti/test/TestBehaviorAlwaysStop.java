package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestBehaviorAlwaysStop</b> class is a simple test class implementing an
 *  always-'Stop' policy.
 */

public class TestBehaviorAlwaysStop extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

  /**
   *   A simple implementation that always returns Stop (2)
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // 2 means Stop, so no further behaviors run after this one, whatever the work item.
    return 2;
  }
}
