/*
 * Produces a read-only summary of how an exported file element is deployed. From the bio's export
 * file element it takes the first element action, then reads that action's export action name and
 * its target mapping's type and server environment name. A marker is appended when the element has
 * more than one action. Any link that is missing drops its part of the text.
 */
package com.quaretec.shr.eai.admin.extensions.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;

public class DeploymentFileActionPlusEnvironmentComputed implements ComputedAttributeSupport {

    /**
     * @see ComputedAttributeSupport#get(Bio,String,boolean)
     */
    public Object get(Bio bio, String attrName, boolean isNameExternal) throws EpiDataException {

        String targetServerEnvironment = null;
        String action = null;
        String targetType = null;
        
        BioCollection fileElementActions = null;
        // With no file element there are no actions and the result is an empty string.
        Bio fileElement = bio.getBio("export_file_element__export_element_id");
        
        if(fileElement != null) {
            fileElementActions = fileElement.getBioCollection("export_file_element_actions_export_file_action_id");
        }
        Bio fileElementAction = null;

        boolean additionalTargets = false;
        if(fileElementActions != null && fileElementActions.size() > 0) { // take the first action
            fileElementAction = fileElementActions.elementAt(0);
            
            if (fileElementActions.size() > 1) { // multiple action
                additionalTargets = true;
            }
        }
        // Get action
        if (fileElementAction != null) {
            // The action bio and the target bio are looked up separately, so either can be absent
            // without affecting the other part.
            Bio fileAction = fileElementAction.getBio("export_file_action__export_file_action_id");
            Bio target = fileElementAction.getBio("object_target_mapping__export_file_element_action_id");
            
            if (fileAction != null) {
                action = (String)fileAction.get("export_action");
            }
            if (target != null) {
                targetType = (String)target.get("target_type");

                // The environment name is taken only for targets of type server_environment, case
                // ignored.
                if (targetType.equalsIgnoreCase("server_environment")) {
                    targetServerEnvironment = (String)target.get("server_environment_name");
                }
            }
        }

        // Example: action deploy, target server_environment, environment QA and one action give "
        // Action:deploy - Target:server_environment - Server Environment:QA", with the leading
        // space.
        StringBuffer resultString = new StringBuffer();
        if (action != null) {
            resultString.append(" Action:" + action);
        }
        if (targetType != null) {
            resultString.append(" - Target:" + targetType);
        }
        if (targetServerEnvironment != null) {
            resultString.append(" - Server Environment:" + targetServerEnvironment);
        }
        if (additionalTargets) {
            resultString.append(" < mulitple > ");
        }

        return resultString.toString();
    }

    public 	void set(Bio bio,String attrName, Object obj,boolean isNameExternal) throws EpiDataException
	{
		//Setter is not supported
	}


public 	boolean supportsSet(String bioType, String attrName)
	{
		return false;
	}


}
