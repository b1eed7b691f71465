/*
 * Exposes the router service as a stateless session bean. Each business method checks the caller's
 * authentication, records the EpnyUserContext with the service manager, raises the manager's
 * EJB-container flag, and forwards the remaining arguments to the same-named method of a proxy
 * built around a RouterBean. The context itself is never passed to the proxy. The flag is cleared
 * in a finally block, so it is false again whether the forwarded call returns or throws, and calls
 * work only after doEjbCreate has set the proxy.
 */
package com.quaretec.shr.router.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.router.RouterBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.SessionBean;

public class RouterEJB extends EpnyStatelessBean implements SessionBean {

	/**
	 * Typed with the fully qualified name because the simple name Router in this package means the
	 * remote interface com.quaretec.shr.router.ejb.Router. It is null until doEjbCreate runs, and
	 * every business method dereferences it.
	 */
	private com.quaretec.shr.router.Router service_proxy = null;

	/**
	 * Each bean instance gets its own RouterBean in the inherited _service field; the proxy made
	 * in doEjbCreate wraps that instance.
	 */
	public RouterEJB(){
		_service = new RouterBean();
	}

	protected void doEjbCreate(){
		// Calls go through the proxy returned by getProxy rather than through _service itself. The
		// cast requires that proxy to implement com.quaretec.shr.router.Router.
		service_proxy = (com.quaretec.shr.router.Router)super.getProxy(_service);
	}

