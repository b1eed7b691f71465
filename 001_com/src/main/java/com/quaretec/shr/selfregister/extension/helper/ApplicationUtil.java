/*
 * Static helpers that resolve users, agents and queues by querying the user_data, agent,
 * agent_user, portal_user_data and group_queue bios through a unit of work. They also provide
 * logging wrappers, application-name checks and time-zone resolution. Lookups chain a login name
 * to user_data.user_name, then its user_data_id to an agent, whose reference_code also serves as
 * the agent queue name; getUserIDForQueue follows that chain backwards. State-based methods read
 * from the state's temp or default unit of work and mostly turn data errors into
 * EpiRuntimeException, while UnitOfWork-based lookups map errors to null. getUnitOfWork and
 * closeUnitOfWork work as a pair: the first records the creating BioService in a shared map, and
 * the second closes the unit and cleans up that service.
 */
package com.quaretec.shr.selfregister.extension.helper;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.algorithm.StringGen;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;

public class ApplicationUtil
{
    /**
     * Logger for this class, used by the debug calls in the lookups below and by the error logging
     * in performBioQuery and performBioCollectionQuery.
     */
    private static final ILoggerCategory _log = LoggerFactory.getInstance(ApplicationUtil.class);
    /**
     * Fallback zone name returned by getUserTimeZone when neither the preference nor the browser
     * attribute yields a value with a matching lookup ID.
     */
    public static final String TIMEZONE_GMT = "Africa/Casablanca";

    /**
     * Maps each UnitOfWork handed out by getUnitOfWork to the BioService that created it, so
     * closeUnitOfWork can clean up the service. Because the map is static and shared, every access
     * synchronizes on the map itself.
     */
    private static HashMap _uowToBioSvc = new HashMap();

    /**
     * Returns the trimmed reference_code of the single agent whose agent_id matches, read through
     * the state's temp unit of work. The result is an empty string, not null, when no agent or
     * several agents match.
     */
    public static String getUserReferenceCodeFromAgentID(StateInterface state, String agentID)
    {
        // Escaping before the value goes inside a quoted literal stops a quote in the ID from
        // ending the literal early; agentID A1 gives the filter agent.agent_id='A1'.
        String userID = QueryHelper.escape(agentID);
        String agentQry = StringGen.concat("agent.agent_id='", userID, "'");
        Query agentQuery = new Query("agent", agentQry, null);
        BioCollectionBean agents =
                state.getTempUnitOfWork().getBioCollectionBean(agentQuery);
        // Exactly one match is required, so duplicate agent rows are treated the same as a missing
        // agent.
        if (agents.getSize() != 1)
        {
            return "";
        }

        try
        {
            Bio agent = agents.elementAt(0);
            ApplicationUtil.debug(_log, "LOG_APPLICATIONUTIL_1", "Current value of: reference_code is:{0}", agent.get("reference_code"));
            return agent.get("reference_code").toString().trim();
        } catch (EpiDataException ex)
        {
            throw new EpiRuntimeException("EXP_RET_BIO_FROM_COLL_UTIL",
                                          "Exception retrieving first bio from bio collection", ex);
        }
    }

