package com.quaretec.shr.bioapp.util.impl;

import com.quaretec.shr.bioapp.exceptions.EpiBioAppException;
import com.quaretec.shr.bioapp.util.HelperBioHelper;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.algorithm.Pair;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;

/**
 * Helper Bio Helper Class Implementation.
 */
public class HelperBioHelperImpl extends BaseHelperImpl implements HelperBioHelper
{
  /**
   * Set the attribute values in the target.
   * 
   * @param uow            UnitOfWork.
   * @param target         Target helper bio to set attributes in.
   * @param attributePaths Fully qualified attribute paths. Attributes can be
   *                       of any depth.
   * @param attributeValues Values for the respective attribute paths In keeping
   *                       with a Map like setup, attributePaths is the key and
   *                       attributeValues is value i.e.
   *                       attributePaths[i],attributeValues[i] map to just one
   *                       mapping in the target helper bio
   * @param convertSetLabelsToLookups Convert set/setAll labels to lookups
   *         
   * @exception EpiException - Thrown if any error occurs.
   */
  public void set(UnitOfWork uow, HelperBio target, 
                  String[] attributePaths, 
                  Object[] attributeValues, 
                  boolean convertSetLabelsToLookups)
    throws EpiException
  {
    // Use BioHelper to get all kinds of goodies
    // like sorting and pre validation
    BioHelperImpl bioHelperImpl = new BioHelperImpl();
    // Detect problems and sort by attribute path
    SortedMap sortedMap = bioHelperImpl.preProcess(uow, 
                                                   target.getTypeName(),
                                                   attributePaths,
                                                   attributeValues);
    // Entries are in path order, so a nested bio's path ("a.b") is handled before its attributes
    // ("a.b.c"). The map below depends on that order.
    Set set = sortedMap.entrySet();
    Iterator iterator = set.iterator();
    
    // Map of attribute path to the helper bio created for it. The attribute 
    // paths are sorted, so a parent helper bio is always created before its
    // attributes are set
    HelperBio helperBio = target;
    // Each parent path must appear in the input as a bio (type 10) entry. If it does not, the
    // lookup below returns null for its attributes.
    HashMap infos = new HashMap();
    // The empty path maps to the target helper bio
    infos.put("", helperBio);
    String path = null;
    String savedPath = null;
    String attribute = null;
    while (iterator.hasNext()) 
    {
      // Get the attribute path and value
      Map.Entry entry = (Map.Entry)iterator.next();
      String attributePath = (String)entry.getKey();
      Pair attributePathInfo = (Pair)entry.getValue();
      BioAttributeMetadata bioAttributeMetadata = (BioAttributeMetadata)attributePathInfo.car();
      Object attributeValue = attributePathInfo.cdr();

      // Get the path before the last "."
      // Then get the last attribute from attributePath
      int lastDot = attributePath.lastIndexOf(".");
      String pathForSet = null;
      // "a.b.c" splits into parent "a.b" and attribute "c". A path with no dot splits into parent
      // "" (the target) and the whole path.
      if(lastDot != -1)
      {
        pathForSet = attributePath.substring(0, lastDot);
        attribute = attributePath.substring(lastDot + 1);
      }
      else
      {
        pathForSet = "";
        attribute = attributePath;
      }

      // Get the right hand side helper bio
      helperBio = (HelperBio)infos.get(pathForSet);

      // Is this a bio collection?
      if (bioAttributeMetadata.getType() == BioAttributeTypes.BIOCOLLECTION_TYPE)
      {
        // We don't support bio collections within helper bios - so break 'em
        throw new EpiBioAppException("EXP_BIO_APP_HELPER_BIO_HELPER_BIO_COLLECTIONS_NOT_ALLOWED",
                                     "Bio App Service: Helper Bio Helper: Cannot set bio collections in helper bio for a query.",
                                     0L);            
      }      
      // Is this a bio?
      else if (bioAttributeMetadata.getType() == BioAttributeTypes.BIO_TYPE)
      {
        // A new helper bio is always created here, replacing any value already at that attribute.
        helperBio = processBio(uow, helperBio, attribute, bioAttributeMetadata.getTargetBioType());
        // The bio is registered under its full path so that later "a.b.x" entries resolve to it.
        infos.put(attributePath, helperBio);
      }
      else
      {
        // Now set the last attribute - the above substring - in the 
        // helper bio
        processDirect(helperBio,
                      attribute,
                      attributeValue,
                      bioAttributeMetadata,
                      convertSetLabelsToLookups);               
      }
    }
  }

  /**
   * Get the last object in the vector.
   * 
   * @param vector Vector whose last item needs to be retrieved.
   *
   * @return Object - Returns the last item in the vector, null if no item is
   *                  found.
   */   
  private Object getLast(Vector vector)
  {
    Object ret = null;
    if (vector.size() > 0)
    {
      ret = vector.get(vector.size() - 1);
    }
    return ret;
  }

  /**
   * Process Bio.
   * 
   * @param uow            UnitOfWork to create the child helper bio from
   * @param target         Target helper bio to add the bio to. 
   * @param attributePath  Attribute path for the bio in the target helper bio
   * @param bioTypeName    Bio type of the Bio to add
   */
  private HelperBio processBio(UnitOfWork uow, 
                               HelperBio target, 
                               String attributePath, 
                               String bioTypeName)
    throws EpiException
  {
    // The child is created unconditionally and set on the parent under the last path segment.
    HelperBio childHelperBio = uow.createHelperBio(bioTypeName);
    target.set(attributePath, childHelperBio);
    return childHelperBio;
  }

  /**
   * Set the data directly. Note that the values are already validated as a
   * pre-pass.
   * 
   * @param helperBio                 Target helper bio to set directly.
   * @param attributePath             Attribute path to set.
   * @param attributeValue            Attribute value.
   * @param convertSetLabelsToLookups Convert set/setAll labels to lookups
   */
  private void processDirect(HelperBio helperBio, 
                             String attributePath, 
                             Object attributeValue,
                             BioAttributeMetadata bioAttributeMetadata,
                             boolean convertSetLabelsToLookups)
    throws EpiException
  {
    // Do we need to convert setLabels as lookups?
    if (convertSetLabelsToLookups && bioAttributeMetadata.isLookup())
    {
      // The value is set as a label only when conversion is requested and the attribute is a
      // lookup.
      helperBio.setLabel(attributePath, attributeValue);      
    }
    else
    {
      helperBio.set(attributePath, attributeValue);
    }
  }
}
