/*
 * Factory contract for Parameter objects that also takes on ParameterFactoryCustom. It adds two
 * single-result lookups keyed by object type id, sub object type id and object id.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;
import com.quaretec.shr.metadata.objects.customshared.ParameterFactoryCustom;
import com.quaretec.shr.util.GUID;

public abstract interface ParameterFactoryIfc extends MetadataObjectFactory, ParameterFactoryCustom {

   public abstract ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterNameAndObjectId(GUID object_type_id, GUID sub_object_type_id, String parameter_name, GUID object_id);
   /**
    * Uses the same three ids as the lookup above but selects by an Integer list order instead of a
    * name.
    */
   public abstract ParameterIfc getByObjectTypeIdAndSubObjectTypeIdAndParameterListorderAndObjectId(GUID object_type_id, GUID sub_object_type_id, Integer parameter_listorder, GUID object_id);
}
