package com.quaretec.shr.cti.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.extensions.ServiceExtension;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * <pre><b>CtiExtensionBase: Serves as a base for CTI related addons.</b>
 *
 * Dispatches CTI events to overridable handler methods.
 * </pre>
 */
 
public class CtiExtensionBase extends ServiceExtension
//----------------------------------------------------
{
    
    /**
     * These category and code values are matched in fireEvent; other pairs go to the superclass.
     */
    public final static int CAT_CTI_EVENTS     = 25;
    public final static int CODE_CTI_PROCESS_MESSAGE = 0;
    /**
     * Listen for These events:
     */
    public int fireEvent(int inCategory, int inCode, Object[] inParms) throws EpiException
    {
        // Only category 25 with code 0 is handled here. Every other pair, including other codes in
        // category 25, falls through to the superclass.
        if (inCategory == CAT_CTI_EVENTS)
        {
            switch (inCode)
            {
                case CODE_CTI_PROCESS_MESSAGE:
                    // inParms[0] must be a Bio and inParms[1] a String agent id. A shorter array
                    // throws ArrayIndexOutOfBoundsException, and wrong types throw
                    // ClassCastException.
                    return processMessage ((Bio) inParms[0], (String)inParms[1]);
            }
        }
        
        return super.fireEvent(inCategory, inCode, inParms);
    }    

    //----------------------------------------------------
    /**
     * Fires for CTI process message events.  It does nothing except log a message.
     */
    protected int processMessage (Bio messageBio, String agentId) throws EpiException
    {
        // Subclasses override this method to handle the message. The int they return is what
        // fireEvent returns.
        _log.debug("LOG_GOT_CTI_PROCESS_MESSAGE_EVENT", "Got Pre-Process Msg Event", SuggestedCategory.CTI);
        return 0;
    }   

    //----------------------------------------------------
    // Members
    
    private static ILoggerCategory _log = LoggerFactory.getInstance(CtiExtensionBase.class);
    

}
