/*
 * Abstract factory base for value object attributes. The impl goes to MetadataObjectFactoryStub,
 * and the single lookup throws MetadataException.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.util.GUID;

public abstract class ValueObjectAttributeFactorySuperStub extends MetadataObjectFactoryStub implements ValueObjectAttributeFactoryIfc {
    public ValueObjectAttributeFactorySuperStub(MetadataObjectFactoryImpl impl) {
        super(impl);
    }

    /**
     * Both arguments are ignored; the method throws unchecked MetadataException before using them,
     * so even null input never reaches any query.
     */
    public ValueObjectAttributeIfc getByVoAttributeNameAndValueObjectId(String vo_attribute_name, GUID value_object_id)
         throws MetadataException {
        throw new MetadataException ("Method getByVoAttributeNameAndValueObjectId not supported in this version");
    }
}
