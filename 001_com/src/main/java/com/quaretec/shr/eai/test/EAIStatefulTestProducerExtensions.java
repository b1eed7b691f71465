/*
 * Checks that a stateful EAI flow keeps one data integration session across calls, and runs a
 * database write inside pre-processing. businessDataProcess and postProcess each record the
 * session id from their first call in a static field. Each throws EAIError when a later call sees
 * a different id. The fields are static and never reset, so the first recorded id binds every
 * instance while the class stays loaded. preProcess saves one new eaicar_order row, checks a query
 * result and releases the BioService in every case.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.extensions.MessageProducerExtensionBase;
import com.quaretec.shr.ecs.components.util.ECSSessionController;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;

import java.util.Calendar;

public class EAIStatefulTestProducerExtensions extends MessageProducerExtensionBase {
    private static String SESSION_ID = null;
    private static String SESSION_ID2 = null;

    // Every call must see the same data integration session id as the first call.
    protected int businessDataProcess(EpnyUserContext epnyUserContext,
            EAIDataExchange preProcessedData, Object dataToTranslate)
    throws EAIError, EAIWarning {
        String sessionId = ECSSessionController.getDataIntegrationSessionId();
        if (SESSION_ID != null)
        {
        	if (!SESSION_ID.equals(sessionId)) throw new EAIError("Wrong session id");
        }
        else
        {
        	// A null first id makes new String throw NullPointerException, whereas postProcess
        	// skips recording a null id.
        	SESSION_ID = new String(sessionId);
        }
        return 0;
    }

    protected int preProcess(EpnyUserContext epnyUserCtx,
            EAIDataExchange preProcessedData, Object dataToTranslate)
    throws EAIError, EAIWarning {
        try {
	        BioService bc = BioServiceUtil.getBioService(
	                          EAIFrameworkTestSuite.APP_NAME);
	        try
	        {
	        	UnitOfWork uow = bc.getUnitOfWork();
	        	Bio carOrder = uow.createBio("eaicar_order");
	        	carOrder.set("id", GUID.getRandomGuidAsStringForInsert());
	            carOrder.set("car_id", GUID.getRandomGuidAsStringForInsert());
	            carOrder.set("order_date", Calendar.getInstance());
	            uow.save();
	            // Any row with this fixed id makes the step fail.
	            Query query = new Query("eaicar_order", "eaicar_order.id = 'BDC534E30A03FFFF0011C55B321BAB54'", null);
	            BioCollection col = uow.findByQuery(query);
	            if (col.size() != 0)
	            {
	            	throw new EAIError("Error on eaicar_order query");
	            }
	        
	        }
	        finally
	        {
	        	// Runs on success and on failure, so the BioService is removed before any error is
	        	// wrapped.
	        	bc.remove();
	        }
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new EAIError(e);
        }
    }


    protected int postProcess(EpnyUserContext epnyUserCtx,
            EAIDataExchange preProcessedData, Object dataToTranslate)
    throws EAIError, EAIWarning {
        String sessionId = ECSSessionController.getDataIntegrationSessionId();
        if (SESSION_ID2 != null)
        {
        	// Once an id is recorded, a later null id also fails, since equals(null) is false.
        	if (!SESSION_ID2.equals(sessionId)) throw new EAIError("Wrong session id");
        }
        else if (sessionId != null)
        {
        	SESSION_ID2 = new String(sessionId);
        }
        return 0;
    }
}
