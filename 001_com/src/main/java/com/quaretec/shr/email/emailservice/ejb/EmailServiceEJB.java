/*
 * Exposes the email service as a stateless session bean whose remote methods each take an
 * EpnyUserContext ahead of the arguments of the local EmailService method of the same name. The
 * constructor creates an EmailServiceBean in the inherited _service field, and doEjbCreate wraps
 * it through getProxy into service_proxy; no business method works until that has happened. Every
 * business method runs the same sequence on the object from getServiceManager:
 * checkUserAuthentication, setUserContext, then the container flag set to true around the
 * delegated call and reset to false in a finally block. Return values and exceptions from the
 * local service are not caught or converted here; they reach the remote caller as they are.
 */
package com.quaretec.shr.email.emailservice.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.email.emailservice.EmailServiceBean;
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

/**
 * Bean implementation class for Enterprise Bean: EmailService
 */
public class EmailServiceEJB extends com.quaretec.shr.sf.util.EpnyStatelessBean implements javax.ejb.SessionBean
{
	/**
	 * Local-interface view of the bean created in the constructor, as returned by getProxy. Every
	 * business method calls through this field rather than through _service directly, and the
	 * field stays null from construction until doEjbCreate runs.
	 */
	private com.quaretec.shr.email.emailservice.EmailService service_proxy;
	/**
	 * Builds the bean right away but leaves the proxy unset, so business calls must wait until
	 * doEjbCreate has run.
	 */
	public EmailServiceEJB() {
	    // _service is inherited; doEjbCreate passes this same object to getProxy, so the proxy
	    // reaches whatever state this bean holds.
	    _service = new EmailServiceBean();
            service_proxy = null;
	}
	/**
	 * Fills service_proxy after construction; every delegating method below depends on it having
	 * run first.
	 */
	protected void doEjbCreate()
	{
            // The cast needs getProxy to return an object that implements the local EmailService
            // interface. If it does not, a ClassCastException is thrown here and service_proxy
            // stays null.
            this.service_proxy = (com.quaretec.shr.email.emailservice.EmailService)super.getProxy(this._service);
	}
    /**
     * Looks up a property by the key passed in as proper and returns the local service's string as
     * it is.
     */
    public String getProperty(EpnyUserContext user_context, String proper) throws RemoteException, EpiSecurityException, EmailException
    {
        // Both service-manager calls sit outside the try. A failed authentication check therefore
        // leaves the container flag untouched, and the local service is never reached. The check
        // also comes before setUserContext, so a context is stored only after it has passed.
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            // The flag is raised only for the span of the delegated call, so code reached through
            // the proxy can read it from the same service manager during this request.
            this.getServiceManager().setIsEJBContainer(true);
            String ret_val = this.service_proxy.getProperty(proper);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            // Runs on the normal return and on any exception from the proxy, so the flag is always
            // false when the method leaves.
            this.getServiceManager().setIsEJBContainer(false);
        }
    }
	/**
	 * Remote form of sendTextMessage; returns the BioRef that the local service gives back for the
	 * message it sends.
	 */
	public BioRef sendTextMessage(EpnyUserContext user_context,String fromAddress, String rcptAddress, String ccAddress, String bccAddress, String replyToAddress, String subject, String body)
            throws RemoteException, EpiSecurityException, EmailException
	{
            this.getServiceManager().checkUserAuthentication(user_context);
            this.getServiceManager().setUserContext(user_context);
            try
            {
                this.getServiceManager().setIsEJBContainer(true);
                // All seven arguments are Strings passed in the local signature's order: from,
                // recipient, cc, bcc, reply-to, subject, body. The compiler cannot catch a swap
                // here, so reordering any of them would put an address into the wrong field or the
                // subject into the body.
                BioRef ret_val = this.service_proxy.sendTextMessage(fromAddress, rcptAddress, ccAddress, bccAddress, replyToAddress, subject, body);
                this.getServiceManager().setIsEJBContainer(false);
                return ret_val;
            }
            finally
            {
                this.getServiceManager().setIsEJBContainer(false);
            }
	}
    /**
     * Sends a Bio within the caller's UnitOfWork; the remote parameter pushIt becomes the local
     * pushEmail.
     */
    public void sendMessage(EpnyUserContext user_context,UnitOfWork uow, Bio email, boolean pushIt) throws EmailException, RemoteException, UserException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            // The boolean third argument selects the local (UnitOfWork, Bio, boolean) overload
            // rather than the BioRef one.
            this.service_proxy.sendMessage(uow,email,pushIt);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }
    /**
     * Overload that sends by reference. A UserException from the local service passes through
     * unchanged, just like an EmailException.
     */
    public void sendMessage(EpnyUserContext user_context,BioRef email) throws EmailException, RemoteException, UserException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.sendMessage(email);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }
    /**
     * Forwards the send flag to the local mailSend. It declares the broader EpiException because
     * the local signature does.
     */
    public void mailSend(EpnyUserContext user_context,boolean send) throws EpiException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.mailSend(send);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the reply Bio that the local service builds within the given UnitOfWork;
     * includeOriginal is forwarded unchanged.
     */
    public Bio createReplyMessage(EpnyUserContext user_context,UnitOfWork uow, Bio email, boolean includeOriginal) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Bio ret_val = this.service_proxy.createReplyMessage(uow,email,includeOriginal);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Forward counterpart of createReplyMessage. It takes no flag and returns the new Bio from the
     * local service.
     */
    public Bio createForwardMessage(EpnyUserContext user_context,UnitOfWork uow, Bio email) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Bio ret_val = this.service_proxy.createForwardMessage(uow,email);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the local service's Vector as it is; nothing is filtered or wrapped on the way out.
     */
    public Vector getAllMessageServerIDs(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Vector ret_val = this.service_proxy.getAllMessageServerIDs();
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Same pass-through as getAllMessageServerIDs, but for the account IDs.
     */
    public Vector getAllMessageServerAccountIDs(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Vector ret_val = this.service_proxy.getAllMessageServerAccountIDs();
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Passes messageServerID straight to the local lookup and returns the resulting HashMap
     * unchanged.
     */
    public HashMap getMessageServer(EpnyUserContext user_context,String messageServerID) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            HashMap ret_val = this.service_proxy.getMessageServer(messageServerID);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the Vector of account IDs that the local service finds for mailboxName.
     */
    public Vector getMailboxAccountIDs(EpnyUserContext user_context,String mailboxName) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Vector ret_val = this.service_proxy.getMailboxAccountIDs(mailboxName);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the account HashMap for mailboxName from the local service, unchanged.
     */
    public HashMap getMailboxAccount(EpnyUserContext user_context,String mailboxName) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            HashMap ret_val = this.service_proxy.getMailboxAccount(mailboxName);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the inbox queue name held by the local service.
     */
    public String getInboxQueueName(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            String ret_val = this.service_proxy.getInboxQueueName();
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Outbox counterpart of getInboxQueueName.
     */
    public String getOutboxQueueName(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            String ret_val = this.service_proxy.getOutboxQueueName();
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }
    /**
     * Declares no EmailException because the local validateAddresses declares none. Only the
     * remote and security exceptions, plus unchecked ones, can leave this method.
     */
    public String [] validateAddresses(EpnyUserContext user_context, DataBean db) throws RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            // Returns the String array from the local service as it is.
            String ret_val [] = this.service_proxy.validateAddresses(db);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns nothing, so a normal return means the local testConnection threw nothing; a failure
     * arrives as an EmailException.
     */
    public void testConnection(EpnyUserContext user_context,String mailboxName,String messageServerID) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            // Arguments keep their order: mailbox name first, then message server ID. Both are
            // Strings, so swapping them would still compile.
            this.service_proxy.testConnection(mailboxName,messageServerID);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * The int parameter binds this call to the local retrieveRawMsg(int). Changing its type to
     * boolean would silently switch to the other overload.
     */
    public boolean retrieveRawMsg(EpnyUserContext user_context,int messageNum) throws RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            // The boolean result comes straight from the local method; this wrapper adds no
            // exception handling of its own.
            boolean ret_val = this.service_proxy.retrieveRawMsg(messageNum);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Boolean overload, which binds to the local retrieveRawMsg(boolean).
     */
    public boolean retrieveRawMsg(EpnyUserContext user_context,boolean deleteFromServer) throws RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            boolean ret_val = this.service_proxy.retrieveRawMsg(deleteFromServer);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Forwards persistDeletion and returns the local boolean result. Like retrieveRawMsg, it
     * declares no EmailException.
     */
    public boolean deleteMsg(EpnyUserContext user_context,boolean persistDeletion) throws RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            boolean ret_val = this.service_proxy.deleteMsg(persistDeletion);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the Bio that the local reProcessMessage gives for the message and server ID.
     */
    public Bio reProcessMessage(EpnyUserContext user_context,Bio message,String messageServerID) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Bio ret_val = this.service_proxy.reProcessMessage(message,messageServerID);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Starts inbound handling through the local service. Its user context is set before the call,
     * like every other method here.
     */
    public void startInboundEmail(EpnyUserContext user_context) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.startInboundEmail();
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Besides EmailException, a UserException from the local wrapAndSendMsg passes through to the
     * caller.
     */
    public void wrapAndSendMsg(EpnyUserContext user_context,BioRef bioRef)throws EmailException, UserException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.wrapAndSendMsg(bioRef);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Short overload of resolveShortCut: template, the BioRef array and the direction flag are
     * forwarded in that order, and the resolved Bio is returned.
     */
    public  Bio resolveShortCut(EpnyUserContext user_context, Bio template, BioRef[] bio_array, boolean isRightToLeft) throws ResolveShortcutException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Bio ret_val = this.service_proxy.resolveShortCut(template,bio_array,isRightToLeft);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Long overload that also forwards component_to_escape and shortcut_map. Their positions match
     * the local signature, and isRightToLeft comes last in both.
     */
    public  Bio resolveShortCut(EpnyUserContext user_context, Bio template, BioRef[] bio_array, String component_to_escape, HashMap shortcut_map, boolean isRightToLeft ) throws ResolveShortcutException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            Bio ret_val = this.service_proxy.resolveShortCut(template,bio_array,component_to_escape,shortcut_map,isRightToLeft);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Returns the local validateShortCut verdict. A ResolveShortcutException passes through
     * instead of becoming a false result.
     */
    public  boolean validateShortCut(EpnyUserContext user_context,String shortcut, String type, boolean is_query_string) throws ResolveShortcutException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            boolean ret_val = this.service_proxy.validateShortCut(shortcut,type,is_query_string);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Reads the named header from msg through the local service; the local argument order is
     * propertyName, then msg.
     */
    public String getXHeader(EpnyUserContext user_context, String propertyName, Bio msg) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            String ret_val = this.service_proxy.getXHeader(propertyName,msg);
            this.getServiceManager().setIsEJBContainer(false);
            return ret_val;
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * In the local order propertyName, value, msg, the value sits between the name and the
     * message; both are Strings, so a swap would compile.
     */
    public void setXHeader(EpnyUserContext user_context, String propertyName, String value, Bio msg) throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.setXHeader(propertyName,value,msg);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Forwards the Bio and the template name to the local sendEmailViaTemplate; an EmailException
     * passes through.
     */
    public void sendEmailViaTemplate(EpnyUserContext user_context, Bio bio,String template)throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.sendEmailViaTemplate(bio,template);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

    /**
     * Same pass-through as sendEmailViaTemplate, but to the local relateTemplateToEmail.
     */
    public void relateTemplateToEmail(EpnyUserContext user_context, Bio bio,String template)throws EmailException, RemoteException, EpiSecurityException
    {
        this.getServiceManager().checkUserAuthentication(user_context);
        this.getServiceManager().setUserContext(user_context);
        try
        {
            this.getServiceManager().setIsEJBContainer(true);
            this.service_proxy.relateTemplateToEmail(bio,template);
            this.getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
            this.getServiceManager().setIsEJBContainer(false);
        }
    }

}
