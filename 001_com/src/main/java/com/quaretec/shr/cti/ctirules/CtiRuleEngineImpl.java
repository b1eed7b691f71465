/*
 * Loads named rule and behavior objects from nested configuration, pairs them into associations
 * ordered by an evaluation number, and runs those pairs against a work item. initialize must run
 * once before evaluate. It fills the rule map and the behavior map first, because loadAssociations
 * finds rules and behaviors by name in those maps, and then sorts the associations. evaluate walks
 * the sorted list and runs a pair's behavior whenever its rule returns 0. The behavior's return
 * code can restart the walk or end it. Load problems are logged rather than thrown, so a bad entry
 * leaves the engine with fewer associations.
 */
package com.quaretec.shr.cti.ctirules;

import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import org.apache.commons.collections.FastHashMap;

/**
 * Instances of this class evaluate rules and run behaviors.  All the
 * specific logic is in the rules and behaviors.
 *
 */
 
public class CtiRuleEngineImpl implements CtiRuleEngine
{
	/**
	 * Maps a configured rule name to its initialized CtiRule. Filled by loadRuleBehaviors and read
	 * by loadAssociations to resolve the Rule name of each association.
	 */
	private FastHashMap rules;

	/**
	 * Maps a configured behavior name to its initialized CtiBehavior, resolved by loadAssociations
	 * in the same way as rules.
	 */
	private FastHashMap behaviors;

	/**
	 * Holds RuleBehaviorInstance entries sorted ascending by evaluation order. It stays null until
	 * initialize runs, so evaluate depends on initialize having been called first.
	 */
	private ArrayList associations;
	
	
	/**
	 * Rules are evaluated sequentially and if the return code from Rule.evaluate
	 * is 0, the behavior is run, else the next rule is tested
	 *
	 */
	public void evaluate( CtiWorkItem workItem, CtiDataAccess data )
	{
		// This is a local variable rather than a for-each loop because a behavior result of 1
		// replaces it with a fresh iterator.
		ListIterator iter = associations.listIterator();

		while( iter.hasNext() )
		{
			RuleBehaviorInstance rbi = ( RuleBehaviorInstance ) iter.next();

			_log.debug( "LOG_CTI_MGR_RULE_ENGINE_BEFORE_EVALUATE_RULE","About to evaluate rule (class)({0})",
					SuggestedCategory.CTI,
					rbi.getRule().getClass() );

			// A rule result of 0 runs the paired behavior and 1 moves to the next association. Any
			// other value is logged and also moves on.
			int ruleResult = rbi.getRule().evaluate( workItem, data );
			
			switch( ruleResult )
			{
				case 0:
					_log.debug( "LOG_CTI_MGR_RULE_ENGINE_EVALUATE_BEHAVIOR","Rule evaluates to run behavior",SuggestedCategory.CTI );
					CtiBehavior behavior = rbi.getBehavior();

					_log.debug( "LOG_CTI_MGR_RULE_ENGINE_BEFORE_EVALUATE_BEHAVIOR","About to evaluate behavior (class)({0})",
					SuggestedCategory.CTI,
					behavior.getClass() );

					// The behavior result decides what the walk does next: 0, -1, -2 or an unknown
					// code continue with the next association, 1 restarts from the first
					// association, and 2 ends evaluation.
					int behaviorResult = behavior.evaluate( workItem, data );

					switch( behaviorResult )
					{
						// Precondition and postcondition failures are only logged; evaluation
						// still goes on with the next association.
						case -2:
							_log.error( "LOG_CTI_MGR_RULE_ENGINE_BEHAVIOR_PRECONDITION_FAILED", 
						                "Checking the preconditions on a behavior failed (behavior)({0})", 
									    SuggestedCategory.CTI, behavior.getClass() );
						break;

						case -1:
							_log.error( "LOG_CTI_MGR_RULE_ENGINE_BEHAVIOR_POSTCONDITION_FAILED", 
									    "Checking the postconditions on a behavior failed (behavior)({0})", 
									    SuggestedCategory.CTI, behavior.getClass() );
						break;

						// Restart evaluation from the first association
						case 1:
							// Earlier associations are evaluated again for the same work item,
							// seeing any changes the behavior made to it or to data.
							iter = associations.listIterator();
						break;

						// No further rules are evaluated
						case 2: 
						// Returning leaves the whole method, not just the switch, so no later
						// association is tested.
						return;

						case 0: // continue on
						break;

						default:
							_log.error( "LOG_CTI_MGR_RULE_ENGINE_BAD_RETURN_CODE_BEHAVIOR", 
							            "Unexpected return code from behavior (behavior)({0})", 
									    SuggestedCategory.CTI, IntegerConstants.getInteger( behaviorResult ) );
						break;
					}
				// This break leaves only the outer switch; the while loop goes on to the next
				// association.
				break;

				case 1:
				break;

				default:
					_log.error( "LOG_CTI_MGR_RULE_ENGINE_BAD_RETURN_CODE_RULE",
					            "Unexpected return code from rule (rule)({0})",
								SuggestedCategory.CTI, IntegerConstants.getInteger( ruleResult ) );
				break;
			}
		}
	}
	
