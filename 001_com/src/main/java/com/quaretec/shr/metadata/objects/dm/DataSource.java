package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.dp.connection.DPConnectionFactory;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.IConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.CodePage;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The DataSource class holds information regarding connections to the underlying
 * database, such as its type, connection factory and code page.
 *
 */
public class DataSource extends PropertiedTable implements IConstants
{
   // boolean properties stored in _maskAttributes
   
   /**
    * if set, this data source supports dialogs
    */
   public static final int MASK_SUPPORTS_DIALOGS        = 0x0001;
   /**
    * if set, this data source supports table lookups
    */
   public static final int MASK_SUPPORTS_LOOKUPS        = 0x0002;
   /**
    * if set, this data source is the primary data source
    */
   public static final int MASK_PRIMARY_DATASOURCE   = 0x0004;
   

   /**
    * true if SQL query should be case sensitive
    */
   public static final String CASE_SENSITIVE        = "caseSensitive";
   /**
    * true if SQL query should accent sensitive
    */
   public static final String ACCENT_SENSITIVE      = "accentSensitive";
   /**
    * true if SQL query should be width sensitive
    */
   public static final String WIDTH_SENSITIVE       = "widthSensitive";
   
   /**
    * true if SQL query should be kana sensitive
    */
   public static final String KANA_SENSITIVE         = "kanaSensitive";

   /**
    * if true, the column names are quoted when SQL statements are generated
    * for DP
    */
   public static final String IS_COLUMN_QUOTED      = "isColumnQuoted";

   /**
    * Whether to use N character like strings in SQL query
    */
   public static final String USE_SQL_NVARCHAR_LIKE_QUERY = "useSQLNVarCharLikeQuery";
   
   /**
    * Whether to use HEXTORAW() function for values in SQL queries for GUID
    */
    public static final String USE_HEXTORAW_FOR_GUID = "UseHexToRawForGUID";

   /**
    * If this property is enabled then for each primary key 
    * field 1 more shadow column will be created.
    */
   private static final String SHADOW_COLUMNS_ENABLED_PROP = "shadowColumnEnabled";
      
    /**
     * Cache for shadowColumnEnabled 
     */
    private Boolean _shadowColumnsEnabled = null;

   

   /**
    * The DataSourceType associated with this DataSource
    */
   protected DataSourceType _type;
   
   /**
    * The transaction methods implementation class associated
    * with this DataSource, if any.
    */
   protected DataProvider _transactionsImplClass;

   /**
    * Connection factory associated with this DataSource.
    */
   protected DPConnectionFactory _connFactory;
   
   /**
    * This default is used by insert() when no code page is given; the constructor replaces it with
    * the code page's name.
    */
   protected String _codePageName = "Latin 1 ISO";
   /**
    * Code page for this data source
    */
   protected CodePage _codePage;
   
   /**
    * integer mask for boolean attributes
    */
   protected int _maskedAttribute;
   
   /**
    * Creates a new DataSource object
    * 
    * @param metadata the Metadata
    * @param Key the DataSoure ID
    * @param name the data source name
    * @param type datasource type
    * @param transactionsImplClass the class implementing the transactions
    * @param codePage the code page
    * @param maskedAttribute boolean attributes stored in masks.
    * @throws EpiDataException
    */
   protected DataSource(Metadata metadata, 
                        GUID Key, 
                        String name, 
                        DataSourceType type, 
                        DataProvider transactionsImplClass, 
                        CodePage codePage, 
                        int maskedAttribute) throws EpiDataException 
   {
      super(metadata, Key, name, type);
      _type = type;
      _transactionsImplClass = transactionsImplClass;
      _codePage = codePage;
      _maskedAttribute = maskedAttribute; 

      // With no code page, _codePageName keeps its default, and insert() still resolves
      // code_page_id from that name.
      if (codePage != null)
         _codePageName = codePage.getName();
         
      // The connection factory is created at construction. A type whose factory class cannot be
      // loaded therefore makes construction fail with EpiDataError.
      _connFactory = type.createConnectionFactory();
   }

   /**
    * Returns the connection factory for this object
    * 
    * @return the connection factory
    */
   public DPConnectionFactory getConnectionFactory() 
   {
      return _connFactory;
   }

