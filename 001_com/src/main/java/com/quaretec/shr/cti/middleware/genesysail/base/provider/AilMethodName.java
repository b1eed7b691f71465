/*
 * Defines a closed set of 80 named constants, one per method-name string, each paired with an int
 * companion. The private constructor stores the string and takes the next value of a static
 * counter. Because class initialization runs the field initializers from top to bottom, the
 * constants are numbered 0 to 79 in declaration order. Each int companion is read from its object
 * through the inherited toInt(), right after that object is built.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.util.collections.EnumeratedConstant;

/**
 * The sole constructor is private and the class body calls it only in the 80 declarations below,
 * so those static fields are the complete set of instances.
 */
public class AilMethodName extends EnumeratedConstant {
    /**
     * Counts the constants built so far and supplies each one's number. It must stay above the
     * first constant, because static initializers run in textual order. Declared later, its "= 0"
     * would run after the constants had already advanced it and would reset it. After class
     * initialization it equals 80, one past the highest number.
     */
    private static int _upperBound = 0;

    /**
     * Post-increment hands out the current value and then advances the counter, so ACTIVATE gets
     * 0, ADD_AGENT_LISTENER 1 and ADD_DN_FUNCTION_LISTENER 2. No locking is needed: the JVM runs a
     * class's static initialization once, on one thread, and only those initializers call this
     * constructor.
     */
    private AilMethodName(String name) {
        _name = name;
        _number = _upperBound++;
    }

    /**
     * Each int line must follow its object line. If the int line came first, reading the object by
     * its simple name before its declaration would be an illegal forward reference, and the class
     * would not compile.
     */
    public static final AilMethodName ACTIVATE = new AilMethodName("activate");
    /**
     * Because they are initialized by a method call, the int companions are not compile-time
     * constants and cannot be case labels in a switch. They are ordinary ints fixed once during
     * class initialization.
     */
    public static final int ACTIVATE_ = ACTIVATE.toInt();

    /**
     * Add and remove listener pairs are separate constants with unrelated numbers;
     * ADD_AGENT_LISTENER is number 1, while REMOVE_AGENT_LISTENER further down is number 51.
     */
    public static final AilMethodName ADD_AGENT_LISTENER = new AilMethodName("addAgentListener");
    public static final int ADD_AGENT_LISTENER_ = ADD_AGENT_LISTENER.toInt();

    public static final AilMethodName ADD_DN_FUNCTION_LISTENER = new AilMethodName("addDnFunctionListener");
    public static final int ADD_DN_FUNCTION_LISTENER_ = ADD_DN_FUNCTION_LISTENER.toInt();

    public static final AilMethodName ADD_DN_LISTENER = new AilMethodName("addDnListener");
    public static final int ADD_DN_LISTENER_ = ADD_DN_LISTENER.toInt();

    public static final AilMethodName ADD_INTERACTION_LISTENER = new AilMethodName("addInteractionListener");
    public static final int ADD_INTERACTION_LISTENER_ = ADD_INTERACTION_LISTENER.toInt();

    public static final AilMethodName ADD_PLACE_LISTENER = new AilMethodName("addPlaceListener");
    public static final int ADD_PLACE_LISTENER_ = ADD_PLACE_LISTENER.toInt();

    public static final AilMethodName ADD_SERVICE_LISTENER = new AilMethodName("addServiceListener");
    public static final int ADD_SERVICE_LISTENER_ = ADD_SERVICE_LISTENER.toInt();

    public static final AilMethodName AFTER_CALL_WORK = new AilMethodName("afterCallWork");
    public static final int AFTER_CALL_WORK_ = AFTER_CALL_WORK.toInt();

    public static final AilMethodName ALTERNATE_CALL = new AilMethodName("alternateCall");
    public static final int ALTERNATE_CALL_ = ALTERNATE_CALL.toInt();

