/*
 * Acts as a pre-processing producer whose preProcess does nothing, so the data exchange is left
 * untouched at that step.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.PreProcessingProducer;
import com.quaretec.shr.sf.util.EpnyUserContext;

public class EAIStatefulPITestPreProducer implements PreProcessingProducer {
    public void preProcess(EpnyUserContext epnyUserCtx,
            EAIDataExchange processedReturnValue, Object dataToTranslate)
    throws EAIError, EAIWarning {
    }
}
