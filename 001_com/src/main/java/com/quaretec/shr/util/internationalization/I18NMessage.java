package com.quaretec.shr.util.internationalization;

/**
 * This class represents an I18N string message and whether it has been saved.
 *
 */
public final class I18NMessage {

    private final String _message;

    private boolean     _saved = false;

    /**
     * Constructor
     *
     * @param locale Object The locale (not stored).
     * @param message String Default message
     */
    public I18NMessage(Object locale, String message) {
        // The locale is accepted but not kept; only the message is stored.
        _message = message;
    }

    /**
     * The flag only moves from false to true; nothing here resets it.
     */
    public void setSaved() {
        _saved = true;
    }

    public boolean isSaved() {
        return _saved;
    }

    public String getMessage() {
        return _message;
    }
}