    public static final AilMethodName ANSWER_CALL = new AilMethodName("answerCall");
    public static final int ANSWER_CALL_ = ANSWER_CALL.toInt();

    public static final AilMethodName CANCEL_FORWARD = new AilMethodName("cancelForward");
    public static final int CANCEL_FORWARD_ = CANCEL_FORWARD.toInt();

    public static final AilMethodName CHANGE_PASSWORD = new AilMethodName("changePassword");
    public static final int CHANGE_PASSWORD_ = CHANGE_PASSWORD.toInt();

    public static final AilMethodName CHECK_PASSWORD = new AilMethodName("checkPassword");
    public static final int CHECK_PASSWORD_ = CHECK_PASSWORD.toInt();

    public static final AilMethodName COMPLETE_CONFERENCE = new AilMethodName("completeConference");
    public static final int COMPLETE_CONFERENCE_ = COMPLETE_CONFERENCE.toInt();

    public static final AilMethodName COMPLETE_TRANSFER = new AilMethodName("completeTransfer");
    public static final int COMPLETE_TRANSFER_ = COMPLETE_TRANSFER.toInt();

    public static final AilMethodName COUNT_OTHER_PENDING_INTERACTIONS = new AilMethodName("countOtherPendingInteractions");
    public static final int COUNT_OTHER_PENDING_INTERACTIONS_ = COUNT_OTHER_PENDING_INTERACTIONS.toInt();

    /**
     * Constants are listed in alphabetical order of their strings, and their numbers follow that
     * listing. CREATE_INTERACTION is number 16. A new constant inserted above it would make it 17
     * and shift every later number too. One appended after UNACTIVATE would take 80 and leave all
     * existing numbers unchanged.
     */
    public static final AilMethodName CREATE_INTERACTION = new AilMethodName("createInteraction");
    public static final int CREATE_INTERACTION_ = CREATE_INTERACTION.toInt();

    /**
     * Sorts directly after CREATE_INTERACTION because its string extends that one. Nothing in this
     * class links the two beyond their neighbouring numbers, 16 and 17.
     */
    public static final AilMethodName CREATE_INTERACTION_OPEN_MEDIA = new AilMethodName("createInteractionOpenMedia");
    public static final int CREATE_INTERACTION_OPEN_MEDIA_ = CREATE_INTERACTION_OPEN_MEDIA.toInt();

    public static final AilMethodName DELETE_FROM_CONFERENCE = new AilMethodName("deleteFromConference");
    public static final int DELETE_FROM_CONFERENCE_ = DELETE_FROM_CONFERENCE.toInt();

    public static final AilMethodName HOLD_CALL = new AilMethodName("holdCall");
    public static final int HOLD_CALL_ = HOLD_CALL.toInt();

    public static final AilMethodName INITIATE_CONFERENCE = new AilMethodName("initiateConference");
    public static final int INITIATE_CONFERENCE_ = INITIATE_CONFERENCE.toInt();

    public static final AilMethodName INITIATE_TRANSFER = new AilMethodName("initiateTransfer");
    public static final int INITIATE_TRANSFER_ = INITIATE_TRANSFER.toInt();

    public static final AilMethodName LEAVE_CONFERENCE = new AilMethodName("leaveConference");
    public static final int LEAVE_CONFERENCE_ = LEAVE_CONFERENCE.toInt();

    public static final AilMethodName LOGIN = new AilMethodName("login");
    public static final int LOGIN_ = LOGIN.toInt();

    /**
     * LOGIN (23) and LOGIN_MULTIMEDIA (24) are independent constants. The same holds for the other
     * plain and _MULTIMEDIA pairs, such as LOGOUT, NOT_READY and READY.
     */
    public static final AilMethodName LOGIN_MULTIMEDIA = new AilMethodName("loginMultimedia");
    public static final int LOGIN_MULTIMEDIA_ = LOGIN_MULTIMEDIA.toInt();

