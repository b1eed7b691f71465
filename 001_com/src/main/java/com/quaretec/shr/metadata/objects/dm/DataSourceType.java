/*
 * Describes a kind of data source, keyed by GUID and name, that holds the class name of its
 * connection factory. LoadMetadata reads every row of data_source_type and registers each type
 * with Metadata. DataSource.LoadMetadata later looks these types up by ID and asserts they are
 * found, and each DataSource constructor calls createConnectionFactory once to get its own
 * factory. insert writes a type back as a single SQL statement, using the same columns the loader
 * reads.
 */
package com.quaretec.shr.metadata.objects.dm;

import com.quaretec.shr.data.dp.connection.DPConnectionFactory;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.ParametrizedTable;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DataSourceType groups DataSources of the same kind and creates
 * their connection factories.
 */

public class DataSourceType extends ParametrizedTable implements Parameterized {

    public String PROPERTY_ORACLE_VER_8 = "oracleVersion8";
    protected String _connectionFactoryClassName;

    private HashMap _dataProviderClasses = new HashMap(5);

    /**
     * Passes no key to the superclass, unlike the protected constructor that LoadMetadata uses
     * with the stored ID.
     */
    public DataSourceType(Metadata metadata, String name, String connectionFactoryClassName) 
    {
        super(metadata, name);
        _connectionFactoryClassName = connectionFactoryClassName;
    }

    protected DataSourceType(Metadata metadata, GUID Key, String name, String connectionFactoryClassName) 
    {
        super(metadata, Key, name);
        _connectionFactoryClassName = connectionFactoryClassName;
    }

    public String getDataSourceTypeName() 
    {
        return getName();
    }

    public String getConnectionFactoryClassName() 
    {
        return _connectionFactoryClassName;
    }

    /**
     * Every call builds a new factory; nothing is cached here, unlike
     * DataProvider.getImplementation. Reflective lookup and construction failures become
     * EpiDataError, but a class that does not implement DPConnectionFactory fails the cast with an
     * unchecked ClassCastException instead.
     */
    protected synchronized DPConnectionFactory createConnectionFactory() throws EpiDataError 
    {
        try
        {
            Class clazz = Class.forName(_connectionFactoryClassName);
            return (DPConnectionFactory) clazz.newInstance();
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

    /**
     * Initializes BaseOject objects, and adds them to the metadata
     * @param loader the MetadataLoader
     * @param metadata the Metadata
     */
    public static void LoadMetadata(MetadataLoader loader, Metadata metadata) throws MetadataException, EpiException 
    {
       // Checked before querying, so nothing is registered when either argument is null.
       if((loader==null) || (metadata==null))
       {
          throw new MetadataException("Illegal argument for loadDataSourceType.");
       }

       // No filter is passed, so all rows are read; the type codes pair with the column names by
       // index.
       ArrayList resultTable=loader.loadMetadata(
           new String[] {  "data_source_type_id",
                           "data_source_type_name",
                           "connection_factory_class_name"
                        },
           new int[]    {  6,
                           1,
                           1
                        },
           "data_source_type");
        
       for(int i=0, len=resultTable.size() ; i<len;) 
       {
          ArrayList row = (ArrayList) resultTable.get(i++);

          GUID key = (GUID) row.get(0); // key
          String name = (String) row.get(1); // data_source_type_name
          String conClassName = (String) row.get(2); // connection_factory_class_name

          // The connection factory class name is only stored here; the class is not loaded until
          // createConnectionFactory runs.
          DataSourceType dataSourceType = new DataSourceType(metadata, key, name, conClassName);

          metadata.addDataSourceType(dataSourceType);
       }
    }

    public void insert() throws EpiException 
    {      
       // Build the insert statement
       StringBuffer sql = new StringBuffer();
       sql.append("insert into data_source_type(data_source_type_id, data_source_type_name, connection_factory_class_name) values(");
       sql.append( "'" + getID() + "',");
       // quotes are doubled so the values stay single SQL literals
       sql.append( "'" + String.valueOf(getName()).replace("'", "''") + "',");
       sql.append( "'" + String.valueOf(_connectionFactoryClassName).replace("'", "''") + "')");
           
       getMetadata().executeStatement(sql.toString());
    }    
}
