package com.quaretec.shr.email.emailservice;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.error.EmailException;
import com.quaretec.shr.email.error.ResolveShortcutException;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Local form of the email service. The remote interface in the ejb package repeats every method
 * with a leading EpnyUserContext, and EmailServiceEJB forwards each call to this interface, so a
 * signature change here must be made in all three places.
 */
public interface EmailService extends EpnyService {

/**
 * All seven parameters are Strings that the EJB wrapper passes by position. Reordering them still
 * compiles but silently swaps fields such as CC and BCC.
 */
BioRef sendTextMessage(String fromAddress,
                       String rcptAddress,
                       String ccAddress,
                       String bccAddress,
                       String replyToAddress,
                       String subject,
                       String body) throws EmailException;
void sendMessage(BioRef email)
throws EmailException,
       UserException;
void mailSend(boolean send) throws EpiException;
/**
 * Overload of sendMessage(BioRef) for a Bio the caller already holds in its own unit of work. The
 * remote side's pushIt flag arrives here unchanged as pushEmail.
 */
public void sendMessage(UnitOfWork uow, Bio email, boolean pushEmail)
        throws EmailException, UserException;
public Bio createReplyMessage(UnitOfWork uow, Bio email, boolean includeOriginal) throws EmailException;
public Bio createForwardMessage(UnitOfWork uow, Bio email) throws EmailException;
/**
 * @return        Vector
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public Vector getAllMessageServerIDs() throws EmailException;
/**
 * @return        Vector
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public Vector getAllMessageServerAccountIDs() throws EmailException;
/**
 * @param messageServerID
 * @return        HashMap
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public HashMap getMessageServer( String messageServerID ) throws EmailException;
/**
 * @param mailboxName
 * @return        Vector
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public Vector getMailboxAccountIDs( String mailboxName ) throws EmailException;
/**
 * @param mailboxName
 * @return        HashMap
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public HashMap getMailboxAccount( String mailboxName ) throws EmailException;
/**
 * @return        String
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public String getInboxQueueName() throws EmailException;
/**
 * @return        String
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public String getOutboxQueueName() throws EmailException;
/**
 * @param propertyType
 * @return        String
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public String getProperty( String propertyType ) throws EmailException;
/**
 * Declares no checked exception, so its remote form adds only RemoteException and
 * EpiSecurityException.
 */
public String[] validateAddresses(DataBean db);
/**
 * @param mailboxName
 * @param messageServerID
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public void testConnection( String mailboxName, String messageServerID ) throws EmailException;
/**
 * @param messageNum
 * @return        boolean
 * @see EmailServiceBean 
 */
public boolean retrieveRawMsg( int messageNum );
/**
 * @param deleteFromServer
 * @return        boolean
 * @see EmailServiceBean 
 */
public boolean retrieveRawMsg( boolean deleteFromServer );
/**
 * @param persistDeletion
 * @return        boolean
 * @see EmailServiceBean 
 */
public boolean deleteMsg( boolean persistDeletion );
/**
 * @param message
 * @param messageServerID
 * @return        Bio
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public Bio reProcessMessage( Bio message, String messageServerID ) throws EmailException;
/**
 * @return        void
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public void startInboundEmail() throws EmailException;
/**
 * @param bioRef
 * @return        void
 * @exception   EmailException
 * @exception   UserException
 * @see EmailServiceBean 
 */
public void wrapAndSendMsg( BioRef bioRef )throws EmailException, UserException;

public  Bio resolveShortCut(Bio template, BioRef[] bio_array, boolean isRightToLeft) throws ResolveShortcutException;
/**
 * Same as the four-argument form plus component_to_escape and shortcut_map. Both forms throw
 * ResolveShortcutException rather than EmailException.
 */
public  Bio resolveShortCut(Bio template, BioRef[] bio_array, String component_to_escape, HashMap shortcut_map, boolean isRightToLeft ) throws ResolveShortcutException;
public  boolean validateShortCut(String shortcut, String type, boolean is_query_string) throws ResolveShortcutException;
/**
 * @param propertyName
 * @param msg
 * @return        String
 * @exception   EmailException
 * @see EmailServiceBean 
 */
public String getXHeader( String propertyName, Bio msg ) throws EmailException;
/**
 * @param propertyName
 * @param value
 * @param msg
 * @see EmailServiceBean 
 */
public void setXHeader( String propertyName, String value, Bio msg ) throws EmailException;
/**
 * @param bio
 * @param template
 * @see EmailServiceBean 
 */
public void sendEmailViaTemplate(Bio bio,String template)throws EmailException;
/**
 * @param bio
 * @param template
 * @see EmailServiceBean 
 */
public void relateTemplateToEmail(Bio bio,String template)throws EmailException;

}
