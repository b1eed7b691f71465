/*
 * Holds the string keys, occurrence pairs and shared flags used for bio links, and finds which
 * attach or remove option applies to an instance. The four-argument getOption finds a type group
 * in one of two places and passes it to the two-argument getOption, which reads that group's
 * flags. It first tries the type group of the parent's data instance. If that yields no option, it
 * tries the group mapped under the session's "_data" link. Any option found is returned only when
 * the processor runs in the server.
 */
package com.quaretec.shr.tf.adapters.bio;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

// provide service to manage bio links
public class BioMapper {

    protected static Object _log = Reporter.getLog(BioMapper.class);

    public static final String BIO_SERVICE = "BioService";

    /**
     * Some of these keys are attribute names on an info group, and getOption returns that same
     * name as the chosen option value.
     */
    public static final String _ATTACH = "_attach";
    public static final String _ATTACH_STATUS = "_status";
    public static final String _ATTACH_EXISTING = "_attachExisting";
    public static final String _ATTACH_NEW_IF_NOT_EXISTS = "_attachNewIfNotExists";
    public static final String _ATTACHED = "_attached";
    public static final String _ATTACHED_CREATED = "_attachedCreated";
    public static final String _BIO = "_bio";
    public static final String _BIO_COLLECTION = "_bioCollection";
    public static final String _BIO_MODULE_MAP = "_bioModuleMap";
    public static final String _BIO_REF = "_bioRef";
    public static final String _BIO_TYPE_LIST = "_bioTypeList";
    public static final String _DETACH = "_detach";
    public static final String _DETACHED = "_detached";
    public static final String _EXISTS_ATTACHED = "_existsAttached";
    public static final String _ID = "_id";
    public static final String _KEY = "_key";
    public static final String _PRIMARY_KEY = "_primaryKey";
    public static final String _LOAD = "_load";
    public static final String _LOOKUP = "_lookup";
    public static final String _RELOAD_META = "_reloadMeta";
    public static final String _REMOVE_ALLOWED = "_removeAllowed";
    public static final String _REMOVE_ATTACHED = "_removeAttached";
    public static final String _REMOVE_ATTACHED_NOT = "_removeAttachedNot";
    public static final String _REVERSE = "_reverse";
    public static final String _SET = "_set";
    public static final String _SET_ATTACHED = "_setAttached";
    public static final String _VERIFY = "_verify";
    public static final String _VERIFY_DEEP = "_verifyDeep";
    public static final String _VERIFY_NOT_EXISTS = "_verifyNotExists";
    public static final String _VERIFY_RELATIONSHIP = "_verifyRelationship";

    // exports
    public static final String BIO = "bio";
    public static final String BIO_CLIENT = "bioClient";
    public static final String BIO_PUSH_STUB = "bioPushStub";
    public static final String FAILED = "failed";
    public static final String LOAD_META = "load meta";
    public static final String OBSOLETE_FLAG = "obsolete_flag";
    public static final String QUERY = "query";
    public static final String UOW = "uow";

    // diagnoses
    public static final String NO_QUERY_DATA = "no query data";
    public static final String NO_INVERSE_RELATIONSHIP = "no inverse relationship";

    /**
     * Each pair holds two occurrence bounds, and "unbounded" stands for many.
     */
    public static final String[] OCCURS_1_1 = { "1", "1" };
    public static final String[] OCCURS_1_M = { "1", "unbounded" };
    public static final String[] OCCURS_M_1 = { "unbounded", "1" };
    public static final String[] OCCURS_M_M = { "unbounded", "unbounded" };

    /**
     * new Boolean makes a distinct instance, so compare these with equals rather than ==, because
     * Boolean.TRUE is a different object.
     */
    public static final Boolean BOOLEAN_TRUE = new Boolean(true);
    public static final Boolean BOOLEAN_FALSE = new Boolean(false);

    public static final Integer INTEGER_0 = new Integer(0);
    public static final Integer INTEGER_1 = new Integer(1);

    /**
     * Static, so the value is shared by every caller in the class loader.
     */
    protected static boolean _isStub = false;

    /**
     * Public and mutable, so any code can change this shared flag.
     */
    public static Boolean _isMetaDirty = Info.BOOLEAN_FALSE;

    // looks up the attach/remove option, first in the instance's own type group, then in the session's data group;
    // only honoured when running in the server
    protected static String getOption(Info parent, Info info, boolean remove, Processor processor) {
	String option = null;
	Info map = null, infoGroup = null;
	if (parent != null)
	    map = parent.getDataInstance();
	if (map != null) {
	    infoGroup = map.getParent();
	    // This is an identity check: info must be the very object that the group's "_type" refers
	    // to. An equal but distinct object falls through to the session lookup.
	    if (infoGroup != null && info == Info.byReference(infoGroup, "_type"))
		option = getOption(infoGroup, remove);
	}
	// The session lookup also runs when the first group exists but sets neither flag.
	if (option == null) {
	    Info session = processor.getSession().getParent();
	    if (session != null) {
		map = session.findLink("_data");
		if (map != null) {
		    infoGroup = map.getMapped(info, "_type");
		    if (infoGroup != null) {
			option = getOption(infoGroup, remove);
		    }
		}
	    }
	}
	// Both lookups always run, but outside the server the result is discarded and null is
	// returned.
	return (processor.isInServer() ? option : null);
    }

    protected static String getOption(Info infoGroup, boolean remove) {
	String option = null;
	// Order sets precedence: if both attach flags are "true", _ATTACH_EXISTING wins.
	if (! remove) {
	    // The match is exact and case-sensitive, so a value of "TRUE" or a missing value selects
	    // nothing.
	    if ("true".equals(infoGroup.getValue(_ATTACH_EXISTING)))
		option = _ATTACH_EXISTING;
	    else if ("true".equals(infoGroup.getValue(_ATTACH_NEW_IF_NOT_EXISTS)))
		option = _ATTACH_NEW_IF_NOT_EXISTS;
	} else {
	    // Likewise, _REMOVE_ATTACHED wins over _REMOVE_ATTACHED_NOT when both are set.
	    if ("true".equals(infoGroup.getValue(_REMOVE_ATTACHED)))
		option = _REMOVE_ATTACHED;
	    else if ("true".equals(infoGroup.getValue(_REMOVE_ATTACHED_NOT)))
		option = _REMOVE_ATTACHED_NOT;
	}
	// Null means neither flag for the requested direction was "true".
	return option;
    }

}
