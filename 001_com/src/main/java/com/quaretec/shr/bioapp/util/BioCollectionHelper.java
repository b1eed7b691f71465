/*
 * Declares two operations on a BioCollection, both keyed by arrays of attribute paths: reading
 * attribute values, capped by a bio count with optional lookup-to-label conversion, and setting
 * values.
 */
package com.quaretec.shr.bioapp.util;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

public interface BioCollectionHelper {

	public abstract Object[] getAttributes(UnitOfWork uow, BioCollection bio, String[] attributePaths, int maxBios, boolean convertLookupsToLabels) throws EpiException;
	public abstract void set(BioCollection bio, String[] attributePaths, Object[] attributeValues, boolean convertSetLabelsToLookups) throws EpiException;

}
