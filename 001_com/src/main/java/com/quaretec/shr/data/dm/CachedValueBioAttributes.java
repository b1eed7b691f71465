package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.CachedObject;
import com.quaretec.shr.data.util.IConstants;

public class CachedValueBioAttributes extends ValueBioAttributes implements CachedObject, IConstants {
  private final int _creationTimeStamp;

  private int _accessTimeStamp;
  
  protected Object[] _keyValues;
  
  /**
   * a set of flags used to mark cached attributes for updating by a related computed attributes
   */ 
  protected boolean[] _cacheRelAttribute;

  public CachedValueBioAttributes(BioRef bioRef, Object[] attrs) {
    super(bioRef, attrs);
    _creationTimeStamp = (int)(System.currentTimeMillis() / 1000);
    _accessTimeStamp = (int)(System.currentTimeMillis() / 1000);
    _keyValues = new Object[0];
    _cacheRelAttribute = new boolean[_attributes.length];
  }

  public CachedValueBioAttributes(Bio bio) throws EpiDataException {
    super(bio);
    _creationTimeStamp = (int)(System.currentTimeMillis() / 1000);
    _accessTimeStamp = (int)(System.currentTimeMillis() / 1000);
    _keyValues = new Object[0];
    _cacheRelAttribute = new boolean[_attributes.length];
  }

  /**
   * Get the number of seconds since the start of the Epoch
   * that the object was first cached
   */ 
  public int getCreationTimestamp() {
    return _creationTimeStamp;
  }

  /**
   * Get the number of seconds since the start of the Epoch
   * that the object was last accessed.
   */
  public int getAccessTimestamp() {
    return _accessTimeStamp;
  }

  /**
   * Update the access time to represent when the object was last accessed.
   */
  public void updateAccessTimestamp() {
    _accessTimeStamp = (int)(System.currentTimeMillis() / 1000);
  }

  /**
   * Get the object that is stored in the cache.
   */
  public Object getCachedObject() {
   return this;
  }
    
  public  Object getKey(int keyNum) { 
    return _keyValues[keyNum]; 
  }

  public int getNumKeys() {
    return _keyValues.length; 
  }

  public boolean isNonKeyedObject() {
    return false;
  }
  
  /**
   * Sets a flag that indicates that the attribute at an index is cached
   * in order to update a computed attribute relying on it.
   */
  public void setCacheRelatedAttribute(int attrIdx){
    _cacheRelAttribute[attrIdx] = true;
  }
  
  public boolean getCacheRelatedAttribute(int attrIdx){
    return _cacheRelAttribute[attrIdx];
  }
  
  void updateCacheAttribute(int attrIdx, Object value){
    if (_cacheRelAttribute[attrIdx]) _attributes[attrIdx] = value;
  }
  
 }
