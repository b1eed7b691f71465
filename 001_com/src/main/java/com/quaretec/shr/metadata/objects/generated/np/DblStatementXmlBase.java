/*
 * Exposes one dbl_statement_xml row, whose key column dbl_statement_id also links it to its
 * dbl_statement. It offers cached, on-demand parent lookups for the app module and for that
 * statement, plus a getter for the xml text. The slot and WeakReference caching works as in
 * DblStatementBase, using the index constants of DblStatementXmlFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

// Base class generated from 'dbl_statement_xml' table

public class DblStatementXmlBase extends BaseMetaObject {
  /**
   * The primary key of this table is dbl_statement_id, so the ID equals the linked statement's ID.
   */
  public String getID() { return (String)row[DblStatementXmlFactory.DBL_STATEMENT_ID]; }
  public void setup(BaseFactory myFactory, Object[] row) {
    super.setup(myFactory, row);
    // Two parent slots: APP_MODULE_OBJ at 0 and DBL_STATEMENT_OBJ at 1.
    parentObjs = new Object[2];
    childObjs = new Object[5];
  }
  
  /* ------------------------- Parent fetches (public) ------------------------- */

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if(row[DblStatementXmlFactory.APP_MODULE_ID] == null) return null;
    Object retValue = parentObjs[DblStatementXmlFactory.APP_MODULE_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      retValue =  getMetaFactory().getAppModuleFactory().getById((String)row[DblStatementXmlFactory.APP_MODULE_ID]);
      parentObjs[DblStatementXmlFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }

  public synchronized DblStatement getDblStatement() throws MetaLoadRuntimeException {
    if(row[DblStatementXmlFactory.DBL_STATEMENT_ID] == null) return null;
    Object retValue = parentObjs[DblStatementXmlFactory.DBL_STATEMENT_OBJ];
    if(retValue instanceof WeakReference) retValue = ((WeakReference)retValue).get();
    if(retValue == NULL_PARENT) return null;
    if(retValue == null) {
      // Resolves the statement from the same cell that getID returns.
      retValue =  getMetaFactory().getDblStatementFactory().getById((String)row[DblStatementXmlFactory.DBL_STATEMENT_ID]);
      parentObjs[DblStatementXmlFactory.DBL_STATEMENT_OBJ] = wrapIfNeeded(retValue);
    }
    return (DblStatement)retValue;
  }

  public void init() {
  }
  
  /* ------------------------- Column Access (public) ------------------------- */

  public String getXml() {
    return (String) row[DblStatementXmlFactory.XML];
  }
}
