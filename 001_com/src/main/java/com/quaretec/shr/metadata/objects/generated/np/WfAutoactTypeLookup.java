package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Object used for db table: wf_autoact_type_lookup
 */
public class WfAutoactTypeLookup extends WfAutoactTypeLookupBase
{
}
