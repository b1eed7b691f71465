/*
 * Declares the remote EJB interface of the router service. Every method takes the caller's
 * EpnyUserContext first and may throw RemoteException, EpiSecurityException or EpiException. Most
 * operations come in overloads that differ only in taking the item as a full Bio or as a BioRef.
 * RouterEJB has a method with the same signature for each one; it checks authentication and passes
 * every argument except the context to the router service.
 */
package com.quaretec.shr.router.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface Router extends EJBObject {

        void route (
                EpnyUserContext context,
                Bio routable_item,
		String routing_option)
                throws RemoteException, EpiSecurityException, EpiException;

        void route (
                EpnyUserContext context,
                BioRef routable_item,
		String routing_option)
                throws RemoteException, EpiSecurityException, EpiException;

        /**
         * Mirrors route's two signatures; RouterEJB forwards these to the service's
         * routeSynchronous, not to route.
         */
        void routeSynchronous (
                EpnyUserContext context,
                Bio routable_item,
		String routing_option)
                throws RemoteException, EpiSecurityException, EpiException;

        void routeSynchronous (
                EpnyUserContext context,
                BioRef routable_item,
		String routing_option)
                throws RemoteException, EpiSecurityException, EpiException;

	void routeToGroup (EpnyUserContext context,
		Bio routable_item,
		BioRef queue_id)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToGroup (EpnyUserContext context,
		BioRef routable_item,
		BioRef queue_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Both trailing parameters are typed Object, so a call whose static types are (Bio, BioRef,
	 * String) binds to the BioRef/String overload instead, by Java's most-specific-method rule.
	 */
	void routeToGroup (EpnyUserContext context,
		Bio routable_item,
		Object queue_name,
		Object attribute_name)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToGroup (EpnyUserContext context,
		BioRef routable_item,
		BioRef queue_id)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToGroup (EpnyUserContext context,
		Bio routable_item,
		BioRef queue_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * A third argument whose static type is BioRef binds to the BioRef queue_id overload; this one
	 * is chosen only when that type is not BioRef, even if the runtime object is one.
	 */
	void routeToGroup (EpnyUserContext context,
		Bio routable_item,
		Object agent)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToAgent (EpnyUserContext context,
		Bio routable_item,
		BioRef agent_id,
		BioRef group_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToAgent (EpnyUserContext context,
		BioRef routable_item,
		BioRef agent_id,
		BioRef group_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * The only routeToAgent with three parameters, so any single Object, a BioRef included,
	 * reaches this method.
	 */
	void routeToAgent (EpnyUserContext context,
		Bio routable_item,
		Object agent)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToAgent (EpnyUserContext context,
		Bio routable_item,
		BioRef agent_id,
		BioRef group_id)
		throws RemoteException, EpiSecurityException, EpiException;

	void routeToAgent (EpnyUserContext context,
		BioRef routable_item,
		BioRef agent_id,
		BioRef group_id)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * A call passing two BioRef-typed values binds to the (Bio, BioRef, BioRef) overload; this one
	 * is picked only when either argument's static type is not BioRef.
	 */
	void routeToAgent (EpnyUserContext context,
		Bio routable_item,
		Object queue_name,
		Object agent_login)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * removeRoutableItem and reopenRoutableItem each accept the item either as a BioRef or as a
	 * Bio.
	 */
	void removeRoutableItem (EpnyUserContext context,
		BioRef routable_item)
		throws RemoteException, EpiSecurityException, EpiException;

	void removeRoutableItem (EpnyUserContext context,
		Bio routable_item)
		throws RemoteException, EpiSecurityException, EpiException;

	void reopenRoutableItem (EpnyUserContext context,
		BioRef routable_item)
		throws RemoteException, EpiSecurityException, EpiException;

	void reopenRoutableItem (EpnyUserContext context,
		Bio routable_item)
		throws RemoteException, EpiSecurityException, EpiException;

        /**
         * Has no BioRef variant; only the Bio is passed on.
         */
        void routeToDestination (
                EpnyUserContext context,
                Bio routable_item)
                throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * The case and both territory arguments are typed Bio, not BioRef; Territory_path is a plain
	 * string.
	 */
	void assignToTerritory (EpnyUserContext context,
		Bio Case_bioref,
		Bio Territory_bioref,
		Bio Root_territory_bioref,
		String Territory_path)
		throws RemoteException, EpiSecurityException, EpiException;

	void assignToTerritory (EpnyUserContext context,
		Bio case_bio,
		GUID case_type_guid)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * Takes a raw List, so its element type is not checked at compile time; RouterEJB passes the
	 * list and territory_path on unchanged.
	 */
	void massReassignTerritory (EpnyUserContext context,
		List routable_list,
		String territory_path)
		throws RemoteException, EpiSecurityException, EpiException;

	void massAssignTerritory (EpnyUserContext context,
		List routable_list,
		Bio root_territory,
		String territory_path)
		throws RemoteException, EpiSecurityException, EpiException;

	void removeItemFromQueue (EpnyUserContext pContext,
		Bio routable_item)
		throws RemoteException, EpiSecurityException, EpiException;

	/**
	 * The boolean travels through RouterEJB as remove_from_queue_flag to the service's routeFromQ.
	 */
	void routeFromQ (EpnyUserContext pContext,
		BioRef routable_item_ref,
		boolean remove_from_q)
		throws RemoteException, EpiSecurityException, EpiException;
}
