/*
 * Wraps one positional value row that describes a bio attribute and exposes its columns through
 * typed getters, along with related meta objects that are loaded lazily. Scalar getters cast a
 * fixed index of row. Parent getters read a foreign-key column, resolve it through the matching
 * factory reached from getMetaFactory(), and cache the result in parentObjs. Child getters query a
 * factory by this object's ID in row[0] and cache the result in childObjs. setup must run before
 * any lazy getter, because it creates the two slot arrays they index, and each lazy getter is
 * synchronized on the instance so the shared slots are read and written by one thread at a time.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row accessors for a bio attribute, with lazily resolved parent and child meta objects.
 */

public class BioAttributeBase
  extends BaseMetaObject
{
  /**
   * Reads column 0 as a String. Every child lookup in this class passes this value as its key, and
   * getBioAttributeId reads the same column.
   */
  public String getID()
  {
    return (String)row[0];
  }


  /**
   * Passes the factory and values to the base setup, then gives this object new, empty slot
   * arrays, which drops any relations cached for an earlier row.
   */
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory, values);
    // Nine parent slots, indexes 0 to 8, each used by exactly one foreign-key getter. Adding a
    // parent relation means picking an unused index and raising this size.
    parentObjs = new Object[ 9 ];
    // 43 child slots, indexes 0 to 42, each used by exactly one child getter. A getter that
    // indexes past 42 would throw ArrayIndexOutOfBoundsException.
    childObjs = new Object[ 43 ];
  }


  /**
   * Returns the bindings whose bio attribute id equals getID(), using child slot 1 as its cache.
   * All the array-valued child getters below follow this same sequence.
   */
  public synchronized AcpBioAttributeBinding[] getAcpBioAttributeBindingByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    // The slot may hold the array itself or a WeakReference to it. A cleared reference yields null
    // here and therefore counts as not loaded.
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    // Null means the value was never loaded or has since been collected, so the factory is asked
    // again.
    if (retValue == null) {
      retValue = getMetaFactory().getAcpBioAttributeBindingFactory().getByBioAttributeId(getID());
      // A null answer from the factory becomes a zero-length array that is cached in the slot.
      // Callers then get an empty array instead of null, and a later call that reads the slot
      // finds it filled.
      if (retValue == null) {
        retValue = getMetaFactory().getAcpBioAttributeBindingFactory().allocateEmptyArray(0);;
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    // Each slot index belongs to a single getter, so this cast matches what the slot was filled
    // with. Reusing an index for another type would make it throw ClassCastException.
    return (AcpBioAttributeBinding[])retValue;
  }



  /**
   * Lists the table relations keyed on getID(), with child slot 0 as the cache and an empty array
   * when the factory returns null.
   */
  public synchronized AcpBioAttrTableRel[] getAcpBioAttrTableRelByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getAcpBioAttrTableRelFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getAcpBioAttrTableRelFactory().allocateEmptyArray(0);;
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (AcpBioAttrTableRel[])retValue;
  }



  /**
   * Resolves the parent app module from the foreign key in column 15 and caches it in parent slot
   * 2.
   */
  public synchronized AppModule getAppModule()
    throws MetaLoadRuntimeException
  {
    // A null key returns null before the cache is touched, so an unset reference never reaches the
    // factory.
    if (row[15] == null) return null;
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    // The NULL_PARENT marker in the slot is reported to the caller as null, without asking the
    // factory again.
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      // Column 15 must hold a String id for this cast. For example, with "A1" there, the first
      // call asks the AppModule factory for "A1" and stores the result in slot 2. Later calls
      // reuse it until a weak reference held there is cleared.
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[15]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }



  /**
   * Resolves the attribute domain from the key in column 13, cached in parent slot 1. A null key
   * returns null and NULL_PARENT reads as null, as in getAppModule.
   */
  public synchronized AttributeDomain getAttributeDomain()
    throws MetaLoadRuntimeException
  {
    if (row[13] == null) return null;
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAttributeDomainFactory().getById((String)row[13]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (AttributeDomain)retValue;
  }



  /**
   * Plain String read of column 4, with no caching or lookup.
   */
  public String getAttributeTypeClass()
  {
    return (String)row[4];
  }


  /**
   * Domain definitions that point at this attribute through their bio attribute id, cached in
   * child slot 3.
   */
  public synchronized BioAttributeDomainDef[] getBioAttributeDomainDefByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[3];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioAttributeDomainDefFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioAttributeDomainDefFactory().allocateEmptyArray(0);;
        childObjs[3] = wrapIfNeeded(retValue);
      }
    }
    return (BioAttributeDomainDef[])retValue;
  }



  /**
   * Same child type as the previous getter, but queried by label bio attribute id and cached in
   * child slot 2. The two lists therefore never share a cache entry.
   */
  public synchronized BioAttributeDomainDef[] getBioAttributeDomainDefByLabelBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioAttributeDomainDefFactory().getByLabelBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioAttributeDomainDefFactory().allocateEmptyArray(0);;
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (BioAttributeDomainDef[])retValue;
  }



  /**
   * Reads column 0, the same value getID returns.
   */
  public String getBioAttributeId()
  {
    return (String)row[0];
  }


  /**
   * String read of column 2.
   */
  public String getBioAttributeName()
  {
    return (String)row[2];
  }


  /**
   * Resolves the attribute type lookup from the key in column 3, cached in parent slot 7.
   */
  public synchronized BioAttributeTypeLookup getBioAttributeType()
    throws MetaLoadRuntimeException
  {
    if (row[3] == null) return null;
    Object retValue = parentObjs[7];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioAttributeTypeLookupFactory().getById((String)row[3]);
      parentObjs[7] = wrapIfNeeded(retValue);
    }
    return (BioAttributeTypeLookup)retValue;
  }



  /**
   * Resolves the owning bio class from the key in column 1, cached in parent slot 8.
   */
  public synchronized BioClass getBioClass()
    throws MetaLoadRuntimeException
  {
    if (row[1] == null) return null;
    Object retValue = parentObjs[8];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((String)row[1]);
      parentObjs[8] = wrapIfNeeded(retValue);
    }
    return (BioClass)retValue;
  }



  /**
   * Display attributes keyed on getID(), cached in child slot 4. An empty array is returned when
   * the factory has none.
   */
  public synchronized BioDisplayAttribute[] getBioDisplayAttributeByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[4];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioDisplayAttributeFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioDisplayAttributeFactory().allocateEmptyArray(0);;
        childObjs[4] = wrapIfNeeded(retValue);
      }
    }
    return (BioDisplayAttribute[])retValue;
  }



  /**
   * Format details keyed on getID(), cached in child slot 5.
   */
  public synchronized BioFormatDetail[] getBioFormatDetailByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[5];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioFormatDetailFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioFormatDetailFactory().allocateEmptyArray(0);;
        childObjs[5] = wrapIfNeeded(retValue);
      }
    }
    return (BioFormatDetail[])retValue;
  }



  /**
   * Interfaces whose class type attribute id equals getID(), cached in child slot 6.
   */
  public synchronized BioInterface[] getBioInterfaceByClassTypeAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[6];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioInterfaceFactory().getByClassTypeAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioInterfaceFactory().allocateEmptyArray(0);;
        childObjs[6] = wrapIfNeeded(retValue);
      }
    }
    return (BioInterface[])retValue;
  }



  /**
   * Reference paths keyed on getID(), cached in child slot 7.
   */
  public synchronized BioReferencePath[] getBioReferencePathByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[7];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioReferencePathFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioReferencePathFactory().allocateEmptyArray(0);;
        childObjs[7] = wrapIfNeeded(retValue);
      }
    }
    return (BioReferencePath[])retValue;
  }



  /**
   * Row permissions looked up by object id, using this attribute's ID as that object id. Cached in
   * child slot 8.
   */
  public synchronized BioRowPermissions[] getBioRowPermissionsByObjectId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[8];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioRowPermissionsFactory().getByObjectId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioRowPermissionsFactory().allocateEmptyArray(0);;
        childObjs[8] = wrapIfNeeded(retValue);
      }
    }
    return (BioRowPermissions[])retValue;
  }



  /**
   * Sorting definitions keyed on getID(), cached in child slot 9.
   */
  public synchronized BioSortingDef[] getBioSortingDefByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[9];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioSortingDefFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioSortingDefFactory().allocateEmptyArray(0);;
        childObjs[9] = wrapIfNeeded(retValue);
      }
    }
    return (BioSortingDef[])retValue;
  }



  /**
   * Superclass records whose class type attribute id equals getID(), cached in child slot 10.
   */
  public synchronized BioSuperclass[] getBioSuperclassByClassTypeAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[10];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioSuperclassFactory().getByClassTypeAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioSuperclassFactory().allocateEmptyArray(0);;
        childObjs[10] = wrapIfNeeded(retValue);
      }
    }
    return (BioSuperclass[])retValue;
  }



  /**
   * Transform element filters keyed on getID(), cached in child slot 11.
   */
  public synchronized BioXformElementFilter[] getBioXformElementFilterByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[11];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioXformElementFilterFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioXformElementFilterFactory().allocateEmptyArray(0);;
        childObjs[11] = wrapIfNeeded(retValue);
      }
    }
    return (BioXformElementFilter[])retValue;
  }



  /**
   * Transform maps whose link bio attribute id equals getID(), cached in child slot 12.
   */
  public synchronized BioXformMap[] getBioXformMapByLinkBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[12];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioXformMapFactory().getByLinkBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioXformMapFactory().allocateEmptyArray(0);;
        childObjs[12] = wrapIfNeeded(retValue);
      }
    }
    return (BioXformMap[])retValue;
  }



  /**
   * Transform path elements keyed on getID(), cached in child slot 13.
   */
  public synchronized BioXformPathElement[] getBioXformPathElementByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[13];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioXformPathElementFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioXformPathElementFactory().allocateEmptyArray(0);;
        childObjs[13] = wrapIfNeeded(retValue);
      }
    }
    return (BioXformPathElement[])retValue;
  }



  /**
   * XML config attributes keyed on getID(), cached in child slot 14.
   */
  public synchronized BioXmlConfigAttr[] getBioXmlConfigAttrByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[14];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBioXmlConfigAttrFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBioXmlConfigAttrFactory().allocateEmptyArray(0);;
        childObjs[14] = wrapIfNeeded(retValue);
      }
    }
    return (BioXmlConfigAttr[])retValue;
  }



  /**
   * Bto attributes keyed on getID(), cached in child slot 15.
   */
  public synchronized BtoAttribute[] getBtoAttributeByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[15];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getBtoAttributeFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getBtoAttributeFactory().allocateEmptyArray(0);;
        childObjs[15] = wrapIfNeeded(retValue);
      }
    }
    return (BtoAttribute[])retValue;
  }



  /**
   * Single-object child lookup in slot 16. It has no throws clause, has no empty-array fallback,
   * and may return null when the factory finds nothing.
   */
  public synchronized ComputedAttribute getComputedAttributeByBioAttributeId()
  {
    Object retValue = childObjs[16];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    // A child slot can hold the NULL_PARENT marker too, and it is reported as null here.
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getComputedAttributeFactory().getByBioAttributeId(getID());
      // Caches the factory result through wrapIfNeeded, as the parent getters do, so the next call
      // reads slot 16 first.
      childObjs[16] = wrapIfNeeded(retValue);
    }
    return (ComputedAttribute)retValue;
  }



  /**
   * Computed biorefs whose bio type attr id equals getID(), cached in child slot 17.
   */
  public synchronized ComputedBioref[] getComputedBiorefByBioTypeAttrId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[17];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getComputedBiorefFactory().getByBioTypeAttrId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getComputedBiorefFactory().allocateEmptyArray(0);;
        childObjs[17] = wrapIfNeeded(retValue);
      }
    }
    return (ComputedBioref[])retValue;
  }



  /**
   * Same child type, queried by key attr id and cached separately in child slot 18.
   */
  public synchronized ComputedBioref[] getComputedBiorefByKeyAttrId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[18];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getComputedBiorefFactory().getByKeyAttrId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getComputedBiorefFactory().allocateEmptyArray(0);;
        childObjs[18] = wrapIfNeeded(retValue);
      }
    }
    return (ComputedBioref[])retValue;
  }



  /**
   * Resolves the currency locale from the key in column 11 through the Locale factory, cached in
   * parent slot 0.
   */
  public synchronized Locale getCurrencyLocale()
    throws MetaLoadRuntimeException
  {
    if (row[11] == null) return null;
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getLocaleFactory().getById((String)row[11]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (Locale)retValue;
  }



  /**
   * Uses the same BioClass factory as getBioClass, but reads column 6 and caches in parent slot 6,
   * so the two BioClass parents are resolved and cached independently.
   */
  public synchronized BioClass getDestinationBio()
    throws MetaLoadRuntimeException
  {
    if (row[6] == null) return null;
    Object retValue = parentObjs[6];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((String)row[6]);
      parentObjs[6] = wrapIfNeeded(retValue);
    }
    return (BioClass)retValue;
  }



  /**
   * Export infos whose dbl expr attribute id equals getID(), cached in child slot 20.
   */
  public synchronized ExportBioInfo[] getExportBioInfoByDblExprAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[20];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getExportBioInfoFactory().getByDblExprAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getExportBioInfoFactory().allocateEmptyArray(0);;
        childObjs[20] = wrapIfNeeded(retValue);
      }
    }
    return (ExportBioInfo[])retValue;
  }



  /**
   * Export infos matched on dbl stmnt attribute id, cached in child slot 19, separate from the
   * other two ExportBioInfo lists.
   */
  public synchronized ExportBioInfo[] getExportBioInfoByDblStmntAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[19];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getExportBioInfoFactory().getByDblStmntAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getExportBioInfoFactory().allocateEmptyArray(0);;
        childObjs[19] = wrapIfNeeded(retValue);
      }
    }
    return (ExportBioInfo[])retValue;
  }



  /**
   * Export infos matched on display attribute id, cached in child slot 21.
   */
  public synchronized ExportBioInfo[] getExportBioInfoByDisplayAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[21];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getExportBioInfoFactory().getByDisplayAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getExportBioInfoFactory().allocateEmptyArray(0);;
        childObjs[21] = wrapIfNeeded(retValue);
      }
    }
    return (ExportBioInfo[])retValue;
  }



  /**
   * Casts column 14 to Boolean. A null column gives null rather than false.
   */
  public Boolean getFieldLevelAuditFlag()
  {
    return (Boolean)row[14];
  }


  /**
   * Single field-mapped attribute for this ID, cached in child slot 22. It returns null when
   * nothing matches or the slot holds NULL_PARENT.
   */
  public synchronized FieldMappedAttribute getFieldMappedAttributeByBioAttributeId()
  {
    Object retValue = childObjs[22];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getFieldMappedAttributeFactory().getByBioAttributeId(getID());
      childObjs[22] = wrapIfNeeded(retValue);
    }
    return (FieldMappedAttribute)retValue;
  }



  /**
   * Import map details keyed on getID(), cached in child slot 23.
   */
  public synchronized ImportMapDetail[] getImportMapDetailByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[23];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getImportMapDetailFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getImportMapDetailFactory().allocateEmptyArray(0);;
        childObjs[23] = wrapIfNeeded(retValue);
      }
    }
    return (ImportMapDetail[])retValue;
  }



  /**
   * Indirect field-mapped attributes keyed on getID(), cached in child slot 24.
   */
  public synchronized IndirectFieldMappedAttr[] getIndirectFieldMappedAttrByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[24];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getIndirectFieldMappedAttrFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getIndirectFieldMappedAttrFactory().allocateEmptyArray(0);;
        childObjs[24] = wrapIfNeeded(retValue);
      }
    }
    return (IndirectFieldMappedAttr[])retValue;
  }



  /**
   * Km mappings whose km bio attribute id equals getID(), cached in child slot 25.
   */
  public synchronized KmMapping[] getKmMappingByKmBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[25];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getKmMappingFactory().getByKmBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getKmMappingFactory().allocateEmptyArray(0);;
        childObjs[25] = wrapIfNeeded(retValue);
      }
    }
    return (KmMapping[])retValue;
  }



  /**
   * Km parent mappings whose km attribute id equals getID(), cached in child slot 26.
   */
  public synchronized KmParentMapping[] getKmParentMappingByKmAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[26];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getKmParentMappingFactory().getByKmAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getKmParentMappingFactory().allocateEmptyArray(0);;
        childObjs[26] = wrapIfNeeded(retValue);
      }
    }
    return (KmParentMapping[])retValue;
  }



  /**
   * Resolves the localized data type lookup from the key in column 5, cached in parent slot 3.
   */
  public synchronized LocalizedDataTypeLookup getLocalizedDataType()
    throws MetaLoadRuntimeException
  {
    if (row[5] == null) return null;
    Object retValue = parentObjs[3];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getLocalizedDataTypeLookupFactory().getById((String)row[5]);
      parentObjs[3] = wrapIfNeeded(retValue);
    }
    return (LocalizedDataTypeLookup)retValue;
  }



  /**
   * Relationships naming this attribute as the left side, cached in child slot 30. The three
   * M2mRelationship getters each keep their own slot, so their results never mix.
   */
  public synchronized M2mRelationship[] getM2mRelationshipByLeftSideBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[30];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getM2mRelationshipFactory().getByLeftSideBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getM2mRelationshipFactory().allocateEmptyArray(0);;
        childObjs[30] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelationship[])retValue;
  }



  /**
   * Relationships naming this attribute as the right side, cached in child slot 29.
   */
  public synchronized M2mRelationship[] getM2mRelationshipByRightSideBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[29];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getM2mRelationshipFactory().getByRightSideBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getM2mRelationshipFactory().allocateEmptyArray(0);;
        childObjs[29] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelationship[])retValue;
  }



  /**
   * Relationships naming this attribute as the role attribute, cached in child slot 28.
   */
  public synchronized M2mRelationship[] getM2mRelationshipByRoleBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[28];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getM2mRelationshipFactory().getByRoleBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getM2mRelationshipFactory().allocateEmptyArray(0);;
        childObjs[28] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelationship[])retValue;
  }



  /**
   * M2m mapped bios keyed on getID(), cached in child slot 27.
   */
  public synchronized M2mRelMappedBio[] getM2mRelMappedBioByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[27];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getM2mRelMappedBioFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getM2mRelMappedBioFactory().allocateEmptyArray(0);;
        childObjs[27] = wrapIfNeeded(retValue);
      }
    }
    return (M2mRelMappedBio[])retValue;
  }



  /**
   * String read of column 8.
   */
  public String getMappedField()
  {
    return (String)row[8];
  }


  /**
   * Resolves the mapping type lookup from the key in column 7, cached in parent slot 5.
   */
  public synchronized MappingTypeLookup getMappingType()
    throws MetaLoadRuntimeException
  {
    if (row[7] == null) return null;
    Object retValue = parentObjs[5];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getMappingTypeLookupFactory().getById((String)row[7]);
      parentObjs[5] = wrapIfNeeded(retValue);
    }
    return (MappingTypeLookup)retValue;
  }



  /**
   * Column 16 must hold an Integer or null. As the highest column any getter reads, it means row
   * needs at least 17 entries.
   */
  public Integer getMaskedAttribute()
  {
    return (Integer)row[16];
  }


  /**
   * Single path-mapped attribute whose bio attribute id equals getID(), cached in child slot 32.
   * It may return null.
   */
  public synchronized PathMappedAttribute getPathMappedAttributeByBioAttributeId()
  {
    Object retValue = childObjs[32];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getPathMappedAttributeFactory().getByBioAttributeId(getID());
      childObjs[32] = wrapIfNeeded(retValue);
    }
    return (PathMappedAttribute)retValue;
  }



  /**
   * Same type as the previous getter, but returned as an array of entries whose mapped attribute
   * id equals getID(). Cached in child slot 31, with an empty array when the factory returns null.
   */
  public synchronized PathMappedAttribute[] getPathMappedAttributeByMappedAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[31];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getPathMappedAttributeFactory().getByMappedAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getPathMappedAttributeFactory().allocateEmptyArray(0);;
        childObjs[31] = wrapIfNeeded(retValue);
      }
    }
    return (PathMappedAttribute[])retValue;
  }



  /**
   * Path-mapped attribute definitions keyed on getID(), cached in child slot 33.
   */
  public synchronized PathMappedAttributeDef[] getPathMappedAttributeDefByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[33];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getPathMappedAttributeDefFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getPathMappedAttributeDefFactory().allocateEmptyArray(0);;
        childObjs[33] = wrapIfNeeded(retValue);
      }
    }
    return (PathMappedAttributeDef[])retValue;
  }



  /**
   * Polymorphic attributes keyed on getID() as bio attribute id, cached in child slot 34.
   */
  public synchronized PolymorphicBioAttribute[] getPolymorphicBioAttributeByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[34];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getPolymorphicBioAttributeFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getPolymorphicBioAttributeFactory().allocateEmptyArray(0);;
        childObjs[34] = wrapIfNeeded(retValue);
      }
    }
    return (PolymorphicBioAttribute[])retValue;
  }



  /**
   * Polymorphic attributes that use this attribute as their data type attribute, cached in child
   * slot 35.
   */
  public synchronized PolymorphicBioAttribute[] getPolymorphicBioAttributeByDataTypeBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[35];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getPolymorphicBioAttributeFactory().getByDataTypeBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getPolymorphicBioAttributeFactory().allocateEmptyArray(0);;
        childObjs[35] = wrapIfNeeded(retValue);
      }
    }
    return (PolymorphicBioAttribute[])retValue;
  }



  /**
   * Pourable bios keyed on getID(), cached in child slot 36.
   */
  public synchronized PourableBio[] getPourableBioByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[36];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getPourableBioFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getPourableBioFactory().allocateEmptyArray(0);;
        childObjs[36] = wrapIfNeeded(retValue);
      }
    }
    return (PourableBio[])retValue;
  }



  /**
   * Casts column 9 to Boolean, which is null when the column is unset.
   */
  public Boolean getQueryableFlag()
  {
    return (Boolean)row[9];
  }


  /**
   * Single query-mapped attribute for this ID, cached in child slot 37. It may return null.
   */
  public synchronized QueryMappedAttribute getQueryMappedAttributeByBioAttributeId()
  {
    Object retValue = childObjs[37];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getQueryMappedAttributeFactory().getByBioAttributeId(getID());
      childObjs[37] = wrapIfNeeded(retValue);
    }
    return (QueryMappedAttribute)retValue;
  }



  /**
   * Single rel-mapped bio for this ID, cached in child slot 38. It may return null.
   */
  public synchronized RelMappedBio getRelMappedBioByBioAttributeId()
  {
    Object retValue = childObjs[38];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getRelMappedBioFactory().getByBioAttributeId(getID());
      childObjs[38] = wrapIfNeeded(retValue);
    }
    return (RelMappedBio)retValue;
  }



  /**
   * Single rel-mapped interface matched on bio attribute id, cached in child slot 40.
   */
  public synchronized RelMappedIfc getRelMappedIfcByBioAttributeId()
  {
    Object retValue = childObjs[40];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getRelMappedIfcFactory().getByBioAttributeId(getID());
      childObjs[40] = wrapIfNeeded(retValue);
    }
    return (RelMappedIfc)retValue;
  }



  /**
   * Same type as the previous getter, but matched on class type attribute id and cached in child
   * slot 39.
   */
  public synchronized RelMappedIfc getRelMappedIfcByClassTypeAttributeId()
  {
    Object retValue = childObjs[39];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getRelMappedIfcFactory().getByClassTypeAttributeId(getID());
      childObjs[39] = wrapIfNeeded(retValue);
    }
    return (RelMappedIfc)retValue;
  }



  /**
   * Resolves the timezone from the key in column 12, cached in parent slot 4.
   */
  public synchronized Timezone getTimezone()
    throws MetaLoadRuntimeException
  {
    if (row[12] == null) return null;
    Object retValue = parentObjs[4];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getTimezoneFactory().getById((String)row[12]);
      parentObjs[4] = wrapIfNeeded(retValue);
    }
    return (Timezone)retValue;
  }



  /**
   * Casts column 10 to Boolean, which is null when the column is unset.
   */
  public Boolean getUpdateableFlag()
  {
    return (Boolean)row[10];
  }


  /**
   * Value object attributes keyed on getID(), cached in child slot 42, the last child index.
   */
  public synchronized ValueObjectAttribute[] getValueObjectAttributeByBioAttributeId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[42];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getValueObjectAttributeFactory().getByBioAttributeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getValueObjectAttributeFactory().allocateEmptyArray(0);;
        childObjs[42] = wrapIfNeeded(retValue);
      }
    }
    return (ValueObjectAttribute[])retValue;
  }



  /**
   * Rule instances looked up by object id, using this attribute's ID as that object id. Cached in
   * child slot 41.
   */
  public synchronized VRuleInstance[] getVRuleInstanceByObjectId()
    throws MetaLoadRuntimeException
  {
    Object retValue = childObjs[41];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();
    if (retValue == null) {
      retValue = getMetaFactory().getVRuleInstanceFactory().getByObjectId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getVRuleInstanceFactory().allocateEmptyArray(0);;
        childObjs[41] = wrapIfNeeded(retValue);
      }
    }
    return (VRuleInstance[])retValue;
  }



  /**
   * Has an empty body, so calling it on this class changes no state.
   */
  public void init() {}


}
