/*
 * Import type whose only working step is creating an empty helper bio of a given name from the
 * unit of work; init keeps nothing from the map, and the other methods return fixed values.
 */
package com.quaretec.shr.dataimport.importtype;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.util.ImportFile;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;

/**
 * XML Import Type
 */
public class XMLImportType
    implements com.quaretec.shr.dataimport.importtype.ImportType
{
    public void init(ImportMapIfc importMap) throws ImportException
    {
    }

    public String getExternalBioName()
    {
        // Returns an empty string, not null, as the external bio name.
        return "";
    }

    public Bio createExternalBIO(ImportFile importFile) throws ImportException
    {
        // Returns null; records of this type go through the string overload.
        return null;
    }

    /**
     * dataFromFile is not read, so the bio comes back with no attribute values set by this method.
     */
    public HelperBio createExternalBIO(String bioName, UnitOfWork uow, String dataFromFile) throws ImportException
    {
        HelperBio extBIO = null;
        try
        {
            extBIO = uow.createHelperBio(bioName);
        }
        catch(EpiDataException e)
        {
            // Only a failure to create the helper bio is wrapped, as
            // EXP_EXTERNAL_BIO_CREATION_FAILED.
            throw new ImportException("EXP_EXTERNAL_BIO_CREATION_FAILED", "Unable to create external bio to store data.",
                    null, e);
        }

        return extBIO;
    }
}
