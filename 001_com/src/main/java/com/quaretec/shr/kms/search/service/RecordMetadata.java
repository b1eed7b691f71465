package com.quaretec.shr.kms.search.service;

import com.quaretec.shr.kms.mapping.IndexStruct;
import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * RecordMetadata is an abstract class that uses the KMS metadata
 * to discover the schema of the index.
 */
public abstract class RecordMetadata
{
    public static final String KMS_METADATA_MANAGER_NAME = "KMSMetadata";

    /**
     * Parallel arrays: entry i of each describes the same index field.
     */
    private static volatile String[] fieldNames;
    private static volatile int[] fieldTypes;
    
    /**
     * Returns the field name corresponding to a specified feild index
     * @param fieldIndex The zero based index of the field name to
     * retrieve.
     */
    public static String getFieldName(int fieldIndex)
    {
        init();
        // An index outside 0 to getNumFields() - 1 throws ArrayIndexOutOfBoundsException.
        return fieldNames[fieldIndex];
    }

    /**
     * Returns a <code>int</code> indicating the fields ordinal index
     * within the index
     * @param name The name of the field to find
     * @throws com.quaretec.shr.util.exceptions.EpiException Thrown if the name cannot be found
     */
    public static int getFieldIndex(String name) throws EpiException
    {
        init();
        
        // do a linear search, only a few fields will fast enough
        
        int i;
        for (i = 0; i < fieldNames.length; i++)
        {
            // name must not be null; with duplicate names the first match wins.
            if (name.equals(fieldNames[i]))
                return i;
        }
        throw new EpiException("EXP_KMS_SEARCH_NOT_A_FIELD",
                               "Field that cannot be found: {0} is not a field of the index",
                               new String[] {name});
    }

    /**
     * Returns an <code>int</code> represting the field data type
     * @param fieldIndex The zero based index of the field name to
     * retrieve.
     */
    public static int getFieldType(int fieldIndex)
    {
        init();
        return fieldTypes[fieldIndex];
    }

    /**
     * Returns the number of total fields within the index
     */
    public static int getNumFields()
    {
        init();
        return fieldNames.length;
    }
    
    /**
     * Runs on every accessor call and rebuilds both shared static arrays from the current
     * metadata, so results follow metadata changes.
     */
    private static void init()
    {
        // The manager found under this name must be a KMSMetadata, or the cast throws
        // ClassCastException.
        KMSMetadata kmsMetadata = (KMSMetadata)Metadata.getInstance().getManager(KMS_METADATA_MANAGER_NAME);
        ArrayList indexStructs = kmsMetadata.getIndexFields();
        
        String[] names = new String[indexStructs.size()];
        int[] types = new int[indexStructs.size()];
        IndexStruct struct = null;
        
        for (int i = 0; i < indexStructs.size(); i++)
        {
            struct = (IndexStruct)indexStructs.get(i);
            names[i] = struct.getName();
            types[i] = struct.getDataType();
        }
        fieldNames = names;
        fieldTypes = types;
    }
}