	/**
	 * @see CtiRuleEngine#initialize(EpnyServiceConfig, Map)
	 */
	public void initialize( EpnyServiceConfig configuration, Map allTypes )
	throws EpiException
	{
		// Loading happens only while all three collections are still null. A second call logs an
		// error and keeps the existing rules, behaviors and associations.
		if( rules == null && behaviors == null  && associations == null)
		{
			// Rules defined in configuration
			rules = new FastHashMap();
	
			// Behaviors defined in configuration
			behaviors = new FastHashMap(); 
	
			// List of associations defined in configuration
			associations = new ArrayList();
	
			// Load rules and their parameters
			loadRuleBehaviors( configuration, rules,"Rules", allTypes );
	
			// Load behaviors and their parameters
			loadRuleBehaviors( configuration, behaviors,"Behaviors", allTypes );
	
			// Load rule/behavior associations
			loadAssociations( configuration );
		}
		else
		{
		    _log.error( "LOG_CTI_MGR_RULE_ENGINE_REINITIALIZING",
			            "The Rule engine is being initialized after it has already been initialized",
		                SuggestedCategory.CTI );
		}
		    
	}
	
	/**
	 * Load the rules and behaviors and initialize them with their configuration
	 */
	public void loadRuleBehaviors( EpnyServiceConfig configuration, Map map, String category, Map allTypes )
	throws EpiException
	{
		try
		{
			// The category is "Rules" or "Behaviors"; each returned config groups nested Rule or
			// Behavior entries.
			EpnyServiceConfig[] allRuleBhvrs = configuration.getNestedConfigs( category );
	
			if( allRuleBhvrs == null )
			{
				_log.info( "LOG_CTI_MGR_RULE_ENGINE_NO_RULEBHVR", 
				           "No rules or behaviors found for rule engine (category)({0})",
						   SuggestedCategory.CTI, category );
				return;
			}
	
			HashMap parameters = new HashMap();
			// Any category other than "Rules" is handled as behaviors.
			String subCat = ( category.equals("Rules") ? "Rule" : "Behavior" );
			// Names come only from the first group and are matched to nested entries by position
			// j. For example, names [A, B] with two nested entries give entry 0 the name A and
			// entry 1 the name B.
			String[] ruleBhvrNames = ( String[] ) allRuleBhvrs[0].getProperty( subCat );
	
			for( int i = 0; i < allRuleBhvrs.length; i++ )
			{
				EpnyServiceConfig cfg = allRuleBhvrs[i];
	
				EpnyServiceConfig[] rbConfig = cfg.getNestedConfigs( subCat );
	
				if( rbConfig == null )
				{
					_log.info( "LOG_CTI_MGR_RULE_ENGINE_NO_RULEBHVR_INNER", 
					           "No subcategory found for rule engine category (subcategory, category)({0},{1})",
							   SuggestedCategory.CTI, subCat, category );
					continue;
				}
	
	
				for( int j = 0; j < rbConfig.length; j++ )
				{
					cfg = rbConfig[j];
	
					String implClass = cfg.getStringProperty( "ImplClass" );
					
					
	                
					// An entry without ImplClass is skipped before any object is created or named.
					if( implClass == null )
					{
						_log.error( "LOG_CTI_MGR_RULE_ENGINE_LOADRULEBEHAVIORS_NOIMPLCLASS",
							        "The Implementation class does not exist",
									SuggestedCategory.CTI );
						
						continue;
					}
	
	
					_log.info( "LOG_CTI_LOAD_RULEBHVR", 
					           "Loading rule or behavior (name, class) ({0},{1})",
							   SuggestedCategory.CTI, ruleBhvrNames[j], implClass );
	
					// The class is created reflectively, so it needs an accessible no-argument
					// constructor. It must implement CtiRule for rules or CtiBehavior for
					// behaviors, otherwise the cast below throws and the catch ends the rest of
					// this load.
					Object obj = Class.forName( implClass ).newInstance();
	                
	                
					// Parameter names and nested Param configs are paired by index k.
					String[] paramNames = ( String[] ) cfg.getProperty( "Param" );
					EpnyServiceConfig[] params = cfg.getNestedConfigs( "Param" );
                    
        
					if( params != null )
					{
						String value = null;						
						for( int k = 0; k < params.length; k++ )
						{
	                        					                       
							// Value, Value2 and Value3 are joined with commas when present. For
							// example, Value "10" with Value2 "20" gives "10,20", and Value "10"
							// with only Value3 "30" gives "10,30".
							value  =  params[k].getStringProperty( "Value" );
							String value2 = (String)params[k].getProperty( "Value2" );
							if(value2 != null)
							{
							    value = new StringBuffer().append(value).append(",").append(value2).toString();
							}
							String value3 = (String)params[k].getProperty( "Value3" );					
							if(value3 != null)
							{
								value = new StringBuffer().append(value).append(",").append(value3).toString();
							}
							// A repeated parameter name overwrites the earlier value for the same
							// instance.
							parameters.put( paramNames[k], value );
	                        						
						}
					}
	                
	                boolean initok;
					if( category.equals("Rules") )
					{
					    // Initialize the rule instance with the parameters
						initok = ((CtiRule) obj).initialize( ruleBhvrNames[j], parameters, allTypes );
					}
					else
					{  
					    // Initialize the behavior instance with the parameters
						initok = ((CtiBehavior) obj).initialize( ruleBhvrNames[j], parameters, allTypes );
					}
					// Only instances whose initialize returns true are stored. A duplicate name
					// replaces the earlier instance in the map.
					if(initok)
					{
					    map.put( ruleBhvrNames[j], obj );						 
	
						_log.debug( "LOG_CTI_MGR_RULE_ENGINE_RB_LOADED",
						            "New rule or behavior loaded (class)({0})",
								    SuggestedCategory.CTI, implClass );
					}
					else
					{
					    _log.error( "LOG_CTI_MGR_RULE_ENGINE_LOADRULEBEHAVIORS_RULEBHVRINITFAILED",
					                "Rule or behavior initialization failed (class)({0})",
									SuggestedCategory.CTI, implClass );						
					}
					
					
					// One parameters map is reused for every instance, so it is cleared after each
					// initialize call to keep parameters from carrying over to the next entry.
					parameters.clear();
				}
			}
		}
		catch( Throwable thr )
		{
			// Any failure is logged rather than rethrown, and entries after the failing one in
			// this category are not loaded.
			_log.error( new EpiException( "EXP_ERROR_LOADING_RULES_BEHAVIORS",
			                              "Exception: Error loading rules/behaviors !",
									      thr ) );
		}
	}

