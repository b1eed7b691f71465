/*
 * Import type for database data sets: each record arrives as a ready bio from an ImportFileDB
 * rather than as a text line. The external bio name is the source bio class of the import map's
 * transform map. init must run first.
 */
package com.quaretec.shr.dataimport.importtype;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.util.ImportFile;
import com.quaretec.shr.dataimport.util.ImportFileDB;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;

/**
 * Database DataSet Import Type
 */
public class DBDSImportType implements ImportType
{
	/**
	 * The import map.
	 */
	private ImportMapIfc _importMap;
	
	public void init(ImportMapIfc importMap) throws ImportException
    {
		_importMap = importMap;
    }
    
    public String getExternalBioName()
    {
    	// Throws NullPointerException if init has not stored an import map.
    	return _importMap.getBioXformMap().getSourceBioClass().getBioClassName();
    }
    
	public HelperBio createExternalBIO(String bioName, UnitOfWork uow, String dataFromFile) throws ImportException
    {
		// Database records come through the ImportFile overload; this one returns null.
		return null;
    }
    
    public Bio createExternalBIO(ImportFile importFileDB) throws ImportException
    {
    	// The file must be an ImportFileDB, or the cast throws ClassCastException; each call takes
    	// the next bio from it.
    	return ((ImportFileDB)importFileDB).getNextBio();
    }
}
