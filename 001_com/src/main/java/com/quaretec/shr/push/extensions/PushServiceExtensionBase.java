package com.quaretec.shr.push.extensions;

import com.quaretec.shr.sf.extensions.ServiceExtension;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * Base class for push service extensions. Push events are dispatched to
 * callbacks that subclasses may override; all other events are handed to
 * the parent extension.
 */
public class PushServiceExtensionBase extends ServiceExtension {

    /*
     * Categories of events
     */
    public static final int CAT_PUSH_EVENTS = 0x25;

    /*
     * Event codes
     */
    public static final int CODE_PUSH_CHANNEL_ESTABLISHED = 0x01;

    /*
     * The logger for this class.
     */
    private static ILoggerCategory _log =  LoggerFactory
        .getInstance( PushServiceExtensionBase.class);

    /*
     * The event callbacks. This function simply delegates to subclasses (if there
     * are any).
     */
    public int fireEvent(int category, int code, Object[] inPayload)
            throws EpiException {

        // Only category 0x25 with code 0x01 is handled here. Other codes in that category fall out
        // of both switches and go to the parent.
        switch (category) {
        case CAT_PUSH_EVENTS:
            switch (code) {
            case CODE_PUSH_CHANNEL_ESTABLISHED:
                // The first payload entry must be the agent ID as a String, or the cast fails.
                return pushChannelEstablished((String)inPayload[0]);
            }
        }

        // Delegate to my parent for the default behavior
        return super.fireEvent(category, code, inPayload);
    }

    /*
     * The SPIs to be overridden in subclasses.
     */

    /**
     * CODE_PUSH_CHANNEL_ESTABLISHED
     */
    protected int pushChannelEstablished(String agentID) throws EpiException {
        // The default does nothing and reports 0. Subclasses override it to act when the channel
        // opens.
        return 0;
    }

}
