/*
 * Extends WidgetTypeBase with a Widget wrapper that init builds and registers via setServerObj;
 * getWrapper returns null until init has run.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.objects.Widget;

public class WidgetType extends WidgetTypeBase {
    Widget wrapper;
    
    public void init() {
        wrapper = new Widget(this);
        setServerObj(wrapper);
    }
    public Widget getWrapper() {
        return wrapper;
    }
}
