package com.quaretec.shr.eai.consumer;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * Processes the generic header of an inbound message.
 * The class named in the consumer's metadata is created once and genericHeaderProcess is looked up by
 * reflection with OBJECT_METHOD_ARGS and invoked with (user context, the exchange shared by the stages, the data received, the caller's helper data).
 * A handler leaves its result in the exchange (setReturnValue, custom properties).
 */
public interface GenericHeaderConsumer
{
	/** The argument types of genericHeaderProcess. */
	public static final Class[] OBJECT_METHOD_ARGS = { EpnyUserContext.class, EAIDataExchange.class, Object.class, Object.class };

	public void genericHeaderProcess(EpnyUserContext epnyUserCtx, EAIDataExchange exchangedData, Object dataToTranslate, Object inHelperData)
		throws EAIError, EAIWarning;
}
