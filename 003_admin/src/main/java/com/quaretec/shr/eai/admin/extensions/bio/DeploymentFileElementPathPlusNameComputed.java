/*
 * Computes a read-only full file path by joining the bio's export_file_path and export_file_name
 * with the platform file separator.
 */
package com.quaretec.shr.eai.admin.extensions.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;

public class DeploymentFileElementPathPlusNameComputed implements ComputedAttributeSupport {

	public DeploymentFileElementPathPlusNameComputed() {
	}

	/**
	 * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#get(Bio,String,boolean)
	 */ 
	public Object get(Bio bio, String attrName, boolean isNameExternal) throws EpiDataException {

			String path = (String) bio.get("export_file_path");
			String name = (String) bio.get("export_file_name");
			new StringBuffer(path);
			// A separator is always inserted: on Unix, path /opt/app and name a.xml give
			// /opt/app/a.xml, while path /opt/app/ gives /opt/app//a.xml.
			return new StringBuffer().append(path).append(System.getProperty("file.separator") ).append(name).toString();

	    }

	   public 	void set(Bio bio,String attrName, Object obj,boolean isNameExternal) throws EpiDataException
		{
			//Setter is not supported
		}
		

/**
 * Read-only attribute; set above does nothing.
 */
public 	boolean supportsSet(String bioType, String attrName)
	{
		return false; 
	}
		
}
