/*
 * Lets JavaScript running under Rhino drive the router service. When a script creates the object,
 * jsConstructor looks up the local "RouterService" once and keeps it in _svc for every later call.
 * Each jsFunction_ method converts its script arguments with JavaScriptUtil and forwards them to
 * the matching Router call. Any failure other than an EpiJSException becomes an EpiJSException
 * whose message names the item, queue, group or agent involved. The object must be constructed
 * before any routing call, and cleanup hands the router to WfUtil.cleanupService.
 */
package com.quaretec.shr.scriptable;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.router.Router;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

import org.mozilla.javascript.ScriptableObject;

/**
 * Gives JavaScript access to the router service.
 */

public class RouterHelper extends ScriptableObject {

    /**
     * Shared by all instances; only the constructor's debug messages go through it.
     */
    public static ILoggerCategory log = LoggerFactory.getInstance(RouterHelper.class);
    /**
     * Router found in jsConstructor; it stays null until then, so a routing call on an
     * unconstructed object fails with a NullPointerException that the method wraps as a routing
     * failure.
     */
    protected Router              _svc = null;

    public RouterHelper() {
    }

    /**
     * Rhino runs this when a script evaluates new RouterHelper(). Any failure in locating the
     * service, including a ClassCastException if the lookup returns something other than a Router,
     * becomes EXP_ROUTERSERVICE_NOT_FOUND with the cause attached.
     */
    public void jsConstructor() throws EpiJSException {

	if (log.isDebugEnabled()) {
	    log.debug("LOG_EJBSCRIPTABLE_CONNECTING_TO_ROUTER", "Connecting to router.", 0L);
	}

	try {
	    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
	    _svc = (Router) mgr.getLocalService("RouterService");
	} catch (Throwable t) {
	    EpiJSException ex = new EpiJSException("EXP_ROUTERSERVICE_NOT_FOUND",
		    "Can not connect to the router.", t);
	    throw ex;
	}

	if (log.isDebugEnabled()) {
	    log.debug("LOG_EJBSCRIPTABLE_CONNECTED_TO_ROUTER", "Connected to router.", 0L);
	}
    }

    /**
     * Passes the router to WfUtil.cleanupService, which may get null if construction never ran;
     * the field itself is left set.
     */
    public void jsFunction_cleanup() {
	WfUtil.cleanupService(_svc);
    }

    /**
     * Name Rhino uses for this class in scripts, so it must match what scripts write after new.
     */
    public String getClassName() {
	return "RouterHelper";
    }

    /**
     * Routes a whole Bio on behalf of the queue named by callers_queue_name; the error message
     * reads the item's reference string back from the converted Bio.
     */
    public void jsFunction_route(Object in_routable_bio, String callers_queue_name)
			throws EpiJSException {

	Bio routable_bio = null;

	try {
	    // The normalized queue name replaces the parameter, so the error message below reports the
	    // value actually passed to the router.
	    callers_queue_name = JavaScriptUtil.processNullValue(callers_queue_name);
	    // The converted argument must be a Bio; otherwise the cast throws ClassCastException,
	    // which the generic handler below reports as a routing failure with an empty item.
	    routable_bio = (Bio) JavaScriptUtil.getDataAsType(in_routable_bio, 2);

	    _svc.route(routable_bio, callers_queue_name);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;

	    // If conversion failed, routable_bio is still null; the resulting NullPointerException is
	    // swallowed here, and the item appears as an empty string in the message.
	    try {
		item_bioref_str = routable_bio.getBioRef().getBioRefString();
	    } catch (Throwable t1) {
		item_bioref_str = null;
	    }

	    throw new EpiJSException("EXP_JAVASCRIPT_ROUTE_FAILED", "Can not route the item. "
			    + "The item is {0}. "
			    + "The callers queue name is {1}.", 0L, t, new Object[] {
			    (item_bioref_str == null ? "" : item_bioref_str),
			    (callers_queue_name == null ? "" : callers_queue_name) });
	}
    }

