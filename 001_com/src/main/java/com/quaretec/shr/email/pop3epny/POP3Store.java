package com.quaretec.shr.email.pop3epny;

import java.util.Enumeration;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.URLName;

/**
 * JavaMail store of the "pop3epny" provider that the email listener polls.
 * It speaks POP3 through the JavaMail POP3 store and takes the mail.pop3.*
 * session properties (readtimeout, ...); mail.pop3.authtype picks the login: "basic" and "auto"
 * log in with USER/PASS, "apop" with APOP. Its folders are POP3Folders, which
 * give the listener the server's UID of a message by message number.
 */
public class POP3Store extends com.sun.mail.pop3.POP3Store {

    public static final String AUTHTYPE_PROPERTY = "mail.pop3.authtype";

    private String _authType;

    public POP3Store(Session session, URLName url) {
        super(withPOP3Properties(session, url), url, "pop3", false);
        _authType = session.getProperty(AUTHTYPE_PROPERTY);
    }

    /**
     * Returns the session to connect with: the JavaMail POP3 store reads its
     * settings under the name of the protocol it was asked for
     * (mail.pop3epny.*), so the mail.pop3.* settings are copied under that
     * name, and the apop login type turns APOP on.
     */
    private static Session withPOP3Properties(Session session, URLName url) {
        String protocol = (url != null && url.getProtocol() != null) ? url.getProtocol() : "pop3";
        Properties props = new Properties();
        props.putAll(session.getProperties());
        Enumeration names = session.getProperties().propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (name.startsWith("mail.pop3.")) {
                String setting = "mail." + protocol + name.substring("mail.pop3".length());
                if (props.getProperty(setting) == null)
                    props.put(setting, session.getProperty(name));
            }
        }
        String authType = session.getProperty(AUTHTYPE_PROPERTY);
        if (authType != null && authType.equalsIgnoreCase("apop"))
            props.put("mail." + protocol + ".apop.enable", "true");
        Session pop3Session = Session.getInstance(props, null);
        pop3Session.setDebug(session.getDebug());
        return pop3Session;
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
