/*
 * Wraps one bio_reference_path row and lazily resolves five parent objects and two child arrays
 * through the MetaFactory, caching each in parentObjs or childObjs once setup has allocated them.
 * Row columns used: 0 id, 1 bio reference, 2 bio attribute, 3 list order, 4 path type, 5 sorting,
 * 6 query string, 7 app module. Parent slots do not follow column order: slot 0 path type, 1 app
 * module, 2 sorting, 3 bio reference, 4 bio attribute. Each parent getter returns null for a null
 * foreign key or a NULL_PARENT entry; otherwise it queries by id and caches the result.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioReferencePathBase extends BaseMetaObject
{
  //Direct Column Accessors
  public String getID() {return (String) row[0];}
  public String getBioReferencePathId() {return (String) row[0];}
  /**
   * Returns the boxed Integer as stored; unboxing a null value here would throw.
   */
  public Integer getBioReferencePathListorder() {return (Integer) row[3];}
  public String getQueryString() {return (String) row[6];}
  public void init()
  {
  }
  /**
   * Array sizes 5 and 2 must cover the highest slot each getter uses, and any getter fails if
   * called before setup.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    parentObjs = new Object[5];
    childObjs = new Object[2];
  }
  /**
   * Children are keyed by getID(). A null factory result is replaced by a cached zero-length
   * array, as in BioReferenceBase.
   */
  public synchronized AcpBioCastPath[] getAcpBioCastPathByBioReferencePathId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getAcpBioCastPathFactory().getByBioReferencePathId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getAcpBioCastPathFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (AcpBioCastPath[])retValue;
  }
  /**
   * Same scheme on child slot 1.
   */
  public synchronized AcpTablePath[] getAcpTablePathByBioReferencePathId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[1];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == null)
    {
      retValue = getMetaFactory().getAcpTablePathFactory().getByBioReferencePathId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getAcpTablePathFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (AcpTablePath[])retValue;
  }
  /**
   * Reads foreign-key column 7 and caches in parent slot 1.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {

    if (row[7] == null)
    {
      return null;
    }
    Object retValue = parentObjs[1];

    // A cleared WeakReference gives null, which leads to a fresh getById below.
    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    // A NULL_PARENT entry ends the lookup without querying.
    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[7]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
  /**
   * Reads foreign-key column 2 and caches in parent slot 4.
   */
  public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException
  {

    if (row[2] == null)
    {
      return null;
    }
    Object retValue = parentObjs[4];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[2]);
      parentObjs[4] = wrapIfNeeded(retValue);
    }
    return (BioAttribute)retValue;
  }
  /**
   * Reads column 1 and caches in slot 3, resolving back to the owning BioReference through
   * BioReferenceFactory.getById.
   */
  public synchronized BioReference getBioReference() throws MetaLoadRuntimeException
  {

    if (row[1] == null)
    {
      return null;
    }
    Object retValue = parentObjs[3];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioReferenceFactory().getById((String)row[1]);
      parentObjs[3] = wrapIfNeeded(retValue);
    }
    return (BioReference)retValue;
  }
  /**
   * Reads column 4 and caches in slot 0; the lookup-table factory resolves the path type id.
   */
  public synchronized BioReferencePathTypeLookup getBioReferencePathType() throws MetaLoadRuntimeException
  {

    if (row[4] == null)
    {
      return null;
    }
    Object retValue = parentObjs[0];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioReferencePathTypeLookupFactory().getById((String)row[4]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (BioReferencePathTypeLookup)retValue;
  }
  /**
   * Reads column 5 and caches in parent slot 2.
   */
  public synchronized BioSorting getBioSorting() throws MetaLoadRuntimeException
  {

    if (row[5] == null)
    {
      return null;
    }
    Object retValue = parentObjs[2];

    if (retValue instanceof WeakReference)
    {
      //Indirect...
      retValue = ((WeakReference)retValue).get();
    }

    if (retValue == NULL_PARENT)
    {
      //Non existant parent
      return null;
    }
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioSortingFactory().getById((String)row[5]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (BioSorting)retValue;
  }
}
