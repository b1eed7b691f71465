package com.quaretec.shr.eai.consumer;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * Runs after the custom and XSLT stages of the consume pipeline, before the generic header stage.
 * The class named in the consumer's metadata is created once and preProcess is looked up by
 * reflection with METHOD_ARGS and invoked with (user context, the exchange shared by the stages, the data received, the caller's helper data).
 * A handler leaves its result in the exchange (setReturnValue, custom properties).
 */
public interface PreProcessingConsumer
{
	/** The argument types of preProcess. */
	public static final Class[] METHOD_ARGS = { EpnyUserContext.class, EAIDataExchange.class, Object.class, Object.class };

	public void preProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
		throws EAIError, EAIWarning;
}
