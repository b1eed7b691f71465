/*
 * init binds each loaded data type to a new com.quaretec.shr.metadata.objects.DataType wrapper and
 * registers that wrapper as the server object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class DataType extends DataTypeBase {

    com.quaretec.shr.metadata.objects.DataType wrapper;

    public void init() {
      wrapper = new com.quaretec.shr.metadata.objects.DataType(this);
      this.setServerObj(wrapper);
    }

    public com.quaretec.shr.metadata.objects.DataType getWrapper() { return wrapper; }
}
