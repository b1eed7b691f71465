/*
 * Loads handler types from eai_handler_type: for each row it takes the GUID and the value column,
 * uses that value as the type's name, and registers an EAIHandlerType with Metadata. Apart from
 * the loader, the class only passes constructor arguments to ParametrizedTable.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.ParametrizedTable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * This class models EAI Handler Type metadata objects
 */
public class EAIHandlerType extends ParametrizedTable implements Parameterized
{
    public EAIHandlerType( Metadata metadata, String name ) {
        super( metadata, name );
    }

    /**
     * Used by LoadMetadata to keep the GUID stored in the table; the public constructor takes only
     * a name.
     */
    protected EAIHandlerType( Metadata metadata, GUID key, String name ) {
        super( metadata, key, name );
    }

    /**
     * Loads all <code>EAIHandlerType</code> objects from the table eai_handler_type.
     *
     * @param loader   the <code>MetadataLoader</code>
     * @param metadata the <code>Metadata</code> object
     */
    public static void LoadMetadata( MetadataLoader loader, Metadata metadata )
        throws MetadataException, EpiException {
        // A null loader or metadata fails fast with a MetadataException before any rows are read.
        if ( loader == null || metadata == null ) {
            throw new MetadataException( "Illegal argument for loadDataSourceType." );
        }

        // Row index 0 holds the id and index 1 the value, matching the order of the column names
        // requested here.
        ArrayList rows = loader.loadMetadata( new String[]{"eai_handler_type_id", "eai_handler_type_value"},
            new int[]{6, 1},
            "eai_handler_type" );

        for ( int len = rows.size(), i = 0; i < len; i++ ) {
            ArrayList row = ( ArrayList ) rows.get( i );
            GUID key = ( GUID ) row.get( 0 );
            String name = ( String ) row.get( 1 );
            EAIHandlerType eaiHandlerType = new EAIHandlerType( metadata, key, name );
            metadata.addEaiHandlerType( eaiHandlerType );
        }
    }
}
