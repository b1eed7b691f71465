/*
 * Serializable value object for one reminder. The reminder service builds it, stores it as an
 * event property inside the scheduled job's data, and gets it back in ReminderService.fireReminder
 * when the listeners receive the event. The constructor chosen fixes the type: the five-argument
 * form makes an e-mail reminder and the three-argument form makes a pop-up.
 */
package com.quaretec.shr.reminder;

import java.io.Serializable;

public class Reminder implements Serializable {
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_POPUP = 1;

    private String _title;
    private String _message;
    private boolean _isMessageHTML;
    private String _senderAddress;
    /**
     * Holds e-mail recipient addresses for TYPE_EMAIL, or a single user ID for TYPE_POPUP.
     */
    private String _recipientAddressesOrUserId;
    private int _type;

    public Reminder(String title, String message, boolean isMessageHTML, String senderAddress, String recipientAddressesOrUserId) {
        this._title = title;
        this._message = message;
        this._isMessageHTML = isMessageHTML;
        this._senderAddress = senderAddress;
        this._recipientAddressesOrUserId = recipientAddressesOrUserId;
        this._type = TYPE_EMAIL;
    }

    /**
     * Pop-up form: it has no sender, the message is always plain text, and the recipient is one
     * user ID.
     */
    public Reminder(String title, String message, String recipientUserId) {
        this._title = title;
        this._message = message;
        this._isMessageHTML = false;
        this._senderAddress = null;
        this._recipientAddressesOrUserId = recipientUserId;
        this._type = TYPE_POPUP;
    }

    public String getTitle() {
        return _title;
    }

    public String getMessage() {
        return _message;
    }

    public boolean isMessageHTML() {
        return _isMessageHTML;
    }

    public String getSenderAddress() {
        return _senderAddress;
    }

    public String getRecipientAddressesOrUserId() {
        return _recipientAddressesOrUserId;
    }

    public int getType() {
        return _type;
    }

    /**
     * Any type other than TYPE_EMAIL prints as Pop-up; the HTML flag is left out of the text.
     */
    public String toString() {
        String reminderStr =
                "Sender Address = " + _senderAddress + "\n" +
                "Recipient Addresses or User Id = " + _recipientAddressesOrUserId + "\n" +
                "Title = " + _title + "\n" +
                "Message = " + _message + "\n" +
                "Type = " + (_type == TYPE_EMAIL ? "E-mail" : "Pop-up") + "\n";

        return reminderStr;
    }
}
