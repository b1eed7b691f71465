package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestRuleAlwaysRun</b> class is a Rule implementation that always returns OK.
 */

public class TestRuleAlwaysRun extends CtiRuleBehaviorCommonImpl implements CtiRule {

  /**
   *   The Rule implementation that always returns OK (0)
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // 0 means OK, so this rule applies to every work item, whatever its type or parameters.
    return 0;
  }
}
