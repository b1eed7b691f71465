/*
 * Adapts a remote publisher bean to the local publisher interface, so callers can publish messages
 * and open or close external business sessions without supplying a user context or handling remote
 * exceptions. Every public method follows one pattern. It reads the current user context from the
 * service manager, puts it in front of the caller's arguments and calls the same-named overload on
 * the bean. EpiSecurityException and RemoteException are rethrown as EpnyServiceRemoteException
 * tagged with the service name given at construction. Only the references the constructor sets are
 * held, so the wrapper itself imposes no call order.
 */
package com.quaretec.shr.eai.bean.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * Extends EpnyEJBClient, which receives the bean and manager and supplies the inherited
 * getServiceManager() used below. These methods declare only EAIError and EAIWarning, so the
 * checked RemoteException cannot escape them and is converted inside each one.
 */
public class MessagePublisherServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.eai.bean.MessagePublisherService
{
    /**
     * This simple name resolves to the MessagePublisherService of this package, the one
     * MessagePublisherServiceHome creates. It is not the com.quaretec.shr.eai.bean interface this
     * class implements. The two share a name but not signatures: each remote method takes an extra
     * leading user context.
     */
    private MessagePublisherService _ejb;
    /**
     * Used only as the label on every EpnyServiceRemoteException this class throws, so a caller
     * can tell which service failed. It is never sent to the bean.
     */
    private String _serviceName;

