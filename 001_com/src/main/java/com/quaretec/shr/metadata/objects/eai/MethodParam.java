/*
 * Describes one method parameter as a link from a data field to an actual type string, and takes
 * its name from that field. The private LoadMetadata reads the method_param table into a static
 * map keyed by row id and returns the entry for one id. The two public overloads attach that
 * result to an ExternalClassDataMember or an ExtOpDirectMappedParam. insert writes the three
 * columns back.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.dm.Field;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

public class MethodParam extends Table implements IMetadataConstants
{
    public static String TABLE_NAME = "method_param";
    public static String[] TABLE_COL_NAMES =
    {
        "method_param_id",
        "data_field_id",
        "actual_type"
    };
    public static int[] TABLE_COL_TYPES =
    {
       6,
       6,
       1
    };

    private GUID _dataFieldId;
    private String _actualType;

    private static HashMap _methodParams = null;
    private static boolean _hasInitialized = false;

    /**
     * The name comes from metadata.getField, so the referenced data field must already be loaded
     * into this Metadata before method params are built from rows.
     */
    public MethodParam(Metadata metadata, GUID id, GUID dataFieldId, String actualType)
    {
        super(metadata, id, null);
        _dataFieldId = dataFieldId;
        _actualType = actualType;
        setName(metadata.getField(dataFieldId).getName());
    }

    /**
     * Builds a param without an id argument straight from a Field object, so the name needs no
     * metadata lookup.
     */
    public MethodParam(Metadata metadata, Field dataField, String actualType)
    {
        super(metadata, null);
        _dataFieldId = dataField.getID();
        _actualType = actualType;
        setName(dataField.getName());
    }

    // Helper method
   public Object getObjectById(GUID id)
    {
        return getMetadata().lookup(id);
    }

   /**
    * Resolved through metadata from the stored id on each call; nothing is cached here.
    */
   public Field getField()
    {
        return getMetadata().getField(_dataFieldId);
    }

  public String getActualType()
  {
        return _actualType;
    }

    public GUID getDataFieldId()
  {
        return _dataFieldId;
    }

    /**
     * Returns null when no row has methodParamId, since HashMap.get yields null on a miss; rows
     * that repeat an id keep only the last one.
     */
    private static MethodParam LoadMetadata(MetadataLoader loader, Metadata metadata, GUID methodParamId)
            throws MetadataException, EpiException
    {
        ArrayList row;
        ArrayList rows;
        GUID id;
        GUID dataFieldId;
        String actualType;
        MethodParam methodParam;

        if ((loader == null) || (metadata == null))
        {
            throw new MetadataException("MI_ILLEGALE_METATADATA_ARG_METHOD_PARAM", "Illegal argument for load MethodParam.");
        }

        if ( _hasInitialized == false)
        {
            _methodParams = new HashMap(5);

            rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);

            int len = rows.size();
            for (int i = 0; i < len; i++)
            {
                row = (ArrayList)rows.get(i);

                int colCounter = 0;

                id = ((GUID)row.get(colCounter++));
                dataFieldId = ((GUID)row.get(colCounter++));
                actualType = (String)row.get(colCounter++);

                methodParam = new MethodParam(metadata, id, dataFieldId, actualType);

                _methodParams.put(id, methodParam);
            }
        }

        return (MethodParam)_methodParams.get(methodParamId);
    }

    /**
     * Attaches the param found for methodParamId, or null, to the class data member; an empty map
     * is then set to null, and the private loader builds a new map whenever _hasInitialized is
     * false.
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, ExternalClassDataMember classDataMember, GUID methodParamId) throws MetadataException, EpiException
    {
        classDataMember.setMethodParam(LoadMetadata(loader, metadata, methodParamId));

        if ((_methodParams != null) && (_methodParams.size() == 0))
        {
            _methodParams = null;
        }
    }

    /**
     * Same steps as the overload above, but the result goes to a direct mapped param.
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata, ExtOpDirectMappedParam directMappedParam, GUID methodParamId) throws MetadataException, EpiException
    {
        directMappedParam.setMethodParam(LoadMetadata(loader, metadata, methodParamId));

        if ((_methodParams != null) && (_methodParams.size() == 0))
        {
            _methodParams = null;
        }
    }

    /**
     * Values are given in TABLE_COL_NAMES order: id, data field id, actual type.
     */
    public void insert () throws EpiException
    {
        insert( TABLE_NAME, TABLE_COL_NAMES, new Object[] {this.getID(),_dataFieldId,_actualType });

    }

}
