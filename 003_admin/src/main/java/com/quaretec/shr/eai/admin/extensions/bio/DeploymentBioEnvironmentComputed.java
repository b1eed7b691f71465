/*
 * Builds a read-only display string naming where an object is targeted, using its first
 * object_target_mapping entry and marking when there are more.
 */
package com.quaretec.shr.eai.admin.extensions.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;

public class DeploymentBioEnvironmentComputed implements ComputedAttributeSupport {

    /**
     * @see ComputedAttributeSupport#get(Bio,String,boolean)
     */
    public Object get(Bio bio, String attrName, boolean isNameExternal) throws EpiDataException {

        String targetServerEnvironment = null;
        String targetType = null;
        
        BioCollection targetEnvironments = bio.getBioCollection("object_target_mapping__object_id"); 
        Bio targetEnvironment = null;

        boolean additionalTargets = false;
        // Only the first mapping supplies values; any further ones just set the multiple marker.
        if(targetEnvironments != null && targetEnvironments.size() > 0) {
            targetEnvironment = targetEnvironments.elementAt(0);
            
            if (targetEnvironments.size() > 1) { // multiple environment
                additionalTargets = true;
            }
        }
        // Get target type
        if (targetEnvironment != null) {
            targetType = (String)targetEnvironment.get("target_type");

            // The server environment name is read only when target_type equals server_environment,
            // ignoring case.
            if (targetType.equalsIgnoreCase("server_environment")) {
                targetServerEnvironment = (String)targetEnvironment.get("server_environment_name");
            }
        }

        // Example: two mappings, the first of type server_environment with name QA, give
        // "server_environment - QA < mulitple > "; no mappings give an empty string.
        StringBuffer resultString = new StringBuffer();
        if (targetType != null) {
            resultString.append(targetType);
        }
        if (targetServerEnvironment != null) {
            resultString.append(" - " + targetServerEnvironment);
        }
        if (additionalTargets) {
            resultString.append(" < mulitple > ");
        }

        return resultString.toString();
    }

    /**
     * Assignments are ignored, so the value is always recomputed from the mappings.
     */
    public 	void set(Bio bio,String attrName, Object obj,boolean isNameExternal) throws EpiDataException
	{
		//Setter is not supported
	}


public 	boolean supportsSet(String bioType, String attrName)
	{
		return false;
	}


}
