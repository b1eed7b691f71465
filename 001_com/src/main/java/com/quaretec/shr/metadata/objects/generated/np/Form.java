/*
 * Generated form that, on init, builds the outer Form wrapper around itself and registers it
 * through setServerObj.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class Form extends FormBase {
    com.quaretec.shr.metadata.objects.Form wrapper;

    public void init() {
        wrapper = new com.quaretec.shr.metadata.objects.Form(this);
        this.setServerObj(wrapper);
    }

    public com.quaretec.shr.metadata.objects.Form getWrapper() { return wrapper; }
}
