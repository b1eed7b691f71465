/*
 * Wraps one m2m relationship role row and lazily resolves its links with the same slot-caching
 * scheme as M2mRelationshipBase, using literal row and slot indexes. Columns 0 to 7 are read as
 * the role id, relationship id, app module id, masked attributes, name, role attribute value,
 * parent role id and reciprocal role id. Parent slots 0 to 3 cache the relationship, reciprocal
 * role, parent role and app module. Child slots 0 to 2 cache mapped bios and the roles that point
 * back at this role through the reciprocal or parent column. setup must run before any getter.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 *
 * This is the Base Class for M2mRelationshipRole.
 * All functionality for M2mRelationshipRole will go in M2mRelationshipRole.
 *
 */

public class M2mRelationshipRoleBase extends BaseMetaObject
{
  /**
   * Column 0 is the role's primary key, and it is used as the lookup value for all three child
   * collections.
   */
  public String getID()
  {
    return (String)row[0];
  }

  /**
   * There are four parent slots (0 to 3) and three child slots (0 to 2); these sizes must cover
   * the highest literal index used by the getters.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    parentObjs = new Object[4];
    childObjs = new Object[3];
  }

  /**
   * Reads foreign key column 2 and caches the result in parent slot 3; a null column returns null
   * without a lookup.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
  {
    if (row[2] == null)
      return null;
    Object retValue = parentObjs[3];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
      parentObjs[3] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }

  /**
   * Reads column 1 and caches the result in slot 0, resolving upward to the owning relationship
   * through the relationship factory.
   */
  public synchronized M2mRelationship getM2mRelationship() throws MetaLoadRuntimeException
  {
    if (row[1] == null)
      return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelationshipFactory().getById((String)row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (M2mRelationship)retValue;
  }
  /**
   * Finds roles whose parent role id is this role's id, caching them in child slot 2; a null
   * result becomes a cached empty array.
   */
  public synchronized M2mRelationshipRole[] getM2mRelationshipRoleByParentM2mRelRoleId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelationshipRoleFactory().getByParentM2mRelRoleId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getM2mRelationshipRoleFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelationshipRole[])retValue;
  }

  /**
   * Finds roles whose reciprocal id is this role's id, caching them in child slot 1.
   */
  public synchronized M2mRelationshipRole[] getM2mRelationshipRoleByReciprocalM2mRelRoleId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelationshipRoleFactory().getByReciprocalM2mRelRoleId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getM2mRelationshipRoleFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelationshipRole[])retValue;
  }
  public String getM2mRelationshipRoleId()
  {
    return (String)row[0];
  }
  public String getM2mRelationshipRoleName()
  {
    return (String)row[4];
  }
  /**
   * Mapped bios keyed by this role's id use child slot 0.
   */
  public synchronized M2mRelMappedBio[] getM2mRelMappedBioByM2mRelationshipRoleId() throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelMappedBioFactory().getByM2mRelationshipRoleId(getID());
      if (retValue == null)
      {
        retValue = getMetaFactory().getM2mRelMappedBioFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelMappedBio[])retValue;
  }
  /**
   * The cast requires column 3 to hold an Integer or null; any other type throws
   * ClassCastException.
   */
  public Integer getMaskedAttributes()
  {
    return (Integer)row[3];
  }
  /**
   * A self-reference: the role id in column 6 resolves through the role factory's getById into
   * slot 2.
   */
  public synchronized M2mRelationshipRole getParentM2mRelRole() throws MetaLoadRuntimeException
  {
    if (row[6] == null)
      return null;
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelationshipRoleFactory().getById((String)row[6]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (M2mRelationshipRole)retValue;
  }

  /**
   * Also self-referencing: column 7 resolves through the role factory into slot 1.
   */
  public synchronized M2mRelationshipRole getReciprocalM2mRelRole() throws MetaLoadRuntimeException
  {
    if (row[7] == null)
      return null;
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null)
    {
      retValue = getMetaFactory().getM2mRelationshipRoleFactory().getById((String)row[7]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (M2mRelationshipRole)retValue;
  }
  /**
   * Column 5 holds a plain string value and is not resolved to an object.
   */
  public String getRoleBioAttributeValue()
  {
    return (String)row[5];
  }


  public void init(){}
}
