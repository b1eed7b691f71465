package com.quaretec.shr.email.pop3epny;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.URLName;

/**
 * JavaMail store of the "pop3epny" provider that the email listener polls.
 * It speaks POP3 through the JavaMail POP3 store and reads the mail.pop3.*
 * session properties; mail.pop3.authtype picks the login: "basic" and "auto"
 * log in with USER/PASS, "apop" with APOP. Its folders are POP3Folders, which
 * give the listener the server's UID of a message by message number.
 */
public class POP3Store extends com.sun.mail.pop3.POP3Store {

    public static final String AUTHTYPE_PROPERTY = "mail.pop3.authtype";

    private String _authType;

    public POP3Store(Session session, URLName url) {
        super(withAuthType(session), url, "pop3", false);
        _authType = session.getProperty(AUTHTYPE_PROPERTY);
    }

    /**
     * Returns the session to connect with: for the apop login type a copy of
     * the session with APOP enabled.
     */
    private static Session withAuthType(Session session) {
        String authType = session.getProperty(AUTHTYPE_PROPERTY);
        if (authType == null || !authType.equalsIgnoreCase("apop"))
            return session;
        Properties props = new Properties();
        props.putAll(session.getProperties());
        props.put("mail.pop3.apop.enable", "true");
        Session apopSession = Session.getInstance(props, null);
        apopSession.setDebug(session.getDebug());
        return apopSession;
    }

    protected synchronized boolean protocolConnect(String host, int port, String user,
                                                   String password) throws MessagingException {
        if (_authType != null
            && !_authType.equalsIgnoreCase("basic")
            && !_authType.equalsIgnoreCase("auto")
            && !_authType.equalsIgnoreCase("apop"))
            throw new AuthenticationFailedException("POP3 authentication type " + _authType
                                                    + " is not supported");
        return super.protocolConnect(host, port, user, password);
    }

    public Folder getFolder(String name) throws MessagingException {
        return new POP3Folder(this, (com.sun.mail.pop3.POP3Folder) super.getFolder(name));
    }

    public Folder getFolder(URLName url) throws MessagingException {
        return new POP3Folder(this, (com.sun.mail.pop3.POP3Folder) super.getFolder(url));
    }
}
