/*
 * Wraps one object_type_label_type row and resolves its foreign keys to parent objects on demand.
 * setup stores the row through BaseMetaObject and sizes the parentObjs and childObjs caches. Each
 * parent getter checks its key column and reads its cache slot, unwrapping a WeakReference if
 * there is one. A NULL_PARENT entry means no parent; an empty slot means the parent is loaded by
 * id from the matching factory and stored through wrapIfNeeded. The plain getters cast row columns
 * directly.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ObjectTypeLabelTypeBase extends BaseMetaObject
{

    // This is the unique key for this row
    public String getID()
    {return (String) row[0];}

    /**
     * Must run before any parent getter, because those getters index parentObjs. Slot 0 holds the
     * definition object type, 1 the definition sub object type, 2 the app module, 3 the label type
     * lookup and 4 the object type.
     */
    public void setup(BaseFactory myFactory, Object[] values)
    {
      super.setup(myFactory, values);
      parentObjs = new Object[5];
      childObjs = new Object[34];
    }
    
  
  /**
   * A null row[8] means there is no app module, and the cache is not touched. A cleared weak
   * reference reads as null and triggers a fresh getById, so the parent can be reloaded more than
   * once. synchronized keeps the read and the store of parentObjs[2] together.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException
  {
if (row[8] == null) return null;
Object retValue = parentObjs[2];
if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
if (retValue == NULL_PARENT) return null;
if (retValue == null) 
{
retValue = getMetaFactory().getAppModuleFactory().getById((String) row[8]);
parentObjs[2] = wrapIfNeeded(retValue);

}
return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;

  }
  
  public String getDefinitionObjectId()
  {return (String) row[2];}
  
  /**
   * Follows the same pattern with key row[3] and cache slot 0. Note that getDefinitionObjectId
   * reads row[2], a different column.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getDefinitionObjectType() throws MetaLoadRuntimeException
  {
if (row[3] == null) return null;
Object retValue = parentObjs[0];
if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
if (retValue == NULL_PARENT) return null;
if (retValue == null) 
{
retValue = getMetaFactory().getObjectTypeFactory().getById((String) row[3]);
parentObjs[0] = wrapIfNeeded(retValue);

}
return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;

  }
  
  /**
   * Follows the same pattern with key row[4] and cache slot 1.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getDefinitionSubObjectType() throws MetaLoadRuntimeException
  {
if (row[4] == null) return null;
Object retValue = parentObjs[1];
if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
if (retValue == NULL_PARENT) return null;
if (retValue == null) 
{
retValue = getMetaFactory().getObjectTypeFactory().getById((String) row[4]);
parentObjs[1] = wrapIfNeeded(retValue);

}
return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;

  }
  
  /**
   * These casts throw ClassCastException if the row holds a different type in that column.
   */
  public java.lang.Integer getIsGeneratedFlag()
  {return (Integer) row[9];}
  
  public java.lang.Boolean getIsRequiredFlag()
  {return (Boolean) row[6];}
  
  /**
   * Follows the same pattern with key row[5] and cache slot 3, loading from the LabelTypeLookup
   * factory.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.LabelTypeLookup getLabelTypeLookup() throws MetaLoadRuntimeException
  {
if (row[5] == null) return null;
Object retValue = parentObjs[3];
if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
if (retValue == NULL_PARENT) return null;
if (retValue == null) 
{
retValue = getMetaFactory().getLabelTypeLookupFactory().getById((String) row[5]);
parentObjs[3] = wrapIfNeeded(retValue);

}
return (com.quaretec.shr.metadata.objects.generated.np.LabelTypeLookup) retValue;

  }
  
  public java.lang.Integer getListorder()
  {return (Integer) row[7];}
  
  /**
   * Follows the same pattern with key row[1] and cache slot 4.
   */
  public synchronized com.quaretec.shr.metadata.objects.generated.np.ObjectType getObjectType() throws MetaLoadRuntimeException
  {
if (row[1] == null) return null;
Object retValue = parentObjs[4];
if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
if (retValue == NULL_PARENT) return null;
if (retValue == null) 
{
retValue = getMetaFactory().getObjectTypeFactory().getById((String) row[1]);
parentObjs[4] = wrapIfNeeded(retValue);

}
return (com.quaretec.shr.metadata.objects.generated.np.ObjectType) retValue;

  }
  
  /**
   * Returns the same column, row[0], as getID.
   */
  public String getObjectTypeLabelTypeId()
  {return (String) row[0];}


    public void init() {}
  
}
