/*
 * Builds queue bios setup against a Metadata object: the constructor stores the metadata and then
 * calls init, which has an empty body. Construction therefore only records the metadata.
 */
package com.quaretec.shr.util.queue.setup;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.error.EpiQueuingException;

public class QueueBios
{
    // Metadata the queue bios are set up in
    private Metadata _metadata;   

    public QueueBios(Metadata metadata) throws EpiException
    {
        try
        {
            _metadata = metadata;
            this.init();
        }
        catch (Exception e)
        {
            // Any exception from init, checked or unchecked, is wrapped with code
            // EXP_QUEUE_BIOS_INIT, logged and rethrown, so callers only see EpiQueuingException.
            EpiQueuingException qe = new EpiQueuingException("EXP_QUEUE_BIOS_INIT", "Exception in QueueBios Init", e);
            _log.error(qe);
            throw qe;
        }
    }

    public void init()
    {
    }

    /**
     * A logger for this class
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(QueueBios.class);

}