    /**
     * Performs a two-step lookup: the login name finds a user_data row, and that row's
     * user_data_id finds the agent whose trimmed reference_code is returned. Either step failing
     * to find exactly one row yields an empty string, and EpiDataException becomes
     * EpiRuntimeException. This value is what getAgentQueueName hands back as the queue name.
     */
    public static String getUserReferenceCode(StateInterface state, String loginID)
    {
        String userID = QueryHelper.escape(loginID);
        String escQry = StringGen.concat("user_data.user_name='", userID, "'");
        Query userDataQuery = new Query("user_data", escQry, null);
        BioCollectionBean users =
                state.getTempUnitOfWork().getBioCollectionBean(userDataQuery);
        
        ApplicationUtil.debug(_log, "LOG_APPLICATIONUTIL_2", "LoginID is: {0}", loginID);
        if (users.getSize() != 1)
        {
            return "";
        }

        try
        {
            // user_data_id is taken from the one matching user row and becomes the key of the
            // agent query below.
            String userDataID = users.elementAt(0).get("user_data_id").toString();
            ApplicationUtil.debug(_log, "LOG_APPLICATIONUTIL_3", "Current value of user_id is: {0}", userDataID);
            String agentQry = StringGen.concat("agent.user_data_id='", userDataID, "'");
            Query agentQuery = new Query("agent", agentQry, null);
            BioCollectionBean agents =
                    state.getTempUnitOfWork().getBioCollectionBean(agentQuery);
            // The same exactly-one rule applies to the agent step, so a user with no agent, or
            // with two, gets an empty string.
            if (agents.getSize() != 1)
            {
                return "";
            }
            String agent_ref_code = agents.elementAt(0).get("reference_code").toString().trim();
            ApplicationUtil.debug(_log, "LOG_APPLICATIONUTIL_4", "Current value of reference_code is: {0}", agent_ref_code);
            return agent_ref_code;
        } catch (EpiDataException ex)
        {
            throw new EpiRuntimeException("EXP_RET_BIO_FROM_COLL_UTIL",
                                          "Exception retrieving first bio from bio collection", ex);
        }
    }


    /**
     * The agent queue name is the agent's reference_code, returned without getAgentQueuePrefix
     * being added.
     */
    public static String getAgentQueueName(StateInterface state, String loginID)
    {
        return getUserReferenceCode(state, loginID);
    }

    public static String getAgentQueueName(StateInterface state)
    {
        // The login is the current user's name, trimmed so surrounding spaces do not break the
        // user_name match.
        String loginID = state.getUser().getName().toString().trim();
        return getAgentQueueName(state, loginID);
    }

    /**
     * Unlike the state-based lookups, returns the argument unchanged for null or empty input. It
     * returns null when the agent_id does not match exactly one agent or when the query throws
     * EpiException.
     */
    public static String getAgentName(UnitOfWork unitOfWork, String agentID)
    {
        if (agentID == null || agentID.length() == 0)
        {
            return agentID;
        }

        String agentQry = StringGen.concat("agent.agent_id='", QueryHelper.escape(agentID), "'");
        Query agentQuery = new Query("agent", agentQry, null);
        try
        {
            BioCollection agents = unitOfWork.findByQuery(agentQuery);

            if (agents.size() != 1)
            {
                return null;
            }

            return agents.elementAt(0).get("agent_name").toString();
        } catch (EpiException e)
        {
            // lookup failed; treated as not found
        }

        return null;
    }

    /**
     * Returns the user_data_id for a login name. It follows the same convention: null or empty
     * input passes through, and null comes back when there is no unique match or the query fails.
     */
    public static String getUserIDFromLogin(UnitOfWork unitOfWork, String loginID)
    {
        if (loginID == null || loginID.length() == 0)
        {
            return loginID;
        }

        String userID = QueryHelper.escape(loginID);
        String userQry = StringGen.concat("user_data.user_name='", userID, "'");
        Query userQuery = new Query("user_data", userQry, null);
        try
        {
            BioCollection users = unitOfWork.findByQuery(userQuery);

            if (users.size() != 1)
            {
                return null;
            }

            return users.elementAt(0).get("user_data_id").toString();
        } catch (EpiException e)
        {
            // lookup failed; treated as not found
        }

        return null;
    }

    /**
     * Returns the agent_name of the agent linked to a user_data_id, with the same passthrough and
     * null conventions as getUserIDFromLogin.
     */
    public static String getAgentNameFromUserID(UnitOfWork unitOfWork, String userID)
    {
        if (userID == null || userID.length() == 0)
        {
            return userID;
        }

        String agentQry = StringGen.concat("agent.user_data_id='", QueryHelper.escape(userID), "'");
        Query agentQuery = new Query("agent", agentQry, null);
        try
        {
            BioCollection agents = unitOfWork.findByQuery(agentQuery);

            if (agents.size() != 1)
            {
                return null;
            }

            return agents.elementAt(0).get("agent_name").toString();
        } catch (EpiException e)
        {
            // lookup failed; treated as not found
        }

        return null;
    }

