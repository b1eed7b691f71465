/*
 * Stores and loads attribute domain types, each made of an ID and a name, in the
 * attribute_domain_type table. LoadMetadata reads every row and registers it with Metadata, and
 * insert writes one instance back with the same two columns.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

public class AttributeDomainType
extends ParametrizedTable
{
    public AttributeDomainType(Metadata metadata, String name)
    {
        super(metadata, name);
    }
    
    public AttributeDomainType(Metadata metadata, GUID id, String name)
    {
        super(metadata, id, name);
    }
    
    /**
     * The positions line up with TYPES and with row.get(0) and row.get(1) in LoadMetadata, so the
     * three must change together.
     */
    private static final String[] COLS = new String[] { "attribute_domain_type_id", "attribute_domain_type_name" };
    
    private static final int[] TYPES = new int[]
                                               {
    	6,
    	1,
                                               };
    
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
    throws EpiException
    {
        List rows = loader.loadMetadata(COLS, TYPES, "attribute_domain_type");
        Iterator i = rows.iterator();
        while (i.hasNext())
        {
            List row = (List)i.next();
            // Column 0 is expected to come back as a GUID and column 1 as a String, in the order
            // set by COLS.
            AttributeDomainType type = new AttributeDomainType(metadata, 
                                                               (GUID)row.get(0),
                                                               (String)row.get(1)
                                                                );
            metadata.addAttributeDomainType(type);
        }
    }
    
    protected void insert()
    throws EpiException
    {
        insert(
               "attribute_domain_type",
               new String[] { "attribute_domain_type_id", "attribute_domain_type_name" },
               new Object[] { getID(), getName() }
        );
    }
}
