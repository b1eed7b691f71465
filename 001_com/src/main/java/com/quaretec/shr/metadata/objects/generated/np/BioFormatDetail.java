/*
 * Concrete row type whose behaviour all comes from BioFormatDetailBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioFormatDetail extends BioFormatDetailBase {}