    /**
     * Builds a query-by-example: the helper bio on user_data is marked for QBE and only
     * active_status_lkp is set, so the generated query filters on that attribute alone. It returns
     * every matching user, possibly an empty collection. EpiDataException is wrapped as
     * EpiRuntimeException, and other exceptions pass through under the declared throws Exception.
     */
    public static BioCollection getUsersByStatus(UnitOfWork unitOfWork, String statusGUID) throws Exception
    {
        BioCollection users = null;
        try
        {
            HelperBio helperBio = unitOfWork.createHelperBio("user_data");
            helperBio.useForQBE();
            helperBio.set("active_status_lkp", statusGUID);
            Query query = helperBio.getQuery();
            users = unitOfWork.findByQuery(query);
            return users;
        }
        catch (EpiDataException ex)
        {
            throw new EpiRuntimeException("ERROR_FILTERING_AGENTS",
                                          "Exception retrieving users by status",
                                          ex);
        }
    }

    /**
     * Chains the two lookups, so the first result, whatever it is, feeds the second. Login ""
     * returns "" from getUserIDFromLogin, which getAgentNameFromUserID passes straight back; an
     * unknown login gives null, which is likewise returned unchanged.
     */
    public static String getAgentNameFromLogin(UnitOfWork unitOfWork, String loginID)
    {
        String userID = getUserIDFromLogin(unitOfWork, loginID);
        return getAgentNameFromUserID(unitOfWork, userID);
    }

    /**
     * Fixed prefix string for agent queues; nothing in this class prepends it.
     */
    public static String getAgentQueuePrefix()
    {
        return "AGNT_";
    }

    /**
     * getUserIDForQueue checks names against this prefix to tell group queues apart.
     */
    public static String getGroupQueuePrefix()
    {
        return "GRPQ_";
    }

    /**
     * Resolves the agent through the default unit of work by user name. It returns an empty string
     * when no agent exists, whereas getAgentID(state) returns null in that case.
     */
    public static String getAgentID(StateInterface state, String loginID)
    {
        Bio bioAgent = getAgentBioFromUserName(loginID, false, state.getDefaultUnitOfWork());

        try
        {
            if (bioAgent == null)
                return "";
            else
                return bioAgent.getString("agent_id");
        } catch (EpiDataException ex)
        {
            throw new EpiRuntimeException("EXP_RET_BIO_FROM_COLL_UTIL",
                                          "Exception retrieving first bio from bio collection", ex);
        }
    }

    /**
     * fAgentUser picks the agent_user bio type instead of agent; both are matched by user_data_id.
     * The first matching user_data row and the first matching agent are taken even when several
     * exist, unlike the exactly-one rule elsewhere. A missing record gives null, while any
     * exception is rethrown as EXP_AGENT_NOT_FOUND.
     */
    public static Bio getAgentBioFromUserName(String sUserName,
                                              boolean fAgentUser,
                                              UnitOfWork uow)
    {
        Bio bioAgent = null;

        String sBioToReturn = "agent";
        if (fAgentUser)
        {
            sBioToReturn = "agent_user";
        }

        try
        {
            HelperBio helperBio = uow.createHelperBio("user_data");
            helperBio.useForQBE();
            helperBio.set("user_name", sUserName);
            Query qUserData = helperBio.getQuery();
            BioCollection bcUserData = uow.findByQuery(qUserData);
            if (bcUserData.size() > 0)
            {
                helperBio = uow.createHelperBio(sBioToReturn);
                helperBio.useForQBE();
                // The user_data_id value is copied from the user row as the attribute object, not
                // as a string, into the second QBE filter.
                helperBio.set("user_data_id", bcUserData.elementAt(0).get("user_data_id"));

                Query qAgent = helperBio.getQuery();
                BioCollection bcAgents = uow.findByQuery(qAgent);

                if (bcAgents.size() > 0)
                {
                    bioAgent = bcAgents.elementAt(0);
                }
            }
            return bioAgent;
        } catch (Exception e)
        {
            throw new EpiRuntimeException("EXP_AGENT_NOT_FOUND",
                                          "No valid agent (or agent_user) was found for the supplied user name.",
                                          e);
        }
    }

