/*
 * Client-side adapter that implements the email service interface by forwarding every call to a
 * remote EmailService bean. Each method reads the current user context from the inherited service
 * manager and passes it as the first argument, ahead of the caller's own arguments. Any result
 * comes back as the bean returned it. Security and remote-transport failures are caught and
 * rethrown as EpnyServiceRemoteException, tagged with the service name. Any other exception the
 * bean declares, such as EmailException, passes through to the caller unchanged.
 * EmailServiceEJBServiceFactory builds instances and supplies the bean, name and manager.
 */
package com.quaretec.shr.email.emailservice.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.exceptions.UserException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

/**
 * class EmailServiceEJBWrapper
 */

public class EmailServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.email.emailservice.EmailService {
    /**
     * Remote bean that receives each forwarded call; the same object is also handed to the
     * superclass constructor.
     */
    private EmailService _ejb;
    /**
     * Used only as the label on wrapped exceptions and plays no part in the calls themselves; a
     * null name from the factory is stored as is.
     */
    private String _serviceName;

    /**
     * @param serviceName -
     * @param ejb         -
     * @param mgr         -
     */
    public EmailServiceEJBWrapper(String serviceName, EmailService ejb, EpnyServiceManagerInternal mgr) {
        // The superclass receives the bean and the manager; the methods below reach the manager
        // only through the inherited getServiceManager().
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    /**
     * @param key -
     * @return String
     * @exception EmailException
     */
    public String getProperty(String key) throws EmailException {
        try {
            // The user context is fetched anew on each call rather than cached, so each call
            // carries whatever context the manager holds at that moment.
            return _ejb.getProperty(getServiceManager().getUserContext(), key);
        }
        catch (EpiSecurityException ese) {
            // Security failures and RemoteException both become the same
            // EpnyServiceRemoteException type, so callers cannot tell them apart by type; the
            // original exception goes to its constructor along with _serviceName.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param fromAddress    -
     * @param rcptAddress    -
     * @param ccAddress      -
     * @param bccAddress     -
     * @param replyToAddress -
     * @param subject        -
     * @param body           -
     * @return BioRef
     * @exception EmailException
     */
    public BioRef sendTextMessage(String fromAddress, String rcptAddress, String ccAddress, String bccAddress,
                                  String replyToAddress, String subject, String body) throws EmailException {
        try {
            // All six address, subject and body strings are forwarded in the caller's order after
            // the context. No checks are made here, so null or empty values reach the bean as
            // given.
            return _ejb.sendTextMessage(getServiceManager().getUserContext(), fromAddress, rcptAddress, ccAddress,
                                        bccAddress, replyToAddress, subject, body);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param unitOfWork -
     * @param msg        -
     * @param sendNow    -
     * @exception EmailException
     * @exception UserException
     */
    public void sendMessage(UnitOfWork unitOfWork, Bio msg, boolean sendNow) throws EmailException, UserException {
        try {
            // The unit of work and message object are passed through with the sendNow flag; the
            // bean decides what the flag changes.
            _ejb.sendMessage(getServiceManager().getUserContext(), unitOfWork, msg, sendNow);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param emailMsg
     * @exception EmailException
     * @exception UserException
     */
    public void sendMessage(BioRef emailMsg) throws EmailException, UserException {
        try {
            // Overload taking only a message reference; it maps to the two-argument remote
            // sendMessage, a different remote method from the one above.
            _ejb.sendMessage(getServiceManager().getUserContext(), emailMsg);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param parm -
     * @exception EpiException
     */
    public void mailSend(boolean parm) throws EpiException {
        try {
            // Unlike most siblings this one declares EpiException; the boolean is forwarded
            // unchanged to the bean's mailSend.
            _ejb.mailSend(getServiceManager().getUserContext(), parm);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param unitOfWork -
     * @param original   -
     * @param toAll      -
     * @return the reply message
     * @exception EmailException
     */
    public Bio createReplyMessage(UnitOfWork unitOfWork, Bio original, boolean toAll) throws EmailException {
        try {
            // The original message and the toAll flag go to the bean, and the message it returns
            // is handed back without change.
            return _ejb.createReplyMessage(getServiceManager().getUserContext(), unitOfWork, original, toAll);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param unitOfWork -
     * @param original   -
     * @return the forward message
     * @exception EmailException
     */
    public Bio createForwardMessage(UnitOfWork unitOfWork, Bio original) throws EmailException {
        try {
            // Same forwarding as createReplyMessage but without a flag; the bean's result is
            // returned directly.
            return _ejb.createForwardMessage(getServiceManager().getUserContext(), unitOfWork, original);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return a Vector of all the Email message server names
     * @exception EmailException
     */
    public Vector getAllMessageServerIDs() throws EmailException {
        try {
            // The Vector comes straight from the bean and is a raw type, so callers must cast its
            // elements.
            return _ejb.getAllMessageServerIDs(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return Vector
     * @exception EmailException
     */
    public Vector getAllMessageServerAccountIDs() throws EmailException {
        try {
            // Same shape as getAllMessageServerIDs, sending only the context and returning the
            // bean's raw Vector.
            return _ejb.getAllMessageServerAccountIDs(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return the message config details
     * @param id The server name to retrive
     * @exception EmailException
     */
    public HashMap getMessageServer(String id) throws EmailException {
        try {
            // The id is forwarded without checks, so a null or unknown id is dealt with entirely
            // on the bean side.
            return _ejb.getMessageServer(getServiceManager().getUserContext(), id);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return Vector
     * @param id The Message Server name to get the Mailbox Accounts from
     * @exception EmailException
     */
    public Vector getMailboxAccountIDs(String id) throws EmailException {
        try {
            // The id is forwarded unchanged, and the bean's Vector is returned as is.
            return _ejb.getMailboxAccountIDs(getServiceManager().getUserContext(), id);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return the account config details for the specified id
     * @param id The account name to retrive
     * @exception EmailException
     */
    public HashMap getMailboxAccount(String id) throws EmailException {
        try {
            // Returns the bean's raw HashMap for the given id; the bean, not this class, decides
            // the map's keys and values.
            return _ejb.getMailboxAccount(getServiceManager().getUserContext(), id);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return String - The Queue name for Msg Inbox.
     * @exception EmailException
     */
    public String getInboxQueueName() throws EmailException {
        try {
            // Takes no arguments of its own, so the user context is the only value sent.
            return _ejb.getInboxQueueName(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return String - The Queue name for Msg Outbox.
     * @exception EmailException
     */
    public String getOutboxQueueName() throws EmailException {
        try {
            // Counterpart of getInboxQueueName, with the same single-argument remote call.
            return _ejb.getOutboxQueueName(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param parms -
     * @return String[]
     */
    public String[] validateAddresses(DataBean parms) {
        try {
            // Declares no checked exceptions. This compiles only because
            // EpnyServiceRemoteException is unchecked; the same holds for retrieveRawMsg and
            // deleteMsg below.
            return _ejb.validateAddresses(getServiceManager().getUserContext(), parms);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param host     -
     * @param account  -
     * @exception EmailException
     */
    public void testConnection(String host, String account) throws EmailException {
        try {
            // Returns nothing on success, so a failure shows only as a thrown exception, either
            // passed through from the bean or wrapped as below.
            _ejb.testConnection(getServiceManager().getUserContext(), host, account);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param unidToProc -
     * @return boolean
     */
    public boolean retrieveRawMsg(int unidToProc) {
        try {
            // Forwards to the bean's int variant. Java picks the overload from the argument's
            // static type, so an int argument here never reaches the boolean version.
            return _ejb.retrieveRawMsg(getServiceManager().getUserContext(), unidToProc);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param uidl -
     * @return boolean
     */
    public boolean retrieveRawMsg(boolean uidl) {
        try {
            // Boolean overload, mapped to the bean's boolean retrieveRawMsg; like the int form it
            // declares no checked exception.
            return _ejb.retrieveRawMsg(getServiceManager().getUserContext(), uidl);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @return boolean
	  * @param delAll -
     */
    public boolean deleteMsg(boolean delAll) {
        try {
            // The delAll flag is passed on as is; the boolean result is the bean's, and failures
            // surface only as unchecked exceptions.
            return _ejb.deleteMsg(getServiceManager().getUserContext(), delAll);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param emailMsg -
     * @param queue    -
     * @return Bio - the reprocessed message
     * @exception EmailException
     */
    public Bio reProcessMessage(Bio emailMsg, String queue) throws EmailException {
        try {
            // The queue name is forwarded unchanged with the message, and the Bio returned is the
            // bean's result.
            return _ejb.reProcessMessage(getServiceManager().getUserContext(), emailMsg, queue);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @exception EmailException
     */
    public void startInboundEmail() throws EmailException {
        try {
            // Sends nothing beyond the context; apart from wrapped security or transport failures,
            // errors arrive as EmailException from the bean.
            _ejb.startInboundEmail(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param msg -
     * @exception EmailException
     * @exception UserException
     */
    public void wrapAndSendMsg(BioRef msg)
            throws EmailException, UserException {
        try {
            // The message reference is forwarded with the context; EmailException and
            // UserException from the bean reach the caller unwrapped.
            _ejb.wrapAndSendMsg(getServiceManager().getUserContext(), msg);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param resType   -
     * @param refs      - these are the bios being used by the user
     * @param callback  -
     * @param params    -
     * @param createBio -
     * @return Bio
     * @exception ResolveShortcutException
     */
    public Bio resolveShortCut(Bio resType, BioRef[] refs, String callback, HashMap params, boolean createBio)
            throws ResolveShortcutException {
        try {
            // The bean receives the context, then resType, the refs array, callback, the params
            // map and createBio, in that order. The array and map are not copied here.
            return _ejb.resolveShortCut(getServiceManager().getUserContext(), resType, refs, callback, params, createBio);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param outMgr -
     * @param refs - BioRefs to the objects being messaged
	  * @param createBio -
	  * @return Bio
     * @exception ResolveShortcutException
     */
    public Bio resolveShortCut(Bio outMgr, BioRef[] refs, boolean createBio)
            throws ResolveShortcutException {
        try {
            // Shorter overload without callback or params. It calls a separate remote method, not
            // the six-argument one with nulls filled in.
            return _ejb.resolveShortCut(getServiceManager().getUserContext(), outMgr, refs, createBio);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param shortCut -
     * @param notifyTo -
	  * @param enableKeywords -
	  * @return boolean
     * @exception ResolveShortcutException
     */
    public boolean validateShortCut(String shortCut, String notifyTo, boolean enableKeywords)
            throws ResolveShortcutException {
        try {
            // The boolean result is the bean's, returned as is, and ResolveShortcutException from
            // the bean passes through.
            return _ejb.validateShortCut(getServiceManager().getUserContext(), shortCut, notifyTo, enableKeywords);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param key -
     * @param msg -
     * @return the header value
     * @exception EmailException 
	  */
	 public String getXHeader(String key, Bio msg) throws EmailException {
        try {
            // Argument order matters: key comes before msg here and in setXHeader, matching the
            // remote signature after the context.
            return _ejb.getXHeader(getServiceManager().getUserContext(), key, msg);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
       }
    /**
     * @param key -
     * @param value -
     * @param msg -
     * @exception EmailException 
     */
    public void setXHeader(String key, String value, Bio msg) throws EmailException {
        try {
            // The value is forwarded between key and msg, mirroring getXHeader.
            _ejb.setXHeader(getServiceManager().getUserContext(), key, value, msg);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param emailMsg -
     * @param refLabel -
     * @exception EmailException 
     */
    public void sendEmailViaTemplate(Bio emailMsg, String refLabel) throws EmailException {
        try {
            // The message and reference label go to the bean together; this class does no template
            // lookup of its own.
            _ejb.sendEmailViaTemplate(getServiceManager().getUserContext(), emailMsg, refLabel);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * @param refMgr -
     * @param refLabel -
     * @exception EmailException 
     */
    public void relateTemplateToEmail(Bio refMgr, String refLabel) throws EmailException {
        try {
            // Follows the same pattern as every other method: context first, then refMgr and
            // refLabel, with failures mapped the same way.
            _ejb.relateTemplateToEmail(getServiceManager().getUserContext(), refMgr, refLabel);
        }
        catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

}
