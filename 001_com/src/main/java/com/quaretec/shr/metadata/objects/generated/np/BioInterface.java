/*
 * Concrete row type whose behaviour all comes from BioInterfaceBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioInterface extends BioInterfaceBase {}
