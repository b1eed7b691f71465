/*
 * Template base for state servers. The final saveBytes, getBytes and deleteStatesFromBefore wrap
 * the subclasses' Internal methods with debug logging of sizes and elapsed milliseconds, so
 * subclasses supply only the storage. The hooks for closed interactions and sessions do nothing by
 * default and may be overridden. The logger and log category are static and shared by every
 * subclass and by StateServerGC.
 */
package com.quaretec.shr.ui.state.stateserver;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Date;

import javax.servlet.http.HttpSession;

public abstract class StateServerImplSuperClass
    implements StateServerInterface
{
    /**
     * Shared by all subclasses and also used directly by StateServerGC.
     */
    protected static final ILoggerCategory _logger = LoggerFactory.getInstance(StateServerImplSuperClass.class);

    protected static final long _logCat = SuggestedCategory.UI;

    protected abstract void saveBytesInternal(String sessionId, String applicationId, String pageId, String interactionID, byte[] byteArray, HttpSession httpSession)    throws EpiException;

    /**
     * When debug logging is on, byteArray must not be null because its length is logged.
     */
    public final void saveBytes(String sessionId, String applicationId, String pageId, String interactionID, byte[] byteArray, HttpSession httpSession)    throws EpiException
    {
        if (_logger.isDebugEnabled())
            _logger.debug("LOG_STATE_SERVER_SAVING_BYTES", "Saving {0} bytes for\n\tsession: {1}\n\tpage:    {2}", _logCat,
                new Object[]
            {
                new Integer(byteArray.length), sessionId, pageId
            }
        );

        long st = System.currentTimeMillis();
        saveBytesInternal(sessionId, applicationId, pageId, interactionID, byteArray, httpSession);
        // Elapsed time covers only the subclass write, not the logging around it.
        long el = System.currentTimeMillis() - st;

        if (_logger.isDebugEnabled())
            _logger.debug("LOG_STATE_SERVER_SAVED_BYTES", "Saved in (ms) {0}", _logCat, new Object[]
        {
            new Long(el)
        }
        );
    }

    protected abstract byte[] getBytesInternal(String sessionId, String applicationId, String pageId, String interactionID,  HttpSession httpSession) throws EpiException;

    public final byte[] getBytes(String sessionId, String applicationId, String pageId, String interactionID,  HttpSession httpSession) throws EpiException
    {
        // The interaction ID takes precedence in the log line; for page p1 with interaction i7 the
        // log shows "interaction: i7".
        String pori = (interactionID != null)? interactionID : pageId;
        String msg = (interactionID != null)? "interaction" : "page";

        if (_logger.isDebugEnabled())
            _logger.debug("LOG_STATE_SERVER_READING_BYTES", "Reading bytes for\n\tsession: {0}\n\t" + msg + ":    {1}", _logCat, new Object[]
        {
            sessionId, pori
        }
        );

        long st = System.currentTimeMillis();
        byte[] res = getBytesInternal(sessionId, applicationId, pageId, interactionID, httpSession);
        long el = System.currentTimeMillis() - st;

        if (_logger.isDebugEnabled())
        {
            // Implementations may return null, for example when no state is stored; it is passed
            // through unchanged and logged separately.
            if (res == null)
                _logger.debug("LOG_STATE_SERVER_RET_NULL", "Returning null array.  Took (ms) {0}", _logCat, new Object[]
            {
                new Long(el)
            }
            );
            else
                _logger.debug("LOG_STATE_SERVER_RET_ARR", "Returning array of {0} bytes.  Took (ms) {1}", _logCat, new Object[]
            {
                new Integer(res.length), new Long(el)
            }
            );
        }

        return res;
    }

    protected abstract void deleteStatesFromBeforeInternal(long cutoffTimeMillis) throws EpiException;

    /**
     * No-op default; subclasses that keep per-interaction state can override it.
     */
    public void deleteClosedInteraction(String sessionId, String interactionID, HttpSession httpSession) throws EpiException
    {
        // do nothing
    }

    public void deleteClosedSession(String sessionId) throws EpiException
    {
    }

    /**
     * Final so that every cleanup, including the garbage collector's, goes through this logging
     * wrapper.
     */
    public final void deleteStatesFromBefore(long cutoffTimeMillis) throws EpiException
    {
        if (_logger.isDebugEnabled())
            _logger.debug("LOG_STATE_SERVER_DELETING_BYTES", "Deleting states made before {0}", _logCat, new Object[]
        {
            (new Date(cutoffTimeMillis)).toString()
        }
        );

        long st = System.currentTimeMillis();
        deleteStatesFromBeforeInternal(cutoffTimeMillis);
        long el = System.currentTimeMillis() - st;

        if (_logger.isDebugEnabled())
            _logger.debug("LOG_STATE_SERVER_DELETED_STATES", "Deleted states.  Took (ms) {0}", _logCat, new Object[]
        {
            new Long(el)
        }
        );
    }
}
