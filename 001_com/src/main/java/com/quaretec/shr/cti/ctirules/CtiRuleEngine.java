/*
 * Contract for a CTI rule engine: it is initialized from the service config and parameters, loads
 * rule behaviors and their associations, and evaluates each work item against shared CTI data,
 * applying matching behaviors.
 */
package com.quaretec.shr.cti.ctirules;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Map;

public interface CtiRuleEngine
{
   /**
	* Initialize
	*/
	void initialize(EpnyServiceConfig serviceConfig, Map params) throws EpiException;

   /**
	* Evaluate work item and apply appropriate rule behaviors
    */
	
	void evaluate(CtiWorkItem workItem, CtiDataAccess data);

	void loadRuleBehaviors(EpnyServiceConfig serviceConfig, Map config, String defaultBehaviorClass, Map params) throws EpiException;

	void loadAssociations(EpnyServiceConfig serviceConfig) throws EpiException;
}
