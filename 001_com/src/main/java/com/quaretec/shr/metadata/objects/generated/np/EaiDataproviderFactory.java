/*
 * Adds a two-step data provider lookup, by recordset and operation, on top of the generated
 * factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

/**
 * META GENERATED
 */
public class EaiDataproviderFactory 
  extends EaiDataproviderFactoryBase 
{
  public EaiDataproviderFactory(MetaFactory metaFactory)
  {
    super(metaFactory);
  }

  public EaiDataprovider getEaiDataprovider(String recordSetId, String dpOperation)
  {
    EaiDataprovider result 
      = getByDataRecordsetIdAndDataSourceIdAndDpOperation(recordSetId, null, dpOperation);
    
    // With no match, retries using the recordset's own data source id and a null recordset id, so
    // the second lookup goes by data source instead of recordset.
    if (result == null)
    {
      DataSource ds = 
        metaFactory.getDataRecordsetFactory().getById(recordSetId).getDataSource(); 
      result 
        = getByDataRecordsetIdAndDataSourceIdAndDpOperation(null, ds.getDataSourceId(), dpOperation);
    }
    return result;
  }
}
