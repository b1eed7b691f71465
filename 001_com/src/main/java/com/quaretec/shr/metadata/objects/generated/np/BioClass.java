/*
 * Concrete bio class that inherits all its fields and getters from BioClassBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioClass extends BioClassBase {
}
