/*
 * Wraps an `AttributeType` and exposes its name, its type as a string and its domain id. The
 * constructor eagerly wraps the attribute's target bio type in a `BioClassIfc`, or stores null
 * when there is none.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;

public class BioAttributeIfc {

  private AttributeType _at;
  private BioClassIfc _bc;

  public BioAttributeIfc(AttributeType at) {
    _at = at;

    // A null attribute type throws `NullPointerException` here.
    BioType bt = _at.getTargetBioType();
    if (bt == null)
      _bc = null;
    else 
      _bc = new BioClassIfc(bt);
  }
  
  public String getBioAttributeType() {
    // The numeric attribute type indexes `TYPE_STRINGS`, so a code outside the array's range
    // throws `ArrayIndexOutOfBoundsException`.
    return BioAttributeTypes.TYPE_STRINGS[_at.getAttributeType()];
  }

  public String getBioAttributeName() {
    return _at.getName();
  }

  public BioClassIfc getDestinationBio() {
    return _bc;
  }
  
  public GUID getAttributeDomainId()
  {
    if (_at.getAttributeDomain() == null)
      return null;

    return _at.getAttributeDomain().getID();
  }
}
