package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Persistent representation of object type label type metadata.
 */
public class ObjectTypeLabelType extends ObjectTypeLabelTypeBase
{


}