    public static final AilMethodName LOGOUT = new AilMethodName("logout");
    public static final int LOGOUT_ = LOGOUT.toInt();

    public static final AilMethodName LOGOUT_MULTIMEDIA = new AilMethodName("logoutMultimedia");
    public static final int LOGOUT_MULTIMEDIA_ = LOGOUT_MULTIMEDIA.toInt();

    public static final AilMethodName MAKE_CALL = new AilMethodName("makeCall");
    public static final int MAKE_CALL_ = MAKE_CALL.toInt();

    public static final AilMethodName MARK_DONE = new AilMethodName("markDone");
    public static final int MARK_DONE_ = MARK_DONE.toInt();

    public static final AilMethodName MERGE = new AilMethodName("merge");
    public static final int MERGE_ = MERGE.toInt();

    public static final AilMethodName MOVE_TO_WORKBIN = new AilMethodName("moveToWorkbin");
    public static final int MOVE_TO_WORKBIN_ = MOVE_TO_WORKBIN.toInt();

    /**
     * MUTE_OFF, MUTE_ON and MUTE_TRANSFER share only a prefix; they are separate constants
     * numbered 31, 32 and 33.
     */
    public static final AilMethodName MUTE_OFF = new AilMethodName("muteOff");
    public static final int MUTE_OFF_ = MUTE_OFF.toInt();

    public static final AilMethodName MUTE_ON = new AilMethodName("muteOn");
    public static final int MUTE_ON_ = MUTE_ON.toInt();

    public static final AilMethodName MUTE_TRANSFER = new AilMethodName("muteTransfer");
    public static final int MUTE_TRANSFER_ = MUTE_TRANSFER.toInt();

    /**
     * The six NETWORK_ constants sort together, so they take the consecutive numbers 34 to 39,
     * ending with NETWORK_TRANSFER.
     */
    public static final AilMethodName NETWORK_ALTERNATE = new AilMethodName("networkAlternate");
    public static final int NETWORK_ALTERNATE_ = NETWORK_ALTERNATE.toInt();

    public static final AilMethodName NETWORK_CONFERENCE = new AilMethodName("networkConference");
    public static final int NETWORK_CONFERENCE_ = NETWORK_CONFERENCE.toInt();

    public static final AilMethodName NETWORK_CONSULT = new AilMethodName("networkConsult");
    public static final int NETWORK_CONSULT_ = NETWORK_CONSULT.toInt();

    public static final AilMethodName NETWORK_RECONNECT = new AilMethodName("networkReconnect");
    public static final int NETWORK_RECONNECT_ = NETWORK_RECONNECT.toInt();

    public static final AilMethodName NETWORK_SINGLE_STEP_TRANSFER = new AilMethodName("networkSingleStepTransfer");
    public static final int NETWORK_SINGLE_STEP_TRANSFER_ = NETWORK_SINGLE_STEP_TRANSFER.toInt();

    public static final AilMethodName NETWORK_TRANSFER = new AilMethodName("networkTransfer");
    public static final int NETWORK_TRANSFER_ = NETWORK_TRANSFER.toInt();

    public static final AilMethodName NOT_READY = new AilMethodName("notReady");
    public static final int NOT_READY_ = NOT_READY.toInt();

    public static final AilMethodName NOT_READY_MULTIMEDIA = new AilMethodName("notReadyMultimedia");
    public static final int NOT_READY_MULTIMEDIA_ = NOT_READY_MULTIMEDIA.toInt();

    public static final AilMethodName OPEN_INTERACTION = new AilMethodName("openInteraction");
    public static final int OPEN_INTERACTION_ = OPEN_INTERACTION.toInt();

    public static final AilMethodName QUERY_STATUS = new AilMethodName("queryStatus");
    public static final int QUERY_STATUS_ = QUERY_STATUS.toInt();

    public static final AilMethodName READY = new AilMethodName("ready");
    public static final int READY_ = READY.toInt();

