package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Class for lookup of value object attribute types
 */

public class VoAttribTypeLookup extends VoAttribTypeLookupBase {
}
