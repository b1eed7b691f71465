/*
 * Declares setting attribute values on one Bio by attribute path, with two label conversion
 * switches, and fetching the attribute metadata for a list of path names.
 */
package com.quaretec.shr.bioapp.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.util.exceptions.EpiException;

public interface BioHelper {

	public abstract void set(Bio bio, String[] attributePaths, Object[] attributeValues, boolean convertLookupsToLabels, boolean convertSetLabelsToLookups) throws EpiException;
	public abstract BioAttributeMetadata[] getBioAttributeMetadata(Bio bio, String[] attributePathNames) throws EpiException;

}
