/*
 * Describes one data provider: a record that ties an implementation class name to a generated data
 * source type and flags whether it is the default implementation. LoadMetadata reads these records
 * from the join of dp_impl_class_type and data_source_type, resolves each type through the
 * metadata factory and registers the result with Metadata. DataSource.LoadMetadata later finds a
 * provider there by key as its transactions class. The class name is kept as the table name, and
 * getImplementation turns it into one lazily created instance, while insert writes the record back
 * as a single SQL statement.
 */
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * The DataProvider class holds the implementation class name of a data provider
 * and the data source type it belongs to.
 */

public class DataProvider extends Table
{
   /**
    * Resolved by LoadMetadata from data_source_type_id; its ID is the value insert writes to
    * data_source_type_id.
    */
   protected com.quaretec.shr.metadata.objects.generated.np.DataSourceType _dataSourceType;
   
   // This is the instance of the implementation class for this data provider.
   protected Object _implClassInstance;
   
   /**
    * True when the stored flag is nonzero; insert writes it back through getIntValue.
    */
   protected boolean _isDefaultImplementation;

   /**
    * The implementation class name becomes the superclass name, so getName and
    * getDataProviderImplementationClass return it, and Key becomes the ID returned by
    * getDataProviderKey.
    */
   public DataProvider(Metadata metadata, GUID Key, String implClassName, com.quaretec.shr.metadata.objects.generated.np.DataSourceType dataSourceType, boolean isDefaultImplementation) 
   {
      super(metadata, Key, implClassName);
      _dataSourceType=dataSourceType;
      _isDefaultImplementation = isDefaultImplementation;
   }

   public GUID getDataProviderKey()
   {
      return getID();
   }

   public String getDataProviderImplementationClass()
   {
      return getName();
   }
     
   /**
    * Synchronized so that concurrent first calls create only one instance, and later calls return
    * the cached object. Class.newInstance needs an accessible no-argument constructor. Each
    * reflective failure is wrapped in EpiDataError while the field stays null, so the next call
    * tries again.
    */
   public synchronized Object getImplementation() throws EpiDataError
   {
      // If the impl class instance doesn't exist, create it.
      if(_implClassInstance==null)
      {
         try
         {      
            Class clazz=Class.forName(getName());
            _implClassInstance = clazz.newInstance();
         } 
         catch (ClassNotFoundException ex)
         {
            throw new EpiDataError(ex);
         } 
         catch (IllegalAccessException ex)
         {
            throw new EpiDataError(ex);
         } 
         catch (InstantiationException ex)
         {
            throw new EpiDataError(ex);
         }
      }
      
      return _implClassInstance;
   }
   
   public com.quaretec.shr.metadata.objects.generated.np.DataSourceType getDataSourceType()
   {
      return _dataSourceType;
   }

   /**
    * Each column name is paired with the type code at the same index of the second array, and the
    * last argument is the join condition.
    */
   public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException
   {
      if((loader==null) || (metadata==null))
      {
         throw new MetadataException("Illegal argument for loadDataProviders.");
      }

      // DataProvider
      ArrayList resultTable=loader.loadMetadata(
          new String[] {  "dpict.data_provider_impl_class_id",
                          "dpict.implementation_class_name",
                          "dst.data_source_type_id",
                          "dst.data_source_type_name",
                          "dpict.default_implementation_flag"
                       },
          new int[]    {  6,
                          1,
                          6,
                          1,
                          2
                       },
          "dp_impl_class_type dpict, data_source_type dst",
          "dpict.data_source_type_id = dst.data_source_type_id");

      for(int i=0, len=resultTable.size() ; i<len;) {
         ArrayList row = (ArrayList) resultTable.get(i++);

         GUID key = (GUID) row.get(0); // key
         String implClass = (String) row.get(1); // implementation_class_name

         GUID typeID = (GUID) row.get(2); // data_source_type_id
         String typeName = (String) row.get(3); // data_source_type_name

         Integer defaultImplementationFlag = (Integer) row.get(4); // default_implementation_flag
         // For example a flag of 0 gives false, while 1 or any other nonzero value gives true.
         boolean isDefaultImplementation = defaultImplementationFlag.intValue() != 0;

         // A type missing from the factory aborts the load with a MetadataException; providers
         // added in earlier iterations stay registered.
         com.quaretec.shr.metadata.objects.generated.np.DataSourceType dataSourceType = metadata.getMetaFactory().getDataSourceTypeFactory().getById(typeID.toString());
         if (dataSourceType == null) 
            throw new MetadataException("Data source type not found for :" + typeName);

         DataProvider dataProvider = new DataProvider(metadata, key, implClass, dataSourceType, isDefaultImplementation);

         metadata.addDataProvider(dataProvider);

      }
   }

   public void insert() throws EpiException 
   {      
      // Build the insert statement
      StringBuffer sql = new StringBuffer();
      sql.append("insert into dp_impl_class_type(data_provider_impl_class_id, data_source_type_id, implementation_class_name, default_implementation_flag) values(");
      sql.append( "'" + getID() + "',");
      sql.append( "'" + _dataSourceType.getID() + "',");
      // quotes are doubled so the value stays a single SQL literal
      sql.append( "'" + String.valueOf(getName()).replace("'", "''") + "',");
      // The flag is quoted like the other values, so it reaches the database as a string literal.
      sql.append( "'" + getIntValue(_isDefaultImplementation) + "')");


      getMetadata().executeStatement(sql.toString());
   }

   public String getObjectTypeName()
   {
      return "DATA_PROVIDER_IMPL_CLASS";
   }

}
