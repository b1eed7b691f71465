// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a phone call: its parties and numbers, and the call requests (make, answer, hold, retrieve,
// release, transfer, conference, DTMF). Map arguments are reasons, extensions and user data.
package com.genesyslab.ail;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import com.genesyslab.ail.exception.RequestFailedException;

public interface InteractionVoice extends Interaction
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class MakeCallType implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final MakeCallType REGULAR = new MakeCallType(0, "REGULAR");
        public static final MakeCallType DIRECT_AGENT = new MakeCallType(1, "DIRECT_AGENT");
        public static final MakeCallType SUPERVISOR_ASSIST = new MakeCallType(2, "SUPERVISOR_ASSIST");
        public static final MakeCallType PRIORITY = new MakeCallType(3, "PRIORITY");

        private final int value;
        private final String name;

        private MakeCallType(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        public int toInt()
        {
            return value;
        }

        public String toString()
        {
            return name;
        }
    }

    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class CallType implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final CallType UNKNOWN = new CallType(0, "UNKNOWN");
        public static final CallType INTERNAL = new CallType(1, "INTERNAL");
        public static final CallType INBOUND = new CallType(2, "INBOUND");
        public static final CallType OUTBOUND = new CallType(3, "OUTBOUND");
        public static final CallType CONSULT = new CallType(4, "CONSULT");

        private final int value;
        private final String name;

        private CallType(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static CallType getCallType(int value)
        {
            return (CallType)BY_INT.get(new Integer(value));
        }

        public int toInt()
        {
            return value;
        }

        public String toString()
        {
            return name;
        }
    }

    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Action implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Action MAKE_CALL = new Action(0, "MAKE_CALL");
        public static final Action ANSWER_CALL = new Action(1, "ANSWER_CALL");
        public static final Action HOLD_CALL = new Action(2, "HOLD_CALL");
        public static final Action RETRIEVE_CALL = new Action(3, "RETRIEVE_CALL");
        public static final Action RELEASE_CALL = new Action(4, "RELEASE_CALL");
        public static final Action INITIATE_TRANSFER = new Action(5, "INITIATE_TRANSFER");
        public static final Action COMPLETE_TRANSFER = new Action(6, "COMPLETE_TRANSFER");
        public static final Action INITIATE_CONFERENCE = new Action(7, "INITIATE_CONFERENCE");
        public static final Action COMPLETE_CONFERENCE = new Action(8, "COMPLETE_CONFERENCE");
        public static final Action SINGLE_STEP_TRANSFER = new Action(9, "SINGLE_STEP_TRANSFER");
        public static final Action SINGLE_STEP_CONFERENCE = new Action(10, "SINGLE_STEP_CONFERENCE");
        public static final Action ALTERNATE_CALL = new Action(11, "ALTERNATE_CALL");
        public static final Action RECONNECT_CALL = new Action(12, "RECONNECT_CALL");
        public static final Action SEND_DTMF = new Action(13, "SEND_DTMF");

        private final int value;
        private final String name;

        private Action(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Action getAction(int value)
        {
            return (Action)BY_INT.get(new Integer(value));
        }

        public int toInt()
        {
            return value;
        }

        public String toString()
        {
            return name;
        }
    }

    String getANI();

    String getDNIS();

    CallType getCallType();

    Collection getConsultationInteractions();

    int getDuration();

    String getHomeLocation();

    InteractionVoice getInitialInteraction();

    /** The numbers of the other parties on the call. */
    Set getParties();

    String getPhoneNumber();

    String getTrunk();

    boolean isConferenceOwner();

    boolean isIncoming();

    String getNetworkLocation();

    String getNetworkParty();

    boolean isNetworkControllingParty();

    long getTCallId();

    void alternateCall(Map reasons) throws RequestFailedException;

    void alternateCall(Map reasons, Map extensions) throws RequestFailedException;

    void answerCall(Map reasons, Map extensions) throws RequestFailedException;

    void completeConference(Map reasons) throws RequestFailedException;

    void completeConference(Map reasons, Map extensions) throws RequestFailedException;

    void completeTransfer(Map reasons) throws RequestFailedException;

    void completeTransfer(Map reasons, Map extensions) throws RequestFailedException;

    void deleteFromConference(String dn, Map reasons) throws RequestFailedException;

    void deleteFromConference(String dn, Map reasons, Map extensions) throws RequestFailedException;

    void holdCall(Map reasons) throws RequestFailedException;

    void holdCall(Map reasons, Map extensions) throws RequestFailedException;

    void leaveConference(Map reasons) throws RequestFailedException;

    void leaveConference(Map reasons, Map extensions) throws RequestFailedException;

    void makeCall(String destination, String location, MakeCallType type, Map reasons, Map extensions) throws RequestFailedException;

    void makeCall(String destination, String location, MakeCallType type, Map reasons, Map extensions, Map userData) throws RequestFailedException;

    void muteOff(Map reasons, Map extensions) throws RequestFailedException;

    void muteOn(Map reasons, Map extensions) throws RequestFailedException;

    void muteTransfer(String destination, String location, String queue, Map reasons) throws RequestFailedException;

    void muteTransfer(String destination, String location, String queue, Map reasons, Map extensions) throws RequestFailedException;

    void muteTransfer(String destination, String location, String queue, Map reasons, Map extensions, Map userData) throws RequestFailedException;

    void networkAlternate(Map reasons, Map extensions) throws RequestFailedException;

    void networkConference(Map reasons, Map extensions) throws RequestFailedException;

    void networkConsult(String destination, String location, Map reasons, Map extensions) throws RequestFailedException;

    void networkReconnect(Map reasons, Map extensions) throws RequestFailedException;

    void networkSingleStepTransfer(String destination, String location, Map reasons, Map extensions) throws RequestFailedException;

    void networkTransfer(Map reasons, Map extensions) throws RequestFailedException;

    void reconnectCall(Map reasons) throws RequestFailedException;

    void reconnectCall(Map reasons, Map extensions) throws RequestFailedException;

    void redirectCall(String destination, Map reasons) throws RequestFailedException;

    void redirectCall(String destination, Map reasons, Map extensions) throws RequestFailedException;

    void releaseCall(Map reasons, Map extensions) throws RequestFailedException;

    void retrieveCall(Map reasons) throws RequestFailedException;

    void retrieveCall(Map reasons, Map extensions) throws RequestFailedException;

    void sendDTMF(String digits, Map reasons) throws RequestFailedException;

    void sendDTMF(String digits, Map reasons, Map extensions) throws RequestFailedException;

    void singleStepConference(String destination, String location, Map reasons) throws RequestFailedException;

    void singleStepConference(String destination, String location, Map reasons, Map extensions) throws RequestFailedException;

    void singleStepConference(String destination, String location, Map reasons, Map extensions, Map userData) throws RequestFailedException;

    void singleStepTransfer(String destination, String location, String queue, Map reasons) throws RequestFailedException;

    void singleStepTransfer(String destination, String location, String queue, Map reasons, Map extensions) throws RequestFailedException;

    void singleStepTransfer(String destination, String location, String queue, Map reasons, Map extensions, Map userData) throws RequestFailedException;

    InteractionVoice initiateConference(String destination, String location, Map reasons) throws RequestFailedException;

    InteractionVoice initiateConference(String destination, String location, Map reasons, Map extensions) throws RequestFailedException;

    InteractionVoice initiateConference(String destination, String location, Map reasons, Map extensions, Map userData) throws RequestFailedException;

    InteractionVoice initiateTransfer(String destination, String location, String queue, Map reasons) throws RequestFailedException;

    InteractionVoice initiateTransfer(String destination, String location, String queue, Map reasons, Map extensions) throws RequestFailedException;

    InteractionVoice initiateTransfer(String destination, String location, String queue, Map reasons, Map extensions, Map userData) throws RequestFailedException;
}
