/*
 * Wraps a `BioType` so that callers can read its name. `main` is a console check of the transform
 * metadata accessors. It fetches one transform map by name through the default access manager's
 * factories and prints the map's link attribute, target class and source class. It then walks
 * every import map detail and every transform path element, printing the classes and attributes
 * reachable from each.
 */
package com.quaretec.shr.metadata.objects.customshared.bioxform;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.access.MetadataAccessFactory;
import com.quaretec.shr.metadata.access.MetadataAccessManager;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.BioXformMapFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformPathElementIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailFactoryIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;

import java.util.Iterator;

public class BioClassIfc {

  private BioType _bt;
  
  /**
   * A null bio type is accepted here, but `getBioClassName` would then throw
   * `NullPointerException`.
   */
  public BioClassIfc(BioType bt) {
    _bt = bt;
  }
  
  public String getBioClassName() {
    return _bt.getName();
  }
  
  /**
   * Just for testing purpose 
   * Goes thro the bio xform map, import map detail and bio xform path
   * element tables and prints their data members on the console  
   */
  public static void main(String[] args){
    
    // The returned instance is discarded.
    Metadata.getInstance();
  
    final String BIO_XFORM_MAP_NAME = "individual_mapping";
    
    MetadataAccessManager mgr = 
      MetadataAccessFactory.getDefaultAccessManager();
    
    // testing bioxformap apis
    BioXformMapFactoryIfc bXfrmMapFact = (BioXformMapFactoryIfc)mgr.getFactory(MetadataObjectType.BIO_XFORM_MAP);
    // If this lookup returns null, the next call throws `NullPointerException`.
    BioXformMapIfc bXfrmMap = bXfrmMapFact.getByBioXformMapName(BIO_XFORM_MAP_NAME);
    
    // These accessors may return null, so each print is guarded.
    BioAttributeIfc linkBioAttr = bXfrmMap.getLinkBioAttribute();
    if (linkBioAttr != null)
      System.out.println("LinkBioAttribute name = " + linkBioAttr.getBioAttributeName());
    
    BioClassIfc targetBioClass = bXfrmMap.getTargetBioClass();
    if (targetBioClass != null)
      System.out.println("TargetBioClass name = " + targetBioClass.getBioClassName());
    
    BioClassIfc srcBioClass = bXfrmMap.getSourceBioClass();
    if (srcBioClass != null)
      System.out.println("SourceBioClass name = " + srcBioClass.getBioClassName());

    // testing import map detail apis
    ImportMapDetailFactoryIfc importMapDetFact = (ImportMapDetailFactoryIfc)mgr.getFactory(MetadataObjectType.IMPORT_MAP_DETAIL);
    // The iterator is raw, so each element is cast to the detail interface.
    Iterator imdIter = importMapDetFact.findAll();
    while(imdIter.hasNext()){
      ImportMapDetailIfc imd = (ImportMapDetailIfc)imdIter.next();
      // The import map is not null-checked, unlike the class and attribute below.
      System.out.println("Import Map Name = " + imd.getImportMap().getImportMapName());
      
      BioClassIfc bioClass = imd.getBioClass();
      if (bioClass != null)
        System.out.println("BioClass name = " + bioClass.getBioClassName());
      
      BioAttributeIfc ba = imd.getBioAttribute();
      if (ba != null) {
        System.out.println("BioAttribute name = " + ba.getBioAttributeName());
        System.out.println("BioAttribute type = " + ba.getBioAttributeType());
        
        // `getDestinationBio` returns the same stored wrapper on both calls.
        if (ba.getDestinationBio() != null)
          System.out.println("Destination bio = " + ba.getDestinationBio().getBioClassName());
      }
    }
    
    // testing bio xform path element apis
    BioXformPathElementFactoryIfc bxpeFact = (BioXformPathElementFactoryIfc)mgr.getFactory(MetadataObjectType.BIO_XFORM_PATH_ELEMENT);
    Iterator bxpeIter = bxpeFact.findAll();
    while(bxpeIter.hasNext()){
      BioXformPathElementIfc bxpe = (BioXformPathElementIfc)bxpeIter.next();
      // Each path element prints its id first, with its attribute details indented beneath it.
      System.out.println("BioXformPathElement ID = " + bxpe.getBioXformPathElementId());
      
      BioAttributeIfc ba = bxpe.getBioAttribute();
      if (ba != null) {
        System.out.println("\tBioAttribute name = " + ba.getBioAttributeName());
        System.out.println("\tBioAttribute type = " + ba.getBioAttributeType());
        
        // An attribute with no domain prints the text `null`, because string concatenation renders
        // a null `GUID` that way.
        System.out.println("\tBioAttributeDomain id = " + ba.getAttributeDomainId());
        
        // The destination class is printed one level deeper, and only when the attribute has a
        // target bio type.
        BioClassIfc bc = ba.getDestinationBio();
        if (bc != null)
          System.out.println("\t\tBioClass name = " + bc.getBioClassName());
      }
      
    }
  }
  
}
