// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// an interaction of an agent: its type, status, texts and the requests common to all media.
package com.genesyslab.ail;

import java.util.Date;
import java.util.Map;

import com.genesyslab.ail.exception.RequestFailedException;

public interface Interaction extends AbstractInteraction
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Type implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Type PHONE_CALL = new Type(0, "PHONE_CALL");
        public static final Type EMAIL = new Type(1, "EMAIL");
        public static final Type CHAT = new Type(2, "CHAT");
        public static final Type OPEN_MEDIA = new Type(3, "OPEN_MEDIA");

        private final int value;
        private final String name;

        private Type(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Type getType(int value)
        {
            return (Type)BY_INT.get(new Integer(value));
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
    public static final class Status implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Status UNKNOWN = new Status(0, "UNKNOWN");
        public static final Status NEW = new Status(1, "NEW");
        public static final Status IDLE = new Status(2, "IDLE");
        public static final Status DIALING = new Status(3, "DIALING");
        public static final Status RINGING = new Status(4, "RINGING");
        public static final Status TALKING = new Status(5, "TALKING");
        public static final Status HELD = new Status(6, "HELD");
        public static final Status ORIGINATING = new Status(7, "ORIGINATING");
        public static final Status ROUTING = new Status(8, "ROUTING");

        private final int value;
        private final String name;

        private Status(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Status getStatus(int value)
        {
            return (Status)BY_INT.get(new Integer(value));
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

        public static final Action ANSWER_CALL = new Action(0, "ANSWER_CALL");
        public static final Action RELEASE_CALL = new Action(1, "RELEASE_CALL");
        public static final Action MARK_DONE = new Action(2, "MARK_DONE");
        public static final Action SAVE = new Action(3, "SAVE");
        public static final Action MERGE = new Action(4, "MERGE");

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

    Type getType();

    Status getStatus();

    Dn getDn();

    String getQueue();

    String getUserName();

    String getContactId();

    Date getDateCreated();

    Date getEndDate();

    boolean isDone();

    String getNotepad();

    String getSubject();

    String getText();

    String getStructuredText();

    String getStructTextMimeType();

    void setContactId(String contactId) throws RequestFailedException;

    void setNotepad(String notepad) throws RequestFailedException;

    void setSubject(String subject) throws RequestFailedException;

    void setText(String text) throws RequestFailedException;

    void setStructuredText(String text) throws RequestFailedException;

    void setStructTextMimeType(String mimeType) throws RequestFailedException;

    void answerCall(Map reasons) throws RequestFailedException;

    void releaseCall(Map reasons) throws RequestFailedException;

    void markDone() throws RequestFailedException;

    void save() throws RequestFailedException;

    void merge(String interactionId, boolean keepOriginal) throws RequestFailedException;

    int countOtherPendingInteractions() throws RequestFailedException;
}
