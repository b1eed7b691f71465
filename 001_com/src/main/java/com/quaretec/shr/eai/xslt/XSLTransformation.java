package com.quaretec.shr.eai.xslt;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.sf.util.EpnyUserContext;

/**
 * XSL transformation stage of the publish and consume pipelines. The class named by the
 * producer's or consumer's XSLT handler (see XSLTransformer) is created once; MessageMetaDataInfo
 * looks up xslTransform with METHOD_ARGS and invokes it with (user context, the exchange shared
 * by the stages, the configured stylesheet, the data being processed). The result replaces the
 * exchange's return value.
 */
public interface XSLTransformation
{
	/** The argument types of xslTransform. */
	public static final Class[] METHOD_ARGS = { EpnyUserContext.class, EAIDataExchange.class, String.class, Object.class };

	public void xslTransform(EpnyUserContext epnyUserCtx, EAIDataExchange preProcessedData, String stylesheet, Object dataToTranslate)
		throws EAIError, EAIWarning;
}
