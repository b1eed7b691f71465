package com.quaretec.shr.bioapp.util.impl;

import com.quaretec.shr.bioapp.util.UnitOfWorkHelper;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 *  UnitOfWorkHelper Class Implementation.
 */
public class UnitOfWorkHelperImpl implements UnitOfWorkHelper
{
  /**
   * Get all the fully qualified attribute paths for the passed in Bio with
   * given depth.
   * 
   * @param uow         UnitOfWork for which the attributes are needed.
   * @param typeName    Bio type name for which the attributes are needed.
   * @param depth       The depth to which the attributes are needed.
   *
   * @return String[] - String array of the attributes.
   */   
  public String[] getAttributePaths(UnitOfWork uow, 
                                    String typeName, 
                                    int depth)
    throws EpiException
  {
    String[] attributePaths = null;
    ArrayList attributePathsArray = new ArrayList();
    // A null parent path means top-level attributes get no prefix.
    getAttributesInternal(uow, attributePathsArray, depth, typeName, null);
    
    attributePaths = new String[attributePathsArray.size()];
    attributePaths = (String[])attributePathsArray.toArray(attributePaths);
    
    return attributePaths;
  }
  
  /**
   * Get the corresponding BioMetadata for types from the UnitOfWork.
   * 
   * @param uow               UnitOfWork to get the metadata from.
   * @param bioTypeNames      Bio type name for which metadta is needed.
   *
   * @return BioMetadata[] - Returns the metada for the respective types at 
   *                         the passed in index positions.
   */   
  public BioMetadata[] getBioMetadata(UnitOfWork uow, String[] bioTypeNames)
    throws EpiException
  {
    int bioTypeNamesLength = bioTypeNames.length;
    BioMetadata[] bioMetadatas = new BioMetadata[bioTypeNamesLength];
    
    for (int i = 0; i < bioTypeNamesLength; i++)
    {
      // The result is index-aligned with bioTypeNames.
      bioMetadatas[i] = uow.getBioMetadata(bioTypeNames[i]);
    }
    
    return bioMetadatas;
  }
  
  /**
   * Get the corresponding BioAttributeMetadata for attributes from the
   * UnitOfWork.
   * 
   * @param uow               UnitOfWork to get the attribute metadata from.
   * @param bioTypeName       Bio Type for which the attribute metadata is 
   *                          needed.
   * @param attributePaths    Attribute paths for which the metadta is needed.
   *
   * @return BioAttributeMetadata[] - Returns the metadata for the respective
   *                                  attributes at the passed in index 
   *                                  positions.
   */   
  public BioAttributeMetadata[] getBioAttributeMetadata(UnitOfWork uow,
                                                        String bioTypeName,
                                                        String[] attributePaths)
    throws EpiException
  {
    int attributePathsLength = attributePaths.length;
    BioAttributeMetadata[] bioAttributeMetadatas = new BioAttributeMetadata[attributePathsLength];
    
    for (int i = 0; i < attributePathsLength; i++)
    {
      // The result is index-aligned with attributePaths, and every path is resolved against the
      // same bio type.
      bioAttributeMetadatas[i] = uow.getBioAttributeMetadata(bioTypeName, attributePaths[i]);
    }
    
    return bioAttributeMetadatas;
  }

  /**
   * Get all the fully qualified attribute paths for the passed in Bio with
   * given depth.
   * 
   * @param uow                   UnitOfWork for which the attributes are 
   *                              needed.
   * @param attributePaths        ArrayList to add the attribute paths to.
   * @param currentDepth          The depth to which the attributes are needed.
   * @param bioTypeName           Bio type name for which the attributes are 
   *                              needed.
   * @param parentAttributePath   Parent Attribute path.
   */   
  private void getAttributesInternal(UnitOfWork uow, 
                                     ArrayList attributePaths, 
                                     int currentDepth, 
                                     String bioTypeName, 
                                     String parentAttributePath)
    throws EpiException
  {
    // A depth of zero or less adds nothing, so getAttributePaths returns an empty array. Depth 1
    // lists top-level attributes only.
    if (currentDepth <= 0)
    {
      return;
    }
    
    String attributePathPrefix = "";
    if (parentAttributePath != null)
    {
      attributePathPrefix = parentAttributePath + "."; 
    }
    
    BioAttributeMetadata[] bioAttributeMetadatas = uow.getBioAttributeMetadata(bioTypeName);
    int bioAttributeMetadatasLength = bioAttributeMetadatas.length;
    
    for (int i = 0; i < bioAttributeMetadatasLength; i++)
    {
      String attributePath = bioAttributeMetadatas[i].getName();
      int type = bioAttributeMetadatas[i].getType();
      // This joins the parent prefix to the attribute name, e.g. "account." + "name" gives
      // "account.name".
      String newAttributePath = new String(attributePathPrefix + attributePath);
      attributePaths.add(newAttributePath);
      
      // Perform a recursive call if this is a bio (10) or a bio collection (11)
      // and depth is not exhausted
      if ((currentDepth > 1) &&
          ((type == 10) || 
           (type == 11)))
      {
        String targetBioType = bioAttributeMetadatas[i].getTargetBioType();
        // Nested paths are added directly after their parent path, one level deeper per call.
        // Depth 2 therefore lists the top level plus one level below each bio or collection.
        getAttributesInternal(uow, attributePaths, currentDepth - 1, targetBioType, newAttributePath);
      }
    }
  }
}
