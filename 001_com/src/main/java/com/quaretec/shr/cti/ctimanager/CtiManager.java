package com.quaretec.shr.cti.ctimanager;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This interface is a workitem processor and also defines behavior associated
 * with an instance of a CtiManager.
 */
public interface CtiManager extends CtiManagerInstance
{
  /**
   * Identifier used to serve ping requests.
   */
  String PING_IDENTIFIER = "CtiManager";

  /**
   * This method is used to startup an instance of a CtiManager.
   * @throws EpiException If the CtiManager fails to operate
   */
  void startup() throws EpiException;

  /**
   * This method is used to stops an instance of a CtiManager.
   * @throws EpiException If the CtiManager fails to operate
   */
  void shutdown() throws EpiException;

  /**
   * This method is used to load the rule engine for validating mgr rules.
   * @throws EpiException If the CtiManager fails to operate
   */
  void loadMgrRuleEngine() throws EpiException;

  /**
   * This method is used to load the rule engine for validating provider rules.
   * @throws EpiException If the CtiManager fails to operate
   */
  void loadProviderRuleEngine() throws EpiException;

  /**
   * This method is used to load the implementation mgr validation rules.
   * @throws EpiException If the CtiManager fails to operate
   */
  void loadMgrValidationRules() throws EpiException;

  /**
   * This method is used to load the implementation provider validation rules.
   * @throws EpiException If the CtiManager fails to operate
   */
  void loadProviderValidationRules() throws EpiException;

  /**
   * Retrieves list of all CTIProviders derived from CTIProviderFactories.
   *
   * @return String array of providers.
   */
  String[] getMgrList();

  /**
   * Checks to see if agent is logged into any of the CTIManagers.
   *
   * @param agentId Agent to search for.
   * @return True if agent is found, false otherwise.
   */
  boolean isAgentLoggedIn(Object agentId);
}
