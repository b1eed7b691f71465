package com.quaretec.shr.dataimport.importtype;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.util.ImportFile;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * A kind of import source (CSV, XML, DBDS), chosen by ImportUtil.getImportTypeObject from the
 * import map's import type. The import service initialises it with the import map and then
 * turns each record of the source into an external bio, which the import map's details map
 * onto the target bio.
 */
public interface ImportType
{
    /** The logger the import types share. */
    public static final ILoggerCategory _log = LoggerFactory.getInstance(ImportType.class);

    /**
     * Reads what the type needs from the import map (delimiters, formats, the external bio).
     */
    public void init(ImportMapIfc importMap) throws ImportException;

    /**
     * The name of the bio type the source records are read into.
     */
    public String getExternalBioName();

    /**
     * The external bio of the next record of a source that is itself a bio source (DBDS).
     */
    public Bio createExternalBIO(ImportFile importFile) throws ImportException;

    /**
     * The external bio of one record read from a file (dataFromFile is the record's text).
     */
    public HelperBio createExternalBIO(String bioName, UnitOfWork uow, String dataFromFile) throws ImportException;
}
