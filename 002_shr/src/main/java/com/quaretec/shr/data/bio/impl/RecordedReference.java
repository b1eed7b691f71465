/*
 * Records one reference from a Bio through one of its attributes, with three flags (collection,
 * external, remove) and a BioRef that stays null until setBioRef is called. Only the BioRef, the
 * attribute name and the flags are serialized; the Bio is transient, so a deserialized copy can
 * identify its bio only through the BioRef. Equality and hashing cover all six fields, so
 * instances can serve as keys in hash collections.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;

import java.io.Serializable;

public class RecordedReference implements Serializable {
  private BioRef _bioRef;
  private String _attrName;
  private boolean _isBioCollection;
  private boolean _isExternal;
  private boolean _isRemove;
  // Not serialized; only available while this reference stays in memory
  private transient Bio _bio;

  // Only for deserialization, don't call directly
  protected RecordedReference() {
  }

  /**
   * The BioRef starts out null here. Callers that need the reference after serialization must call
   * setBioRef, because the Bio itself is not serialized.
   */
  public RecordedReference(Bio bio, String attrName, boolean isBioCollection, boolean isExternal, boolean isRemove) {
    _bio = bio;
    _bioRef = null;
    _attrName = attrName;
    _isBioCollection = isBioCollection;
    _isExternal = isExternal;
    _isRemove = isRemove;
  }

  public void setBioRef(BioRef bioRef) {
    _bioRef = bioRef;
  }

  public BioRef getBioRef() {
    return _bioRef;
  }

  public Bio getBio() {
    return _bio;
  }

  public void setBio(Bio bio) {
    _bio = bio;
  }

  public String getAttributeName() {
    return _attrName;
  }

  public boolean isBioCollection() {
    return _isBioCollection;
  }

  public boolean isExternal() {
    return _isExternal;
  }

  public boolean isRemove() {
    return _isRemove;
  }

  public void setRemove(boolean isRemove)
  {
      _isRemove = isRemove;
  }

  /**
   * The transient Bio takes part in the comparison. After deserialization it reads back as null,
   * so a copy is unequal to the in-memory instance whenever that instance held a non-null Bio.
   */
  public boolean equals(Object o) {
    if (!(o instanceof RecordedReference)) { return false; }
    RecordedReference ref = (RecordedReference) o;
    return
        (_bioRef==null?ref._bioRef==null:_bioRef.equals(ref._bioRef)) &&
        (_bio==null?ref._bio==null:_bio.equals(ref._bio)) &&
        (_attrName==null?ref._attrName==null:_attrName.equals(ref._attrName)) &&
        (_isBioCollection == ref._isBioCollection) &&
        (_isExternal == ref._isExternal) &&
        (_isRemove == ref._isRemove);
  }

  public int hashCode()
  {
    // Sums the hashes of the same fields that equals compares, so equal objects get equal hashes.
    // Each flag adds 0 or 1, so two references that differ only in which flag is set get the same
    // hash but are not equal.
    return
        (_bioRef==null?0:_bioRef.hashCode()) +
        (_bio==null?0:_bio.hashCode()) +
        (_attrName==null?0:_attrName.hashCode()) +
        (_isBioCollection?1:0) +
        (_isExternal?1:0) +
        (_isRemove?1:0);
  }

}
