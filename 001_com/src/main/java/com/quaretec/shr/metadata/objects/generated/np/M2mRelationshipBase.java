/*
 * Wraps one m2m_relationship row as a metadata object and resolves its foreign keys and child
 * collections on demand. Scalar getters read straight from the row array by the column constants
 * in M2mRelationshipFactoryBase. Each parent getter reads an id column, then fills a parentObjs
 * slot from the matching factory's getById. Each child getter fills a childObjs slot from a
 * factory lookup keyed by this row's id. The slot arrays are sized in setup, so setup must run
 * before any getter. Every lazy getter is synchronized on the instance, so two threads cannot fill
 * the same slot at once.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 *
 * This is the Base Class for M2mRelationship.
 * All functionality for M2mRelationship will go in M2mRelationship.
 *
 */

public class M2mRelationshipBase extends BaseMetaObject
{
  /**
   * Reads column M2M_RELATIONSHIP_ID (0), the primary key; it returns the same value as
   * getM2mRelationshipId and is the key passed to the child lookups below.
   */
  public String getID()
  {
    return (String)row[M2mRelationshipFactoryBase.M2M_RELATIONSHIP_ID];
  }

  /**
   * The superclass setup runs first, then the slot arrays are replaced. Their sizes follow the
   * factory constants: five parent slots (ROLE_BIO_ATTRIBUTE_OBJ 0 through APP_MODULE_OBJ 4) and
   * two child slots (0 and 1); adding a relationship means growing these.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    parentObjs = new Object[5];
    childObjs = new Object[2];
  }

  /**
   * A null foreign key column short-circuits to null with no lookup. Otherwise the cached slot is
   * unwrapped if it holds a WeakReference, and a cleared reference reads as null, which triggers a
   * reload through the app module factory. The result goes back into APP_MODULE_OBJ through
   * wrapIfNeeded.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[M2mRelationshipFactoryBase.APP_MODULE_ID] == null)
      return null;
    Object retValue = parentObjs[M2mRelationshipFactoryBase.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    // NULL_PARENT is the base class's sentinel for a parent already known to be absent, so the
    // getter returns null without querying again.
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[M2mRelationshipFactoryBase.APP_MODULE_ID]);
      parentObjs[M2mRelationshipFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }

  /**
   * Same lazy pattern: the id comes from column BIO_CLASS_ID (1) and is cached in slot
   * BIO_CLASS_OBJ (3).
   */
  public synchronized BioClass getBioClass() throws MetaLoadRuntimeException
  {
    if (row[M2mRelationshipFactoryBase.BIO_CLASS_ID] == null)
      return null;
    Object retValue = parentObjs[M2mRelationshipFactoryBase.BIO_CLASS_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioClassFactory().getById((String)row[M2mRelationshipFactoryBase.BIO_CLASS_ID]);
      parentObjs[M2mRelationshipFactoryBase.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
    }
    return (BioClass)retValue;
  }

  /**
   * Left, right and role attributes all load through the BioAttribute factory but keep separate
   * columns and slots; here that is column 2 and slot 2.
   */
  public synchronized BioAttribute getLeftSideBioAttribute() throws MetaLoadRuntimeException
  {
    if (row[M2mRelationshipFactoryBase.LEFT_SIDE_BIO_ATTRIBUTE_ID] == null)
      return null;
    Object retValue = parentObjs[M2mRelationshipFactoryBase.LEFT_SIDE_BIO_ATTRIBUTE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[M2mRelationshipFactoryBase.LEFT_SIDE_BIO_ATTRIBUTE_ID]);
      parentObjs[M2mRelationshipFactoryBase.LEFT_SIDE_BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
    }
    return (BioAttribute)retValue;
  }
  public String getM2mRelationshipId()
  {
    return (String)row[M2mRelationshipFactoryBase.M2M_RELATIONSHIP_ID];
  }
  /**
   * Looks up roles whose relationship id equals getID(), using child slot 1; a cleared
   * WeakReference also reads as null and causes a fresh lookup.
   */
  public synchronized M2mRelationshipRole[] getM2mRelationshipRoleByM2mRelationshipId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[M2mRelationshipFactoryBase.M2M_RELATIONSHIP_ROLE_BY_M2M_RELATIONSHIP_ID];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelationshipRoleFactory().getByM2mRelationshipId(getID());
      // A null lookup result becomes a zero-length typed array stored in the slot, so callers
      // never receive null and later calls reuse the empty array without querying.
      if (retValue == null)
      {
        retValue = getMetaFactory().getM2mRelationshipRoleFactory().allocateEmptyArray(0);
        childObjs[M2mRelationshipFactoryBase.M2M_RELATIONSHIP_ROLE_BY_M2M_RELATIONSHIP_ID] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelationshipRole[])retValue;
  }

  /**
   * Same child pattern for mapped bios, using child slot 0 and the mapped-bio factory.
   */
  public synchronized M2mRelMappedBio[] getM2mRelMappedBioByM2mRelationshipId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[M2mRelationshipFactoryBase.M2M_REL_MAPPED_BIO_BY_M2M_RELATIONSHIP_ID];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelMappedBioFactory().getByM2mRelationshipId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getM2mRelMappedBioFactory().allocateEmptyArray(0);
        childObjs[M2mRelationshipFactoryBase.M2M_REL_MAPPED_BIO_BY_M2M_RELATIONSHIP_ID] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelMappedBio[])retValue;
  }

  /**
   * Uses column RIGHT_SIDE_BIO_ATTRIBUTE_ID (4) and parent slot 1.
   */
  public synchronized BioAttribute getRightSideBioAttribute() throws MetaLoadRuntimeException
  {
    if (row[M2mRelationshipFactoryBase.RIGHT_SIDE_BIO_ATTRIBUTE_ID] == null)
      return null;
    Object retValue = parentObjs[M2mRelationshipFactoryBase.RIGHT_SIDE_BIO_ATTRIBUTE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[M2mRelationshipFactoryBase.RIGHT_SIDE_BIO_ATTRIBUTE_ID]);
      parentObjs[M2mRelationshipFactoryBase.RIGHT_SIDE_BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
    }
    return (BioAttribute)retValue;
  }

  /**
   * Uses column ROLE_BIO_ATTRIBUTE_ID (5) and parent slot 0.
   */
  public synchronized BioAttribute getRoleBioAttribute() throws MetaLoadRuntimeException
  {
    if (row[M2mRelationshipFactoryBase.ROLE_BIO_ATTRIBUTE_ID] == null)
      return null;
    Object retValue = parentObjs[M2mRelationshipFactoryBase.ROLE_BIO_ATTRIBUTE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[M2mRelationshipFactoryBase.ROLE_BIO_ATTRIBUTE_ID]);
      parentObjs[M2mRelationshipFactoryBase.ROLE_BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
    }
    return (BioAttribute)retValue;
  }


  /**
   * Empty init hook; no extra state is needed beyond what setup allocates.
   */
  public void init(){}
}