   /**
    * Returns the transactions implementation class for this datasource
    * 
    * @return the transactions implementation class for this datasource
    */
   public DataProvider getTransactionsImplClass() 
   {
      return _transactionsImplClass;
   }

   /**
    * Returns true if this datasource has the transactions implementation class
    * method set.
    * 
    * @return true if transactions implementation class is set for this datasource
    */
   public boolean hasTransactionsImplClass() 
   {
      return _transactionsImplClass != null;
   }

   /**
    * Returns the name of this object.
    * 
    * @return the name of the datasource
    */
   public String getDataSourceName() 
   {
      return getName();
   }

   /**
    * Returns the datasource type for this datasource
    * 
    * @return the datasource type for this datasource
    */
   public DataSourceType getDataSourceType() 
   {
      return _type;
   }

   /**
    * The flags are combined bitwise. For example, a primary data source that supports lookups has
    * 0x0002 | 0x0004 = 6; test a flag with (mask & MASK_PRIMARY_DATASOURCE) != 0.
    */
   public int getMaskedAttributes() 
   {
      return _maskedAttribute;
   }

   /**
    * Helper method for reading the value of a string based property.
    * 
    * @param propertyName the property name
    */
   public String getPropertyAsString(String propertyName) 
   {
      Object value = getProperty(propertyName);
      return value == null ? null : value.toString();
   }

   /**
    * Helper method for reading the value stored as a property
    * for this table.
    * @return the requested property as a boolean
    */
   public Boolean getPropertyAsBoolean(String propertyName) 
   {
      String propVal = getPropertyAsString(propertyName);
      if(propVal == null) 
      {
         return null;
      }
      // Only "true" in any letter case, or exactly "1", yields TRUE; any other text, such as "yes"
      // or "0", yields FALSE. Returning null for a missing property lets callers tell unset from
      // false.
      return new Boolean((propVal.equalsIgnoreCase("true")) || (propVal.equals("1"))); 
   }

   /**
    * Helper method for reading the value stored as a property
    * for this table.
    * 
    * @param propertyName 
    * @return the requested property as an Integer
     */
   public Integer getPropertyAsInteger(String propertyName) 
   {
      try {
         String value = getPropertyAsString(propertyName);
         if(value == null) 
         {
            return null;
         }
         // Text that is not a whole number returns null, just like a missing property: "12" gives
         // 12, while "12a" gives null.
         return Integer.valueOf(value);
      }
      catch (NumberFormatException ex) 
      {
         return null;
      }
   } 
   
   /**
    * Returns whether shadow columns are enabled for this data source
    * @return true if shadow columns are enabled, false otherwise
    */
   public boolean shadowColumnsEnabled() 
   {
        // The value is read once and cached. A later change to the property is not seen by this
        // object.
        if (_shadowColumnsEnabled == null) 
        {
            // If prop is not set we assume it is false
           _shadowColumnsEnabled = Algorithms.getBooleanValueFromObjectValue(getProperty
                                              (SHADOW_COLUMNS_ENABLED_PROP), false) ? Boolean.TRUE : Boolean.FALSE;
        }
       
       return _shadowColumnsEnabled;
   }

   
   
   // helper class for lookup tables
   public static class LookupTablesHelper 
   {
      public RecordSetType _lookupRS;
      public FieldSet _lookupPK;
      public FieldSet _lookupFKCodeInt;
      public FieldSet _lookupFKCodeString;
      public Field _lookupFieldText;
      public Field _lookupFieldListOrder;
      public Field _lookupFieldCatName;

      public RecordSetType _lookupTextRS;
      public FieldSet _lookupTextPK;
      public FieldSet _lookupTextFK;
      public Field _lookupTextFieldText;
      public Field _lookupTextFieldLocale;
      protected HashMap _localeToRelationship = new HashMap(5);

