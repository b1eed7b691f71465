package com.quaretec.shr.cti.middleware.general.provider;

import com.quaretec.shr.cti.ctimanager.CtiManager;
import com.quaretec.shr.cti.ctirules.CtiRuleEngine;
import com.quaretec.shr.cti.util.CtiAsyncWorkItemProcessor;
import com.quaretec.shr.cti.util.CtiConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;
import java.util.Map;

/**
 * Provides access to a specific third-party vendor's telephony services
 * e.g. the Edify-CTI telephony service.
 */
public interface CtiProvider extends CtiAsyncWorkItemProcessor
{

  /**
   * Initialize provider
   * @param serviceName non-null name of telephony service
   *   (e.g. EdifyCTIProvider)
   * @param type provider type (e.g. Edify, Aspect, etc.) (optional)
   * @param version provider type version (optional)
   * @param ctiManager non-null
   * @param config non-null provider-specific settings
   * @param integrationType the type of integration
   * @param validationRules the validation rules are a Map of the objectName and a
   *             corresponding PrivilegeGroup
   * @param ruleEngine Cti Rule Engine which contains the Validation Rules
   * @throws EpiException if a problem occurs
   */
  public void initialize( String serviceName, String type, String version,
    CtiManager ctiManager, CtiConfig config, String integrationType,
    Map validationRules, CtiRuleEngine ruleEngine )
    throws EpiException;

  /**
   * Start the associated telephony service.
   * @throws EpiException if a problem occurs
   */
  public void startup()
                throws EpiException;

  /**
   * Stop the associated telephony service.
   * @throws EpiException if a problem occurs
   **/
  public void shutdown()
                       throws EpiException;

  /**
   * Name of telephony service (e.g. EdifyCTIProvider)
   */
  public String getName();

  /**
   * Provider type (e.g. Edify, Aspect, etc.)
   */
  public String getType();

  /**
   * Provider type version
   */
  public String getVersion();

  /**
   * Determines if agent ID is known to provider.
   * @return true iff provider lacks an agent ID validation mechanism or
   *   the agent ID is known to the provider
   */
  public boolean isValidAgentID( Object agentID );

  /**
   * If true then the associated provider implements the
   * isValidAgentID() method according to the semantics
   * described in that method's documentation.  Otherwise,
   * isValidAgentID() always returns true.
   */
  public boolean isValidatingAgentIDs();

  /**
   * Get list of known agent IDs.
   * @return null iff this provider does not support this operation
   * @return non-null otherwise
   */
  public List getKnownAgents();

  /**
   * Set the rules to use when validating messages.
   * @param validationRules Map of rules to use.
   */
  public void setValidationRules(Map validationRules);

  /**
   * Set the rule engine to use when validating messages.
   * @param ruleEngine rule engine to use.
   */
  public void setRuleEngine(CtiRuleEngine ruleEngine);
}
