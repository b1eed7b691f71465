package com.quaretec.shr.cti.middleware.jtapi.base.provider;

import com.cisco.jtapi.extensions.CiscoCallEv;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.telephony.Connection;
import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlCallObserver;
import javax.telephony.callcontrol.events.CallCtlCallEv;
import javax.telephony.callcontrol.events.CallCtlConnEv;
import javax.telephony.callcontrol.events.CallCtlTermConnEv;
import javax.telephony.events.CallEv;
import javax.telephony.events.TermConnEv;

/**
 * This is the class containing the logic to
 * get notified about incoming calls.
 *
 */

public class JtapiCallControlCallObserver
    implements CallControlCallObserver
{
    // Terminal name that we listen to
    private String _terminalName = null;

    // Party number that we listen to
    private String _partyNumber = null;

    // A reference to the event handler
    private JtapiEventHandler _eventHandler = null;

    /**
     * Creates a new JtapiCallControlCallObserver for
     * a specific party number and terminal name.
     *
     * @param inPartyNumber the party number to observe
     * @param inTerminalName the name of the terminal to observe
     * @param inEventHandler the handler the events are passed to
     */

    public JtapiCallControlCallObserver(
        String inPartyNumber,
        String inTerminalName,
        JtapiEventHandler inEventHandler)
    {
        // A null party number makes every connection event throw in callChangedEvent. That
        // exception is caught and logged there, and the rest of that event list is skipped.
        _partyNumber = inPartyNumber;
        _terminalName = inTerminalName;
        _eventHandler = inEventHandler;
    }

    /**
     * This is called on most events we care about
     *
     * @param evlist JTAPI event list ending with this call event
     */
    
    public void callChangedEvent(CallEv[] evlist)
    {
        // A few local variables

        TerminalConnection termconn = null;
        Terminal term;

        String name = null;

        // Any exception, including one from a null event list, is logged and ends processing of
        // the remaining events in the list.
        try
        {
            _log.info("LOG_CTI_JTAPI_CALL_CHANGED_EVENT", 
                "Call Changed Event (size) {0}", 
                SuggestedCategory.CTI, 
                new Integer(evlist.length));

            // Events are handled in list order, and the branches are tested in order, so an event
            // that matches an earlier branch never reaches a later one. Cisco call events are
            // passed on with no terminal or party filter, together with the observed party number.
            for (int i = 0; i < evlist.length; i++)
            {
                if (evlist[i] instanceof CallCtlTermConnEv)
                {
                    // Get the terminal associated with this call
                    // and make sure we want to monitor it
                    
                    termconn = 
                        ((TermConnEv)evlist[i]).getTerminalConnection();
                    
                    term = termconn.getTerminal();
                    name = term.getName();

                    // Terminal connection events are forwarded only for the observed terminal.
                    // Events for other terminals are dropped without logging.
                    if (name.equals(_terminalName))
                        {
                        // Let the event handler do its thing
                        _eventHandler.handleTerminalConnectionEvents(
                            (CallCtlTermConnEv)evlist[i]);
                    }
                }
                // Check to see if this is a Call Event on the
                // line that we care about
                else if (evlist[i] instanceof CallCtlConnEv)
                {
                    // Calling and called addresses are read but not used
                    ((CallCtlCallEv)evlist[i]).
                        getCallingAddress();
                    ((CallCtlCallEv)evlist[i]). 
                        getCalledAddress();

                    // Connection events are forwarded only when the connection's address name
                    // equals the observed party number.
                    Connection lConnection = ((CallCtlConnEv)evlist[i]).
                        getConnection();

                    // Let the event handler do its thing
                    if (_partyNumber.equals(lConnection.getAddress().
                        getName()))
                    {
                        _eventHandler.handleCallConnectionEvents(
                        (CallCtlConnEv)evlist[i]);
                    }
                    
                }
                else if (evlist[i] instanceof CiscoCallEv)
                {
                    // Let the event handler do its thing
                    _eventHandler.handleCiscoCallEvents(_partyNumber,
                        (CiscoCallEv)evlist[i]);
                }
            }
        }
        catch (Throwable thr)
        {
            // Logged and not rethrown, so the JTAPI caller sees a normal return.
            _log.error(new EpiException("EXP_CTI_JTAPI_CALL_CHANGED_EVENT", 
                "Exception in callChangedEvent()", thr));
        }
    }

    protected static ILoggerCategory _log =
        LoggerFactory.getInstance(JtapiCallControlCallObserver.class);
}
