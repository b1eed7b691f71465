/*
 * Concrete factory for form_type; all its behaviour comes from FormTypeFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormTypeFactory extends FormTypeFactoryBase {
	public FormTypeFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
