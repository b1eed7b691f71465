/*
 * Holds ordered arrays of argument-name strings, one array per distinct parameter list. Each
 * constant's name is its elements upper-cased and joined by underscores, so DN_REASONS holds "dn"
 * then "reasons". The name therefore shows both the contents and their order. Every value is a
 * literal fixed at class initialization; nothing here is computed.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

/**
 * Interface fields are implicitly public, static and final, so each array is a single shared
 * instance that any class can reach through this interface.
 */
public interface AilMethodArgNames {

    /**
     * Four entries. MEDIALIST_REASON_REASONDESCRIPTION is this list without the leading "agent",
     * and PLACE_MEDIALIST_REASON_REASONDESCRIPTION has "place" in that slot.
     */
    static final String[] AGENT_MEDIALIST_REASON_REASONDESCRIPTION = new String[]{"agent", "mediaList", "reason", "reasonDescription"};
    static final String[] ANNEX = new String[]{"annex"};
    static final String[] CONTACTID_ALL = new String[]{"contactId", "all"};
    static final String[] DATA = new String[]{"data"};
    static final String[] DESTINATION_REASONS = new String[]{"destination", "reasons"};
    /**
     * Where a _TEXTENSIONS constant has a twin without that suffix, it holds the same names in the
     * same order with "tExtensions" appended last. DESTINATION_REASONS has two entries; this one
     * has three.
     */
    static final String[] DESTINATION_REASONS_TEXTENSIONS = new String[]{"destination", "reasons", "tExtensions"};
    /**
     * This one has no suffix-free twin; "location" sits between "destination" and "reasons",
     * giving four entries.
     */
    static final String[] DESTINATION_LOCATION_REASONS_TEXTENSIONS = new String[]{"destination", "location", "reasons", "tExtensions"};
    static final String[] DIGITS_REASONS = new String[]{"digits", "reasons"};
    static final String[] DIGITS_REASONS_TEXTENSIONS = new String[]{"digits", "reasons", "tExtensions"};
    /**
     * Six entries; its twin on the next line drops only the trailing "tExtensions". The literals
     * are case-sensitive, so "callType" and "attachedData" must keep their inner capitals.
     */
    static final String[] DN_LOCATION_CALLTYPE_ATTACHEDDATA_REASONS_TEXTENSIONS = new String[]{"dn", "location", "callType", "attachedData", "reasons", "tExtensions"};
    static final String[] DN_LOCATION_CALLTYPE_ATTACHEDDATA_REASONS = new String[]{"dn", "location", "callType", "attachedData", "reasons"};
    static final String[] DN_REASONS = new String[] {"dn", "reasons"};
    static final String[] DN_REASONS_TEXTENSIONS = new String[]{"dn", "reasons", "tExtensions"};
    static final String[] ENABLE = new String[]{"enable"};
    static final String[] ID = new String[]{"id"};
    static final String[] INTERACTIONID = new String[]{"interactionId"};
    /**
     * INTERACTIONID_WORKBIN_REASON_REASONDESCRIPTION is this list with "workbin" inserted second,
     * not appended.
     */
    static final String[] INTERACTIONID_REASON_REASONDESCRIPTION = new String[]{"interactionId", "reason", "reasonDescription"};
    static final String[] INTERACTIONID_WORKBIN = new String[]{"interactionId", "workbin"};
    static final String[] INTERACTIONID_WORKBIN_REASON_REASONDESCRIPTION = new String[]{"interactionId", "workbin", "reason", "reasonDescription"};
    static final String[] INTERACTIONTYPE_PARENT = new String[]{"interactionType", "parent"};
    static final String[] KEY = new String[]{"key"};
    static final String[] KEY_VALUE = new String[]{"key", "value"};
    static final String[] LISTENER = new String[]{"listener"};
    /**
     * PLACE_LOGINID_PASSWORD_QUEUE_WORKMODE_REASONS further down is this list with "place"
     * prepended. Both lists have _TEXTENSIONS twins, so four lists here differ only at their two
     * ends.
     */
    static final String[] LOGINID_PASSWORD_QUEUE_WORKMODE_REASONS = new String[]{"loginId", "password", "queue", "workmode", "reasons"};
    static final String[] LOGINID_PASSWORD_QUEUE_WORKMODE_REASONS_TEXTENSIONS = new String[]{"loginId", "password", "queue", "workmode", "reasons", "tExtensions"};
    static final String[] MEDIA_PARENT = new String[]{"media", "parent"};
    static final String[] MEDIALIST_REASON_REASONDESCRIPTION = new String[]{"mediaList", "reason", "reasonDescription"};
    /**
     * At eight entries this is the longest list; the declaration spans two lines only because of
     * its length.
     */
    static final String[] MEDIATYPE_INTERACTIONTYPE_INTERACTIONSUBTYPE_ID_QUEUE_SUBJECT_PARENT_USERDATA
            = new String[]{"mediaType", "interactionType", "interactionSubType", "id", "queue", "subject", "parent", "userData"};
    static final String[] MEDIATYPE_PARENT_QUEUE = new String[]{"mediaType", "parent", "queue"};
    static final String[] MIMETYPE = new String[]{"mimeType"};
    static final String[] NOTEPAD = new String[]{"notepad"};
    static final String[] OLDPASSWORD_NEWPASSWORD = new String[]{"oldPassword", "newPassword"};
    static final String[] OTHERDN_LOCATION_ATTACHEDDATA_REASONS_TEXTENSIONS = new String[]{"otherDn", "location", "attachedData", "reasons", "tExtensions"};
    /**
     * Keeps the singular "reason" and the plural "reasons" as two separate strings, third and
     * fifth of six.
     */
    static final String[] OTHERDN_LOCATION_REASON_ATTACHEDDATA_REASONS_TEXTENSIONS = new String[]{"otherDn", "location", "reason", "attachedData", "reasons", "tExtensions"};
    static final String[] OTHERDN_LOCATION_REASON_REASONS = new String[]{"otherDn", "location", "reason", "reasons"};
    static final String[] OTHERDN_LOCATION_REASON_REASONS_TEXTENSIONS = new String[]{"otherDn", "location", "reason", "reasons", "tExtensions"};
    static final String[] OTHERDN_LOCATION_REASONS = new String[]{"otherDn", "location", "reasons"};
    static final String[] OTHERDN_LOCATION_REASONS_TEXTENSIONS = new String[]{"otherDn", "location", "reasons", "tExtensions"};
    static final String[] PARENT = new String[]{"parent"};
    static final String[] PASSWORD = new String[]{"password"};
    static final String[] PLACE_LOGINID_PASSWORD_QUEUE_WORKMODE_REASONS
            = new String[]{"place", "loginId", "password", "queue", "workmode", "reasons"};
    static final String[] PLACE_LOGINID_PASSWORD_QUEUE_WORKMODE_REASONS_TEXTENSIONS
            = new String[]{"place", "loginId", "password", "queue", "workmode", "reasons", "tExtensions"};
    static final String[] PLACE_MEDIALIST_REASON_REASONDESCRIPTION = new String[]{"place", "mediaList", "reason", "reasonDescription"};
    /**
     * Also carries both "reason" and "reasons", here as the second and third entries.
     */
    static final String[] QUEUE_REASON_REASONS = new String[]{"queue", "reason", "reasons"};
    static final String[] QUEUE_REASON_REASONS_TEXTENSIONS = new String[]{"queue", "reason", "reasons", "tExtensions"};
    static final String[] QUEUE_REASONS = new String[]{"queue", "reasons"};
    static final String[] QUEUE_REASONS_TEXTENSIONS = new String[]{"queue", "reasons", "tExtensions"};
    static final String[] QUEUE_WORKMODE_REASONS = new String[]{"queue", "workmode", "reasons"};
    static final String[] QUEUE_WORKMODE_REASONS_TEXTENSIONS = new String[]{"queue", "workmode", "reasons", "tExtensions"};
    /**
     * One-entry list; REASONS_TEXTENSIONS below appends "tExtensions" in the usual way.
     */
    static final String[] REASONS = new String[]{"reasons"};
    static final String[] REASONS_TEXTENSIONS = new String[]{"reasons", "tExtensions"};
    static final String[] SERVICETYPE_LISTENER = new String[]{"serviceType", "listener"};
    static final String[] SIGNATURE = new String[]{"signature"};
    static final String[] STRUCTUREDTEXT = new String[]{"structuredText"};
    static final String[] SUBJECT = new String[]{"subject"};
    /**
     * Like the other one-entry constants, this is an array rather than a single String, so every
     * list has the same type whatever its length.
     */
    static final String[] TEXT = new String[]{"text"};

}