    /**
     * Unwraps the bean to its UnitOfWork; a null bean yields null without running any query.
     */
    public static Bio getAgentBioFromUserName(String sUserName,
                                              boolean fAgentUser,
                                              UnitOfWorkBean uowb)
    {
        if (uowb != null)
        {
            UnitOfWork uow = uowb.getUOW();
            return getAgentBioFromUserName(sUserName, fAgentUser, uow);
        }
        return null;
    }

    /**
     * Queries portal_user_data only when the metadata defines that bio type; otherwise it returns
     * null without querying. The first row matching user_name is returned, null when none match,
     * and any failure becomes EXP_PORTAL_USER_NOT_FOUND.
     */
    public static Bio getPortalUserBio(String sUserName,UnitOfWork uow)
    {
        Metadata mt = Metadata.getInstance();
        BioType meta_portal_user_data = mt.getBioType("portal_user_data");
        if (meta_portal_user_data != null)// condition true only when the portal_user_data bio exists in the metadata
        {
            Bio bioPortalUser = null;

            String sBioToReturn = "portal_user_data";
            try
            {
                HelperBio helperBio = uow.createHelperBio(sBioToReturn);
                helperBio.useForQBE();
                helperBio.set("user_name", sUserName);

                Query qUserData = helperBio.getQuery();
                BioCollection bcUserData = uow.findByQuery(qUserData);
                if (bcUserData.size() > 0)
                {
                    bioPortalUser = bcUserData.elementAt(0);
                }
                return bioPortalUser;
            }
            catch (Exception e)
            {
                throw new EpiRuntimeException("EXP_PORTAL_USER_NOT_FOUND",
                                              "No valid portal user was found for the supplied user name.",
                                              e);
            }
        }
        else
            return null;
    }

    /**
     * Bean form of getPortalUserBio; a null bean yields null.
     */
    public static Bio getPortalUserBio(String sUserName,UnitOfWorkBean uowb)
    {
        if (uowb != null)
        {
            UnitOfWork uow = uowb.getUOW();
            return getPortalUserBio(sUserName, uow);
        }
        return null;
    }

    /**
     * Asks the user context for the logged-in agent_user bio, reading from the UnitOfWork
     * underlying the default unit bean. It then re-fetches that bio as a BioBean from the same
     * default unit by its bio ref. The result is null when there is no agent user, and any
     * exception becomes EXP_USER_NOT_FOUND.
     */
    public static BioBean getAgentUser(StateInterface state)
    {
        BioBean agent_user = null;
        try
        {
          Bio agent_user_bio = state.getServiceManager().getUserContext().getAgentUserBio(state.getDefaultUnitOfWork().getUOW());
          if (agent_user_bio != null)
              agent_user = state.getDefaultUnitOfWork().getBioBean(agent_user_bio.getBioRef());
          return agent_user;
        } catch (Exception e)
        {
              throw new EpiRuntimeException("EXP_USER_NOT_FOUND", "No valid logged in user record found.", e);
        }
    }

    /**
     * Returns the logged-in agent user's trimmed agent_id, or null when there is no agent user;
     * any exception becomes EXP_USER_NOT_FOUND.
     */
    public static String getAgentID(StateInterface state)
    {
        String loginID = null;
        try
        {
          Bio agent_user = state.getServiceManager().getUserContext().getAgentUserBio(state.getDefaultUnitOfWork().getUOW());
          if (agent_user != null)
              loginID = agent_user.get("agent_id").toString().trim();
          return loginID;
        } catch (Exception e)
        {
              throw new EpiRuntimeException("EXP_USER_NOT_FOUND", "No valid logged in user record found.", e);
        }
    }

