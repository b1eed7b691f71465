package com.quaretec.shr.metadata.objects.generated.np;

/**
 * <p/>
 * This class represents an object of type - com.quaretec.shr.metadata.objects.generated.np.DataBindingMapping <br/>
 * It can be returned by DataBindingMappingFactory and by the accessor methods of related data types.
 */
public  class DataBindingMapping extends DataBindingMappingBase
{
}
