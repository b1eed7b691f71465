/*
 * Maps an external operation parameter directly onto a method parameter, loaded from and inserted
 * into its own table. LoadMetadata reads the whole table once into a static map keyed by external
 * operation parameter id, loading each row's method param as it goes. It then attaches the
 * matching entry to the requested operation parameter. insert writes this row and then the linked
 * method param.
 */
package com.quaretec.shr.metadata.objects.eai;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtOpDirectMappedParam extends ExternalOperationMappedParam {
 private static String TABLE_NAME = "ext_op_direct_mapped_param";
 private static String [] TABLE_COL_NAMES =
     {
         "ext_op_direct_mapped_param_id", "method_param_id", "external_operation_param_id"
     };

 private static int [] TABLE_COL_TYPES =
     {
         6, 6, 6
     };

 private MethodParam _methodParam;

 /**
  * Static, so one cache is shared by every Metadata instance; the objects in it carry the metadata
  * passed on the first successful load.
  */
 private static HashMap _directMappedParams = null;  // external_operation_param_id -> ExtOpDirectMappedParam
 private static boolean _hasInitialized = false;

 public ExtOpDirectMappedParam(Metadata metadata, GUID id, GUID extOpParamId)
 {
     super(metadata, id, extOpParamId);
 }

 public ExtOpDirectMappedParam(Metadata metadata, GUID extOpParamId)
 {
     super(metadata, extOpParamId);
 }


 public void setMethodParam(MethodParam methodParam) {
     _methodParam = methodParam;
 }

 public MethodParam getMethodParam() {
     return _methodParam;
 }

 // Load all direct mapped params once and attach the one belonging to the given operation param.
 public static void LoadMetadata(MetadataLoader loader, Metadata metadata, ExternalOperationParam extOpParam)
         throws MetadataException, EpiException {
     // Checked on every call, even after the cache is filled.
     if (loader == null || metadata == null) {
         throw new MetadataException("MI_ILLEGALE_METATADATA_ARG_DIRECT_MAPPED_PARAM",
                 "Illegal argument for load ExternalOpDirectMappedParam.");
     }

     if ( ! _hasInitialized) {
         _directMappedParams = new HashMap(5);

         ArrayList rows = loader.loadMetadata(TABLE_COL_NAMES, TABLE_COL_TYPES, TABLE_NAME);

         for (int i = 0, len = rows.size(); i < len; i++) {
             ArrayList row = (ArrayList) rows.get(i);

             GUID key = (GUID) row.get(0);
             GUID methodParamId = (GUID) row.get(1);
             GUID extOperationParamId = (GUID) row.get(2);

             ExtOpDirectMappedParam directMappedParam = new ExtOpDirectMappedParam(metadata, key, extOperationParamId);

             // Load the method param of this mapped param
             MethodParam.LoadMetadata(loader,
                                      metadata,
                                      directMappedParam,
                                      methodParamId);

             // A second row with the same operation param id replaces the first.
             _directMappedParams.put(extOperationParamId, directMappedParam);
         }

         // Set only once every row is read, so a load that throws is tried again on the next call.
         _hasInitialized = true;
     }

     // Set the mapped param based on the external operation param id.
     extOpParam.setMappedParam(_directMappedParams == null ? null
             : (ExtOpDirectMappedParam) _directMappedParams.get(extOpParam.getID()));

     // An empty table leaves the cache null after the first load, so every later call takes the
     // null branch and sets a null mapping.
     if (_directMappedParams != null && _directMappedParams.size() == 0)
         _directMappedParams = null;
 }

    public void insert() throws EpiException
    {
        // A method param must have been set; its id is read while building the argument array,
        // before any row is written.
        insert(TABLE_NAME, TABLE_COL_NAMES, new Object[] {
        getID(), _methodParam.getID(), getExternalOperationParamId()});

        _methodParam.insert();
    }

}
