/*
 * Holds one import map record built from a row whose positions follow the column order set in
 * registerObjectInfo. The constructor copies the scalar columns into fields. It queues the app
 * module, bio transform map and root streammap tag keys on loadLater as RelationLoadInfo entries,
 * so the related objects are attached later through the add setters rather than looked up here.
 * Callers read the record through ImportMapStub, which createStub returns and which forwards every
 * getter here. The detail list starts empty and grows only through
 * addImportMapDetailByImportMapId.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;

/**
 * Object: ImportMapImpl
 */
public class ImportMapImpl extends com.quaretec.shr.metadata.framework.MetadataObjectImpl{

         /**
          * The name array and the int code array run in parallel, and index i of each describes
          * the same column. The constructor reads each value at that same index, so
          * "bio_xform_map_id" at position 3 is read as array.get(3). The code at each index
          * matches the cast used there: 134 sits where a GUID is read and 129 where a String is
          * read. Reordering or inserting a column means changing both arrays and every array.get
          * index together.
          */
         public static com.quaretec.shr.metadata.framework.MetadataObjectInfo registerObjectInfo() {
           com.quaretec.shr.metadata.framework.MetadataObjectInfo objectInfo = new com.quaretec.shr.metadata.framework.MetadataObjectInfo(
            com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP,
            new String[] {"import_map_id", "import_map_name", "import_type", "bio_xform_map_id",
            "csv_column_delimiter", "csv_next_record_delimiter", "csv_field_qualifier", "root_streammap_tag_id",
            "app_module_id"},
            new int[] {134, 129, 129, 134, 129, 129, 129, 134, 134}, 0,
            "com.quaretec.shr.metadata.objects.generated.master.ImportMapFactoryImpl");
           
           // There is one entry per foreign key the constructor queues. Each entry names the
           // related type together with a getter and adder pair, and the adder matches the last
           // method name passed to the RelationLoadInfo for the same key.
           objectInfo.setDependentInfo(new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo[] {
           new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo(
           "getImportMapByRootStreammapTagId", com.quaretec.shr.metadata.access.MetadataObjectType.STREAMMAP_TAG.toString(), false, "addImportMapByRootStreammapTagId", true, null),
           new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo(
           "getImportMapByBioXformMapId", com.quaretec.shr.metadata.access.MetadataObjectType.BIO_XFORM_MAP.toString(), false, "addImportMapByBioXformMapId", true, null),
           new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo(
           "getImportMapByAppModuleId", com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE.toString(), false, "addImportMapByAppModuleId", true, null)
           });
           return objectInfo;
         }

         /**
          * The row must hold at least nine values in registered column order, or the get calls
          * throw IndexOutOfBoundsException. A value of the wrong type throws ClassCastException.
          * The three related-object fields stay null until addAppModule, addBioXformMap and
          * addRootStreammapTag are called; the constructor only records the GUIDs for them.
          */
         ImportMapImpl(com.quaretec.shr.metadata.access.AccessConsistencyInfo accessInfo, java.util.ArrayList array,java.util.ArrayList loadLater) {
            super(accessInfo, array);
            
            // Position 8 is app_module_id. The entry names addAppModule as the setter to call on
            // this object and addImportMapByAppModuleId as the adder paired with the app module
            // side.
            loadLater.add(new com.quaretec.shr.metadata.framework.RelationLoadInfo(this,  com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE, "addAppModule", 
            (com.quaretec.shr.util.GUID)array.get(8), "addImportMapByAppModuleId"));


            // Position 3 is bio_xform_map_id, which is wired the same way through addBioXformMap.
            loadLater.add(new com.quaretec.shr.metadata.framework.RelationLoadInfo(this,  com.quaretec.shr.metadata.access.MetadataObjectType.BIO_XFORM_MAP, "addBioXformMap", 
            (com.quaretec.shr.util.GUID)array.get(3), "addImportMapByBioXformMapId"));


            // Each assignment reads its own fixed index, so the order of these lines does not
            // matter. Positions 4, 6 and 5 hold the column delimiter, field qualifier and
            // next-record delimiter.
            _CsvColumnDelimiter = (java.lang.String)array.get(4);
            _CsvFieldQualifier = (java.lang.String)array.get(6);
            _CsvNextRecordDelimiter = (java.lang.String)array.get(5);
            _ImportMapId = (com.quaretec.shr.util.GUID)array.get(0);
            _ImportMapName = (java.lang.String)array.get(1);
            _ImportType = (java.lang.String)array.get(2);


            // Position 7 is root_streammap_tag_id, which is queued last and wired through
            // addRootStreammapTag.
            loadLater.add(new com.quaretec.shr.metadata.framework.RelationLoadInfo(this,  com.quaretec.shr.metadata.access.MetadataObjectType.STREAMMAP_TAG, "addRootStreammapTag", 
            (com.quaretec.shr.util.GUID)array.get(7), "addImportMapByRootStreammapTagId"));


         }

