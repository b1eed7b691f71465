/*
 * Supplies dropdown values for a login-ID attribute from the SSO server's user list. The list is
 * cached in a static soft reference shared by all instances. Both execute variants read it through
 * getSSOUserCache, which reloads the sorted user IDs from the registry's UserSet when the cache is
 * empty, has been cleared by the garbage collector, or is older than the cache_user_timeout_secs
 * parameter. Starts-with requests filter the cached list and trim the result to
 * matching_row_limit. Each user ID serves as both value and label.
 */
package com.quaretec.shr.sso.extension.ui;

import com.quaretec.shr.sso.UserSet;
import com.quaretec.shr.sso.client.ComponentRegistry;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.metadata.AttributeDomainExtensionBase;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsBase;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CADLoginID extends AttributeDomainExtensionBase 
{

    protected static ILoggerCategory _log = LoggerFactory.getInstance(CADLoginID.class);

    private static final String PARAM_MATCHING_ROW_LIMIT    = "matching_row_limit";
    private static final String PARAM_CACHE_USER_TIMEOUT_SECS = "cache_user_timeout_secs";

    /**
     * The soft reference lets the garbage collector drop the list under memory pressure, and the
     * next call then reloads it. A timestamp of zero makes the first age check treat the cache as
     * expired.
     */
    private static Reference allUsersCacheRef = new SoftReference(null);
    private static long allUsersCacheTimestamp = 0L;

    @Override
    protected int execute(DropdownContentsContext context, List value,
            List labels, String [] labelsToMatch, int matchOp)
            throws EpiException {

        // only match operations 6 and 9 are filtered against the cached user list
        if ((matchOp != DropdownContents.MATCH_OPERATOR_STARTS_WITH &&
            matchOp != DropdownContents.MATCH_OPERATOR_STARTS_WITH_EXACT) ||
            labelsToMatch.length == 0) {
            // An empty match list is also handed to the base class, even for a starts-with
            // operator.
            return super.execute(context, value, labels, labelsToMatch, matchOp);
        }

        // filter the list of SSO users
        List allUsers = getSSOUserCache();
        // The same list is passed as values and labels. In the result, element 0 holds the matched
        // values and element 1 the matching labels, and the loop below reads both by index.
        List [] valuesAndLabels = DropdownContentsBase.filter(context.getLocale().getJavaLocale(), allUsers, allUsers, 
                                                              labelsToMatch, matchOp);

        // Limit the list of results.
        int rowLimit = getParameterInt(PARAM_MATCHING_ROW_LIMIT, 500);
        // Zero means no limit. With the default 500, 120 matches keeps all 120, and 800 matches
        // keeps the first 500 returned by filter. A negative limit runs the loop zero times and
        // leaves both lists empty.
        if (rowLimit == 0) {
            rowLimit = valuesAndLabels[0].size();
        } else {
            if (valuesAndLabels[0].size() < rowLimit)
                rowLimit = valuesAndLabels[0].size();
        }

        // The caller's lists are cleared so that the results replace their contents rather than
        // append to them.
        value.clear();
        labels.clear();
        
        for (int i = 0; i < rowLimit; i++) {
            value.add(valuesAndLabels[0].get(i));
            labels.add(valuesAndLabels[1].get(i));
        }

        return 0;
    }

    private synchronized List getSSOUserCache()
    {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        int cacheTimeoutSec = getParameterInt(PARAM_CACHE_USER_TIMEOUT_SECS, 600);

        List allUsersCacheList = (List)allUsersCacheRef.get();
        // Elapsed time is truncated to whole seconds. With the default 600, a list loaded 600.9 s
        // ago is still used, while one loaded 601 s ago is reloaded.
        if (allUsersCacheList == null || 
            ((currentTime - allUsersCacheTimestamp) / 1000) > cacheTimeoutSec) {

            // get the SSO set of cache
            ComponentRegistry cr = SSOManager.getComponentRegistry();
            UserSet userSet = cr.getUserSet();
            try
            {
                _log.info("LOG_CAD_LOGIN_REFRESHING_USER_CACHE", 
                          "Starting loading SSO user list to cache", 0L);

                String [] allUsers = userSet.getAllUsers();

                _log.info("LOG_CAD_LOGIN_MATCH_CALLING_SSO_END", 
                          "Completed loading SSO user list to cache.  Got {0} users", 0L,
                          new Integer(allUsers.length));

                // initialize existing cache
                Arrays.sort(allUsers);
                // Building the list from the sorted array keeps the entries in ascending String
                // order.
                allUsersCacheList = new ArrayList(allUsers.length);
                // The timestamp is taken after the remote call returns, so the timeout counts from
                // when the load completed.
                allUsersCacheTimestamp = Calendar.getInstance().getTimeInMillis();
                for (int i = 0; i < allUsers.length; i++) {
                    allUsersCacheList.add(allUsers[i]);
                }
                allUsersCacheRef = new SoftReference(allUsersCacheList);

            }
            catch(RemoteException e)
            {
                _log.error("EXP_CAD_LOGIN_UNABLE_TO_GET_USER_LIST",
                           "Unable to get list of users from SSO",
                           e );
                // On failure an expired list is still returned and the timestamp is left
                // unchanged, so every later call retries the load. With no list, an empty one is
                // returned but not cached.
                if (allUsersCacheList == null) {
                    allUsersCacheList = new ArrayList();
                }
            }
        }
        return allUsersCacheList;
    }

    @Override
    protected int execute(DropdownContentsContext context, List values, List labels)
            throws EpiException {
        // get a list of users from the SSO's UserSet
        List allUsers = getSSOUserCache();

        // The unfiltered variant copies the whole cached list into both caller lists.
        values.clear();
        labels.clear();
        values.addAll(allUsers);
        labels.addAll(allUsers);

        return 0;
    }

}