    public static final AilMethodName READY_MULTIMEDIA = new AilMethodName("readyMultimedia");
    public static final int READY_MULTIMEDIA_ = READY_MULTIMEDIA.toInt();

    public static final AilMethodName RECONNECT_CALL = new AilMethodName("reconnectCall");
    public static final int RECONNECT_CALL_ = RECONNECT_CALL.toInt();

    public static final AilMethodName REDIRECT_CALL = new AilMethodName("redirectCall");
    public static final int REDIRECT_CALL_ = REDIRECT_CALL.toInt();

    public static final AilMethodName RELEASE_CALL = new AilMethodName("releaseCall");
    public static final int RELEASE_CALL_ = RELEASE_CALL.toInt();

    /**
     * RELEASE_CALL, RELEASE_DN and RELEASE_INTERACTION likewise occupy three consecutive numbers,
     * 48 to 50, just before the REMOVE_ group begins at 51.
     */
    public static final AilMethodName RELEASE_DN = new AilMethodName("releaseDn");
    public static final int RELEASE_DN_ = RELEASE_DN.toInt();

    public static final AilMethodName RELEASE_INTERACTION = new AilMethodName("releaseInteraction");
    public static final int RELEASE_INTERACTION_ = RELEASE_INTERACTION.toInt();

    public static final AilMethodName REMOVE_AGENT_LISTENER = new AilMethodName("removeAgentListener");
    public static final int REMOVE_AGENT_LISTENER_ = REMOVE_AGENT_LISTENER.toInt();

    public static final AilMethodName REMOVE_ATTACHED_DATA = new AilMethodName("removeAttachedData");
    public static final int REMOVE_ATTACHED_DATA_ = REMOVE_ATTACHED_DATA.toInt();

    public static final AilMethodName REMOVE_DN_FUNCTION_LISTENER = new AilMethodName("removeDnFunctionListener");
    public static final int REMOVE_DN_FUNCTION_LISTENER_ = REMOVE_DN_FUNCTION_LISTENER.toInt();

    public static final AilMethodName REMOVE_DN_LISTENER = new AilMethodName("removeDnListener");
    public static final int REMOVE_DN_LISTENER_ = REMOVE_DN_LISTENER.toInt();

    public static final AilMethodName REMOVE_INTERACTION_LISTENER = new AilMethodName("removeInteractionListener");
    public static final int REMOVE_INTERACTION_LISTENER_ = REMOVE_INTERACTION_LISTENER.toInt();

    public static final AilMethodName REMOVE_PLACE_LISTENER = new AilMethodName("removePlaceListener");
    public static final int REMOVE_PLACE_LISTENER_ = REMOVE_PLACE_LISTENER.toInt();

    public static final AilMethodName RETRIEVE_CALL = new AilMethodName("retrieveCall");
    public static final int RETRIEVE_CALL_ = RETRIEVE_CALL.toInt();

    public static final AilMethodName SAVE = new AilMethodName("save");
    public static final int SAVE_ = SAVE.toInt();

    public static final AilMethodName SAVE_ATTACHED_DATA = new AilMethodName("saveAttachedData");
    public static final int SAVE_ATTACHED_DATA_ = SAVE_ATTACHED_DATA.toInt();

    /**
     * The string keeps its capitals exactly as written, so it cannot be derived mechanically from
     * the constant name; the same applies to the SET_DND_ strings below. Look a value up here
     * rather than rebuilding it from the name.
     */
    public static final AilMethodName SEND_DTMF = new AilMethodName("sendDTMF");
    public static final int SEND_DTMF_ = SEND_DTMF.toInt();

    public static final AilMethodName SEND_USER_EVENT = new AilMethodName("sendUserEvent");
    public static final int SEND_USER_EVENT_ = SEND_USER_EVENT.toInt();

