/*
 * Declares metadata queries against a unit of work: listing the attribute paths of a bio type down
 * to a given depth, fetching metadata for several bio type names, and fetching attribute metadata
 * for paths of one type.
 */
package com.quaretec.shr.bioapp.util;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

public interface UnitOfWorkHelper {
	
	public abstract String[] getAttributePaths(UnitOfWork uow, String bioTypeName, int depth) throws EpiException;
	public abstract BioMetadata[] getBioMetadata(UnitOfWork uow, String[] bioTypeNames) throws EpiException;
	public abstract BioAttributeMetadata[] getBioAttributeMetadata(UnitOfWork uow, String bioTypeName, String[] attributePathNames) throws EpiException;

}