    /**
     * Reverse of getUserReferenceCode: the queue name is matched to agent.reference_code, and that
     * agent's user_data_id is matched to the user_name that is returned. A name such as GRPQ_SALES
     * returns an empty string at once. Any other name needs exactly one row at both steps, or it
     * also gets an empty string.
     */
    public static String getUserIDForQueue(StateInterface state, String QueueName)
    {

        // Group queues have no owning user

        if (QueueName.startsWith(ApplicationUtil.getGroupQueuePrefix())) return "";

        // The queue name comes from the caller, so it is escaped before being placed inside the
        // quoted reference_code literal.
        String userQueueName = QueryHelper.escape(QueueName);
        String agentQry = StringGen.concat("agent.reference_code='", userQueueName, "'");
        Query agentQuery = new Query("agent", agentQry, null);
        BioCollectionBean agents =
                state.getTempUnitOfWork().getBioCollectionBean(agentQuery);
        if (agents.getSize() != 1)
        {
            return "";
        }

        try
        {
            // user_data_id is read from the single matching agent and drives the user_data lookup
            // below.
            String userID = agents.elementAt(0).get("user_data_id").toString();
            String escQry = StringGen.concat("user_data.user_data_id='", userID, "'");
            Query userDataQuery = new Query("user_data", escQry, null);
            BioCollectionBean users = state.getTempUnitOfWork().getBioCollectionBean(userDataQuery);

            if (users.getSize() != 1)
            {
                return "";
            } else
            {
                // The user_name is trimmed, mirroring the trimmed login used by
                // getAgentQueueName(state).
                return users.elementAt(0).get("user_name").toString().trim();
            }
        } catch (EpiDataException ex)
        {
            throw new EpiRuntimeException("EXP_RET_BIO_FROM_COLL_UTIL",
                                          "Exception retrieving first bio from bio collection", ex);
        }
    }

    /**
     * Maps a group_queue_id to that queue's trimmed reference_code using the default unit of work
     * rather than the temp one. It returns an empty string unless exactly one queue matches.
     */
    public static String getQueueNameForRouting(StateInterface state, String queueID)
    {

        UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
        String queryText = StringGen.concat("group_queue.group_queue_id = '", QueryHelper.escape(queueID), "'");
        Query Q_Query = new Query("group_queue", queryText, "");
        BioCollectionBean Q_Coll = uowb.getBioCollectionBean(Q_Query);

        if (Q_Coll.getSize() != 1)
        {
            return ""; //Not found
        } else
        {
            try
            {
                return Q_Coll.elementAt(0).get("reference_code").toString().trim();

            } catch (EpiDataException ex)
            {
                throw new EpiRuntimeException("EXP_RET_BIO_FROM_COLL_UTIL",
                                              "Exception retrieving first bio from bio collection", ex);
            }
        }
    }

    /**
     * UnitOfWork form of the routing lookup: null or empty IDs pass through unchanged, and an
     * EpiException gives null. The first row's reference_code is returned untrimmed, unlike the
     * state form.
     */
    public static String getQueueNameForRouting(UnitOfWork unitOfWork, String queueID)
    {
        if (queueID == null || queueID.length() == 0)
        {
            return queueID;
        }

        String queryText = StringGen.concat("group_queue.group_queue_id = '", QueryHelper.escape(queueID), "'");
        Query Q_Query = new Query("group_queue", queryText, "");
        try
        {
            BioCollection Q_Coll = unitOfWork.findByQuery(Q_Query);
            return Q_Coll.elementAt(0).get("reference_code").toString();
        } catch (EpiException e)
        {
            // lookup failed; treated as not found
        }

        return null;
    }

    /**
     * Returns defaultValue when the object is null and otherwise casts it to String, so a
     * non-String argument raises ClassCastException. Overload choice follows the default's static
     * type; a String default selects this form.
     */
    public static String isNull(Object thisObject, String defaultValue)
    {
        if (thisObject == null)
        {
            return defaultValue;
        }

        return (String) thisObject;
    }

    /**
     * Integer counterpart; an int default is boxed and selects this form, and a non-Integer object
     * raises ClassCastException.
     */
    public static Integer isNull(Object thisObject, Integer defaultValue)
    {
        if (thisObject == null)
        {
            return defaultValue;
        }

        return (Integer) thisObject;
    }