    /**
     * The same bean reference goes both to the base class and to _ejb. The field keeps the typed
     * remote interface so the overloads below can be called directly. Neither argument is checked
     * here.
     */
    public MessagePublisherServiceEJBWrapper(String serviceName, MessagePublisherService ejb, EpnyServiceManagerInternal mgr)
    {
        // The manager is handed only to the base class and not stored here, so every later
        // user-context lookup goes through getServiceManager().
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    public java.lang.Object publishMessage(java.lang.String p0, java.lang.Object p1,
                                           java.lang.String p2,
                                           java.lang.String p3,
                                           boolean p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                              com.quaretec.shr.eai.exception.EAIWarning
    {

        // The user context is fetched anew on every call rather than cached, so each call sends
        // whatever context the manager returns at that moment.
        try
        {
            // Arguments pass positionally and unchanged after the context. Java picks the bean
            // overload from these static types, so this reaches the bean's (context, String,
            // Object, String, String, boolean) form.
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1,
                                       p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            // An EpiSecurityException from either getUserContext() or the bean call ends up here,
            // wrapped with the original exception and _serviceName.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            // RemoteException is wrapped the same way. Exceptions of any type other than these two
            // are not caught here and pass to the caller unchanged.
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * A caller passing a null literal as the second argument would match both this overload and
     * the one taking a Document second, which Java rejects as ambiguous. A cast picks one.
     */
    public java.lang.Object publishMessage(String p0, String p1,
                                           Object p2,
                                           String p3,
                                           String p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                             com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1, p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Differs from the String-first overload below only in the static type of p0, which alone
     * decides the bean overload reached. A null p0 therefore needs a cast at the call site.
     */
    public java.lang.Object publishMessage(org.jdom.Document p0, java.lang.Object p1,
                                           java.lang.String p2,
                                           java.lang.String p3) throws com.quaretec.shr.eai.exception.EAIError,
                                                                       com.quaretec.shr.eai.exception.EAIWarning
    {

        try
        {
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1,
                                       p2, p3);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public java.lang.Object publishMessage(java.lang.String p0, java.lang.Object p1,
                                           java.lang.String p2,
                                           java.lang.String p3) throws com.quaretec.shr.eai.exception.EAIError,
                                                                       com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            // Returns the bean's Object result as is, with no conversion or null check.
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1, p2, p3);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Has the same trailing arguments as the String-second overload above. Only the type of p1
     * separates them, so changing it would reroute calls to a different bean overload.
     */
    public java.lang.Object publishMessage(String p0, org.jdom.Document p1, Object p2,
                                           String p3,
                                           String p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                             com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1, p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Adds a boolean to the four-argument Document overload. Being primitive, p4 can never be null
     * on its way to the bean.
     */
    public java.lang.Object publishMessage(org.jdom.Document p0, java.lang.Object p1,
                                           java.lang.String p2,
                                           java.lang.String p3,
                                           boolean p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                              com.quaretec.shr.eai.exception.EAIWarning
    {

        try
        {
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1,
                                       p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Six-argument form of the String-second overload. Here the boolean is p5, one position later
     * than in the Object-second forms, so keep positions straight when editing.
     */
    public java.lang.Object publishMessage(String p0, String p1, Object p2,
                                           String p3,
                                           String p4,
                                           boolean p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                              com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessage(getServiceManager().getUserContext(),
                                       p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Document-second counterpart of the overload above. A null p1 matches both and needs a cast.
     */
    public java.lang.Object publishMessage(String p0, org.jdom.Document p1, Object p2,
                                           String p3,
                                           String p4,
                                           boolean p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                              com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessage(getServiceManager().getUserContext(), p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Returns nothing, so the only sign of failure a caller sees is an exception thrown from this
     * call. The wrapper does not wait for or report any later outcome.
     */
    public void publishMessageAsync(org.jdom.Document p0, java.lang.Object p1,
                                    java.lang.String p2,
                                    java.lang.String p3,
                                    java.lang.String p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                                com.quaretec.shr.eai.exception.EAIWarning
    {

        try
        {
            // The bean call is void, so any result beyond its return is invisible through this
            // wrapper.
            _ejb.publishMessageAsync(getServiceManager().getUserContext(),
                                     p0, p1, p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Like the synchronous Document-second overloads, but with one more trailing String and no
     * result.
     */
    public void publishMessageAsync(String p0, org.jdom.Document p1, Object p2,
                                    String p3,
                                    String p4,
                                    String p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                      com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsync(getServiceManager().getUserContext(),
                                     p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Shares its arity with the overload above, differing only in p1's type. A null p1 is
     * ambiguous between them.
     */
    public void publishMessageAsync(String p0, String p1,
                                    Object p2,
                                    String p3,
                                    String p4,
                                    String p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                      com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsync(getServiceManager().getUserContext(),
                                     p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * String-first twin of the Document-first async overload. The leading argument type alone
     * selects which bean overload is called.
     */
    public void publishMessageAsync(String p0, java.lang.Object p1,
                                    java.lang.String p2,
                                    java.lang.String p3,
                                    java.lang.String p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                                com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsync(getServiceManager().getUserContext(), p0, p1, p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Session variants take one more String than the plain overload with the same leading types.
     * The wrapper passes it through without checking it against any session opened by
     * beginExternalBusinessSession.
     */
    public java.lang.Object publishMessageWithSession(org.jdom.Document p0, java.lang.Object p1,
                                                      java.lang.String p2,
                                                      java.lang.String p3,
                                                      java.lang.String p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                                                  com.quaretec.shr.eai.exception.EAIWarning
    {

        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(), p0, p1,
                                                  p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Document-second session form. A null p1 is ambiguous with the String-second overload of the
     * same arity.
     */
    public java.lang.Object publishMessageWithSession(String p0, org.jdom.Document p1, Object p2,
                                                      String p3,
                                                      String p4,
                                                      String p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                                        com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(), p0, p1, p2,
                                                  p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Seven arguments after the context reach the bean, with the boolean last.
     */
    public java.lang.Object publishMessageWithSession(String p0, String p1, Object p2,
                                                      String p3,
                                                      String p4,
                                                      String p5,
                                                      boolean p6) throws com.quaretec.shr.eai.exception.EAIError,
                                                                         com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(),
                                                  p0, p1, p2, p3, p4, p5, p6);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Same as the form above without the trailing boolean. The result comes back unconverted.
     */
    public java.lang.Object publishMessageWithSession(String p0, String p1, Object p2,
                                                      String p3,
                                                      String p4,
                                                      String p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                                        com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(),
                                                  p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Object-second session form with a boolean. Its Document-first twin follows, and a null p0
     * needs a cast.
     */
    public java.lang.Object publishMessageWithSession(String p0, java.lang.Object p1,
                                                      java.lang.String p2,
                                                      java.lang.String p3,
                                                      java.lang.String p4,
                                                      boolean p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                                         com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(), p0, p1,
                                                  p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * The static type of p0 decides that the bean's Document-first session overload is called.
     */
    public java.lang.Object publishMessageWithSession(org.jdom.Document p0, java.lang.Object p1,
                                                      java.lang.String p2,
                                                      java.lang.String p3,
                                                      java.lang.String p4,
                                                      boolean p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                                         com.quaretec.shr.eai.exception.EAIWarning
    {

        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(), p0, p1,
                                                  p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * String-first counterpart of the first session overload.
     */
    public java.lang.Object publishMessageWithSession(String p0, java.lang.Object p1,
                                                      java.lang.String p2,
                                                      java.lang.String p3,
                                                      java.lang.String p4) throws com.quaretec.shr.eai.exception.EAIError,
                                                                                  com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(), p0, p1,
                                                  p2, p3, p4);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Document-second twin of the seven-argument String-second session form.
     */
    public java.lang.Object publishMessageWithSession(String p0, org.jdom.Document p1, Object p2,
                                                      String p3,
                                                      String p4,
                                                      String p5,
                                                      boolean p6) throws com.quaretec.shr.eai.exception.EAIError,
                                                                         com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.publishMessageWithSession(getServiceManager().getUserContext(), p0, p1, p2, p3,
                                                  p4, p5, p6);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Combines the async and session shapes, so it forwards eight values including the context and
     * returns nothing. Failures show only as exceptions from this call.
     */
    public void publishMessageAsyncWithSession(String p0, org.jdom.Document p1, Object p2,
                                               String p3,
                                               String p4,
                                               String p5,
                                               String p6) throws com.quaretec.shr.eai.exception.EAIError,
                                                                 com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsyncWithSession(getServiceManager().getUserContext(),
                                                p0, p1, p2, p3, p4, p5, p6);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Document-first async session form, with six caller arguments.
     */
    public void publishMessageAsyncWithSession(org.jdom.Document p0, java.lang.Object p1,
                                               java.lang.String p2,
                                               java.lang.String p3,
                                               java.lang.String p4,
                                               java.lang.String p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                                           com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsyncWithSession(getServiceManager().getUserContext(),
                                                p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * A null p0 is ambiguous between this and the Document-first overload above.
     */
    public void publishMessageAsyncWithSession(String p0, java.lang.Object p1,
                                               java.lang.String p2,
                                               java.lang.String p3,
                                               java.lang.String p4,
                                               java.lang.String p5) throws com.quaretec.shr.eai.exception.EAIError,
                                                                           com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsyncWithSession(getServiceManager().getUserContext(),
                                                p0, p1, p2, p3, p4, p5);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * String-second twin of the first async session overload.
     */
    public void publishMessageAsyncWithSession(String p0, String p1, Object p2,
                                               String p3,
                                               String p4,
                                               String p5,
                                               String p6) throws com.quaretec.shr.eai.exception.EAIError,
                                                                 com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            _ejb.publishMessageAsyncWithSession(getServiceManager().getUserContext(),
                                                p0, p1, p2, p3, p4, p5, p6);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * Takes no caller arguments, so the user context is the only input sent to the bean. The
     * returned String is passed back untouched, and the wrapper keeps no copy.
     */
    public java.lang.String beginExternalBusinessSession() throws com.quaretec.shr.eai.exception.EAIError,
                                                                  com.quaretec.shr.eai.exception.EAIWarning
    {
        try
        {
            return _ejb.beginExternalBusinessSession(getServiceManager().getUserContext());
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    /**
     * p0 is forwarded without validation. The wrapper holds no session state, so it never tracks
     * which values came from beginExternalBusinessSession, and any such check is left to the bean.
     */
    public void endExternalBusinessSession(java.lang.String p0) throws com.quaretec.shr.eai.exception.EAIError,
                                                                        com.quaretec.shr.eai.exception.EAIWarning
    {

        try
        {
            _ejb.endExternalBusinessSession(getServiceManager().getUserContext(),
                                            p0);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

}
