package com.quaretec.shr.cti.middleware.tserver.base.rules;

import com.quaretec.shr.cti.middleware.general.rules.RuleTypeFilter;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerTeleObject;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Map;

/** 
  * <p><b>RuleTeleObjectAndTypeFilter</b> is a Behavior Framework Rule that only allows its sub-Rule to execute
  * when the <code>type</code> and <code>TServerTeleObject</code> instance match the specified values.
  *
  * <p>An example of an instance would be an instance of the <code>TServerCall</code> object.
  *
  * <p>The parameters supported by this behavior include all the parameters supported by the parent 
  * {@link RuleTypeFilter} behavior plus parameter list specified below.
  * 
  * <p>The following <i>parameter=value</i> pair is supported:<br>
  * <i>supportedTeleObjectClass=classname</i>
  *
  * @postconditions The work item executes in the present Rule iff the TServerTeleObject property of the
  * work item matches the TServerTeleObject class provided in the parameter.
  *
  * @preconditions NONE
  */
public class RuleTeleObjectAndTypeFilter extends RuleTypeFilter
{
	/**
	 * Key looked up in the initialize parameter map. Its value must be a fully qualified class
	 * name, since it goes to Class.forName.
	 */
	public static final String	PARAM_SUPPORTED_TELEOBJECT_CLASS = "supportedTeleObjectClass";
		
	/**
	 * The actual class of the TeleObject that this rule is allowed to be executed for.
	 */
	protected Class	_supportedTeleObjectClass;

	/**
	 *
	 * Initializes the Rule with a component name and parameter list.
	 *
	 * @return boolean True if the init worked, False otherwise
	 * @param inName String Name of the Rule
	 * @param inParam Map arbitrary name/value pairs for use by the Rule
	 * @param inAllTypes List of all allowed values of "type" for use by the Rule (includes internal and external)
	 */
	public boolean initialize( String inName, Map inParam, Map inAllTypes)
	{
		boolean result = false;

		try
		{
			// The parent's initialization runs first. If it fails, this rule's parameter is never
			// read and false is returned.
			result = super.initialize( inName, inParam, inAllTypes);

			if ( result)
			{
				String	supportedTeleObjectClassName = (String)inParam.get( PARAM_SUPPORTED_TELEOBJECT_CLASS);
				
				// A missing parameter fails initialization and leaves _supportedTeleObjectClass
				// null.
				if ( supportedTeleObjectClassName != null)
				{
					// An unknown class name throws here; the catch below turns that into false.
					_supportedTeleObjectClass = Class.forName( supportedTeleObjectClassName);
				}
				else
				{
					// write to the error log
					_log.error(	"LOG_CTI_RULETELEOBJECTANDTYPEFILTER_FAILED_TO_INITIALIZE_NULLPARAMETERSUPPORTEDTELEOBJECTCLASS",
								"RuleTeleObjectAndTypeFilter failed to initialize. Found null reference to required parameter: supported TeleObject class",
								SuggestedCategory.CTI);
					result = false;
				}
			}
		}
		catch (Throwable exception)
		{
			// create our exception
			EpiException epiException = new EpiException("EXP_CTI_RULETELEOBJECTANDTYPEFILTER_EXCEPTION_DURING_INITIALIZE",
														 "Exception while initializing RuleTeleObjectAndTypeFilter", exception);
			// log our error
			_log.error( epiException);

			result = false;
		}

		return result;
	}
	
	/**
	 * evaluate
	 * 
	 * <p>Evaluates the Rule and returns one of the integer codes specified by this interface:
	 * 
	 * <p>Evaluate the incoming work item with the Rule provided here.
	 *
	 * <p> Returns -1 for INAPPLICABLE, the Rule did not apply so
	 *     subsequent Rules should be executed.
	 *
	 * <p>Returns 0 for OK, the Rule passed successfully
	 *
	 * <p>Returns 1 for INCORRECT, the Rule did not pass successfully
	 *
	 * <p>Returns 2 for ERROR, the Rule failed during execution for some reason
	 */
	public int evaluate( CtiWorkItem inWorkItem, CtiDataAccess inDataAccess)
	{
		// Starts as INCORRECT (1), the code this rule uses for both mismatch and error.
		int result = 1;


		try
		{
			// The type filter runs first. Any parent result other than 0, including -1 and 2, is
			// returned unchanged. The tele object is examined only after the parent passes.
			result = super.evaluate( inWorkItem, inDataAccess);

			if ( result == 0)
			{
				// If the parameter is not a TServerTeleObject, the cast throws and the catch
				// returns 1. If it is null, isInstance is false, which also gives 1.
				TServerTeleObject	inWorkItemTeleObject = (TServerTeleObject)( inWorkItem.getParameter( "tServerParam_TeleObject"));
			
				// isInstance also accepts subclasses of the configured class.
				if ( _supportedTeleObjectClass.isInstance( inWorkItemTeleObject))
				{
					_log.debug(	"LOG_CTI_RULETELEOBJECTANDTYPEFILTER_FOUND_THAT_ITEMTELEOBJECT_IS_INSTANCEOF_SUPPORTEDTELEOBJECTCLASS",
								"RuleTeleObjectAndTypeFilter found that the TeleObject within this work item is an instance of the supported TeleObject class. Will run behavior (supportedTeleObjectClass) ({0})",
								SuggestedCategory.CTI, _supportedTeleObjectClass.toString() );
				}
				else
				{
					_log.debug(	"LOG_CTI_RULETELEOBJECTANDTYPEFILTER_FOUND_THAT_ITEMTELEOBJ_NOT_INSTANCEOF_SUPPORTEDTELEOBJECTCLASS",
								"RuleTeleObjectAndTypeFilter found that the TeleObject within this work item is not an instance of the supported TeleObject class. Will skip behavior (supportedTeleObjectClass) ({0})",
								SuggestedCategory.CTI, _supportedTeleObjectClass.toString() );
					result = 1;
				}
			}
		}
		catch (Throwable exception)
		{
			// create our exception
			EpiException epiException = new EpiException("EXP_CTI_RULETELEOBJECTANDTYPEFILTER_EXCEPTION_DURING_EVALUATE",
														 "Exception while evaluating RuleTeleObjectAndTypeFilter", exception);
			// log our error
			_log.error( epiException);

			// Exceptions return INCORRECT (1), not ERROR (2). This also covers evaluating while
			// _supportedTeleObjectClass is null after a failed initialize.
			result = 1;
		}

		return result;
	}
}
