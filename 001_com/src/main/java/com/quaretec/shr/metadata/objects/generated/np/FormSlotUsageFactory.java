/*
 * Concrete factory for form_slot_usage; all its behaviour comes from FormSlotUsageFactoryBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormSlotUsageFactory extends FormSlotUsageFactoryBase {
	public FormSlotUsageFactory(MetaFactory metaFactory) {
		super(metaFactory);
	}
}
