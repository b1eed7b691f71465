/*
 * Base class for message consumer extensions. fireEvent accepts events of category 18, checks the
 * argument array and dispatches by event code to one of six protected hooks that all return 0
 * here, so a subclass overrides only the stages it needs. Every consumer stage takes four
 * arguments: user context, data exchange and two free objects, with the XSL stage requiring the
 * third to be a String or null. Events of other categories go to ExtensionBaseclass. The returned
 * int is what EAIExtensionUtils.fireExtension interprets.
 */
package com.quaretec.shr.eai.extensions;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;

public class MessageConsumerExtensionBase extends ExtensionBaseclass
{

	/**
	 * Each code is also a position in _extensionCodeNames. The numbering differs from the producer
	 * base class, so a code value is only meaningful together with the extension kind.
	 */
	public static final int CODE_CUSTOM_PROCESS = 0;
	public static final int CODE_XSL_TRANSFORM = 1;
	public static final int CODE_PRE_PROCESS = 2;
	public static final int CODE_GENERIC_HEADER_PROCESS = 3;	
	public static final int CODE_BUSINESS_DATA_PROCESS = 4;
	public static final int CODE_POST_PROCESS = 5;
	
	/**
	 * Indexed by CODE_ constant value, e.g. index 4 is BUSINESS_DATA_PROCESS. A new code needs an
	 * entry at exactly its position.
	 */
	public static String _extensionCodeNames[] =
	{
		"CUSTOM_PROCESS", "XSL_TRANSFORM", "PRE_PROCESS", "GENERIC_HEADER_PROCESS", "BUSINESS_DATA_PROCESS", "POST_PROCESS"
	};
	
	/**
	 * No range check: a code outside 0..5 throws ArrayIndexOutOfBoundsException.
	 */
	public static String getExtensionStageName(int code) {
		return _extensionCodeNames[code];
	}

	/**
	 * Only this category enters the consumer switch; any other is delegated to the superclass.
	 */
	public static final int CAT_CONSUMER_EVENTS_CATEGORY = 18;