	/**
	 * Load the rule/behavior associations and sort them by evaluation order.
	 */
	public void loadAssociations( EpnyServiceConfig configuration  )
	throws EpiException
	{
		try
		{
			EpnyServiceConfig[] allassociations = configuration.getNestedConfigs( "Associations" );

			if( allassociations == null )
			{
				_log.info( "LOG_CTI_MGR_RULE_ENGINE_NO_ASSOC", 
				           "No associations found for rule engine (category)({0})",
						   SuggestedCategory.CTI, "Associations" );
				return;
			}

			// Evaluation orders are read from the first Associations group only and are matched to
			// nested Association entries by position j.
			String[] evaluationOrder = ( String[] ) allassociations[0].getProperty("Association");

			if( evaluationOrder == null )
			{
				_log.error( "LOG_CTI_MGR_RULE_ENGINE_LOADASSOCIATIONS_NOEVALORDERS",
				            "No evaluation orders exist for any of the associations",
							SuggestedCategory.CTI );
				return;
			}

			for( int i = 0; i < allassociations.length; i++ )
			{
				EpnyServiceConfig cfg = allassociations[i];
				EpnyServiceConfig[] assocCfg = cfg.getNestedConfigs( "Association" );

				if( assocCfg == null )
				{
					_log.info( "LOG_CTI_MGR_RULE_ENGINE_NO_ASSOC_INNER", 
					           "No association found for rule engine (category)({0})",
					           SuggestedCategory.CTI, "Associations" );
					continue;
				}

				for( int j = 0; j < assocCfg.length; j++ )
				{
					// An entry whose order slot is null is skipped and never becomes an
					// association.
					if( evaluationOrder[j] == null )
					{
						_log.error( "LOG_CTI_MGR_RULE_ENGINE_LOADASSOCIATIONS_NOEVALORDER",
						            "The evaluation order does not exist",
									SuggestedCategory.CTI );
						continue;
					}
	
					// A non-numeric order throws NumberFormatException. The catch below handles
					// it, ending the load before the sort runs.
					int evaluationOrderValue = Integer.parseInt( evaluationOrder[j] );
					cfg = assocCfg[j];
	
					// Disabled associations are skipped without a log message.
					boolean enabled = cfg.getBooleanProperty( "Enabled" );
	
					if( enabled )
					{    					    					
						String ruleName = cfg.getStringProperty( "Rule" );
						if( ruleName == null )
						{
							_log.error( "LOG_CTI_MGR_RULE_ENGINE_GETTING_RULENAME",
							            "Error: No rule found",
										SuggestedCategory.CTI );
							continue;
						}
				
						// Lookup needs the rule to have loaded and initialized successfully;
						// otherwise the association is dropped with an error.
						CtiRule rule = ( CtiRule ) rules.get( ruleName );
				
						if( rule == null )
						{
						    _log.error( "LOG_CTI_MGR_RULE_ENGINE_GETTING_RULE",
						                "Error: No rule found (name)({0})",
										SuggestedCategory.CTI, ruleName );
							continue;
						}
				
						String behaviorName = cfg.getStringProperty( "Behavior" );
				
						if( behaviorName == null )
						{
						    _log.error( "LOG_CTI_MGR_RULE_ENGINE_GETTING_BEHAVIORNAME",
						                "Error: No behavior found",
										SuggestedCategory.CTI );
							continue;
						}
				
						CtiBehavior behavior = ( CtiBehavior ) behaviors.get( behaviorName );
				
						if( behavior == null )
						{
						    _log.error( "LOG_CTI_MGR_RULE_ENGINE_GETTING_BEHAVIOR",
						                "Error: No behavior found with name {0}",
										SuggestedCategory.CTI, behaviorName );
							continue;
						}
						
						// The same rule or behavior object may appear in several associations,
						// since lookups return the shared map instance.
						RuleBehaviorInstance association = new RuleBehaviorInstance( rule,
						                                                             behavior,
						                                                             evaluationOrderValue );
						if (association == null )
						{
						    _log.error( "LOG_CTI_MGR_RULE_ENGINE_NULL_ASSOCIATION",
						                "Error: Association not created (rule,behavior,order)({0},{1},{2})",
						                SuggestedCategory.CTI, ruleName, behaviorName, String.valueOf(evaluationOrderValue));
						}
						else
						{
						    _log.info( "LOG_CTI_MGR_RULE_ENGINE_ASSOC_LOADED",
						                "New association loaded: (rule,behavior,order)({0},{1},{2})",
										SuggestedCategory.CTI, ruleName, behaviorName, String.valueOf(evaluationOrderValue));
							// Associations are added in configuration order and only take their
							// final order from the sort below.
							associations.add( association );
					    }
					}
				}
			}

			// Sort the associations according to the evaluation order
			Collections.sort( associations, new Comparator() 
			  {
			    // Sorts ascending, so order 1 is evaluated before order 5. Collections.sort is
			    // stable, so equal orders keep their configuration order.
			    public int compare( Object o1, Object o2 )
			    {				    
				    return ( ( RuleBehaviorInstance )o1 ).getEvaluationOrder()
                           - ( ( RuleBehaviorInstance )o2 ).getEvaluationOrder();
			    }
                
			  } );

		}
		catch (Throwable thr )
		{
			// Errors are logged, not thrown, so associations added before a failure remain,
			// possibly unsorted.
			_log.error( new EpiException( "EXP_ERROR_LOADING_ASSOCIATIONS",
			                              "Exception: Error Loading associations!",
										  thr ) );
		}
	}

	/**
	 * This class will hold the rule, behavior and the order in the evaluation
	 */
	private class RuleBehaviorInstance
	{
		/**
		 * These fields are set only by the constructor and are read by evaluate and by the sort
		 * comparator.
		 */
		CtiRule rule;

		CtiBehavior behavior;

		int evaluationOrder;

		RuleBehaviorInstance( CtiRule r, CtiBehavior bvr, int order )
		{
			rule = r;
			behavior = bvr;
			evaluationOrder = order;
		}

		public CtiRule getRule()
		{
			return rule;
		}

		public CtiBehavior getBehavior()
		{
			return behavior;
		}

		public int getEvaluationOrder()
		{
			return evaluationOrder;
		}
	}

	/**
	 * A single static logger is shared by all engine instances.
	 */
	private static ILoggerCategory _log = LoggerFactory.getInstance( CtiRuleEngineImpl.class );
	              
	
}