    // Retrieves lookup ID from code_string.

    public static String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException
    {
        // Delegates to LookupAttributeDomain for the given bio type and attribute, passing any
        // EpiException on to the caller.
        return LookupAttributeDomain.getLookupIDFromValue(bioType, attribute, value);
    }

    /**
     * Inverse of getLookupIDFromValue, also delegated to LookupAttributeDomain.
     */
    public static String getCodeStringFromLookupID(String bioType, String attribute, String ID) throws EpiException
    {
        return LookupAttributeDomain.getCodeStringFromLookupID(bioType, attribute, ID);
    }

    // Logging operations
    public static final ILoggerCategory getLogger(Class thisclass)
    {
        // Creates the logger each time through LoggerFactory; callers usually keep the result in a
        // static field, as this class does with _log.
        return LoggerFactory.getInstance(thisclass);
    }

    public static final ILoggerCategory getLogger(String className)
    {
        return LoggerFactory.getInstance(className);
    }

    /**
     * Error overloads without a category use 0, while debug and info overloads default to
     * SuggestedCategory.APP_EXTENSION.
     */
    public static final void error(ILoggerCategory _log, String messagekey, String message)
    {
        // Each wrapper tests the level before logging, so nothing is passed to the logger when
        // error output is disabled.
        if (_log.isErrorEnabled())
        {
            _log.error(messagekey, message, 0L);
        }
    }


    public static final void error(ILoggerCategory _log, String messagekey, String message, Object arg0)
    {
        if (_log.isErrorEnabled())
        {
            _log.error(messagekey, message, 0L, arg0);
        }
    }

    public static final void error(ILoggerCategory _log, String messagekey, String message, long suggestedCategory)
    {
        if (_log.isErrorEnabled())
        {
            _log.error(messagekey, message, suggestedCategory);
        }
    }

    public static final void error(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0)
    {
        if (_log.isErrorEnabled())
        {
            _log.error(messagekey, message, suggestedCategory, arg0);
        }
    }

    /**
     * This four-argument form has no category-free variant, so the caller must supply the category
     * explicitly.
     */
    public static final void error(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        if (_log.isErrorEnabled())
        {
            _log.error(messagekey, message, suggestedCategory, arg0, arg1, arg2, arg3);
        }
    }


    /**
     * Looks up the logger by class name on every call before forwarding with APP_EXTENSION, which
     * costs more than the overloads taking an existing logger.
     */
    public static final void debug(String ClassName, String messagekey, String message)
    {
        ILoggerCategory _log = getLogger(ClassName);
        debug(_log, messagekey, message, SuggestedCategory.APP_EXTENSION);
    }


