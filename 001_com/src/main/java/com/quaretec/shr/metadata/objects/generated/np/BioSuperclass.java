/*
 * Concrete bio_superclass meta object whose behaviour all comes from BioSuperclassBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioSuperclass extends BioSuperclassBase {

}