    public static final AilMethodName SET_ANNEX = new AilMethodName("setAnnex");
    public static final int SET_ANNEX_ = SET_ANNEX.toInt();

    public static final AilMethodName SET_ATTACHED_DATA = new AilMethodName("setAttachedData");
    public static final int SET_ATTACHED_DATA_ = SET_ATTACHED_DATA.toInt();

    public static final AilMethodName SET_CONTACT_ID = new AilMethodName("setContactId");
    public static final int SET_CONTACT_ID_ = SET_CONTACT_ID.toInt();

    public static final AilMethodName SET_DND_MULTIMEDIA = new AilMethodName("setDNDMultimedia");
    public static final int SET_DND_MULTIMEDIA_ = SET_DND_MULTIMEDIA.toInt();

    /**
     * SET_DND_OFF sorts before SET_DND_ON because the strings are compared character by character,
     * and in "Off" versus "On" the letter f precedes n.
     */
    public static final AilMethodName SET_DND_OFF = new AilMethodName("setDNDOff");
    public static final int SET_DND_OFF_ = SET_DND_OFF.toInt();

    public static final AilMethodName SET_DND_ON = new AilMethodName("setDNDOn");
    public static final int SET_DND_ON_ = SET_DND_ON.toInt();

    public static final AilMethodName SET_FORWARD = new AilMethodName("setForward");
    public static final int SET_FORWARD_ = SET_FORWARD.toInt();

    public static final AilMethodName SET_IDLE_REASON = new AilMethodName("setIdleReason");
    public static final int SET_IDLE_REASON_ = SET_IDLE_REASON.toInt();

    public static final AilMethodName SET_NOTEPAD = new AilMethodName("setNotepad");
    public static final int SET_NOTEPAD_ = SET_NOTEPAD.toInt();

    public static final AilMethodName SET_RESOURCE_PROPERTY = new AilMethodName("setResourceProperty");
    public static final int SET_RESOURCE_PROPERTY_ = SET_RESOURCE_PROPERTY.toInt();

    public static final AilMethodName SET_SIGNATURE = new AilMethodName("setSignature");
    public static final int SET_SIGNATURE_ = SET_SIGNATURE.toInt();

    /**
     * Comes before SET_STRUCTURED_TEXT because the ordering follows the strings, not the constant
     * names. "setStructT" sorts before "setStructu" because uppercase letters precede lowercase
     * ones.
     */
    public static final AilMethodName SET_STRUCT_TEXT_MIME_TYPE = new AilMethodName("setStructTextMimeType");
    public static final int SET_STRUCT_TEXT_MIME_TYPE_ = SET_STRUCT_TEXT_MIME_TYPE.toInt();

    public static final AilMethodName SET_STRUCTURED_TEXT = new AilMethodName("setStructuredText");
    public static final int SET_STRUCTURED_TEXT_ = SET_STRUCTURED_TEXT.toInt();

    public static final AilMethodName SET_SUBJECT = new AilMethodName("setSubject");
    public static final int SET_SUBJECT_ = SET_SUBJECT.toInt();

    public static final AilMethodName SET_TEXT = new AilMethodName("setText");
    public static final int SET_TEXT_ = SET_TEXT.toInt();

    public static final AilMethodName SINGLE_STEP_CONFERENCE = new AilMethodName("singleStepConference");
    public static final int SINGLE_STEP_CONFERENCE_ = SINGLE_STEP_CONFERENCE.toInt();

    public static final AilMethodName SINGLE_STEP_TRANSFER = new AilMethodName("singleStepTransfer");
    public static final int SINGLE_STEP_TRANSFER_ = SINGLE_STEP_TRANSFER.toInt();

    /**
     * Last constant, number 79. Once its initializer has run, _upperBound holds 80, the total
     * count of constants.
     */
    public static final AilMethodName UNACTIVATE = new AilMethodName("unactivate");
    public static final int UNACTIVATE_ = UNACTIVATE.toInt();


}
