package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.framework.MetadataObjectFactory;

/**
 *  COM Control Interface
 */
public interface ActivexControlFactoryIfc extends MetadataObjectFactory
{
    /**
     * Get an ActiveX Object by ActiveX Name.
     */
    public ActivexControlIfc getByActivexName( String  activex_name );
    /**
     * Get an ActiveX Object by Class ID.
     */
    public ActivexControlIfc getByClassId( String  class_id );

}
