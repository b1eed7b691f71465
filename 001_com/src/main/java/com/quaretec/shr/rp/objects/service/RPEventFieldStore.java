package com.quaretec.shr.rp.objects.service;

import com.quaretec.shr.data.bio.Bio;

import java.util.HashMap;

/** Holds a set of bios, keyed by type name, and a set of non-bio attributes,
 *  keyed by attribute name.
 */
public class RPEventFieldStore
{
  /**
   * Constructor for the RPEventFieldStore object
   * @param bios Set of bios
   * @param nonBioAttributes Set of non-bio attributes
   */
  public RPEventFieldStore(Bio[] bios, RPAttribute[] nonBioAttributes)
  {
    // Both inner maps are always created, even when both arrays are null. Lookups and the exists
    // checks therefore never meet a missing map.
    HashMap bioHash = new HashMap();
    HashMap nonBioAttributeHash = new HashMap();

    if(bios!=null)
      for(int i=0; i<bios.length; i++)
      {
        // Bios are keyed by type name, so a later bio with the same type name replaces an earlier
        // one. A null element throws NullPointerException.
        bioHash.put(bios[i].getTypeName(),bios[i]);
      }

    // Attributes follow the same rule: a duplicate name keeps the last attribute, and a null
    // element throws.
    if(nonBioAttributes!=null)
      for(int i=0; i<nonBioAttributes.length; i++)
        nonBioAttributeHash.put(nonBioAttributes[i].getName(),nonBioAttributes[i]);

    _hash.put(ENTRY_BIOS, bioHash);
    _hash.put(ENTRY_NON_BIO_ATTRIBUTES, nonBioAttributeHash);
  }


  /**
   * Method to return the required type of bio object
   *
   * @param bioTypeName	The bio type name
   *
   * @return The requested bio object
   */
   public Bio getBio(String bioTypeName)
  {
    HashMap bioHash = (HashMap) _hash.get(ENTRY_BIOS);
    // Returns null when no bio of that type was supplied.
    return (Bio)bioHash.get(bioTypeName);
  }


  /**
   * Method to return the required non-bio attribute object
   *
   * @param nonBioAttributeName	The non-bio attribute name
   *
   * @return                The requested non-bio attribute object
   */
  public RPAttribute getNonBioAttribute(String nonBioAttributeName)
  {
    HashMap nonBioAttributeHash = (HashMap) _hash.get(ENTRY_NON_BIO_ATTRIBUTES);
    return (RPAttribute)nonBioAttributeHash.get(nonBioAttributeName);
  }

  /**
   * Method to determine if any bios exist within the store
   *
   * @return True if at least one bio exists in store else false
   */
  public boolean doBiosExist()
  {
    HashMap bioHash = (HashMap) _hash.get(ENTRY_BIOS);
    return (bioHash.size()>0);
  }

  /**
   * Method to determine if any non-bio attributes exist within the store
   *
   * @return True if at least one non-bio attribute exists in store else false
   */
  public boolean doNonBioAttributesExist()
  {
    HashMap attributeHash = (HashMap) _hash.get(ENTRY_NON_BIO_ATTRIBUTES);
    return (attributeHash.size()>0);
  }

  // Member variables
  private HashMap _hash = new HashMap();

  // Member constants
  private static final String ENTRY_BIOS = "Bios";
  private static final String ENTRY_NON_BIO_ATTRIBUTES = "NonBioAttributes";
}
