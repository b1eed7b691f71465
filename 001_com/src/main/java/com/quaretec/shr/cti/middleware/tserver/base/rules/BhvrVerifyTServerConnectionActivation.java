/*
 * Gatekeeper that lets a work item continue only while the shared TServerConnection is in the
 * "active" state. evaluate reads the connection from the data-access store. When the connection is
 * missing or in any other state, it bounces the item back with a message key and text and returns
 * 2. It returns 0 only in the active case. BhvrProceedTServerConnectionEvent sets that state to
 * "active" on server connect and to "inactive" on disconnect.
 */
package com.quaretec.shr.cti.middleware.tserver.base.rules;

import com.quaretec.shr.cti.ctirules.CtiBehavior;
import com.quaretec.shr.cti.ctirules.CtiRuleBehaviorCommonImpl;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerConnection;
import com.quaretec.shr.cti.middleware.tserver.base.provider.TServerProvider;
import com.quaretec.shr.cti.util.CtiDataAccess;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class BhvrVerifyTServerConnectionActivation extends CtiRuleBehaviorCommonImpl implements CtiBehavior {

    private static ILoggerCategory _log =
        LoggerFactory.getInstance(BhvrVerifyTServerConnectionActivation.class );

    /**
     * @see com.quaretec.shr.cti.ctirules.CtiBehavior#evaluate(CtiWorkItem, CtiDataAccess)
     */
    public int evaluate(CtiWorkItem inItem, CtiDataAccess inTServerDataAccess) {

        // Starts at 2, so both bounce paths and any exception return 2; only a confirmed active
        // connection sets it to 0.
        int result = 2;

        try {

            TServerConnection tServerConnection =
                    (TServerConnection) inTServerDataAccess.getData( null, "TServerConnection" );
            if (tServerConnection == null) {
                _log.error( "LOG_CTI_BHVRVERIFYTSERVERCONNECTIONACTIVATION_NOT_VERIFY_TCONNACTIVATION_NULLTSERVERCONNECTION",
                            "BhvrVerifyTServerConnectionActivation could not determine if prerequisite TServerConnection is active. Found null reference for TServerConnection (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                            Long.parseLong( "01000000", 16 ),
                            new Object[] {
                                inItem.getType(),
                                inItem.getParameter( "epnyParam_Party_Number" ),
                                inItem.getParameter( "epnyParam_Agent_ID" ),
                                inItem.getParameter( "epnyParam_Call_ID" ) } );
                // The item is returned to its sender with a message key and fallback text instead
                // of being silently dropped.
                TServerProvider.bounceWorkItem( inTServerDataAccess, inItem, "TXT_NO_CONNECTION_OBJECT", "No CTI middleware connection object", null );
            }
            else {
                String currentActivationState = tServerConnection.getActivationState();
                // Exact string match: "inactive", "deactiviation pending" or any other value
                // bounces the item. A null state would throw here, end in the catch below and
                // return 2.
                if (!currentActivationState.equals( "active" )) {
                    _log.error( "LOG_CTI_BHVRVERIFYTSERVERCONNECTIONACTIVATION_FOUND_TSERVERCONNECTION_NOT_ACTIVE_WILL_BOUNCEITEM",
                                "BhvrVerifyTServerConnectionActivation found that prerequisite TServerConnection is not active. Will bounce work item (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                Long.parseLong( "01000000", 16 ),
                                new Object[] {
                                    inItem.getType(),
                                    inItem.getParameter( "epnyParam_Party_Number"),
                                    inItem.getParameter( "epnyParam_Agent_ID" ),
                                    inItem.getParameter( "epnyParam_Call_ID" ) } );
                    // The message tells the user that the phone server connection is temporarily
                    // unavailable and the physical phone is to be used.
                    TServerProvider.bounceWorkItem(inTServerDataAccess, inItem, "TXT_CONNECTION_UNAVAILABLE",
                            "The connection to the phone server is temporarily unavailable. Use the physical phone to control calls or make changes to agent status. If this problem persists, contact your administrator.",
                            null);
                }
                else {
                    _log.debug( "LOG_CTI_BHVRVERIFYTSERVERCONNECTIONACTIVATION_FOUND_TSERVERCONNECTION_ACTIVE",
                                "BhvrVerifyTServerConnectionActivation found that prerequisite TServerConnection is active (itemType,itemPartyNumber,itemAgentID,itemCallID) ({0},{1},{2},{3})",
                                Long.parseLong( "01000000", 16 ),
                                new Object[] {
                                    inItem.getType(),
                                    inItem.getParameter( "epnyParam_Party_Number"),
                                    inItem.getParameter( "epnyParam_Agent_ID" ),
                                    inItem.getParameter( "epnyParam_Call_ID" ) } );
                    result = 0;
                }
            }
        }
        catch (Throwable exception) {
            // Any Throwable, including a failed cast of the stored connection object, is logged
            // and reported as 2 instead of being propagated.
            _log.error(new EpiException( "EXP_CTI_BHVRVERIFYTSERVERCONNECTIONACTIVATION_EXCEPTION_DURING_EVALUATE" ,
                                         "Exception while BhvrVerifyTServerConnectionActivation was evaluating" ,
                                         exception));
            result = 2;
        }
        return result;
    }
}