    /**
     * Same flow as jsFunction_route, but it calls Router.routeSynchronous and failures carry their
     * own error key.
     */
    public void jsFunction_routeSynchronous(Object in_routable_bio, String callers_queue_name)
			throws EpiJSException {

	Bio routable_bio = null;

	try {
	    callers_queue_name = JavaScriptUtil.processNullValue(callers_queue_name);
	    routable_bio = (Bio) JavaScriptUtil.getDataAsType(in_routable_bio, 2);

	    _svc.routeSynchronous(routable_bio, callers_queue_name);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;

	    try {
		item_bioref_str = routable_bio.getBioRef().getBioRefString();
	    } catch (Throwable t1) {
		item_bioref_str = null;
	    }

	    throw new EpiJSException("EXP_JAVASCRIPT_ROUTESYNCHRONOUS_FAILED",
			    "Can not route the item. "
					    + "The item is {0}. "
					    + "The callers queue name is {1}.", 0L, t, new Object[] {
					    (item_bioref_str == null ? "" : item_bioref_str),
					    (callers_queue_name == null ? "" : callers_queue_name) });
	}
    }

    /**
     * Works on references rather than whole Bios: both the item and the group queue are converted
     * to BioRef before Router.routeToGroup is called.
     */
    public void jsFunction_routeToGroup(Object in_routable_bioref,
		    Object in_group_queue) throws EpiJSException {

	BioRef routable_bioref = null;
	BioRef group_queue_bioref = null;

	try {
	    routable_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_routable_bioref, 1);
	    group_queue_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_group_queue, 1);

	    _svc.routeToGroup(routable_bioref, group_queue_bioref);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;
	    String group_queue_bioref_str = null;

	    // Both strings are read in one try, so if the item reference is null the group string is
	    // never read and both placeholders end up empty.
	    try {
		item_bioref_str = routable_bioref.getBioRefString();
		group_queue_bioref_str = group_queue_bioref.getBioRefString();
	    } catch (Throwable t1) {
		// keep whatever could be resolved for the message
	    }

