package com.quaretec.shr.cti.ctirules;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

import java.util.Map;

/**
 * This interface is designed to consume work items and execute the behavior
 * necessary to respond to the work items when the rule declares the behavior as
 * an aggregate behavior. An instance of this interface can be reused to consume
 * all the work items supplied by the rule that declares this behavior as an
 * aggregate behavior.
 */
public interface CtiBehavior
{
  /** presonditions not met - skip to post conditions */
  int RESULT_EVALUATE_PRECONDITION_FAIL = -2;
  /** one or more postconditions met - evaluate next rule */
  int RESULT_EVALUATE_POSTCONDITION_FAIL = -1;
  /** no conditions met - evaluate next rule */
  int RESULT_EVALUATE_NEXT_RULE = 0;
  /** all conditions met - evaluate first rule */
  int RESULT_EVALUATE_FIRST_RULE = 1;
  /** expert rule - stop evaluation completely */
  int RESULT_STOP_EVALUATION = 2;

  /**
   * Initialization of the behavior.
   *
   * @param providerName Name of the provider (assigned by assembler) that maps
   *         to the implemented rule engine.
   * @param properties Properties of this behavior that allow us to parameterize
   *         this behavior for reuse in rules (both pre-conditional and
   *         post-conditional ). These properties can appear in the rule xml as
   *         input parameters for this rule.
   * @param preloadedData Data preloaded as declared by the behavior. It is up
   *         to the rule engine to interpret the data.
   * @return Whether the initialization was successful or not.
   */
  boolean initialize(String providerName, Map properties, Map preloadedData);

  /**
   * Gets the name of this provider for this behavior.
   *
   * @return Component name of this behavior.
   */
  String getName();

  /**
   * Evaluate the behavior and take whatever action necessary for this item.
   *
   * @param item The current work item that needs evaluating.
   * @param da Interface to access data exposed by rules engine for use in
   * preconditions. This interface has processor and data access engine methods.
   * @return RESULT_* type of integer depending on what action taken for this
   * item.
   */
  int evaluate(CtiWorkItem item, CtiDataAccess da);
}
