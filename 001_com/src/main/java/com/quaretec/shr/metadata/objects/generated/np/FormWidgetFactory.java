/*
 * Concrete FormWidget factory that only passes its MetaFactory up.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormWidgetFactory extends FormWidgetFactoryBase {
    public FormWidgetFactory(MetaFactory metaFactory) {
        super(metaFactory);
    }
	
}