	/**
	 * Forwards a full Bio item and its routing option to the service's route; the steps below are
	 * the pattern every business method in this class repeats.
	 */
	public void route(
		EpnyUserContext context,
		Bio routable_item,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException {
		// Authentication runs before the try, so a rejected context never reaches setUserContext
		// or the service, and the flag is left untouched.
		getServiceManager().checkUserAuthentication(context);
		// The proxy call below carries no context argument, so this is the only place in the
		// method where the caller's context is handed on.
		getServiceManager().setUserContext(context);
		try {
			// Raised inside the try so that the finally below always lowers it, even when the
			// service call throws.
			getServiceManager().setIsEJBContainer(true);
			service_proxy.route (
				routable_item,
				routing_option);
			// On the normal path the flag is lowered here and then once more by finally; both
			// calls set the same value.
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Identical to the Bio version except that the item is a BioRef; the proxy overload is chosen
	 * at compile time from the parameter's declared type.
	 */
	public void route(
		EpnyUserContext context,
		BioRef routable_item,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.route (
				routable_item,
				routing_option);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

        /**
         * Same wrapping as route but forwards to the service's routeSynchronous; this layer adds
         * no waiting of its own, so any difference from route lies in the service.
         */
        public void routeSynchronous(
                EpnyUserContext context,
                Bio routable_item,
                String routing_option)
                throws RemoteException, EpiSecurityException, EpiException {
                getServiceManager().checkUserAuthentication(context);
                getServiceManager().setUserContext(context);
                try {
                        getServiceManager().setIsEJBContainer(true);
                        service_proxy.routeSynchronous (
                                routable_item,
                                routing_option);
                        getServiceManager().setIsEJBContainer(false);
                } finally {
                        getServiceManager().setIsEJBContainer(false);
                }
        }

        /**
         * BioRef form of routeSynchronous, with the same order of authenticate, set context, raise
         * flag, forward.
         */
        public void routeSynchronous(
                EpnyUserContext context,
                BioRef routable_item,
                String routing_option)
                throws RemoteException, EpiSecurityException, EpiException {
                getServiceManager().checkUserAuthentication(context);
                getServiceManager().setUserContext(context);
                try {
                        getServiceManager().setIsEJBContainer(true);
                        service_proxy.routeSynchronous (
                                routable_item,
                                routing_option);
                        getServiceManager().setIsEJBContainer(false);
                } finally {
                        getServiceManager().setIsEJBContainer(false);
                }
        }

	/**
	 * Forwards the Bio and the queue BioRef to the proxy's two-argument routeToGroup; this form
	 * has no routing option.
	 */
	public void routeToGroup(EpnyUserContext context,
		Bio routable_item,
		BioRef queue_id)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToGroup (
				routable_item,
				queue_id);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Takes both the item and the queue as references; queue_id and routing_option pass through
	 * unchanged.
	 */
	public void routeToGroup(EpnyUserContext context,
		BioRef routable_item,
		BioRef queue_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToGroup (
				routable_item,
				queue_id,
				routing_option);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Both queue_name and attribute_name are declared Object, so the proxy call compiles only
	 * against a routeToGroup whose last two parameters accept Object; their runtime types do not
	 * change which overload runs.
	 */
	public void routeToGroup(EpnyUserContext context,
		Bio routable_item,
		Object queue_name,
		Object attribute_name)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToGroup (
				routable_item,
				queue_name,
				attribute_name);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef item with a BioRef queue and no routing option.
	 */
	public void routeToGroup(EpnyUserContext context,
		BioRef routable_item,
		BioRef queue_id)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToGroup (
				routable_item,
				queue_id);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Mixed form: the item is a full Bio while the queue is a BioRef, followed by a routing
	 * option.
	 */
	public void routeToGroup(EpnyUserContext context,
		Bio routable_item,
		BioRef queue_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToGroup (
				routable_item,
				queue_id,
				routing_option);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * agent is declared Object, so this always binds to the proxy's two-argument routeToGroup that
	 * accepts an Object, even when the caller passes a BioRef.
	 */
	public void routeToGroup(EpnyUserContext context,
		Bio routable_item,
		Object agent)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToGroup (
				routable_item,
				agent);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards agent_id, group_id and routing_option in that order; the two BioRefs share a type,
	 * so swapping them would still compile.
	 */
	public void routeToAgent(EpnyUserContext context,
		Bio routable_item,
		BioRef agent_id,
		BioRef group_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToAgent (
				routable_item,
				agent_id,
				group_id,
				routing_option);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same as the previous method, with the item given as a BioRef.
	 */
	public void routeToAgent(EpnyUserContext context,
		BioRef routable_item,
		BioRef agent_id,
		BioRef group_id,
		String routing_option)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToAgent (
				routable_item,
				agent_id,
				group_id,
				routing_option);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * agent is declared Object, so the proxy's routeToAgent that takes an Object is called
	 * whatever the caller supplies.
	 */
	public void routeToAgent(EpnyUserContext context,
		Bio routable_item,
		Object agent)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToAgent (
				routable_item,
				agent);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Omits the routing option; agent_id and group_id keep the same order as in the four-argument
	 * form.
	 */
	public void routeToAgent(EpnyUserContext context,
		Bio routable_item,
		BioRef agent_id,
		BioRef group_id)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToAgent (
				routable_item,
				agent_id,
				group_id);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * BioRef-item counterpart of the previous method.
	 */
	public void routeToAgent(EpnyUserContext context,
		BioRef routable_item,
		BioRef agent_id,
		BioRef group_id)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToAgent (
				routable_item,
				agent_id,
				group_id);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * queue_name and agent_login are declared Object, so only a proxy routeToAgent that accepts
	 * Object in those positions can be the target.
	 */
	public void routeToAgent(EpnyUserContext context,
		Bio routable_item,
		Object queue_name,
		Object agent_login)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeToAgent (
				routable_item,
				queue_name,
				agent_login);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * removeRoutableItem and reopenRoutableItem each have a BioRef form and a Bio form, all
	 * wrapped the same way.
	 */
	public void removeRoutableItem(EpnyUserContext context,
		BioRef routable_item)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removeRoutableItem (
				routable_item);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	public void removeRoutableItem(EpnyUserContext context,
		Bio routable_item)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removeRoutableItem (
				routable_item);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

        /**
         * Forwards the BioRef unchanged; no other argument reaches the service.
         */
        public void reopenRoutableItem(EpnyUserContext context,
                BioRef routable_item)
                throws RemoteException, EpiSecurityException, EpiException {
                getServiceManager().checkUserAuthentication(context);
                getServiceManager().setUserContext(context);
                try {
                        getServiceManager().setIsEJBContainer(true);
                        service_proxy.reopenRoutableItem (
                                routable_item);
                        getServiceManager().setIsEJBContainer(false);
                } finally {
                        getServiceManager().setIsEJBContainer(false);
                }
        }

        public void reopenRoutableItem(EpnyUserContext context,
                Bio routable_item)
                throws RemoteException, EpiSecurityException, EpiException {
                getServiceManager().checkUserAuthentication(context);
                getServiceManager().setUserContext(context);
                try {
                        getServiceManager().setIsEJBContainer(true);
                        service_proxy.reopenRoutableItem (
                                routable_item);
                        getServiceManager().setIsEJBContainer(false);
                } finally {
                        getServiceManager().setIsEJBContainer(false);
                }
        }

        /**
         * Passes only the Bio to the service's routeToDestination; this bean has no BioRef form of
         * it.
         */
        public void routeToDestination(
                EpnyUserContext context,
                Bio routable_item)
                throws RemoteException, EpiSecurityException, EpiException {
                getServiceManager().checkUserAuthentication(context);
                getServiceManager().setUserContext(context);
                try {
                        getServiceManager().setIsEJBContainer(true);
                        service_proxy.routeToDestination (routable_item);
                        getServiceManager().setIsEJBContainer(false);
                } finally {
                        getServiceManager().setIsEJBContainer(false);
                }
        }

	/**
	 * The case and both territory arguments are full Bio objects, forwarded together with
	 * territory_path in the same order.
	 */
	public void assignToTerritory(EpnyUserContext context,
		Bio case_ref,
		Bio territory_ref,
		Bio root_territory_ref,
		String territory_path)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.assignToTerritory (
				case_ref,
				territory_ref,
				root_territory_ref,
				territory_path);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Takes the case type as a GUID instead of territory arguments; only case_bio and the GUID
	 * reach the service.
	 */
	public void assignToTerritory(EpnyUserContext context,
		Bio case_bio,
		GUID case_type_guid)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.assignToTerritory (
				case_bio,
				case_type_guid);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The raw List is forwarded as is; nothing here checks its elements or whether it is empty or
	 * null.
	 */
	public void massReassignTerritory(EpnyUserContext context,
		List case_bio_list,
		String territory_path)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.massReassignTerritory (
				case_bio_list,
				territory_path);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Like massReassignTerritory, but also forwards a root territory Bio between the list and the
	 * path.
	 */
	public void massAssignTerritory(EpnyUserContext context,
		List case_bio_list,
		Bio root_territory_bio,
		String territory_path)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.massAssignTerritory (
				case_bio_list,
				root_territory_bio,
				territory_path);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Forwards a Bio only; this layer has no BioRef form of removeItemFromQueue.
	 */
	public void removeItemFromQueue(EpnyUserContext context,
		Bio routable_item)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.removeItemFromQueue (
				routable_item);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * The boolean is forwarded unchanged; the item must be given as a BioRef.
	 */
	public void routeFromQ(EpnyUserContext context,
		BioRef routable_item_ref,
		boolean remove_from_queue_flag)
		throws RemoteException, EpiSecurityException, EpiException {
		getServiceManager().checkUserAuthentication(context);
		getServiceManager().setUserContext(context);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.routeFromQ (
				routable_item_ref,
				remove_from_queue_flag);
			getServiceManager().setIsEJBContainer(false);
		} finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
}
