/*
 * Reports as a read-only Boolean whether a deployment unit's first deployment server record has
 * is_success equal to 1.
 */
package com.quaretec.shr.eai.admin.extensions.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;

public class DeploymentServerApplicationSuccessComputed implements ComputedAttributeSupport {

    public Object get(Bio bio, String attrName, boolean isNameExternal) throws EpiDataException {

        BioCollection deploymentServers = bio.getBioCollection("e_deployment_servers__e_deployment_unit_id");
        Bio deploymentServerBio = null;
        
        // Stays FALSE when there are no deployment server rows, so the result is never null.
        Boolean isSuccess = Boolean.FALSE;

        if(deploymentServers != null && deploymentServers.size() > 0) {
            // Only the first server is checked; other servers do not affect the result.
            deploymentServerBio = deploymentServers.elementAt(0);            
        }
        
        int isSuccessValue = 0;
        
        if (deploymentServerBio != null) {
            isSuccessValue = ((Integer)deploymentServerBio.get("is_success")).intValue();
            // Values other than 1, such as 0 or 2, leave the result FALSE.
            if (isSuccessValue == 1) {
                isSuccess = Boolean.TRUE;        
            }
        } 
        return isSuccess;
    }

    public void set(Bio bio, String attrName, Object obj, boolean isNameExternal) throws EpiDataException {
        // Setter is not supported
    }
    
    /**
     * Read-only; set above ignores its value.
     */
    public boolean supportsSet(String bioType, String attrName) {
        return false;
    }
}
