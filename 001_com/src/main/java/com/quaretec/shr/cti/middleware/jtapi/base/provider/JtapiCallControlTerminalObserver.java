/*
 * Logs terminal connection state changes delivered to a JTAPI terminal observer. For each event in
 * the delivered list that is a call control terminal connection event, it reads the terminal name
 * from the event's terminal connection and writes one info log line that pairs the name with a
 * state label chosen by the event ID. All other events produce no output. The class forwards and
 * stores nothing and has no instance fields, so the static logger is its only state. A throwable
 * raised while walking the list is logged once, and the events after the failing one are skipped.
 */
package com.quaretec.shr.cti.middleware.jtapi.base.provider;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import javax.telephony.Terminal;
import javax.telephony.TerminalConnection;
import javax.telephony.callcontrol.CallControlTerminalObserver;
import javax.telephony.callcontrol.events.CallCtlTermConnEv;
import javax.telephony.events.TermConnEv;
import javax.telephony.events.TermEv;

/**
 * This is the class containing the logic to
 * log terminal connection state changes.
 *
 */

public class JtapiCallControlTerminalObserver
    implements CallControlTerminalObserver
{
    /**
     * Creates a new JtapiCallControlTerminalObserver
     */

    public JtapiCallControlTerminalObserver()
    {
    }

    /**
     * This is called on terminal lifetime changes
     *
     * @param evlist JTAPI event list ending with this terminal event
     */

    public void terminalChangedEvent(TermEv[] evlist)
    {
        // A few local variables

        TerminalConnection termconn = null;
        Terminal term;

        String name = null;

        // The single try around the loop means one failing JTAPI call ends the processing of the
        // whole remaining list rather than only the current event.
        try
        {
            // Events are handled in list order, and an empty array logs nothing at all.
            for (int i = 0; i < evlist.length; i++)
            {
                // Only call control terminal connection events are logged; the cast to TermConnEv
                // below is used to read their terminal connection.
                if (evlist[i] instanceof CallCtlTermConnEv)
                {
                    // Get the terminal associated with this call

                    termconn =
                        ((TermConnEv)evlist[i]).getTerminalConnection();

                    // The name is read before the ID check, so every branch, including the final
                    // catch-all, can report which terminal the event came from.
                    term = termconn.getTerminal();
                    name = term.getName();

                    // Each listed ID selects a fixed state label for the same message key; for
                    // example, an event with ID 218 logs the terminal name together with RINGING.
                    // Any ID not listed falls through to the last branch.
                    if (evlist[i].getID() == 219)
                    {
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                             SuggestedCategory.CTI, 
                            name, 
                            "TALKING");
                    }
                    else if (evlist[i].getID() == 218)
                    {
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                             SuggestedCategory.CTI, 
                            name, 
                            "RINGING");
                    }
                    else if (evlist[i].getID() == 216)
                    {
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                             SuggestedCategory.CTI, 
                            name, 
                            "HELD");
                    }
                    else if (evlist[i].getID() == 214)
                    {
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                             SuggestedCategory.CTI, 
                            name, 
                            "BRIDGED");
                    }
                    else if (evlist[i].getID() == 217)
                    {
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                             SuggestedCategory.CTI, 
                            name, 
                            "INUSE");
                    }
                    else if (evlist[i].getID() == 117)
                    {
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                             SuggestedCategory.CTI, 
                            name, 
                            "DROPPED");
                    }
                    else if (evlist[i].getID() == 120)
                    {
                        // ID 120 is logged with the label UNKNOWN under the normal message key,
                        // unlike the catch-all branch below, which uses its own key.
                        _log.info("LOG_CTI_JTAPI_TERMINAL_EVENT", 
                            "Terminal Connection  (terminal, state) ({0}, {1})",
                            SuggestedCategory.CTI, 
                            name, 
                            "UNKNOWN");
                    }
                    else
                    {
                        // Only the terminal name is written here, so the unmatched event ID itself
                        // does not appear in this log line.
                        _log.info("LOG_CTI_JTAPI_UNKNOWN_TERMINAL_EVENT", 
                            "Unknown terminal event {0}", 
                            SuggestedCategory.CTI, 
                            name);
                    }

                }
                else if ((evlist[i] instanceof TermConnEv) ||
                         (evlist[i] instanceof TermEv))
                {
                    // Other terminal and terminal connection events are ignored
                }
                
            }
        }
        catch (Throwable thr)
        {
            // The throwable is wrapped in an EpiException that carries it as the cause, so the
            // original error is kept in the log entry.
            _log.error(new EpiException(
                "EXP_CTI_JTAPI_TERMINAL_OBSERVER",
                "Exception in Terminal Observer", thr));
        }
    }

    /**
     * Static and shared by every observer instance, since the constructor sets no fields.
     */
    protected static ILoggerCategory _log =
        LoggerFactory.getInstance(JtapiCallControlTerminalObserver.class);
}
