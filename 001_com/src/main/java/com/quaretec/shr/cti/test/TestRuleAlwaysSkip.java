package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestRuleAlwaysSkip</b> class is a Rule implementation that always returns SKIP.
 */

public class TestRuleAlwaysSkip extends CtiRuleBehaviorCommonImpl implements CtiRule {

  /**
   *   A Rule implementation that always returns SKIP (1).
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // 1 means SKIP, so this rule never applies, whatever the work item's type or parameters.
    return 1;
  }
}
