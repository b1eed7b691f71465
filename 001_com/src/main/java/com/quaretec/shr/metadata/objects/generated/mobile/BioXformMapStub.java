/*
 * Gives callers read access to one BioXformMap object. Each getter calls the matching method on
 * the BioXformMapImpl held by the superclass and returns its result unchanged. This includes the
 * child lists and the source class, target class and link attribute reached through the custom
 * interfaces this class implements.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.LinkBioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.SourceBioClassCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.TargetBioClassCustom;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.BioXformMapSuperStub;
import com.quaretec.shr.util.GUID;

import java.util.List;

 public class BioXformMapStub extends BioXformMapSuperStub implements TargetBioClassCustom,SourceBioClassCustom,LinkBioAttributeCustom {
	
	public BioXformMapStub (MetadataObjectImpl impl) {
		super(impl);
	}
	/**
	 * The cast throws ClassCastException if this stub wraps any impl other than BioXformMapImpl.
	 */
	private BioXformMapImpl getMyImpl () {return (BioXformMapImpl)super.getImpl();} 	
		
	public AppModuleIfc getAppModule() {
		return getMyImpl().getAppModule();
	}

    /**
     * Returns the impl's own list, not a copy, so changes made through it affect the cached
     * object.
     */
    public List getBioXformAttrMapByBioXformMapId() {
	    return getMyImpl().getBioXformAttrMapByBioXformMapId();
    }

	public GUID getBioXformMapId() {
		return getMyImpl().getBioXformMapId();
	}

	public String getBioXformMapName() {
		return getMyImpl().getBioXformMapName();
	}

    public List getBioXformPathElementByBioXformMapId() {
	    return getMyImpl().getBioXformPathElementByBioXformMapId();
    }

	public GUID getLinkBioAttributeId() {
		return getMyImpl().getLinkBioAttributeId();
	}

	public Integer getLinkMaskedAttr() {
		return getMyImpl().getLinkMaskedAttr();
	}

	public GUID getLinkRoleId() {
		return getMyImpl().getLinkRoleId();
	}

	public Integer getMaskedAttributes() {
		return getMyImpl().getMaskedAttributes();
	}

	public String getReturnBioAttributeType() {
		return getMyImpl().getReturnBioAttributeType();
	}

	public GUID getSourceBioClassId() {
		return getMyImpl().getSourceBioClassId();
	}

	public GUID getSrcBioKeyId() {
		return getMyImpl().getSrcBioKeyId();
	}

	public GUID getTargetBioClassId() {
		return getMyImpl().getTargetBioClassId();
	}

	public GUID getTrgBioKeyId() {
		return getMyImpl().getTrgBioKeyId();
	}

	public Integer getXformDirectionMaskedAttr() {
		return getMyImpl().getXformDirectionMaskedAttr();
	}

	public Integer getXformTypeMaskedAttr() {
		return getMyImpl().getXformTypeMaskedAttr();
	}

/**
 * These three throw NullPointerException until the impl's initializeCustomizations has run.
 */
public BioClassIfc getTargetBioClass() {		return getMyImpl().getTargetBioClass();}
public BioClassIfc getSourceBioClass() {		return getMyImpl().getSourceBioClass();}
public BioAttributeIfc getLinkBioAttribute() {		return getMyImpl().getLinkBioAttribute();}

}
