/*
 * Holds a member or getter name of an external class, tied to a method parameter and grouped under
 * a Java class mapped parameter. LoadMetadata reads the whole table once, loading each row's
 * method param. It groups the members into lists in a static map keyed by the Java class mapped
 * param id. Each call then hands the list for the given param to that param. insert writes this
 * row under a parent id the caller supplies, then the method param's row.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

public class ExternalClassDataMember extends Table {
    private static String TABLE_NAME = "external_class_data_member";
    private static String [] TABLE_COL_NAMES =
        {
            "external_class_data_member_id",  "member_method_name",
            "method_param_id", "java_class_mapped_param_id"
        };

    /**
     * Type codes in the same order as the column names, passed to the loader with them.
     */
    private static int [] TABLE_COL_TYPES =
        {
            6, 129, 6, 6
        };


    private String _memberMethodName = null;   // member name or getter method name
    private MethodParam _methodParam = null;

    /**
     * Static, so it is shared by every Metadata instance; each list keeps the loader's row order
     * for its parent id.
     */
    private static HashMap _classDataMembers = null;  // java_class_mapped_param_id -> ArrayList of ExternalClassDataMember
    private static boolean _hasInitialized = false;

    /**
     * Used when rebuilding a stored row whose id is already known; the other constructor is for
     * new members.
     */
    public ExternalClassDataMember(Metadata metadata, GUID id, String memberMethodName) {
        super(metadata, id, null);

        _memberMethodName = memberMethodName;
    }

    public ExternalClassDataMember(Metadata metadata, String memberMethodName) {
        super(metadata, null);

        _memberMethodName = memberMethodName;
    }

    public String getMemberMethodName() {
        return _memberMethodName;
    }

    public void setMethodParam(MethodParam methodParam) {
        _methodParam = methodParam;
    }

    public MethodParam getMethodParam() {
        return _methodParam;
    }

    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, JavaClassMappedParam javaClassMappedParam)
        throws MetadataException, EpiException
    {
        // Checked on every call, even after the cache is filled.
        if (loader == null || metadata == null)
        {
            throw new MetadataException("MI_ILLEGALE_METATADATA_ARG_EXT_CLASS_DATA_MEMBER",
                    "Illegal argument for load ExternalClassDataMember.");
        }

        if ( ! _hasInitialized)
        {
            _classDataMembers = new HashMap(5);

            ArrayList rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);

            for (int i = 0, len = rows.size(); i < len; i++)
            {
                ArrayList row = (ArrayList) rows.get(i);

                // external_class_data_member_id  member_method_name method_param_id java_class_mapped_param_id
                GUID key = (GUID) row.get(0);
                String memberMethodName  = (String)row.get(1);
                GUID methodParamId = (GUID) row.get(2);
                GUID javaClassMappedParamId  = (GUID)row.get(3);

                ExternalClassDataMember classDataMember = new ExternalClassDataMember(metadata, key, memberMethodName);

                // Load the method param of this data member
                MethodParam.LoadMetadata(
                    loader, metadata, classDataMember, methodParamId);

                // Put dataMember into array list according to javaClassMappedParamId
                ArrayList classDataMembers = (ArrayList) _classDataMembers.get(javaClassMappedParamId);
                // The first member seen for a parent id creates its list; for example, three rows
                // with two under parent A and one under B give A a list of two and B a list of
                // one.
                if (classDataMembers == null)
                {
                    classDataMembers = new ArrayList(5);
                    _classDataMembers.put(javaClassMappedParamId, classDataMembers);
                }

                classDataMembers.add(classDataMember);
            }

            // Set only once every row is read, so a load that throws is tried again on the next call.
            _hasInitialized = true;
        }

        // Set java class mapped param's ClassDataMembers based on parameter id
        javaClassMappedParam.setClassDataMembers(_classDataMembers == null ? null
                : (ArrayList) _classDataMembers.get(javaClassMappedParam.getID()));

        // An empty table nulls the cache after the first load, so later calls give every parent
        // null; a parent with no rows also gets null rather than an empty list.
        if (_classDataMembers != null && _classDataMembers.size() == 0)
            _classDataMembers = null;
    }

    /**
     * The parent id comes from the caller because the member does not keep it; the method param
     * must be set first, since its id is read before the row is written.
     */
    public void insert(GUID javaClassMappedParamId) throws EpiException
    {
        insert(TABLE_NAME, TABLE_COL_NAMES, new Object[] {
        getID(), _memberMethodName, _methodParam.getID(), javaClassMappedParamId});

        _methodParam.insert();
    }

}
