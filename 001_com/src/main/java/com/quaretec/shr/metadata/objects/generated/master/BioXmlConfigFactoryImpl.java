package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXmlConfigIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Factory for BioXmlConfigImpl
 * See documentation for BioXmlConfigImpl
 */
public class BioXmlConfigFactoryImpl extends MetadataObjectFactoryImpl
{
  //******************************************************************************
  // PRIVATE FIELDS
  //******************************************************************************

  private HashMap _map_bio_class_id_name = new HashMap();

  //******************************************************************************
  // CONSTRUCTION
  //******************************************************************************

  /**
   * Constructor
   */
  public BioXmlConfigFactoryImpl(AccessConsistencyInfo accessInfo)
  {
    super(accessInfo);
  }


  //******************************************************************************
  // FIND METHODS
  //******************************************************************************

  /**
   * Get a BioXmlConfig by primary key
   *
   * @param   id   Primary key
   * @return  Located FID, or null if none
   */
  public BioXmlConfigIfc getByID(GUID id)
  {
    return (BioXmlConfigIfc)super.findByID(id);
  }

  /**
   * Get a BioXmlConfig using the unique key bio_class_id,name
   *
   * @param   bio_class_id   Part of unique key
   * @param   name   Part of unique key
   * @return  Located Object, or null if none
   */
  public BioXmlConfigIfc getByBioClassIdAndName(GUID bio_class_id, String name)
  {
    // Key order must match createMetadataObject exactly: bio_class_id first, then name. Otherwise
    // the cache key differs and lookups miss.
    ArrayList keyVals = new ArrayList();
    keyVals.add(bio_class_id);
    keyVals.add(name);

    // Only objects created through this factory are in the map, so this never falls back to a
    // query.
    Object obj = _map_bio_class_id_name.get(createAKCacheKey(keyVals)); 
    if (obj != null)  
    {
      BioXmlConfigImpl impl = (BioXmlConfigImpl)obj;
      // Callers get the stub, never the impl stored in the map.
      return (BioXmlConfigIfc )impl.getStub();
    }
    // A miss, including a pair that was never loaded, yields null rather than an exception.
    return null;
  }
  
  /**
   * Creates the stub for this factory
   *
   * @return  New object
   */
  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl factory)
  {
    return new BioXmlConfigFactoryStub(this);
  }


  //******************************************************************************
  // CREATE / INITIALIZATION METHODS
  //******************************************************************************

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList later)
  {
    // Each new object is indexed by its alternate key right after creation, so
    // getByBioClassIdAndName can find it.
    BioXmlConfigImpl newObj = new BioXmlConfigImpl(accessInfo, row, later);

    ArrayList key0 = new ArrayList();
    // Positions 1 and 2 are bio_class_id and name in the registered column order.
    key0.add(row.get(1));
    key0.add(row.get(2));
    // A second row with the same bio_class_id and name replaces the earlier entry, so the last one
    // loaded wins.
    _map_bio_class_id_name.put(createAKCacheKey(key0), newObj); 
    return newObj;
  }
  public MetadataObjectType getObjectTypeID() 
  {
    return MetadataObjectType.BIO_XML_CONFIG;
  }
  
}
