/*
 * Supplies dropdown values from the SSO server's role names. Both execute variants read them
 * through getSSORolesCache, which loads them from the registry's RoleSet, sorts them and keeps
 * them in a static soft reference shared by all instances. Starts-with requests with a non-empty
 * match list filter the cached names and trim the result to the matching_row_limit parameter.
 * Other requests go to the base class. Each role name serves as both value and label.
 */
package com.quaretec.shr.sso.extension.ui;

import com.quaretec.shr.sso.RoleSet;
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
import java.util.List;

public class SSORolesReceiver extends AttributeDomainExtensionBase 
{

    protected static ILoggerCategory _log = LoggerFactory.getInstance(SSORolesReceiver.class);
    private static final String PARAM_MATCHING_ROW_LIMIT    = "matching_row_limit";

    /**
     * The list stays until the garbage collector clears this reference, and the next call then
     * reloads it.
     */
    private static Reference allRolesCacheRef = new SoftReference(null);
    private static long allUsersCacheTimestamp = 0L;

    @Override
    protected int execute(DropdownContentsContext context, List value,
            List labels, String [] labelsToMatch, int matchOp)
            throws EpiException {

        // only match operations 6 and 9 are filtered against the cached role list
        if ((matchOp != DropdownContents.MATCH_OPERATOR_STARTS_WITH &&
            matchOp != DropdownContents.MATCH_OPERATOR_STARTS_WITH_EXACT) ||
            labelsToMatch.length == 0) {
            return super.execute(context, value, labels, labelsToMatch, matchOp);
        }

        // filter the list of SSO roles
        List allUsers = getSSORolesCache();
        // The same list is given as values and labels. Element 0 of the result holds the matched
        // values and element 1 the matching labels, paired by index below.
        List [] valuesAndLabels = DropdownContentsBase.filter(context.getLocale().getJavaLocale(), allUsers, allUsers, 
                                                              labelsToMatch, matchOp);

        // Limit the list of results.
        int rowLimit = getParameterInt(PARAM_MATCHING_ROW_LIMIT, 500);
        // Zero means all matches are kept. With the default 500 and 30 matches, all 30 are kept.
        // With 700 matches, only the first 500 returned by filter are kept.
        if (rowLimit == 0) {
            rowLimit = valuesAndLabels[0].size();
        } else {
            if (valuesAndLabels[0].size() < rowLimit)
                rowLimit = valuesAndLabels[0].size();
        }

        // Clearing first makes the results replace, not extend, the caller's lists.
        value.clear();
        labels.clear();
        
        for (int i = 0; i < rowLimit; i++) {
            value.add(valuesAndLabels[0].get(i));
            labels.add(valuesAndLabels[1].get(i));
        }

        return 0;
    }

    private synchronized List getSSORolesCache()
    {
        List allRolesCacheList = (List)allRolesCacheRef.get();
        // There is no age check here. Once loaded, the names are reused until the reference is
        // cleared, so roles created on the server afterwards appear only after a reload.
        if (allRolesCacheList == null) {
             // get the SSO set of cache
            ComponentRegistry cr = SSOManager.getComponentRegistry();
            RoleSet roleSet = cr.getRoleSet();
            try
            {
                _log.info("LOG_REFRESHING_SSOROLES_CACHE", "Starting loading SSO Roles list to cache", 0L);

                String [] roles = roleSet.getAllRoles(true);

                _log.info("LOG_REFRESHING_SSOROLES_CACHE_END", 
                          "Completed loading SSO Roles list to cache.  Got {0} users", 0L,
                          new Integer(roles.length));

                // initialize existing cache
                Arrays.sort(roles);
                // Built from the sorted array, the cached names are in ascending String order.
                allRolesCacheList = new ArrayList(roles.length);
                for (int i = 0; i < roles.length; i++) {
                    allRolesCacheList.add(roles[i]);
                }
                allRolesCacheRef = new SoftReference(allRolesCacheList);
            }
            catch(RemoteException e)
            {
                _log.error("EXP_SSOROLES_UNABLE_TO_GET_SSO_ROLES",
                           "Unable to get list of Roles from SSO",
                           e );
                // The empty list is returned but not stored, so the next call tries the load
                // again.
                allRolesCacheList = new ArrayList();
            }
        }
        return allRolesCacheList;
    }

    @Override
    protected int execute(DropdownContentsContext context, List values, List labels)
            throws EpiException {
        // get a list of roles from the SSO's RoleSet
        List allUsers = getSSORolesCache();

        // The unfiltered variant copies every cached role name into both caller lists.
        values.clear();
        labels.clear();
        values.addAll(allUsers);
        labels.addAll(allUsers);

        return 0;
    }

}
