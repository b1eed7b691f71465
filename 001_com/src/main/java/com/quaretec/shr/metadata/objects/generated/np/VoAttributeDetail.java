package com.quaretec.shr.metadata.objects.generated.np;

/**************************************************************/
/* GENERATED CLASS - DO NOT EDIT                              */
/* IF YOU WANT TO MODIFY, DERIVE FROM THIS CLASS, DO NOT EDIT */
/**************************************************************/

/**
 * Value object attribute information
 */

public class VoAttributeDetail extends VoAttributeDetailBase {
}
