package com.quaretec.shr.eai.admin.extensions.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;

// This CM looks up the parent file element in meta_export_file_element
// and returns its file path joined with its file name.
// When there is no parent element (meaning the file is top parent)
// then return "-".

public class DeploymentParentFileElementPathPlusNameComputed implements ComputedAttributeSupport {

	public DeploymentParentFileElementPathPlusNameComputed() {
	}

	/**
	 * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#get(Bio,String,boolean)
	 */
	public Object get(Bio bio, String attrName, boolean isNameExternal) throws EpiDataException {

        // get the element id of the current object
        String thisElementId = (String) bio.get("export_element_id");
        // get id of the parent element
        String parentElementId = (String) bio.get("export_file_element__export_parent_element_id");
        
        // A null parent id marks a top-level element.
        if(parentElementId != null) {
            // go to the parent element BIO to get String to return
            UnitOfWork unitOfWork = bio.getUnitOfWork();
            Bio parentFileElement = null;
            Query q = new Query("meta_export_file_element",
                                "meta_export_file_element.export_file_element_id"+" = '" + parentElementId + "'","");
            BioCollection bioFs = unitOfWork.findByQuery(q);
            // Only the first match is used. No match raises the same error code as a missing path
            // or name, with null for both.
            if(bioFs.size() > 0) {
                parentFileElement = bioFs.elementAt(0);
                String parentPath = (String) parentFileElement.get("file_path");
                String parentName = (String) parentFileElement.get("file_name");
                // Both parent path and name are required, so the result never contains the text
                // "null".
                if (parentPath == null || parentName == null) {
                    throw new EpiDataException("EXP_DEPLOYMENT_INVALID_PARENT_FILE_ELEMENT_ID", "Invalid parent file element for element Id: {0}. Parent file element Id: {1}, Parent file path: {2}, Parent file name: {3}", new String[] {thisElementId, parentElementId, parentPath, parentName});
                }
                StringBuffer sb = new StringBuffer(parentPath);
                // A separator is added only when the path lacks one. Both "/exports" and
                // "/exports/" with "a.xml" give "/exports/a.xml".
                if (!parentPath.endsWith(System.getProperty("file.separator"))) {
                    sb.append(System.getProperty("file.separator"));
                }
                return sb.append(parentName).toString();
            }else{
                throw new EpiDataException("EXP_DEPLOYMENT_INVALID_PARENT_FILE_ELEMENT_ID", "Invalid parent file element for element Id: {0}. Parent file element Id: {1}, Parent file path: {2}, Parent file name: {3}", new String[] {thisElementId, parentElementId, null, null});
            }
        }else{
            return "-";
        }  	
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
