package com.quaretec.shr.metadata.objects.generated.np;

/**
 * <p/>
 * This class represents an object of type - com.quaretec.shr.metadata.objects.generated.np.DataBindingVariable <br/>
 * It can be returned by DataBindingVariableFactory and by the accessor methods of related data types.
 */
public  class DataBindingVariable extends DataBindingVariableBase
{
}
