/*
 * Wraps the JavaMail POP3 folder handed over by the store and forwards each Folder operation to
 * it, so callers get a folder owned by this store while the wrapped folder does the POP3 work.
 * getParent is the one method that does not forward: it asks the owning store for its default
 * folder. getUID turns a message number into the wrapped folder's message and returns its server
 * UID, so the folder must be open first.
 */
package com.quaretec.shr.email.pop3epny;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Folder of the pop3epny store (POP3 has only INBOX). It works through the
 * JavaMail POP3 folder and adds getUID by message number, which the email
 * listener uses to recognize messages it has already stored.
 */
public class POP3Folder extends Folder {

    /**
     * The wrapped folder holds all the state, such as open mode and messages; isOpen and getMode
     * read it from there.
     */
    private com.sun.mail.pop3.POP3Folder _folder;

    /**
     * Package-private, so only code in this package, such as the store's getFolder, wraps folders;
     * super(store) makes the given store the owner that getParent asks.
     */
    POP3Folder(POP3Store store, com.sun.mail.pop3.POP3Folder folder) {
        super(store);
        _folder = folder;
    }

    /**
     * Returns the server's unique id (UIDL) of the message with the given
     * number, or null when the server gives none.
     */
    public String getUID(int msgnum) throws MessagingException {
        // Message numbers start at 1, as in JavaMail; a number out of range fails in getMessage
        // before any UID is read.
        return _folder.getUID(_folder.getMessage(msgnum));
    }

    public String getName() {
        return _folder.getName();
    }

    public String getFullName() {
        return _folder.getFullName();
    }

    public Folder getParent() throws MessagingException {
        return store.getDefaultFolder();
    }

    public boolean exists() throws MessagingException {
        return _folder.exists();
    }

    public Folder[] list(String pattern) throws MessagingException {
        // Folders returned here and by getFolder are the wrapped store's own, not POP3Folders, so
        // they have no getUID.
        return _folder.list(pattern);
    }

    public char getSeparator() throws MessagingException {
        return _folder.getSeparator();
    }

    public int getType() throws MessagingException {
        return _folder.getType();
    }

    public boolean create(int type) throws MessagingException {
        return _folder.create(type);
    }

    public boolean hasNewMessages() throws MessagingException {
        return _folder.hasNewMessages();
    }

    public Folder getFolder(String name) throws MessagingException {
        return _folder.getFolder(name);
    }

    public boolean delete(boolean recurse) throws MessagingException {
        return _folder.delete(recurse);
    }

    public boolean renameTo(Folder f) throws MessagingException {
        return _folder.renameTo(f);
    }

    public void open(int mode) throws MessagingException {
        _folder.open(mode);
    }

    public void close(boolean expunge) throws MessagingException {
        _folder.close(expunge);
    }

    public boolean isOpen() {
        return _folder.isOpen();
    }

    public int getMode() {
        return _folder.getMode();
    }

    public Flags getPermanentFlags() {
        return _folder.getPermanentFlags();
    }

    public int getMessageCount() throws MessagingException {
        return _folder.getMessageCount();
    }

    public Message getMessage(int msgnum) throws MessagingException {
        return _folder.getMessage(msgnum);
    }

    public void fetch(Message[] msgs, FetchProfile fp) throws MessagingException {
        _folder.fetch(msgs, fp);
    }

    public void appendMessages(Message[] msgs) throws MessagingException {
        _folder.appendMessages(msgs);
    }

    public Message[] expunge() throws MessagingException {
        return _folder.expunge();
    }
}
