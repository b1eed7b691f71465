/*
 * Concrete special form type row; all behavior comes from SpecialFormTypeBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class SpecialFormType extends SpecialFormTypeBase {
    

	 public SpecialFormType() {
     super();
 }

}
