package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestRuleInboundCall</b> class is a Rule implementation that returns OK 
 *  if the work item is an inbound call.
 */

public class TestRuleInboundCall extends CtiRuleBehaviorCommonImpl implements CtiRule {

  /**
   *   Returns OK (0) for a ringing call, SKIP (1) otherwise
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

    // The literal comes first in the comparison, so a work item with a null type yields SKIP
    // rather than an exception.
    if ("epnyCallRinging".equals(workItem.getType())) 
      return 0;

    return 1;
  }
}
