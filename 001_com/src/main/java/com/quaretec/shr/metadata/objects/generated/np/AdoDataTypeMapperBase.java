/*
 * Wraps one ado_data_type_mapper row and exposes its four columns through typed getters. Each
 * getter reads a fixed position named by the factory's index constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class AdoDataTypeMapperBase extends BaseMetaObject {




    public String getID() { return (String) row[AdoDataTypeMapperFactoryBase.ADO_DATA_TYPE_MAPPER_ID]; }


  /**
   * Hands the factory and row to the base setup, then gives this object its own one-slot parent
   * and child caches.
   */
  public void setup(BaseFactory factory, Object[] row) {
    super.setup(factory,row);

    parentObjs = new Object[1];
    childObjs = new Object[1];

  }






    /**
     * The Integer cast matches convert, which turns column 1 into an Integer.
     */
    public Integer getAdoDataTypeEnum() {
        return (Integer) row[AdoDataTypeMapperFactoryBase.ADO_DATA_TYPE_ENUM];
    }


    public String getAdoDataTypeMapperId() {
        return (String) row[AdoDataTypeMapperFactoryBase.ADO_DATA_TYPE_MAPPER_ID];
    }








    public String getAppModuleId() {
        return (String) row[AdoDataTypeMapperFactoryBase.APP_MODULE_ID];
    }

    public String getDataTypeName() {
        return (String) row[AdoDataTypeMapperFactoryBase.DATA_TYPE_NAME];
    }




  /**
   * Defaults to do nothing - subclasses override as needed.
   */
  public void init() {}

}
