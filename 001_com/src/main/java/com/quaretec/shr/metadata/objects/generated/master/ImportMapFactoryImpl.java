/*
 * Factory implementation for import maps that keeps a second index by name beside the framework's
 * ID index. createMetadataObject builds each ImportMapImpl and files it under an alternate key
 * made from row index 1. getByImportMapName rebuilds the same one-element key to find it and
 * returns the stub rather than the impl. Both sides must build the key through createAKCacheKey
 * from a one-value list for lookups to hit.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class ImportMapFactoryImpl extends MetadataObjectFactoryImpl {

  /**
   * Maps keys from createAKCacheKey to ImportMapImpl objects; nothing in this class removes
   * entries.
   */
  private HashMap _map_import_map_name = new HashMap();



  public ImportMapFactoryImpl(AccessConsistencyInfo aci) {
    super(aci);
  }

  public com.quaretec.shr.metadata.objects.generated.ImportMapIfc getByID(GUID import_map_id) {
    return (ImportMapIfc)super.findByID(import_map_id);
  }


  public ImportMapIfc getByImportMapName(String import_map_name) {
    ArrayList aryVals = new ArrayList();
		aryVals.add(import_map_name);
	// The key list holds one value, mirroring the one-element key0 built in createMetadataObject.
	Object obj = _map_import_map_name.get( createAKCacheKey(aryVals) );
		ImportMapImpl retImpl = (ImportMapImpl)obj;
		// A miss returns null; a hit returns the public stub, never the impl.
		return (obj != null) ? (ImportMapIfc)retImpl.getStub() : null;
  }



	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
	    return new ImportMapFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo aci, ArrayList ar, ArrayList lmts) {
    ImportMapImpl newImportMapImpl = new ImportMapImpl(aci, ar, lmts);
    
	ArrayList key0 = new ArrayList();
	// The value at row index 1 becomes the name key. If two rows share it, the later put replaces
	// the earlier, so lookup returns the last map created.
	key0.add(ar.get(1));
	_map_import_map_name.put( createAKCacheKey(key0), newImportMapImpl );
	
    return newImportMapImpl;
  }

  public MetadataObjectType getObjectTypeID() {
    return com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP;
  }

} /* END CLASS FILE */
