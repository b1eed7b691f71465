/*
 * Exposes a message-publishing service as a session EJB whose remote methods all follow one
 * pattern. Each method first checks the caller's user context through the inherited service
 * manager and then stores that context on it. It then sets the manager's EJB-container flag to
 * true, forwards every remaining argument unchanged and in order to service_proxy, and sets the
 * flag back to false in a finally block. The constructor builds the underlying
 * MessagePublisherServiceBean and doEjbCreate wraps it in a proxy, so doEjbCreate must run before
 * any business method is called. Overloads differ only in the payload and flag types they pass
 * through.
 */
package com.quaretec.shr.eai.bean.ejb;

import java.rmi.RemoteException;

/**
 * The _service field, getProxy and getServiceManager all come from EpnyStatelessBean. This class
 * adds only the typed proxy and the delegating methods, so any change to how calls are wrapped has
 * to be repeated in every method below.
 */
public class MessagePublisherServiceEJB extends com.quaretec.shr.sf.util.EpnyStatelessBean implements javax.ejb.SessionBean
{
    // Constructor
    public MessagePublisherServiceEJB()
    {
            // Assigns the inherited _service field, which doEjbCreate later hands to getProxy. The
            // bean is created once per EJB instance, and replacing it here changes the target of
            // every delegated call.
            _service = new com.quaretec.shr.eai.bean.MessagePublisherServiceBean();

    }

    /**
     * Obtains the typed proxy that every business method calls. Until this has run, service_proxy
     * stays null, and any publish or session method would throw a NullPointerException on its
     * forwarding line.
     */
    protected void doEjbCreate()
    {
        // The cast to MessagePublisherService fixes the interface through which every method below
        // forwards. If the object returned by getProxy does not implement it, the cast throws
        // ClassCastException here during creation rather than on a later call.
        this.service_proxy = (com.quaretec.shr.eai.bean.MessagePublisherService) super.getProxy( _service );
    }


