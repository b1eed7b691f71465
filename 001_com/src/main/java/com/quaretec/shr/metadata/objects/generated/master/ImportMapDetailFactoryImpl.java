/*
 * Factory implementation for import map detail objects. The framework calls createMetadataObject
 * once per raw row to build an ImportMapDetailImpl, and getByID looks objects up through the ID
 * index that MetadataObjectFactoryImpl keeps. Unlike ImportMapFactoryImpl it keeps no
 * alternate-key map, so ID is its only lookup.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

public class ImportMapDetailFactoryImpl extends MetadataObjectFactoryImpl {

  public ImportMapDetailFactoryImpl(AccessConsistencyInfo aci) {
    super(aci);
  }

  public com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc getByID(GUID import_map_detail_id) {
    return (ImportMapDetailIfc)super.findByID(import_map_detail_id);
  }


	protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl impl) {
	    // The impl parameter is not used; the stub always wraps this factory.
	    return new ImportMapDetailFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(AccessConsistencyInfo aci, ArrayList ar, ArrayList lmts) {
    // The constructor appends three RelationLoadInfo entries to lmts, which stay there for whoever
    // passed the list.
    ImportMapDetailImpl newImportMapDetailImpl = new ImportMapDetailImpl(aci, ar, lmts);

    return newImportMapDetailImpl;
  }

  public MetadataObjectType getObjectTypeID() {
    return com.quaretec.shr.metadata.access.MetadataObjectType.IMPORT_MAP_DETAIL;
  }
} /* END CLASS FILE */
