/*
 * Concrete row type with no members beyond those of PropertyValueBase.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class PropertyValue  extends PropertyValueBase {

    public PropertyValue() {
        super();
    }
}
