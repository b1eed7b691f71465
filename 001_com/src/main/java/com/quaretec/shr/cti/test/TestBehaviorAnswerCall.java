package com.quaretec.shr.cti.test;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

/**
 *  The <b>TestBehaviorAnswerCall</b> class extends CtiRuleBehaviorCommonImpl 
 *  to provide a behavior that answers a call by forwarding a
 *  call-established work item for the same call ID to the provider.
 */

public class TestBehaviorAnswerCall extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

  /**
   * The incoming item must carry epnyParam_Call_ID. If it is absent, calling toString on null
   * throws a NullPointerException.
   */
  public int evaluate(CtiWorkItem                workItem,
                      CtiDataAccess             data) {

//  Get Call ID
    String                     callID = workItem.getParameter("epnyParam_Call_ID").toString();
//  Create answer call request;
    CtiWorkItem			          replyItem  = data.createWorkItem("epnyCallEstablished");
//  Copy the call ID
    replyItem.setParameter("epnyParam_Call_ID", callID);
//  Send the request
    replyItem.getDestination().setLocationType("provider");
    // The location type is set before forwarding so that the reply is routed to the provider.
    data.forwardWorkItem(replyItem);
//  Stop (2): no further behaviors are run
    return 2;
  }
}
