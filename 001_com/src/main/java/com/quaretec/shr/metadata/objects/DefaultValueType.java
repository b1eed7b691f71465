/*
 * Loads each row of default_value_type_lookup into a type object whose id is a GUID built from its
 * name. The constructor registers the object with the metadata, so LoadMetadata keeps no reference
 * to what it creates. DefaultValue later finds these types by that name.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.List;

/**
 * A default value type, loaded from the database by name and registered with the metadata.
 */
public class DefaultValueType extends ParametrizedTable {

    /**
     * Registration happens inside the constructor, so every construction, including one by a
     * subclass, adds the object to the metadata.
     */
    protected DefaultValueType(Metadata metadata, String name) {
        super(metadata, new GUID(name), name);
        metadata.addDefaultValueType(this);
    }

    
    private static final String[] COLS = {"default_value_type"}; //$NON-NLS-1$
    private static final int[] TYPES = {1};
    
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws EpiException {
        List rows = loader.loadMetadata(COLS, TYPES, "default_value_type_lookup"); //$NON-NLS-1$
        // Each row holds one value, the type name, which is cast to String.
        for (Iterator i = rows.iterator(); i.hasNext();) {
            List row = (List) i.next();
            new DefaultValueType(metadata, (String)row.get(0));
        }
    }
}
