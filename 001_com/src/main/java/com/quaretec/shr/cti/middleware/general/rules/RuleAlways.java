package com.quaretec.shr.cti.middleware.general.rules;

import com.quaretec.shr.cti.ctirules.CtiRule;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * RuleAlways is an implementation of CtiRule. RuleAlways always returns
 * the same configured value regardless of the input. 
 */
public class RuleAlways extends CtiRuleBehaviorCommonImpl implements CtiRule
{
	/** The name of a value to always return, acceptable values are the fields declared in CtiRule */
	private static final String PARAM_RESULT	= "result";
	
	/** An int representation of which result to always return */
	private int _retVal = 0;
	
	/**
	 * Initialize this RuleAlways, making sure it will output the expected 
	 * result for all input from <code>evaluate()</code>.
	 */
	public boolean initialize(String name
							 ,Map param
							 ,Map allTypes)
	{
		boolean retV = super.initialize(name,param,allTypes);
		if(retV)
		{
			// "result" must name a field declared on CtiRule, and that field's static int value
			// becomes the evaluate result. If no name matches, or the field cannot be read as a
			// static int, _retVal stays 0. A missing parameter makes the equals call throw
			// NullPointerException out of initialize.
			Object strResult = param.get(PARAM_RESULT);
			Field[] cFields = CtiRule.class.getDeclaredFields(); 
			for (int i=0;i<cFields.length;i++)
			{
				if (strResult.equals(cFields[i].getName()))
				{
					try
					{
						_retVal = cFields[i].getInt(null);
						break;
					}
					catch(Throwable boo)
					{
						continue;
					}
				}
			}
		}
		return retV;
	}
	
	public int evaluate(CtiWorkItem workItem, CtiDataAccess data)
	{
		return _retVal;
	}
}
