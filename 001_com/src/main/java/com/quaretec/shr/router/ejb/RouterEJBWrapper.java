package com.quaretec.shr.router.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A wrapper for Router EJB's in the Epiphany Server Framework.  The
 * type of wrapper object returned by an EJB Factory.  
 * This Wrapper is responsible for translating Internal Server Exceptions
 * to the wrapper class Exceptions.
 */
@SuppressWarnings("deprecation")
public class RouterEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.router.Router
{
    /**
     * Resolves to the Router interface in this package, which is the remote bean interface that
     * RouterHome.create returns. It is not the com.quaretec.shr.router.Router this class
     * implements. Every public method forwards to it and adds the caller's user context as the
     * first argument.
     */
    private Router _ejb;
    /**
     * Used only to tag the EpnyServiceRemoteException built when a bean call fails, so the failure
     * names the service that raised it.
     */
    private String _serviceName;

    /**
     * Constructor
     */
    public RouterEJBWrapper(String serviceName,
                          Router ejb,
                          EpnyServiceManagerInternal mgr)
    {
        // The same bean reference goes to the base class and is also kept in _ejb, so both refer
        // to one remote object.
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    /**
     * Sends the item from its current location to the appropriate destination.
     *
     * @param item the item to be routed
     * @param comment a comment about why the item got routed
     *
     * @throws EpiException
     */
    public void route(Bio item, String comment) throws EpiException
    {
        try
        {
            // The user context is read from the service manager on every call rather than stored
            // at construction, so each request carries whatever context is current when it is
            // made. EpiSecurityException and RemoteException are both rewrapped with the service
            // name, and any other exception from the bean propagates as thrown.
            _ejb.route(getServiceManager().getUserContext(), item, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from its current location to the appropriate destination.
     *
     * @param item the item to be routed
     * @param comment a comment about why the item got routed
     *
     * @throws EpiException
     */
    public void route(BioRef item, String comment) throws EpiException
    {
        try
        {
            // The BioRef static type of item selects the bean's BioRef overload of route; the Bio
            // variant above reaches a separate bean method.
            _ejb.route(getServiceManager().getUserContext(), item, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from its current location to the appropriate destination.
     * This is done synchronously.
     *
     * @param item the item to be routed
     * @param comment a comment about why the item got routed
     *
     * @throws EpiException
     */
    public void routeSynchronous(Bio item, String comment) throws EpiException
    {
        try
        {
            _ejb.routeSynchronous(getServiceManager().getUserContext(), item, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from its current location to the appropriate destination.
     * This is done synchronously.
     *
     * @param item the item to be routed
     * @param comment a comment about why the item got routed
     *
     * @throws EpiException
     */
    public void routeSynchronous(BioRef item, String comment) throws EpiException
    {
        try
        {
            // As with route, the item's static type decides which bean overload of
            // routeSynchronous runs.
            _ejb.routeSynchronous(getServiceManager().getUserContext(), item, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the group identified.
     *
     * @param item the item to be routed
     * @param grp group to route to
     *
     * @throws EpiException
     */
    public void routeToGroup(Bio item, BioRef grp) throws EpiException
    {
        try
        {
            _ejb.routeToGroup(getServiceManager().getUserContext(), item, grp);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the group identified.
     *
     * @param item the item to be routed
     * @param grp group to route to
     *
     * @throws EpiException
     */
    public void routeToGroup(BioRef item, BioRef grp, String comment) throws EpiException
    {
        try
        {
            _ejb.routeToGroup(getServiceManager().getUserContext(), item, grp, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the group identified.
     *
     * @param item the item to be routed
     * @param grp group to route to
     *
     * @throws EpiException
     */
    public void routeToGroup(Bio item, Object grp, Object comment) throws EpiException
    {
        try
        {
            // grp and comment are typed Object here, and Java picks the bean's overload at compile
            // time from static types. A BioRef or String passed through this method therefore
            // still reaches the bean's Object-taking routeToGroup, not the form used by
            // routeToGroup(Bio, BioRef, String).
            _ejb.routeToGroup(getServiceManager().getUserContext(), item, grp, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the group identified.
     *
     * @param item the item to be routed
     * @param grp group to route to
     *
     * @throws EpiException
     */
    public void routeToGroup(BioRef item, BioRef grp) throws EpiException
    {
        try
        {
            _ejb.routeToGroup(getServiceManager().getUserContext(), item, grp);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the group identified.
     *
     * @param item the item to be routed
     * @param grp group to route to
     *
     * @throws EpiException
     */
    public void routeToGroup(Bio item, BioRef grp,String comment) throws EpiException
    {
        try
        {
            _ejb.routeToGroup(getServiceManager().getUserContext(), item, grp, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the group identified.
     *
     * @param item the item to be routed
     * @param grp group to route to
     *
     * @throws EpiException
     */
    public void routeToGroup(Bio item, Object grp) throws EpiException
    {
        try
        {
            // Same static overload rule: grp is Object, so the bean's Object-taking two-argument
            // routeToGroup is called even when the runtime value is a BioRef.
            _ejb.routeToGroup(getServiceManager().getUserContext(), item, grp);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the agent identified.
     *
     * @param item the item to be routed
     * @param agt person to send it to
     *
     * @throws EpiException
     */
    public void routeToAgent(Bio item, BioRef grp, BioRef agt, String comment) throws EpiException
    {
        try
        {
            _ejb.routeToAgent(getServiceManager().getUserContext(), item, grp, agt, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the agent identified.
     *
     * @param item the item to be routed
     * @param agt person to send it to
     *
     * @throws EpiException
     */
    public void routeToAgent(BioRef item, BioRef grp, BioRef agt, String comment) throws EpiException
    {
        try
        {
            _ejb.routeToAgent(getServiceManager().getUserContext(), item, grp, agt, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the agent identified.
     *
     * @param item the item to be routed
     * @param personID person to send it to
     *
     * @throws EpiException
     */
    public void routeToAgent(Bio item, Object personID) throws EpiException
    {
        try
        {
            // personID is forwarded as an Object without any conversion, and the bean's
            // three-argument routeToAgent decides how to interpret it.
            _ejb.routeToAgent(getServiceManager().getUserContext(), item, personID);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the agent identified.
     *
     * @param item the item to be routed
     * @param agt person to send it to
     *
     * @throws EpiException
     */
    public void routeToAgent(Bio item, BioRef grp, BioRef agt) throws EpiException
    {
        try
        {
            _ejb.routeToAgent(getServiceManager().getUserContext(), item, grp, agt);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Sends the item from queue to the agent identified.
     *
     * @param item the item to be routed
     * @param agt person to send it to
     *
     * @throws EpiException
     */
    public void routeToAgent(BioRef item, BioRef grp, BioRef agt) throws EpiException
    {
        try
        {
            _ejb.routeToAgent(getServiceManager().getUserContext(), item, grp, agt);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }


    /**
     * Sends the item from queue to the agent identified.
     *
     * @param item the item to be routed
     * @param agt person to send it to
     *
     * @throws EpiException
     */
    public void routeToAgent(Bio item, Object grp, Object agt) throws EpiException
    {
        try
        {
            // grp and agt are Object here, so this reaches the bean's Object-taking routeToAgent.
            // That is a different bean method from the one used by routeToAgent(Bio, BioRef,
            // BioRef), even for the same runtime values.
            _ejb.routeToAgent(getServiceManager().getUserContext(), item, grp, agt);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }


    /**
     * This is the reverse of route.  It will remove the routabe item
     * and any revelant children from the queue.
     *
     * @param item RoutableItem to remove, usually a cluster
     *
     * @exception EpiException Latent or system exception.
     */
    public void removeRoutableItem(BioRef item)
        throws EpiException
    {
        try
        {
            _ejb.removeRoutableItem(getServiceManager().getUserContext(), item);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }


    /**
     * This is the reverse of route.  It will remove the routable item
     * and any revelant from the queue.
     *
     * @param item RoutableItem to remove, usually a cluster
     *
     * @exception EpiException Latent or system exception.
     */
    public void removeRoutableItem(Bio item)
        throws EpiException
    {
        try
        {
            _ejb.removeRoutableItem(getServiceManager().getUserContext(), item);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * This method will hand a routable item back in to the router
     *
     * @param item RoutableItem to reopen, usually a cluster
     *
     * @exception EpiException Latent or system exception.
     */
    public void reopenRoutableItem(BioRef item)
        throws EpiException
    {
        try
        {
            _ejb.reopenRoutableItem(getServiceManager().getUserContext(), item);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * This method will hand a routable item back in to the router
     *
     * @param item RoutableItem to reopen, usually a cluster
     *
     * @exception EpiException Latent or system exception.
     */
    public void reopenRoutableItem(Bio item)
        throws EpiException
    {
        try
        {
            _ejb.reopenRoutableItem(getServiceManager().getUserContext(), item);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * This is the reverse of route.  It will remove the item from a
     * queue.  It could be a subclass of Queue, Cluster, etc.
     *
     * @param item Bio to route to destination
     *
     * @exception EpiException Latent or system exception.
     */
    public void routeToDestination(Bio item)
        throws EpiException
    {
        try
        {
            _ejb.routeToDestination(getServiceManager().getUserContext(), item);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * This is a routing function based on territory managament.
     * The only difference between this method and routeToAgent is
     * that we know a territory defines ownership.  They may also be
     * load balancing algorithms.  The difference being we know ownership
     * is part of the routing algorithm.
     *
     */
    public void assignToTerritory(Bio item, Bio grp , Bio agt, String comment) throws EpiException
    {
        try
        {
            _ejb.assignToTerritory(getServiceManager().getUserContext(), item, grp, agt, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * This is a routing function based on territory managament.
     * The only difference between this method and routeToGroup is
     * that we know a territory defines ownership.  They may also be
     * load balancing algorithms.  The difference being we know ownership
     * is part of the routing algorithm.
     *
     */
    public void assignToTerritory(Bio item, GUID territory) throws EpiException
    {
        try
        {
            _ejb.assignToTerritory(getServiceManager().getUserContext(), item, territory);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }


    /**
     * This method reassigns all the given PSO's according to the territory
     * management rules
     *
     * @throws EpiException
     */
    public void massReassignTerritory(List siList, String comment)
        throws EpiException
    {
        try
        {
            // The list is handed on as given; this wrapper neither checks nor copies it, so an
            // empty or null list reaches the bean unchanged.
            _ejb.massReassignTerritory(getServiceManager().getUserContext(), siList, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * This method assigns all the given PSO's to the provided territory
     * The algorithm used will be the one configured for the territory.
     * If no algorithm has been configured, a default will be used.
     *
     * @throws EpiException
     */
    public void massAssignTerritory(List siList, Bio territory, String comment)
        throws EpiException
    {
        try
        {
            // siList, territory and comment are passed straight through; choosing the assignment
            // algorithm is left to the bean.
            _ejb.massAssignTerritory(getServiceManager().getUserContext(), siList, territory, comment);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }


    /**
     * Forwards to the bean's removeItemFromQueue with the current user context; failures are
     * wrapped the same way as in the routing methods.
     */
    public void removeItemFromQueue(Bio psObj)
        throws EpiException
    {
        try
        {
            _ejb.removeItemFromQueue(getServiceManager().getUserContext(), psObj);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }

    /**
     * Routes the item out of its queue.
     *
     * @param item the item to be routed
     * @param storeHist whether to store routing history
     *
     * @throws EpiException
     */
    public void routeFromQ(BioRef item, boolean storeHist) throws EpiException
    {
        try
        {
            // storeHist is passed straight through; whether routing history is written is decided
            // by the bean.
            _ejb.routeFromQ(getServiceManager().getUserContext(), item, storeHist);
        }
        catch (EpiSecurityException ese) { throw new EpnyServiceRemoteException(ese, _serviceName);           }
        catch (RemoteException re)       { throw new EpnyServiceRemoteException(re, _serviceName);           }
    }



}
