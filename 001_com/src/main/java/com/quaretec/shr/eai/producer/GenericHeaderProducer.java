package com.quaretec.shr.eai.producer;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * Builds the generic header of an outbound message.
 * The class named in the producer's metadata is created once and genericHeaderProcess is looked up by
 * reflection with METHOD_ARGS and invoked with (user context, the exchange shared by the stages, the data being published).
 * A handler leaves its result in the exchange (setReturnValue, custom properties).
 */
public interface GenericHeaderProducer
{
	/** The argument types of genericHeaderProcess. */
	public static final Class[] METHOD_ARGS = { EpnyUserContext.class, EAIDataExchange.class, Object.class };

	public void genericHeaderProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate)
		throws EAIError, EAIWarning;
}
