package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.IConstants;

/**
 * This class and the corresponding meta-data type is used to provide
 * access to built-in (virtual) attributes of a Bio. It is used as the implementation
 * for the attributes "BioRef", "BioRefWithState" and "Bio"
 *
 */
public class BioRefAttribute implements ComputedAttributeSupport,IConstants {

  public BioRefAttribute() {
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#get(com.quaretec.shr.data.bio.Bio, java.lang.String, boolean)
   */
  public Object get(Bio bio, String attributeName,boolean isOldValue) throws EpiDataException {
    
    if(bio != null) {
      if ("BioRef".equalsIgnoreCase(attributeName)) {
        return bio.getBioRef();
      } 
      else if ("BioRefWithState".equalsIgnoreCase(attributeName)) {
        return ((BioImpl)bio).getBioRef( true );
      } 
      else if ("Bio".equalsIgnoreCase(attributeName)) {
        return bio;
      } 

      throw new EpiDataException("EXP_DATA_BIOREFATTR_BAD_ATTRNAME",
          "Computed attribute class BioRefAttribute used for an invalid attribute ''{0}.{1}''",
          new Object[]{bio.getTypeName(), attributeName});
    }
    return null;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#supportsSet(java.lang.String, java.lang.String)
   */
  public boolean supportsSet(String bioTypeName, String attributeName) {
    // NO, You can't set a BioRef
    return false;
  }

  /* (non-Javadoc)
   * @see com.quaretec.shr.data.bio.computed.ComputedAttributeSupport#set(com.quaretec.shr.data.bio.Bio,
   * java.lang.String, java.lang.Object, boolean)
   */
  public void set(Bio bio, String attributeName, Object attributeValue, boolean isOldValue)
      throws EpiDataException {
          throw new EpiDataException("EXP_DATA_BIOREFATTR_SET",
            "Set called on attribute {0} through computed attribute class BioRefAttribute",null);
  }
}
