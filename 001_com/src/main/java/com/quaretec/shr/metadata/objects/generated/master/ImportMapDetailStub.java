/*
 * Public view of ImportMapDetailImpl that forwards every getter to its implementation. It also
 * implements BioClassCustom and BioAttributeCustom, so code working against those interfaces can
 * reach the detail's bio class and bio attribute. Relation getters return what the loader has set
 * so far. The bio getters depend on the implementation's customizations having been initialized.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailSuperStub;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.metadata.objects.generated.StreammapTagIfc;
import com.quaretec.shr.util.GUID;

public class ImportMapDetailStub extends ImportMapDetailSuperStub implements BioClassCustom, BioAttributeCustom {
	public ImportMapDetailStub(MetadataObjectImpl o) {
		super(o);
	}

	private ImportMapDetailImpl getMyImpl() {
		// ImportMapDetailImpl.createStub passes itself, which makes the cast valid; a stub over
		// another impl type throws ClassCastException here.
		return (ImportMapDetailImpl)super.getImpl();
	}

      public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
		return getMyImpl().getAppModule();
    }

	public com.quaretec.shr.metadata.objects.generated.StreammapTagIfc getStreammapTag() {
  		return getMyImpl().getStreammapTag();
    }

     public com.quaretec.shr.metadata.objects.generated.ImportMapIfc getImportMap() {
		return getMyImpl().getImportMap();
    }

	public GUID getBioClassId() {
  		return getMyImpl().getBioClassId();
    }
	public GUID getBioAttributeId() {
  		return getMyImpl().getBioAttributeId();
    }

	// GETTERS FOR PRIMITIVE FIELDS

    public java.lang.String getImportDefault() {
  		return getMyImpl().getImportDefault();
    }

    public GUID getImportMapDetailId() {
  		return getMyImpl().getImportMapDetailId();
    }

	/**
	 * BioClassCustom
	 */	
	public BioClassIfc getBioClass() {
		// Fulfils BioClassCustom by delegating to the impl's helper, which is null until
		// initializeCustomizations has run on the impl.
		return getMyImpl().getBioClass();
	}

	/**
	 * BioAttributeCustom
	 */
	public BioAttributeIfc getBioAttribute() {
		// Fulfils BioAttributeCustom the same way, with the same dependence on
		// initializeCustomizations.
		return getMyImpl().getBioAttribute();
	}

}