	public int fireEvent(int eventCategory, int code, Object args[])
		throws EpiException
	{
		if(CAT_CONSUMER_EVENTS_CATEGORY == eventCategory)
		{
			// These type checks run before the per-case length checks, so args must already hold
			// at least two elements. A shorter array fails with an index exception rather than an
			// EAIError.
			if(!(args[0] instanceof EpnyUserContext))
				throw new EAIError("EAI_INVALID_EXTENSION_ARGS", "Invalid arguments received in the extensions. Expected: {0}, received: {1}.",
				new Object[] {
					com.quaretec.shr.sf.util.EpnyUserContext.class.getName(), args[0].getClass().getName()
				});
			// A null second argument is reported as the text "null" instead of a class name.
			if(!(args[1] instanceof EAIDataExchange))
				throw new EAIError("EAI_INVALID_EXTENSION_ARGS", "Invalid arguments received in the extensions. Expected: {0}, received: {1}.",
				new Object[] {
					com.quaretec.shr.eai.EAIDataExchange.class.getName(), (args[1] == null ? "null" : args[1].getClass().getName())
				});
	
			switch(code)
			{
			case CODE_CUSTOM_PROCESS: 
				// Every consumer stage insists on exactly four arguments, so a three-element array
				// built for a producer stage is rejected here.
				if(args.length != 4)
					throw new EAIError("EAI_INCORRECT_NUM_EXTENSION_ARGS", "Incorrect number of extension arguments received in the extensions. Expected: {0}, received: {1}.",
					new Object[] {
						new Integer(4), new Integer(args.length)
					});
				return customProcess((EpnyUserContext)args[0], (EAIDataExchange)args[1], args[2], args[3]);				
			case CODE_XSL_TRANSFORM: 
				if(args.length != 4)
					throw new EAIError("EAI_INCORRECT_NUM_EXTENSION_ARGS", "Incorrect number of extension arguments received in the extensions. Expected: {0}, received: {1}.",
					new Object[] {
						new Integer(4), new Integer(args.length)
					});
				String xslStyleSheet = null;
				// A null stylesheet is accepted and replaced by an empty string; any other
				// non-String value is rejected.
				if(!(args[2] instanceof String))
				{
					if(args[2] != null)
						throw new EAIError("EAI_INVALID_EXTENSION_ARGS", "Invalid arguments received in the extensions. Expected: {0}, received: {1}.",
						new Object[] {
							java.lang.String.class.getName(), args[2].getClass().getName()
						});
					xslStyleSheet = "";
				}
				else
				{
					xslStyleSheet = (String)args[2];
				}
				return xslTransform((EpnyUserContext)args[0], (EAIDataExchange)args[1], xslStyleSheet, args[3]);
			case CODE_PRE_PROCESS: 
				if(args.length != 4)
					throw new EAIError("EAI_INCORRECT_NUM_EXTENSION_ARGS", "Incorrect number of extension arguments received in the extensions. Expected: {0}, received: {1}.",
					new Object[] {
						new Integer(4), new Integer(args.length)
					});
				return preProcess((EpnyUserContext)args[0], (EAIDataExchange)args[1], args[2], args[3]);				
			case CODE_GENERIC_HEADER_PROCESS:
				if(args.length != 4)
					throw new EAIError("EAI_INCORRECT_NUM_EXTENSION_ARGS", "Incorrect number of extension arguments received in the extensions. Expected: {0}, received: {1}.",
					new Object[] {
						new Integer(4), new Integer(args.length)
					});
				return genericHeaderProcess((EpnyUserContext)args[0], (EAIDataExchange)args[1], args[2], args[3]);
			case CODE_BUSINESS_DATA_PROCESS:
				if(args.length != 4)
					throw new EAIError("EAI_INCORRECT_NUM_EXTENSION_ARGS", "Incorrect number of extension arguments received in the extensions. Expected: {0}, received: {1}.",
					new Object[] {
						new Integer(4), new Integer(args.length)
					});
				return businessDataProcess((EpnyUserContext)args[0], (EAIDataExchange)args[1], args[2], args[3]);
			case CODE_POST_PROCESS:
				if(args.length != 4)
					throw new EAIError("EAI_INCORRECT_NUM_EXTENSION_ARGS", "Incorrect number of extension arguments received in the extensions. Expected: {0}, received: {1}.",
					new Object[] {
						new Integer(4), new Integer(args.length)
					});
				return postProcess((EpnyUserContext)args[0], (EAIDataExchange)args[1], args[2], args[3]);	
			// An unknown code raises a plain EpiException rather than an EAIError.
			default:
				throw new EpiException("MESSAGE_CONSUMER_EXT_INVALID_CODE", "Invalid code received by the Message Consumer Extension.");
			}
		} else
		{
			return super.fireEvent(eventCategory, code, args);
		}
	}

	/**
	 * Default hooks return 0, never the value 1 that makes EAIExtensionUtils.fireExtension throw,
	 * so an un-overridden stage lets processing continue.
	 */
	protected int customProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
			throws EAIError, EAIWarning
	{		
		return 0;		
	}

	/**
	 * stylesheet never arrives as null through fireEvent, which substitutes "".
	 */
	protected int xslTransform(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, String stylesheet, Object inHelperData)
			throws EAIError, EAIWarning
	{		
		return 0;		
	}

	protected int preProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
			throws EAIError, EAIWarning
	{		
		return 0;		
	}

	protected int genericHeaderProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
			throws EAIError, EAIWarning
	{		
			return 0;		
	}

	protected int businessDataProcess(EpnyUserContext epnyUserContext, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
			throws EAIError, EAIWarning
	{		
		return 0;		
	}

	protected int postProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
			throws EAIError, EAIWarning
	{		
		return 0;		
	}

	/**
	 * Holds no state, so there is nothing to initialise.
	 */
	public MessageConsumerExtensionBase()
	{
		// no implementation
	}
}
