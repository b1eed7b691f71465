package com.quaretec.shr.cti.ctirules;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

import java.util.Map;

/**
 * This interface defines a common behavior that has to be exposed by all CTI
 * rules.  A rule here means something that evaluates pre-conditions and then
 * has hooks to conditionally execute behaviors.
 */
public interface CtiRule
{
  /**
   * These codes overlap numerically with CtiBehavior's results, where 0 means evaluate next rule
   * and 1 means evaluate first rule.
   */
  int RESULT_RUN_BEHAVIOR = 0;  // preconditions evaluated to true
  /**
   * Always compare rule results against these constants, never against CtiBehavior's, or a skip
   * would read as restarting evaluation.
   */
  int RESULT_SKIP_BEHAVIOR = 1;  // preconditions evaluated to false

  /**
   * Initializes the rule implementation.
   *
   * @param providerName Name of provider implementation for this rule
   * @param properties Properties associated with this rule
   * @param preloadedData Map of configuration data for this rule.
   * @return Whether initializing this implementation was successful or not.
   */
  boolean initialize(String providerName, Map properties, Map preloadedData);

  /**
   * Gets the name of provider implementation.
   *
   * @return Provider name of an implementation instance
   */
  String getName();

  /**
   * Checks whether to execute the behaviors associated with this rule.
   *
   * @param item The current workitem that needs evaluating
   * @param dataAccess Interface to access data exposed by rules engine for use
   * in preconditions.  This interface has processor and data access engine
   * methods.
   * @return RESULT_* type integer specifying what to do next
   */
  int evaluate(CtiWorkItem item, CtiDataAccess dataAccess);
}
