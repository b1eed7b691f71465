/*
 * Holds one external operation parameter that is mapped onto a Java class, with the class name and
 * a list of ExternalClassDataMember entries whose method params are indexed by name. LoadMetadata
 * reads the whole java_class_mapped_param table into a static map keyed by external operation
 * param id. It then gives the passed ExternalOperationParam its matching object. insert writes
 * this row and then its data members. The static map and flag are shared by all calls, so later
 * calls get objects built with the first Metadata passed in.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

public class JavaClassMappedParam extends ExternalOperationMappedParam
{
    private static String      TABLE_NAME     = "java_class_mapped_param";  // NOI18N
    /**
     * Names pair with TABLE_COL_TYPES by position, and LoadMetadata reads each row in this same
     * order: id, class name, external operation param id.
     */
    private static String[]    TABLE_COL_NAMES = { "java_class_mapped_param_id", // NOI18N
            "java_class_name", "external_operation_param_id" };// NOI18N
    private static int[]       TABLE_COL_TYPES = { 6, 1, 6 };

    private String             _javaClassName      = null;
    private ArrayList          _classDataMembers   = null;

    /**
     * Maps a method param name to its MethodParam; it stays null until setClassDataMembers runs.
     */
    private HashMap            _indexedMethodParams = null;

    // <GUID, JavaClassMappedParam>
    private static HashMap     _javaClassMappedParams = null;
    /**
     * Becomes true once a full table read finishes, and nothing sets it back, so the table is not
     * read again even after the map is set to null.
     */
    private static boolean     _hasInitialized   = false;

    public JavaClassMappedParam(
        Metadata metadata,
        GUID id,
        GUID extOpParamId,
        String javaClassName)
    {
        super( metadata, id, extOpParamId );
        _javaClassName = javaClassName;
    }

    public JavaClassMappedParam(Metadata metadata, GUID extOpParamId, String javaClassName)
    {
        super( metadata, extOpParamId );
        _javaClassName = javaClassName;
    }

    /**
     * Replaces the member list and rebuilds the name index from scratch; the list must be non-null
     * and hold only ExternalClassDataMember objects, and when two members' method params share a
     * name the later one wins in the index.
     */
    public void setClassDataMembers(ArrayList classDataMembers)
    {
        _classDataMembers = classDataMembers;

        // Index the method params by name for quick lookup.
        _indexedMethodParams = new HashMap( 5 );
        for (int i = 0; i < classDataMembers.size(); i++)
        {
            ExternalClassDataMember dataMember = (ExternalClassDataMember) classDataMembers.get( i );
            _indexedMethodParams.put( dataMember.getMethodParam().getName(), dataMember.getMethodParam() );
        }

    }

    public ArrayList getClassDataMembers()
    {
        return _classDataMembers;
    }

    public HashMap getIndexMethodParmas()
    {
        return _indexedMethodParams;
    }

    public String getJavaClassName()
    {
        return _javaClassName;
    }

    public static void LoadMetadata(
        MetadataLoader loader,
        Metadata metadata,
        ExternalOperationParam extOpParam) throws MetadataException, EpiException
    {
        ArrayList row;
        ArrayList rows;
        GUID id;
        String javaClassName;
        GUID extOperationParamId;
        JavaClassMappedParam javaClassMappedParam;

        if ( (loader == null) || (metadata == null) )
        {
            throw new MetadataException(
                "MI_ILLEGALE_METATADATA_ARG_JAVA_MAPPED",
                "Illegal argument for load JavaClassMappedParam." );
        }

        if (_hasInitialized == false)
        {
            _javaClassMappedParams = new HashMap( 5 );

            rows = loader.loadMetadata( TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME );

            int len = rows.size();
            for (int i = 0; i < len; i++)
            {
                row = (ArrayList) rows.get( i );

                int colCounter = 0;

                id = ((GUID) row.get( colCounter++ ));
                javaClassName = (String) row.get( colCounter++ );
                extOperationParamId = (GUID) row.get( colCounter++ );


                javaClassMappedParam = new JavaClassMappedParam( metadata, id, extOperationParamId, javaClassName );

                ExternalClassDataMember.LoadMetadata( loader, metadata, javaClassMappedParam );

                // Keyed by external operation param id, not by this row's own id; two rows with
                // the same external param id leave only the later one in the map.
                _javaClassMappedParams.put( extOperationParamId, javaClassMappedParam );
            }

            // Set only once every row is read, so a load that throws is tried again on the next
            // call.
            _hasInitialized = true;
        }

        // extOpParam is not checked with the other arguments and must be non-null; the map test
        // covers calls made after an empty table set the map to null, and then the param gets null
        // as its mapped param.
        extOpParam.setMappedParam(_javaClassMappedParams == null ? null : (JavaClassMappedParam) _javaClassMappedParams.get(extOpParam.getID()));

        // An empty table leaves the map null rather than empty; since _hasInitialized is already
        // true, the table is not read again.
        if ( ( _javaClassMappedParams != null) && (_javaClassMappedParams.size()==0) )
        {
            _javaClassMappedParams = null;
        }
    }

    /**
     * Writes this object's own row first, then each data member with this object's id, so each
     * child row is written after the row it refers to.
     */
    public void insert () throws EpiException
    {
        insert( TABLE_NAME, TABLE_COL_NAMES, new Object[] {this.getID(),_javaClassName ,this.getExternalOperationParamId()});

        if (_classDataMembers != null)
        {
            for (int i = 0; i< _classDataMembers.size(); i++)
            {
                ExternalClassDataMember dataMember = (ExternalClassDataMember)_classDataMembers.get(i);
                dataMember.insert(this.getID());
            }
        }
    }
}
