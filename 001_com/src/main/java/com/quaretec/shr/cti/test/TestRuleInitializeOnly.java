package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestRuleInitializeOnly</b> class is a Rule implementation that 
 *  forces the rule to be run for a single work item type and no others.
 */

public class TestRuleInitializeOnly extends CtiRuleBehaviorCommonImpl implements CtiRule {

  /**
   *   Returns OK (0) for the rule engine initialization work item, SKIP (1) otherwise
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // The constant-first equals treats a null type like any other non-matching type, so it is
    // skipped and never dereferenced.
    if ("epnyInitializeRuleEngine".equals(workItem.getType())) 
      return 0;

    return 1;
  }
}
