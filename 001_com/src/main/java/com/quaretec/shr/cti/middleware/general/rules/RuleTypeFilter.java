package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.collections.FastHashMap;

/**
 * RuleTypeFilter is a CtiRule which is used to filter by work item type. Only work items with a type
 * supplied in the "supportedTypes" config value pass this RuleTypeFilter and the behavior
 * will be evaluated.
 */
public class RuleTypeFilter extends CtiRuleBehaviorCommonImpl implements CtiRule 
{
    /** A table of the Types this rule behavior should trap. */
    protected FastHashMap  _wiTypes = new FastHashMap();

	/** Config param name for the supported types */
    public static final String PARAM_SUPPORTED_TYPES = "supportedTypes";
    
    /** Config param name for the additional translation classes */
    public static final String PARAM_ADDITIONAL_TRANSLATION_CLASSES = "additionalTranslationClasses";
    
	/**
	 * Initialize this RuleTypeFilter, making sure the "supportedTypes" are parsed and stored for comparison in the
	 * <code>evaluate()</code> method. The "supportedTypes" parameter should be a comma-delimited list of the CtiWorkItem types
	 * this rule behavior is interested to accept and process.
	 */
	public boolean initialize(String name
							 ,Map param
							 ,Map allTypes)
    {
        // Types are parsed only if the base initialization succeeded; a base failure is returned
        // as is.
        boolean retV = super.initialize(name,param,allTypes);
        try 
        {
            if (retV) 
            {
                Object strTypes = param.get(PARAM_SUPPORTED_TYPES);
                // Without "supportedTypes" the table stays empty and initialize still returns
                // true, so evaluate then returns 1 for every work item.
                if (strTypes != null) 
                {
                    // Tokens are not trimmed, so "A, B" stores " B", which matches neither an enum
                    // name nor a type "B".
                    StringTokenizer stkn = new StringTokenizer(strTypes.toString(),",");

                    // allTypes must be a HashMap. Any other Map type throws ClassCastException,
                    // which the catch turns into a false result.
                    HashMap translationClassEnumMap = (HashMap)allTypes;
					
                    // while there are tokens
                    while (stkn.hasMoreTokens()) 
                    {
                        // get the next token as a string
						String nextType = stkn.nextToken();
						
                     	// try to obtain an enum value for the string (if there is one)
                     	Object suppValue = (translationClassEnumMap.get(nextType));
                     	
                     	// if there was a value found
                     	if(suppValue != null)
                     	{
                         	// add the enumerator
                         	_wiTypes.put(suppValue, suppValue);
                     	}
                     	// otherwise
                     	else
                     	{
                         	// add the String type
                         	_wiTypes.put(nextType, nextType);  
                     	}                     	                     	
                    }

               }
            }
        } 
        catch (Throwable boo) 
        {
            _log.error(new EpiException("EXP_CTI_RULETYPEFILTER_INITIALIZE",
                                        "Exception in RuleTypeFilter.initialize()",
                                        boo));
            retV = false;
        }           
        return retV;
    }
    
    /**
     * If this new behavior is interested in handling this type of object
     * then we need to pass it through ... otherwise block it.
     * @return 1 if the new behavior isn't interested, otherwise 0
     */
    public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
    {
        int retV = 1;
        // A type passes only if it equals a stored enum value or raw type string. Key and value
        // are the same object, so the map works as a set.
        Object mapVal = _wiTypes.get(workItem.getType());
        if (mapVal != null) 
            retV = 0;    
        return retV;
    }
    
    /**
     * Per-instance logger named after the runtime class, so subclasses such as
     * RuleParameterAndTypeFilter log under their own name through this field.
     */
    protected ILoggerCategory _log = LoggerFactory.getInstance(this.getClass());

}
