package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctimanager.CtiManagerStartup;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiParameters;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This <code>CtiRule</code> evaluates only work items with specific
 * types and containing specific parameters.
 */
public class RuleParameterAndTypeFilter extends RuleTypeFilter
{
	/** A reference to an ArrayList of parameters that must be contained by work items */
	protected ArrayList _requiredParameters = new ArrayList();
	
	/** A parameter for configuration of this RuleParameterAndTypeFilter */
	public static final String PARAM_REQUIRED_PARAMETERS          = "requiredParameters";
		
	/**
	 * Succeeds only if the type filter initializes and "requiredParameters" yields at least one
	 * name. Each name becomes its CtiParameters enum value when one exists, otherwise it is kept
	 * as the raw string, and evaluate looks for whichever form was stored. Any exception makes
	 * this return false.
	 */
	public boolean initialize(String inName, Map inParam, Map inAllTypes)
	{
		boolean success = false;
		
		try
		{
			// parental invocation
			success = super.initialize(inName,inParam,inAllTypes);
		
			// if parental initialization was successful
			if(success)
			{
				// A non-String value makes this cast throw ClassCastException, which the catch
				// below turns into failure. The list is split on commas with no trimming: "a,,b"
				// gives a and b, but "a, b" gives " b", which matches no enum name. A value of ""
				// or "," yields no names and fails.
				Object requiredParameters = (String) inParam.get(PARAM_REQUIRED_PARAMETERS);
				
				// check whether there was a PARAM_REQUIRED_PARAMETERS entry
				if(requiredParameters == null)
				{
					_log.error("LOG_CTI_FAILED_TO_INIT_NULLPARAREQUIREDPARAMS",
							   "RuleParameterAndTypeFilter failed to initialize. Found null reference to required parameter: required parameters",
							   SuggestedCategory.CTI);
					
					success = false;
				}
				else
				{
					// create an ArrayList to store the translation classes
					final ArrayList parameterTranslationClasses = new ArrayList();
					
					// add the default classes we know about
					parameterTranslationClasses.add(CtiParameters.class);
					
					// Use CtiManagerStartup.buildEnumMap to avoid enum translation code duplication
				    final HashMap parameterTranslations = CtiManagerStartup.buildEnumMap(parameterTranslationClasses);
				    
				    // if parameterTranslations is null
				    if(parameterTranslations==null)
				    {
				    	// log an error
				    	
						_log.error("LOG_CTI_RULEPARAMETERANDTYPEFILTER_FAILED_TO_INITIALIZE_NULLRESULT_FROM_BUILDING_PARAMETERTRANSLATIONS",
								   "RuleParameterAndTypeFilter failed to initialize. Obtained null reference as a result of building parameter translations",
								   SuggestedCategory.CTI);
						
						// return an unsuccessful status
						success = false;
				    }
				    // otherwise we have a valid instance of a map so we can continue
				    else
				    {	
						// use a tokenizer to retrieve any parameter names to permit
						StringTokenizer requiredParametersTokenizer = new StringTokenizer(requiredParameters.toString(),",");
					    
						// while there are tokens remaining
						while(requiredParametersTokenizer.hasMoreTokens())
						{
							// obtain the next parameter name as a token
							String nextParameter = requiredParametersTokenizer.nextToken();
			
							// obtain a reference to the enum value for the token
							Object nextParameterValue = parameterTranslations.get(nextParameter);
			
							// if an enum value was found
							if(nextParameterValue != null)
							{
								// use the enum reference
								_requiredParameters.add(nextParameterValue);
							}
							// otherwise assume parameter accessible without enum
							else
							{
								// use the token
								_requiredParameters.add(nextParameter);
							}
						}
						
						// if we were unable to retrieve any parameters
						if(_requiredParameters.isEmpty())
						{
							// log an error message
							
							_log.error("LOG_CTI_RULEPARAMETERANDTYPEFILTER_FAILED_TO_INITIALIZE_NO_REQUIREDPARAMETERS",
									   "RuleParameterAndTypeFilter failed to initialize. List of required parameters is empty after extraction",
									   SuggestedCategory.CTI);
							
							// return an unsuccessful status
							success = false;
						}
				    }
				}
			}
		}
		// if there was an exception
		catch(Throwable exception)
		{
			// log an error
			_log.error(new EpiException("EXP_CTI_RULEPARAMETERANDTYPEFILTER_EXCEPTION_DURING_INITIALIZE",
									    "Exception while initializing RuleParameterAndTypeFilter",
									    exception));
			// return an unsuccessful status
			success = false;
		}
				
		return success;
	}
	
	/**
	 * Returns 0, meaning run the behavior, only when the type filter passes and the work item
	 * contains every required parameter; otherwise returns 1. A non-zero result from the type
	 * filter is returned unchanged.
	 */
	public int evaluate(CtiWorkItem inWorkItem, CtiDataAccess inDataAccess)
	{
		// Starts at 1 so an exception thrown before super.evaluate returns still ends in a skip.
		int result = 1;
		
		try
		{
			// call parental evaluation to obtain definite instruction
			result = super.evaluate(inWorkItem, inDataAccess);
		
			// if the work item type is supported
			if(result == 0)
			{
				// obtain an iterator for the required parameters
				Iterator requiredParametersIterator = _requiredParameters.iterator();
						
				// while there is a next parameter to examine
				while(requiredParametersIterator.hasNext())
				{
					// get an object from the iterator
					Object nextRequiredParameter = requiredParametersIterator.next();
						
					// if the work item lacks this required parameter
					if(!inWorkItem.containsParameter(nextRequiredParameter))
					{
						// log a debug message
						_log.debug("LOG_CTI_RULETELEOBJECTANDTYPEFILTER_DID_NOT_FIND_NEXTREQUIREDPARAMETER_WITHIN_WORKITEM",
								   "RuleParameterAndTypeFilter did not find next required parameter within work item. Will skip behavior (itemType,requiredParameter) ({0},{1})",
								   SuggestedCategory.CTI,
								   inWorkItem.getType(),nextRequiredParameter.toString());
						
						// skip the behavior
						result = 1;
						// Stops at the first missing parameter; later ones are neither checked nor
						// logged.
						return result;
					}

					// log a debug message
					_log.debug("LOG_CTI_RULEPARAMETERANDTYPEFILTER_FOUND_NEXTREQUIREDPARAMETER_WITHIN_WORKITEM",
							   "RuleParameterAndTypeFilter found next required parameter within work item. Will run behavior (itemType,requiredParameter) ({0},{1})",
							   SuggestedCategory.CTI,
							   inWorkItem.getType(),nextRequiredParameter.toString());
				}
			}
		}
		// if there was an exception
		catch(Throwable exception)
		{
			_log.error(new EpiException("EXP_CTI_RULEPARAMETERANDTYPEFILTER_EXCEPTION_DURING_EVALUATE",
										"Exception while evaluating RuleParameterAndTypeFilter",
										exception));
			
			result = 1;
		}
				
		return result;
	}
}