	    throw new EpiJSException("EXP_JAVASCRIPT_ROUTETOGROUP_FAILED",
			    "Can not route the item {0} to group {1}.",
			    0L,
			    t,
			    new Object[] { (item_bioref_str == null ? "" : item_bioref_str),
			    (group_queue_bioref_str == null ? ""
							    : group_queue_bioref_str) });
	}
    }

    /**
     * Variant of jsFunction_routeToGroup that also passes the source queue name, normalized like
     * the caller queue in jsFunction_route.
     */
    public void jsFunction_routeToGroupFromQueue(Object in_routable_bioref,
		    Object in_group_queue, String from_queue) throws EpiJSException {

	BioRef routable_bioref = null;
	BioRef group_queue_bioref = null;

	try {
	    from_queue = JavaScriptUtil.processNullValue(from_queue);
	    routable_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_routable_bioref, 1);
	    group_queue_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_group_queue, 1);

	    _svc.routeToGroup(routable_bioref, group_queue_bioref, from_queue);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;
	    String group_queue_bioref_str = null;

	    try {
		item_bioref_str = routable_bioref.getBioRefString();
		group_queue_bioref_str = group_queue_bioref.getBioRefString();
	    } catch (Throwable t1) {
		// keep whatever could be resolved for the message
	    }

	    // The arguments follow the placeholders: item, then source queue, then group.
	    throw new EpiJSException("EXP_JAVASCRIPT_ROUTETOGROUPFROMQUEUE_FAILED",
			    "Can not route the item {0} from queue {1} to group {2}.",
			    0L,
			    t,
			    new Object[] { (item_bioref_str == null ? "" : item_bioref_str),
			    (from_queue == null ? "" : from_queue),
			    (group_queue_bioref_str == null ? ""
							    : group_queue_bioref_str) });
	}
    }

    /**
     * Routes an item to a specific agent within a group queue; all three references must convert
     * to BioRef before the router is called.
     */
    public void jsFunction_routeToAgent(Object in_routable_bioref, Object in_group_queue,
		    Object in_agent) throws EpiJSException {

	BioRef routable_bioref = null;
	BioRef group_queue_bioref = null;
	BioRef agent_bioref = null;

	try {
	    routable_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_routable_bioref, 1);
	    group_queue_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_group_queue, 1);
	    agent_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_agent, 1);

	    _svc.routeToAgent(routable_bioref, group_queue_bioref, agent_bioref);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;
	    String group_queue_bioref_str = null;
	    String agent_bioref_str = null;

	    // Each reference is null-checked here, unlike in jsFunction_routeToGroup. For example, if
	    // the item and group convert but the agent conversion fails, the item and group strings
	    // are still filled in and the agent is empty.
	    try {
		item_bioref_str = (routable_bioref == null ? ""
						: routable_bioref.getBioRefString());
		group_queue_bioref_str = (group_queue_bioref == null ? ""
							: group_queue_bioref.getBioRefString());
		agent_bioref_str = (agent_bioref == null ? "" : agent_bioref
				.getBioRefString());
	    } catch (Throwable t1) {
		// keep whatever could be resolved for the message
	    }

	    // Arguments are ordered item, agent, group to match {0}, {1}, {2}, not the order of the
	    // method parameters.
	    throw new EpiJSException("EXP_JAVASCRIPT_ROUTETOAGENT_FAILED",
			    "Can not route the item {0} to agent {1} of group {2}.",
			    0L,
			    t,
			    new Object[] { (item_bioref_str == null ? "" : item_bioref_str),
			    (agent_bioref_str == null ? "" : agent_bioref_str),
			    (group_queue_bioref_str == null ? ""
							    : group_queue_bioref_str) });
	}
    }

    /**
     * Agent routing with a named source queue; same conversion and error handling as
     * jsFunction_routeToAgent.
     */
    public void jsFunction_routeToAgentFromQueue(Object in_routable_bioref,
		    Object in_group_queue, Object in_agent, String from_queue)
			    throws EpiJSException {

	BioRef routable_bioref = null;
	BioRef group_queue_bioref = null;
	BioRef agent_bioref = null;

	try {
	    from_queue = JavaScriptUtil.processNullValue(from_queue);
	    routable_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_routable_bioref, 1);
	    group_queue_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_group_queue, 1);
	    agent_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_agent, 1);

	    _svc.routeToAgent(routable_bioref, group_queue_bioref, agent_bioref, from_queue);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;
	    String group_queue_bioref_str = null;
	    String agent_bioref_str = null;

	    // Only the group reference is null-checked. A null item stops the block at once, leaving
	    // all three strings empty, and a null agent leaves just the item and group strings set.
	    try {
		item_bioref_str = routable_bioref.getBioRefString();
		group_queue_bioref_str = (group_queue_bioref == null ? ""
							: group_queue_bioref.getBioRefString());
		agent_bioref_str = agent_bioref.getBioRefString();
	    } catch (Throwable t1) {
		// keep whatever could be resolved for the message
	    }

	    throw new EpiJSException(
			    "EXP_JAVASCRIPT_ROUTETOAGENTFROMQUEUE_FAILED",
			    "Can not route the item {0} "
					    + "from queue {1} "
					    + "to agent {2} "
					    + "of group {3}.",
			    0L,
			    t,
			    new Object[] { (item_bioref_str == null ? "" : item_bioref_str),
			    (from_queue == null ? "" : from_queue),
			    (agent_bioref_str == null ? "" : agent_bioref_str),
			    (group_queue_bioref_str == null ? ""
							    : group_queue_bioref_str) });
	}
    }

    /**
     * Removes the routed item identified by the reference; on failure only the item string goes
     * into the message.
     */
    public void jsFunction_removeRoutableItem(Object in_routable_bioref)
			throws EpiJSException {

	BioRef routable_bioref = null;

	try {
	    routable_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_routable_bioref, 1);

	    _svc.removeRoutableItem(routable_bioref);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;

	    try {
		item_bioref_str = routable_bioref.getBioRefString();
	    } catch (Throwable t1) {
		item_bioref_str = null;
	    }

	    throw new EpiJSException("EXP_JAVASCRIPT_REMOVEROUTABLEITEM_FAILED",
			    "Can not remove routable the item {0}.", 0L, t,
			    new Object[] { (item_bioref_str == null ? "" : item_bioref_str) });
	}
    }

    /**
     * Reopens the routed item identified by the reference, with the same conversion and error
     * handling as jsFunction_removeRoutableItem.
     */
    public void jsFunction_reopenRoutableItem(Object in_routable_bioref)
			throws EpiJSException {

	BioRef routable_bioref = null;

	try {
	    routable_bioref = (BioRef) JavaScriptUtil.getDataAsType(in_routable_bioref, 1);

	    _svc.reopenRoutableItem(routable_bioref);
	} catch (EpiJSException ex) {
	    throw ex;
	} catch (Throwable t) {

	    String item_bioref_str = null;

	    try {
		item_bioref_str = routable_bioref.getBioRefString();
	    } catch (Throwable t1) {
		item_bioref_str = null;
	    }

	    throw new EpiJSException("EXP_JAVASCRIPT_REOPENROUTABLEITEM_FAILED",
			    "Can not reopen routable the item {0}.", 0L, t,
			    new Object[] { (item_bioref_str == null ? "" : item_bioref_str) });
	}
    }

}
