/*
 * Concrete param_trans_type_lookup object; its behaviour is inherited from
 * ParamTransTypeLookupBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class ParamTransTypeLookup extends ParamTransTypeLookupBase{

}
