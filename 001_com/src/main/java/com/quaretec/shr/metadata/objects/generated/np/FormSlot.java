/*
 * Builds a wrapper from the objects package in init and registers it with setServerObj; getWrapper
 * returns null until init runs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class FormSlot extends FormSlotBase
{
   com.quaretec.shr.metadata.objects.FormSlot wrapper;
   
   public void init()
   {
      wrapper = new com.quaretec.shr.metadata.objects.FormSlot(this);
      setServerObj(wrapper);
   }
	
	public com.quaretec.shr.metadata.objects.FormSlot getWrapper()
	{
		return wrapper;
	}
}
