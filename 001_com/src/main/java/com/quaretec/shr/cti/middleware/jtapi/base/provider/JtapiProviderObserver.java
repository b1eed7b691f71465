/*
 * Writes JTAPI provider state changes to the log. The Provider set up in JtapiProvider.startup
 * delivers ProvEv batches here, and each event whose ID equals one of three values gets an info
 * line; no state changes.
 */
package com.quaretec.shr.cti.middleware.jtapi.base.provider;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.telephony.ProviderObserver;
import javax.telephony.events.ProvEv;

public class JtapiProviderObserver implements ProviderObserver
{
    /**
     * One static logger shared by every instance.
     */
    static protected ILoggerCategory _log = LoggerFactory.getInstance(JtapiProviderObserver.class);

    public void providerChangedEvent(ProvEv[] eventList)
    {
        try
        {
            for(int i = 0;i<eventList.length;i++)
            {
                // Every provider event is examined; a null entry is skipped. Its ID is then
                // compared against the three values below.
                if(eventList[i] != null)
                {
                    // IDs other than the three checked here are ignored without a log line.
                    if(eventList[i].getID() == 111)
                    {
                        _log.info("LOG_CTI_JTAPI_PROVIDER_IN_SERVICE","Jtapi Provider is IN SERVICE",SuggestedCategory.CTI);

                    }
                    else if(eventList[i].getID() == 113)
                    {
                        _log.info("LOG_CTI_JTAPI_PROVIDER_OUT_OF_SERVICE","Jtapi Provider is OUT OF SERVICE",SuggestedCategory.CTI);

                    }
                    else if(eventList[i].getID() == 114)
                    {
                        _log.info("LOG_CTI_JTAPI_PROVIDER_SHUTDOWN","Jtapi Provider is SHUTDOWN",SuggestedCategory.CTI);

                    }
                }
            }

        }catch(Throwable thr)
        {
            // Any exception, including one from a null eventList, is logged and not rethrown to
            // the provider that called this observer.
            _log.error(new EpiException("EXP_CTI_JTAPI_PROVIDER_EXCEPTION", "Exception in ProviderChangedEvent()", thr));
        }

    }
}
