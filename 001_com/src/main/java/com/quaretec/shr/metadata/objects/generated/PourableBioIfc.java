/*
 * Declares the accessors of a pourable-bio object: its own id, the GUIDs of pouring bio type, bio
 * type and bio attribute, and the objects those ids resolve to. It also takes on the members of
 * the three bioxform custom interfaces it extends. Both pouring bio type and bio type resolve to
 * BioClassIfc.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioAttributeIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioClassIfc;
import com.quaretec.shr.metadata.objects.customshared.bioxform.BioTypeCustom;
import com.quaretec.shr.metadata.objects.customshared.bioxform.PouringBioTypeCustom;
import com.quaretec.shr.util.GUID;

public interface PourableBioIfc extends MetadataObject, PouringBioTypeCustom, BioTypeCustom, BioAttributeCustom
{
    public AppModuleIfc getAppModule();
    public GUID getBioAttributeId();
    public GUID getBioTypeId();
    public GUID getPourableBioId();
    public GUID getPouringBioTypeId();
    public BioClassIfc getPouringBioType();
    public BioClassIfc getBioType();
    public BioAttributeIfc getBioAttribute();
}
