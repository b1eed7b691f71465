package com.quaretec.shr.email.emailservice.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.exceptions.UserException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote EJB view of the email service. Each method is the local method with an EpnyUserContext
 * placed first, and EmailServiceEJB checks that context before delegating. Every method here
 * declares EpiSecurityException alongside that check. RemoteException is required on every method
 * of an EJB remote interface.
 */
public interface EmailService extends EJBObject
{

    /**
     * Same positional String order as the local sendTextMessage. The bean passes the values
     * straight through in this order.
     */
    public BioRef sendTextMessage(EpnyUserContext user_context,String fromAddress,
                       String rcptAddress,
                       String ccAddress,
                       String bccAddress,
                       String replyToAddress,
                       String subject,
                       String body) throws RemoteException, EpiSecurityException, EmailException;
    /**
     * pushIt is forwarded unchanged as the local pushEmail flag. This overload and the BioRef one
     * below are told apart only by their parameter lists.
     */
    public void sendMessage(EpnyUserContext user_context,UnitOfWork uow, Bio email, boolean pushIt) throws EmailException, RemoteException, UserException, EpiSecurityException;
    public void sendMessage(EpnyUserContext user_context,BioRef email) throws EmailException, RemoteException, UserException, EpiSecurityException;
    /**
     * Declares EpiException, which is broader than the EmailException used by the send methods.
     * This matches the local mailSend.
     */
    public void mailSend(EpnyUserContext user_context,boolean send) throws EpiException, RemoteException, EpiSecurityException;
    /**
     * Reply and forward both take the caller's unit of work and return a Bio. includeOriginal is
     * passed through unchanged.
     */
    public Bio createReplyMessage(EpnyUserContext user_context,UnitOfWork uow, Bio email, boolean includeOriginal) throws EmailException, RemoteException, EpiSecurityException;
    public Bio createForwardMessage(EpnyUserContext user_context,UnitOfWork uow, Bio email) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @return        Vector
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public Vector getAllMessageServerIDs(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @return        Vector
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public Vector getAllMessageServerAccountIDs(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param messageServerID
 * @return        HashMap
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public HashMap getMessageServer(EpnyUserContext user_context, String messageServerID) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param mailboxName
 * @return        Vector
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public Vector getMailboxAccountIDs(EpnyUserContext user_context, String mailboxName) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param mailboxName
 * @return        HashMap
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public HashMap getMailboxAccount(EpnyUserContext user_context, String mailboxName) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @return        String
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public String getInboxQueueName(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @return        String
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public String getOutboxQueueName(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param propertyType
 * @return        String
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public String getProperty(EpnyUserContext user_context, String propertyType) throws EmailException, RemoteException, EpiSecurityException;
    /**
     * No EmailException here, because the local validateAddresses declares no checked exception.
     */
    public String[] validateAddresses(EpnyUserContext user_context, DataBean db) throws RemoteException, EpiSecurityException;
/**
 * @param mailboxName
 * @param messageServerID
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public void testConnection(EpnyUserContext user_context, String mailboxName, String messageServerID) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param messageNum
 * @return        boolean
 * @see EmailServiceEJB 
 */
    public boolean retrieveRawMsg(EpnyUserContext user_context, int messageNum) throws RemoteException, EpiSecurityException;
/**
 * @param deleteFromServer
 * @return        boolean
 * @see EmailServiceEJB 
 */
    public boolean retrieveRawMsg(EpnyUserContext user_context, boolean deleteFromServer) throws RemoteException, EpiSecurityException;
/**
 * @param persistDeletion
 * @return        boolean
 * @see EmailServiceEJB 
 */
    public boolean deleteMsg(EpnyUserContext user_context, boolean persistDeletion) throws RemoteException, EpiSecurityException;
/**
 * @param message
 * @param messageServerID
 * @return        Bio
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public Bio reProcessMessage(EpnyUserContext user_context, Bio message, String messageServerID) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @return        void
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public void startInboundEmail(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param bioRef
 * @return        void
 * @exception   EmailException
 * @exception   UserException
 * @see EmailServiceEJB 
 */
    public void wrapAndSendMsg(EpnyUserContext user_context, BioRef bioRef)throws EmailException, UserException, RemoteException, EpiSecurityException;

    /**
     * The two resolveShortCut overloads differ only by arity. The longer one adds
     * component_to_escape and shortcut_map before isRightToLeft.
     */
    public  Bio resolveShortCut(EpnyUserContext user_context,Bio template, BioRef[] bio_array, boolean isRightToLeft) throws ResolveShortcutException, RemoteException, EpiSecurityException;
    public  Bio resolveShortCut(EpnyUserContext user_context,Bio template, BioRef[] bio_array, String component_to_escape, HashMap shortcut_map, boolean isRightToLeft ) throws ResolveShortcutException, RemoteException, EpiSecurityException;
    /**
     * Like both resolveShortCut forms, this throws ResolveShortcutException, not EmailException.
     */
    public  boolean validateShortCut(EpnyUserContext user_context,String shortcut, String type, boolean is_query_string) throws ResolveShortcutException, RemoteException, EpiSecurityException;
/**
 * @param propertyName
 * @param msg
 * @return        String
 * @exception   EmailException
 * @see EmailServiceEJB 
 */
    public String getXHeader(EpnyUserContext user_context, String propertyName, Bio msg) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param propertyName
 * @param value
 * @param msg
 * @see EmailServiceEJB 
 */
    public void setXHeader(EpnyUserContext user_context, String propertyName, String value, Bio msg) throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param bio
 * @param template
 * @see EmailServiceEJB 
 */
    public void sendEmailViaTemplate(EpnyUserContext user_context, Bio bio,String template)throws EmailException, RemoteException, EpiSecurityException;
/**
 * @param bio
 * @param template
 * @see EmailServiceEJB 
 */
    public void relateTemplateToEmail(EpnyUserContext user_context, Bio bio,String template)throws EmailException, RemoteException, EpiSecurityException;
}