      /**
       * Defines the lookup record set with its primary key and two foreign key sets on code_int
       * and code_string. It also defines the lookup text record set, keyed by lookup_text_id and
       * carrying lookup_id and locale_id.
       */
      LookupTablesHelper(DataSource ds) 
      {
         Metadata metadata = ds.getMetadata();

         GUID guid = new GUID();

         metadata.addRecordSetType(_lookupRS);

         Field pkField = new Field(metadata, "lookup_id", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_GUID"));
         _lookupRS.addField(pkField);
         _lookupPK = new FieldSet(metadata, new GUID(), _lookupRS.getName() + "_PK", _lookupRS, 1, false);
         _lookupPK.addField(pkField);
         _lookupRS.addFieldSet(_lookupPK);

         Field codeInt = new Field(metadata, "code_int", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_INT"));
         _lookupRS.addField(codeInt);
         _lookupFKCodeInt = new FieldSet(metadata, new GUID(), _lookupRS.getName() + "_FK1", _lookupRS, 2, false);
         _lookupFKCodeInt.addField(codeInt);
         _lookupRS.addFieldSet(_lookupFKCodeInt);

         Field codeStr = new Field(metadata, "code_string", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
         _lookupRS.addField(codeStr);
         _lookupFKCodeString = new FieldSet(metadata, new GUID(), _lookupRS.getName() + "_FK2", _lookupRS, 2, false);
         _lookupFKCodeString.addField(codeStr);
         _lookupRS.addFieldSet(_lookupFKCodeString);

         _lookupFieldText = new Field(metadata, "text_string", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
         _lookupRS.addField(_lookupFieldText);

         _lookupFieldListOrder = new Field(metadata, "listorder", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_INT"));
         _lookupRS.addField(_lookupFieldListOrder);

         _lookupFieldCatName = new Field(metadata, "lookup_category_name", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
         _lookupRS.addField(_lookupFieldCatName);

         Field obs = new Field(metadata, "obsolete_flag", _lookupRS, metadata.getDataTypeByID("DATA_TYPE_INT"));
         _lookupRS.addField(obs);
         // Marks obsolete_flag as the logical-delete field of the lookup record set.
         obs._isLogicalDeleteField = true;

         guid = new GUID();

         metadata.addRecordSetType(_lookupTextRS);

         Field pk = new Field(metadata, "lookup_text_id", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_GUID"));
         _lookupTextRS.addField(pk);
         _lookupTextPK = new FieldSet(metadata, new GUID(), _lookupTextRS.getName() + "_PK", _lookupTextRS, 1, false);
         _lookupTextPK.addField(pk);
         _lookupTextRS.addFieldSet(_lookupTextPK);

         Field fk = new Field(metadata, "lookup_id", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_GUID"));
         _lookupTextRS.addField(fk);
         _lookupTextFK = new FieldSet(metadata, new GUID(), _lookupTextRS.getName() + "_FK", _lookupTextRS, 2, false);
         _lookupTextFK.addField(fk);
         _lookupTextRS.addFieldSet(_lookupTextFK);

         _lookupTextFieldText = new Field(metadata, "text_string", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
         _lookupTextRS.addField(_lookupTextFieldText);

         _lookupTextFieldLocale = new Field(metadata, "locale_id", _lookupTextRS, metadata.getDataTypeByID("DATA_TYPE_STRING"));
         _lookupTextRS.addField(_lookupTextFieldLocale);
      }

      /**
       * Returns one relationship per locale, created on the first request and cached in
       * _localeToRelationship. It joins the text rows' lookup_id to the lookup primary key and
       * restricts locale_id to the locale's name. A single new GUID serves as both its ID and its
       * name.
       */
      public RelationshipType getTextRelationship(EpnyLocale locale) 
      {
         RelationshipType rel;
         rel = (RelationshipType) _localeToRelationship.get(locale);
         if (rel == null) 
         {
            GUID guid;

            guid = new GUID();

            rel = new RelationshipType(_lookupRS.getMetadata(), guid, _lookupTextFK, _lookupPK, guid.toString(), true, true, true, false);
            rel.addConstraint(new RelationshipConstraint(_lookupTextRS.getMetadata(), new GUID(), _lookupTextFieldLocale, locale.getName(), 0, null, true));
            _localeToRelationship.put(locale, rel);
         }
         return rel;
      }
   }

   protected LookupTablesHelper _lookupTablesHelper = null;
   /**
    * The helper is built on the first call and reused afterwards.
    */
   public LookupTablesHelper getLookupTablesHelper() 
   {
      if (_lookupTablesHelper == null) 
      {
         _lookupTablesHelper = new LookupTablesHelper(this);
      }
      return _lookupTablesHelper;
   }

   /**
    * Initializes BaseOject objects, and adds them to the metadata
    * @param loader the MetadataLoader
    * @param metadata the Metadata
    */
   public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException 
   {
      Assert.assertCondition((loader!=null) && (metadata!=null));

      // DataSources

      ArrayList resultTable=loader.loadMetadata(
          new String[] {  "ds.data_source_id",
                          "ds.data_source_name",
                          "dst.data_source_type_name",
                          "dst.data_source_type_id",
                          "ds.transaction_methods_class_id",
                          "ds.code_page_id",
                          "ds.masked_attributes"
                       },
          new int[]    {  6,
                          1,
                          1,
                          6,
                          134,
                          134,
                          130
                       },
          "data_source ds, data_source_type dst", "ds.data_source_type_id = dst.data_source_type_id");
      // The row index is advanced inside the get call in the loop body.
      for(int i=0, len=resultTable.size() ; i<len;) 
      {
         ArrayList row = (ArrayList) resultTable.get(i++);

         // Positions must match the order of the column list passed to loadMetadata above.
         GUID Key = (GUID) row.get(0); // key
         String name = (String) row.get(1); // data_source_name
         String typeName = (String) row.get(2); // data_source_type_name
         GUID typeID = (GUID) row.get(3); // data_source_type_id
         GUID transactionsImplClassKey = (GUID) row.get(4); // transaction_methods_class_id
      
         GUID codePageID = (GUID) row.get(5); // code_page Key
         CodePage codePage = null;
         
         int maskedAttribute = 0;
         // A null masked_attributes column means no flags are set.
         if((Integer) row.get(6) == null) 
         {
             maskedAttribute = 0;
         }
         else
         {
             maskedAttribute = ((Integer) row.get(6)).intValue(); // masked_attributes
         }
          
         // associate this with its DataSourceType
         DataSourceType dataSourceType = (DataSourceType) metadata.lookup(typeID);
         // Data source types must already be registered in metadata under their IDs before data
         // sources load.
         Assert.assertCondition(dataSourceType != null);
         
         // link to the transactions implementation class
         DataProvider transactionsImplClass = null;
         // The transactions class and the code page columns may be null. Each lookup runs only
         // when its ID is present, otherwise the field stays null.
         if (transactionsImplClassKey != null) 
         {
            transactionsImplClass = (DataProvider) metadata.lookup(transactionsImplClassKey);
         }
         
         if(codePageID != null)
               codePage = (CodePage) metadata.lookup(codePageID);

         try
         {
            DataSource dataSource = new DataSource(metadata, Key, name, dataSourceType, transactionsImplClass, codePage, maskedAttribute);
            metadata.addDataSource(dataSource);
         } 
         catch (EpiDataException ex)
         {
            // An EpiDataException from construction is rethrown as MetadataException and stops
            // loading the remaining rows.
            throw new MetadataException("EXP_ERRORADDINGDATASOURCE", "Error adding data source", ex);
         }
 
      }
   }

   public void insert() throws EpiException
   {
      StringBuffer sql = new StringBuffer();
      // INSERT ... SELECT takes code_page_id from the code_page row whose name equals
      // _codePageName. If no row matches, nothing is inserted, and if several match, one row is
      // inserted per match.
      sql.append("INSERT INTO data_source (data_source_id, data_source_name, transaction_methods_class_id, data_source_type_id, code_page_id) select ");
      sql.append("'" + getID() + "',");
      // quotes are doubled so the values stay single SQL literals
      sql.append("'" + String.valueOf(getName()).replace("'", "''") + "',");
      // A missing transactions class is stored as SQL NULL.
      if (_transactionsImplClass != null)
         sql.append("'" + _transactionsImplClass.getID() + "',");
      else
         sql.append("NULL,");
      sql.append("'" + _type.getID() + "', code_page_id ");
      sql.append("from code_page where code_page_name = '");
      sql.append(String.valueOf(_codePageName).replace("'", "''")).append("'");
      getMetadata().executeStatement(sql.toString());
   }
   public int hashCode() 
   {
      // The result keeps the sign of the ID's hash. For example, a hash of 65536 gives 65536 %
      // 32749 = 38, and negative hashes give values from -32748 to 0.
      return getID().hashCode() % 32749;
   }

   public CodePage getCodePage() 
   {
      return _codePage;
   }
   
   public Locale getJavaLocale() 
   {
       // Without a code page, the JVM's default locale is used.
       return (_codePage != null)
           ? _codePage.getJavaLocale()
           : Locale.getDefault();           
   }

}
