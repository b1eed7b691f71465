/*
 * Exposes the three columns of a db_server_type row as String getters, indexed by
 * DbServerTypeFactory constants. Column 0 is returned as the ID, and the class defines no
 * navigation methods.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

public class DbServerTypeBase extends BaseMetaObject {
    
    public String getDbServerTypeId() { return(String)row[DbServerTypeFactory.DB_SERVER_TYPE_ID]; }
    public String getDbServerTypeDesc() { return(String)row[DbServerTypeFactory.DB_SERVER_TYPE_DESC]; }
    public String getAppModuleId() { return(String)row[DbServerTypeFactory.APP_MODULE_ID]; }

    public String getID() { return(String)this.row[0]; }
    public void setup(BaseFactory thisFactory, Object[] thisRow) {
      super.setup(thisFactory, thisRow);
      parentObjs = new Object[2];
      childObjs = new Object[4];
    }
        
    public void init() {
    }
    
}
