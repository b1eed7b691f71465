package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestBehaviorInitializeDataStructures</b> class extends CtiRuleBehaviorCommonImpl 
 *  to provide the interface for a rule.
 *  <p>
 *  This is a simple test class that does nothing but return CONTINUE.
 *  Tests can extend from this class to add functionality, if necessary.
 */

public class TestBehaviorInitializeDataStructures extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

  private static final String                  AGENT_MAP                                  = "AgentMap";

  /**
   * Returns Continue (0) without touching the work item or the data, so later behaviors still run.
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {
    return 0;
  }
}