    /**
     * Synchronous publish taking a String, an Object, two Strings and a boolean. The user context
     * is consumed in this method and dropped, so the proxy receives exactly p0 to p4, and its
     * return value is handed back unchanged.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, boolean p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        // Authentication runs before the try block. An EpiSecurityException from it therefore
        // leaves the container flag untouched, no user context is stored, and the proxy is never
        // reached.
        this.getServiceManager().checkUserAuthentication( uc );
        // The context is set before the flag. Unlike the container flag, it is not cleared
        // anywhere in this method.
        this.getServiceManager().setUserContext( uc );
        try {
               // The flag is set inside the try, just before the forwarded call. This makes the
               // finally block the one place that guarantees it returns to false, whether the
               // proxy returns normally or throws EAIError, EAIWarning or a runtime exception.
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               // The proxy call is the only real work in the method. The wrapper does not validate
               // p0 to p4, so null or empty arguments reach the service bean exactly as given.
               return_value=service_proxy.publishMessage( p0, p1, p2, p3, p4 );
               // On the normal path, this reset and the one in finally give the same end state.
               // Only the finally reset matters when the proxy throws.
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               // Runs on every exit from the try, including a thrown EAIError or EAIWarning. A
               // failed publish therefore never leaves the manager marked as inside the EJB
               // container.
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Takes two Strings before the Object payload and two trailing Strings. The five values go to
     * the proxy in the same order, so if a caller swaps p0 and p1, the service receives them
     * swapped without any check here.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Overload whose first argument is a JDOM Document instead of a String, followed by the Object
     * and two Strings. It forwards the four values and returns whatever object the proxy produces.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, org.jdom.Document p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * String-first counterpart of the Document overload above. It forwards four values (String,
     * Object, String, String) without the user context.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Takes a String followed by a JDOM Document, then the Object and two Strings. Java chooses
     * between this overload and the two-String one by the static type of the second argument.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, org.jdom.Document p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Document payload with a trailing boolean instead of a String. The boolean is forwarded
     * unchanged as p4, so its effect is decided entirely by the service bean.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, org.jdom.Document p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, boolean p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Widest String-based synchronous overload: two Strings, the Object, two Strings and a
     * boolean. All six are forwarded in the same order.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, boolean p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Same as the previous overload but with a JDOM Document in second position instead of a
     * String. The six values, ending with the boolean, are passed straight through.
     */
    public Object publishMessage( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, org.jdom.Document p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, boolean p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessage( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Asynchronous variant with a Document payload. It returns nothing, so only exceptions thrown
     * by the proxy call reach the remote caller.
     */
    public void publishMessageAsync( com.quaretec.shr.sf.util.EpnyUserContext uc, org.jdom.Document p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               // The flag is reset as soon as this proxy call returns. Any work the service bean
               // continues after returning runs without it.
               service_proxy.publishMessageAsync( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Async overload taking a String, a Document, the Object and three Strings. All six are
     * forwarded in order, with the user context already stored on the service manager.
     */
    public void publishMessageAsync( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, org.jdom.Document p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsync( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Same shape as the previous async overload, with a String instead of the Document. Overload
     * resolution uses the second argument's static type to choose between the two.
     */
    public void publishMessageAsync( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsync( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Shortest String-based async overload: a String, the Object and three Strings, forwarded as
     * five values.
     */
    public void publishMessageAsync( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsync( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Routes to publishMessageWithSession with a Document payload and three trailing Strings. It
     * follows the same sequence of authenticate, set context, set flag, forward and reset, and
     * returns the proxy's result.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, org.jdom.Document p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Session variant with a String before the Document and three trailing Strings. Six values are
     * forwarded in order.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, org.jdom.Document p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Largest session overload: two Strings, the Object, three Strings and a boolean, seven values
     * in all. A mistake in their order at the caller is not caught here, because the wrapper
     * checks none of them.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, boolean p6 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4, p5, p6 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Same as the previous overload without the trailing boolean. Six values are forwarded.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Session overload taking a String, the Object, three Strings and a boolean. The boolean
     * reaches the proxy as its sixth argument.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, boolean p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Document-first session overload with a trailing boolean. Six values are forwarded in the
     * order received.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, org.jdom.Document p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, boolean p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Session overload with no Document and no boolean: a String, the Object and three Strings,
     * forwarded as five values.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Session overload taking a String, a Document, the Object, three Strings and a boolean. All
     * seven values reach publishMessageWithSession unchanged.
     */
    public Object publishMessageWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, org.jdom.Document p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, boolean p6 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               Object return_value;
               return_value=service_proxy.publishMessageWithSession( p0, p1, p2, p3, p4, p5, p6 );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Asynchronous session publish taking a String, a Document, the Object and four Strings. It
     * returns nothing, so a failure shows up only as an exception from the proxy call.
     */
    public void publishMessageAsyncWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, org.jdom.Document p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsyncWithSession( p0, p1, p2, p3, p4, p5, p6 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Document-first async session overload. Six values are forwarded, the last four being
     * Strings.
     */
    public void publishMessageAsyncWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, org.jdom.Document p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsyncWithSession( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * String-first async session overload: a String, the Object and four Strings, six values in
     * all.
     */
    public void publishMessageAsyncWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.Object p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsyncWithSession( p0, p1, p2, p3, p4, p5 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Async session overload with two leading Strings, the Object and four Strings, seven values
     * forwarded. It differs from the first overload in this group only in the type of its second
     * argument.
     */
    public void publishMessageAsyncWithSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0, java.lang.String p1, java.lang.Object p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               service_proxy.publishMessageAsyncWithSession( p0, p1, p2, p3, p4, p5, p6 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Takes only the user context, which the authentication and context steps consume, so the
     * proxy call has no arguments. The String it returns is passed back to the remote caller as
     * produced.
     */
    public String beginExternalBusinessSession( com.quaretec.shr.sf.util.EpnyUserContext uc )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               String return_value;
               // The service bean produces this value. The wrapper neither stores nor checks it,
               // so nothing here ties the returned String to later publishMessageWithSession or
               // endExternalBusinessSession calls.
               return_value=service_proxy.beginExternalBusinessSession(  );
               this.getServiceManager().setIsEJBContainer( false );
               return return_value;
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }

    /**
     * Forwards p0 as the only argument to endExternalBusinessSession after the usual
     * authentication and context steps. Whether an unknown, null or already-ended value is
     * rejected depends on the service bean, not on this wrapper.
     */
    public void endExternalBusinessSession( com.quaretec.shr.sf.util.EpnyUserContext uc, java.lang.String p0 )
    throws RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException, com.quaretec.shr.eai.exception.EAIError, com.quaretec.shr.eai.exception.EAIWarning
    {
        this.getServiceManager().checkUserAuthentication( uc );
        this.getServiceManager().setUserContext( uc );
        try {
               this.getServiceManager().setIsEJBContainer( true );
               // An exception here still reaches the finally block, so the container flag is reset
               // even when ending the session fails.
               service_proxy.endExternalBusinessSession( p0 );
               this.getServiceManager().setIsEJBContainer( false );
        }
        finally {
               this.getServiceManager().setIsEJBContainer( false );
        }
    }


    /**
     * Shared by every business method and assigned only in doEjbCreate. Each EJB instance holds
     * its own field, pointing to a proxy built from its own MessagePublisherServiceBean.
     */
    private com.quaretec.shr.eai.bean.MessagePublisherService service_proxy = null;
}
