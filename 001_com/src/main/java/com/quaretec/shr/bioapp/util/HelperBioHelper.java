/*
 * Declares setting attribute values by path on a HelperBio within a unit of work, optionally
 * converting set labels to lookups.
 */
package com.quaretec.shr.bioapp.util;

import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

public interface HelperBioHelper {

	public abstract void set(UnitOfWork uow, HelperBio helperBio, String[] attributePaths, Object[] attributeValues, boolean convertSetLabelsToLookups) throws EpiException;

}
