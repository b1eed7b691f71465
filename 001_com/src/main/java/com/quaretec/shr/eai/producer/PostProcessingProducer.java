package com.quaretec.shr.eai.producer;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * Runs after the business data stage of the publish pipeline, before the XSL transformation.
 * The class named in the producer's metadata is created once and postProcess is looked up by
 * reflection with METHOD_ARGS and invoked with (user context, the exchange shared by the stages, the data being published).
 * A handler leaves its result in the exchange (setReturnValue, custom properties).
 */
public interface PostProcessingProducer
{
	/** The argument types of postProcess. */
	public static final Class[] METHOD_ARGS = { EpnyUserContext.class, EAIDataExchange.class, Object.class };

	public void postProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate)
		throws EAIError, EAIWarning;
}