    public static final void debug(ILoggerCategory _log, String messagekey, String message)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION);
        }
    }

    public static final void debug(ILoggerCategory _log, String messagekey, String message, Object arg0)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION, arg0);
        }
    }

    public static final void debug(ILoggerCategory _log, String messagekey, String message, Object arg0, Object arg1)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION, arg0, arg1);
        }
    }

    public static final void debug(ILoggerCategory _log, String messagekey, String message, long suggestedCategory)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, suggestedCategory);
        }
    }

    public static final void debug(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, suggestedCategory, arg0);
        }
    }

    public static final void debug(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0, Object arg1)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, suggestedCategory, arg0, arg1);
        }
    }

    public static final void debug(ILoggerCategory _log, String messagekey, String message, Object arg0, Object arg1, Object arg2)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION, arg0, arg1, arg2);
        }
    }

    /**
     * The argument array is handed to the logger as a whole rather than being spread into separate
     * arguments.
     */
    public static final void debug(ILoggerCategory _log, String messagekey, String message, Object[] args)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION, args);
        }
    }

    /**
     * All three lines sit under one debug check, so the separator lines never appear without the
     * message between them. Both separators share the key LOG_BANNER_LINE.
     */
    public static final void debugBanner(ILoggerCategory _log, String messagekey, String message)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_BANNER_LINE", "*************************************************************", SuggestedCategory.APP_EXTENSION);
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION);
            _log.debug("LOG_BANNER_LINE", "*************************************************************", SuggestedCategory.APP_EXTENSION);
        }
    }

    /**
     * Same banner layout as the previous form, with the argument array forwarded for the middle
     * line only.
     */
    public static final void debugBanner(ILoggerCategory _log, String messagekey, String message, Object[] args)
    {
        if (_log.isDebugEnabled())
        {
            _log.debug("LOG_BANNER_LINE", "*************************************************************", SuggestedCategory.APP_EXTENSION);
            _log.debug(messagekey, message, SuggestedCategory.APP_EXTENSION, args);
            _log.debug("LOG_BANNER_LINE", "*************************************************************", SuggestedCategory.APP_EXTENSION);
        }
    }

    public static final void info(ILoggerCategory _log, String messagekey, String message)
    {
        if (_log.isInfoEnabled())
        {
            _log.info(messagekey, message, SuggestedCategory.APP_EXTENSION);
        }
    }

    /**
     * Forwards with APP_EXTENSION to the category form, which performs the isInfoEnabled check.
     */
    public static final void info(ILoggerCategory _log, String messagekey, String message, Object arg0)
    {
        info(_log, messagekey, message, SuggestedCategory.APP_EXTENSION, arg0);
    }

    public static final void info(ILoggerCategory _log, String messagekey, String message, long suggestedCategory)
    {
        if (_log.isInfoEnabled())
        {
            _log.info(messagekey, message, suggestedCategory);
        }
    }

    public static final void info(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0)
    {
        if (_log.isInfoEnabled())
        {
            _log.info(messagekey, message, suggestedCategory, arg0);
        }
    }

    /**
     * Forwards with APP_EXTENSION to the two-argument category form, where the level check
     * happens.
     */
    public static final void info(ILoggerCategory _log, String messagekey, String message, Object arg0, Object arg1)
    {
        info(_log, messagekey, message, SuggestedCategory.APP_EXTENSION, arg0, arg1);
    }

    public static final void info(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0, Object arg1)
    {
        if (_log.isInfoEnabled())
        {
            _log.info(messagekey, message, suggestedCategory, arg0, arg1);
        }
    }

    public static final void info(ILoggerCategory _log, String messagekey, String message, long suggestedCategory, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        if (_log.isInfoEnabled())
        {
            _log.info(messagekey, message, suggestedCategory, arg0, arg1, arg2, arg3);
        }
    }

    /**
     * Runs the QBE bean's query in that bean's own unit of work and returns the first result as a
     * BioBean. Any exception is logged at error with category 0 and the method returns null, so
     * callers must check for null.
     */
    public static BioBean performBioQuery(QBEBioBean qbeBean)
    {
        BioBean bb = null;

        Query query = null;
        try
        {
            query = qbeBean.getQuery();
            UnitOfWorkBean uowb = qbeBean.getUnitOfWorkBean();
            BioCollectionBean bcb = uowb.getBioCollectionBean(query);
            bb = (BioBean) bcb.elementAt(0);
        } catch (Exception e)
        {
            _log.error("EXP_APP_UTIL_PERFORM_BIO_QUERY", "Error {0}", 0L, new Object[]{e.getMessage()});
        }
        return bb;
    }

    /**
     * Returns the whole result collection from the QBE bean's unit of work, or null after logging
     * when building or running the query throws.
     */
    public static BioCollectionBean performBioCollectionQuery(QBEBioBean qbeBean)
    {
        Query query = null;
        BioCollectionBean bcb = null;
        try
        {
            query = qbeBean.getQuery();
            UnitOfWorkBean uowb = qbeBean.getUnitOfWorkBean();
            bcb = uowb.getBioCollectionBean(query);
        } catch (Exception e)
        {
            _log.error("EXP_APP_UTIL_PERFORM_BIO_QUERY", "Error {0}", 0L, new Object[]{e.getMessage()});
        }

        return bcb;
    }

    /**
     * The context's state must be an EpnyState, or the cast throws ClassCastException. The
     * application name is compared case-insensitively, so "Sales" and "SALES" both match "sales".
     */
    public static boolean isSalesApplication(ActionContext context)
    {
        boolean returnValue = false;
        EpnyState ES = (EpnyState) context.getState();
        if (ES.getApplicationName().equalsIgnoreCase("sales"))
        {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Same check when the caller already holds the state; the state must again be an EpnyState.
     */
    public static boolean isSalesApplication(StateInterface state)
    {
        boolean returnValue = false;
        EpnyState ES = (EpnyState) state;
        if (ES.getApplicationName().equalsIgnoreCase("sales"))
        {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Case-insensitive comparison means "service" and "SERVICE" match "Service" as well.
     */
    public static boolean isServiceApplication(ActionContext context)
    {
        boolean returnValue = false;
        EpnyState ES = (EpnyState) context.getState();
        if (ES.getApplicationName().equalsIgnoreCase("Service"))
        {
            returnValue = true;
        }
        return returnValue;
    }

    public static boolean isServiceApplication(StateInterface state)
    {
        boolean returnValue = false;
        EpnyState ES = (EpnyState) state;
        if (ES.getApplicationName().equalsIgnoreCase("Service"))
        {
            returnValue = true;
        }
        return returnValue;
    }


    /**
     * Tries the user's time_zone preference first, then the request attribute "browser time zone",
     * then TIMEZONE_GMT. The chosen value is checked as a lookup value of
     * e_cal_series.timezone_start, and a value without a lookup ID is replaced by TIMEZONE_GMT.
     * For example, with no preference and a browser value of Europe/Paris, Europe/Paris is
     * returned only if that lookup exists.
     */
    public static String getUserTimeZone(UserBean userBean) throws EpiException
    {
        String tz = userBean.getPreferenceString("time_zone");
        // The request attribute is cast to String, so a value of any other type raises
        // ClassCastException.
        if (tz == null) tz = (String) userBean.getRequestAttribute("browser time zone");
        if (tz == null) tz = TIMEZONE_GMT;

        if (CommonUtil.getLookupIDFromValue("e_cal_series", "timezone_start", tz) == null)
        {
            tz = TIMEZONE_GMT;
        }
        return tz;
    }

    /**
     * Wraps the value in single quotes without escaping it, so abc becomes 'abc'. A value
     * containing a quote must first go through QueryHelper.escape, as the lookups above do.
     */
    public static String AnsiQuote(String Incoming)
    {
        return StringGen.concat("'", Incoming, "'");
    }

    /**
     * Each call creates a new bio service for the application named by the application.name system
     * property, using optimistic transactions, and takes a unit of work from it. Any failure
     * becomes EXP_APPUTIL_CANNOT_CREATE_UNITOFWORK. Each returned unit must later be passed to
     * closeUnitOfWork, or its map entry and service stay in memory.
     */
    public static UnitOfWork getUnitOfWork()
    throws EpiException
    {
      UnitOfWork uow = null;

      try
      {
        BioService bio_service = null;
        bio_service = BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_OPTIMISTIC);
        uow = bio_service.getUnitOfWork();

        // The unit is registered only after it was obtained, so a failed creation leaves no entry
        // in the map.
        synchronized (_uowToBioSvc) { _uowToBioSvc.put(uow, bio_service); }
      }
      catch (Exception e)
      {
        throw new EpiException("EXP_APPUTIL_CANNOT_CREATE_UNITOFWORK", "Cannot create unit of work for Application Util.", e);
      }

      return uow;
    }

    /**
     * A null unit is ignored. A unit that did not come from getUnitOfWork is only closed, because
     * the map has no service for it.
     */
    public static void closeUnitOfWork(UnitOfWork uow)
    {
      if (uow == null) return;

      // The unit is closed before its entry is removed, so an exception from close propagates and
      // leaves the entry and service in place.
      uow.close();

      BioService bsvc;
      // The remove is done under the lock and the cleanup outside it, so other threads do not wait
      // on service cleanup.
      synchronized (_uowToBioSvc) { bsvc = (BioService)_uowToBioSvc.remove(uow); }

      if (bsvc != null)
        bsvc.cleanup();
    }

}
