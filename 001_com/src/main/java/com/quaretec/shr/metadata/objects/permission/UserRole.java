/*
 * Wraps a generated user role in a MetaObjectBroker and, on every call, fetches the role back from
 * the broker. Permission checks, associated profiles and their IDs, the SSO role name and the role
 * name are all forwarded to that role. The broker is the only state.
 */
package com.quaretec.shr.metadata.objects.permission;

import com.quaretec.shr.metadata.lazy.MetaObjectBroker;
import com.quaretec.shr.util.GUID;

import java.util.List;

public class UserRole {

    MetaObjectBroker brokerToUserRole;

    public UserRole(com.quaretec.shr.metadata.objects.generated.np.UserRole userRole) {
        brokerToUserRole = new MetaObjectBroker(userRole);
    }

    /**
     * Nothing is cached; each public method casts the broker's current object afresh.
     */
    private com.quaretec.shr.metadata.objects.generated.np.UserRole getInternalUserRole() {
        return (com.quaretec.shr.metadata.objects.generated.np.UserRole) brokerToUserRole.get();
    }

    public boolean hasPermission(String permission) {
        return (getInternalUserRole().hasPermission(permission));
    }

    public boolean hasPermission(GUID objectID, String permission) {
        return (getInternalUserRole().hasPermission(objectID, permission));
    }

    public List getAssociatedProfiles() {
        return getInternalUserRole().getAssociatedProfiles();
    }

    public List getAssociatedProfileIDs() {
        return getInternalUserRole().getAssociatedProfilesIds();
    }

    public String getSSORoleName() {
        return getInternalUserRole().getSsoRoleName();
    }

    public String getName() {
        return getInternalUserRole().getUserRoleName();
    }

}