         /**
          * The detail is appended with no duplicate or null check, so adding the same detail twice
          * lists it twice, in insertion order.
          */
         public void addImportMapDetailByImportMapId(ImportMapDetailIfc impl) {
            _ImportMapDetailByImportMapId.add(impl);
         }

         /**
          * A later call replaces the earlier module, because this holds a single reference rather
          * than a collection.
          */
         public void addAppModule(AppModuleIfc obj) {
            _AppModule = obj;
         }

         public void addBioXformMap(BioXformMapIfc obj) {
            _BioXformMap = obj;
         }

         public void addRootStreammapTag(StreammapTagIfc obj) {
            _RootStreammapTag = obj;
         }

        /**
         * The stub wraps this very instance, so stub getters always see the current field values.
         */
        protected com.quaretec.shr.metadata.framework.MetadataObjectStub createStub() {
          return new ImportMapStub(this);
        }

        public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID() {
           return com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP;
        }

         public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
             return _AppModule;
         }
         public com.quaretec.shr.metadata.objects.generated.BioXformMapIfc getBioXformMap() {
             return _BioXformMap;
         }
         public java.lang.String getCsvColumnDelimiter() {
             return _CsvColumnDelimiter;
         }
         public java.lang.String getCsvFieldQualifier() {
             return _CsvFieldQualifier;
         }
         public java.lang.String getCsvNextRecordDelimiter() {
             return _CsvNextRecordDelimiter;
         }
         /**
          * This returns the live internal list, not a copy, so callers see details added later and
          * can change the list themselves.
          */
         public java.util.List getImportMapDetailByImportMapId() {
                 return _ImportMapDetailByImportMapId;
         }

         public com.quaretec.shr.util.GUID getImportMapId() {
             return _ImportMapId;
         }
         public java.lang.String getImportMapName() {
             return _ImportMapName;
         }
         public java.lang.String getImportType() {
             return _ImportType;
         }
         public com.quaretec.shr.metadata.objects.generated.StreammapTagIfc getRootStreammapTag() {
             return _RootStreammapTag;
         }
         /**
          * No child list is reordered, so details keep the order in which they were added.
          */
         public void sortChildCollections() {
          
         }
          public void initializeCustomizations() {
              
          }
          
    /**
     * This is created empty at construction and filled only by addImportMapDetailByImportMapId.
     */
    private java.util.ArrayList _ImportMapDetailByImportMapId = new java.util.ArrayList();
         
           private com.quaretec.shr.metadata.objects.generated.AppModuleIfc _AppModule;

           private com.quaretec.shr.metadata.objects.generated.BioXformMapIfc _BioXformMap;

         private java.lang.String _CsvColumnDelimiter;

         private java.lang.String _CsvFieldQualifier;

         private java.lang.String _CsvNextRecordDelimiter;

         private com.quaretec.shr.util.GUID _ImportMapId;

         private java.lang.String _ImportMapName;

         private java.lang.String _ImportType;

           private com.quaretec.shr.metadata.objects.generated.StreammapTagIfc _RootStreammapTag;
}
