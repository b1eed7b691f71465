/*
 * Adds a server-side wrapper and list-order sorting on top of the generated field set row.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class FieldSet extends FieldSetBase 
{	

    com.quaretec.shr.metadata.objects.dm.FieldSet _wrapper = null;

    public void init()
    {
      // init wraps this object in a dm.FieldSet and registers it through setServerObj; getWrapper
      // returns null until init has run.
      _wrapper = new com.quaretec.shr.metadata.objects.dm.FieldSet(this);
      setServerObj(_wrapper);
    }

    public com.quaretec.shr.metadata.objects.dm.FieldSet getWrapper() {
      return _wrapper;
    }

    // Returns the FieldSetDefs ordered by their list order.
    public synchronized FieldSetDef[] getFieldSetDefByFieldSetId()
      throws MetaLoadRuntimeException
    {
      return sort(super.getFieldSetDefByFieldSetId());
    }
    
    private FieldSetDef [] sort(FieldSetDef [] fsdefs)
    {
      // Arrays of zero or one entries come back unchanged.
      if (fsdefs.length <= 1) return fsdefs;
      
      FieldSetDef [] sorted = new FieldSetDef[fsdefs.length];
      for (int i=0;i<fsdefs.length; i++)
         sorted[fsdefs[i].getFieldSetDefListorder().intValue()-1] = fsdefs[i];
      
      return sorted;
    }
 	
	
}
