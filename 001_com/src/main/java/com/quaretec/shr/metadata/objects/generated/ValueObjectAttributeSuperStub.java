/*
 * Abstract base for value object attribute metadata objects. The constructor hands the
 * MetadataObjectImpl to MetadataObjectStub. Every other method except getObjectTypeID throws
 * MetadataException whose message names it, and that includes the property methods, setProperty,
 * the iterators and getParameterInfo. A caller therefore gets data only from a subclass that
 * overrides the method it calls. The exception is unchecked, since the interface declares no
 * throws, so a call that is not overridden fails at run time rather than at compile time.
 */
package com.quaretec.shr.metadata.objects.generated;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Propertied is listed again beside ValueObjectAttributeIfc, which already extends it; the
 * property methods below satisfy both.
 */
public abstract class ValueObjectAttributeSuperStub extends MetadataObjectStub implements ValueObjectAttributeIfc, Propertied {
    public ValueObjectAttributeSuperStub(MetadataObjectImpl impl) {
        super(impl);
    }

    /**
     * Every throwing method below works the same way: no field or argument is read before the
     * throw.
     */
    public AppModuleIfc getAppModule()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAppModule not supported in this version");
    }

    public GUID getBioAttributeId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getBioAttributeId not supported in this version");
    }

    /**
     * Boxed Boolean, so an override may return null.
     */
    public Boolean getLockedFlag()
         throws MetadataException {
        throw new MetadataException ("Metadata method getLockedFlag not supported in this version");
    }

    /**
     * An override must return a boxed Integer, so it may also return null.
     */
    public Integer getMaskedAttribute()
         throws MetadataException {
        throw new MetadataException ("Metadata method getMaskedAttribute not supported in this version");
    }

    public ValueObjectIfc getValueObject()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObject not supported in this version");
    }

    public GUID getValueObjectAttributeId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getValueObjectAttributeId not supported in this version");
    }

    public String getVoAttribType()
         throws MetadataException {
        throw new MetadataException ("Metadata method getVoAttribType not supported in this version");
    }

    /**
     * Raw List returned as the interface declares; an override picks the element type.
     */
    public List getVoAttributeDetailByValueObjectAttributeId()
         throws MetadataException {
        throw new MetadataException ("Metadata method getVoAttributeDetailByValueObjectAttributeId not supported in this version");
    }

    public String getVoAttributeName()
         throws MetadataException {
        throw new MetadataException ("Metadata method getVoAttributeName not supported in this version");
    }

    /**
     * The value is never stored, so a later getProperty call still throws rather than returning
     * it.
     */
    public void setProperty(String name, Object value)
         throws MetadataException {
        throw new MetadataException ("Metadata method setProperty not supported in this version");
    }

    public String getName()
         throws MetadataException {
        throw new MetadataException ("Metadata method getName not supported in this version");
    }

    /**
     * Any name, including null, ends in the same exception.
     */
    public Object getProperty(String name)
         throws MetadataException {
        throw new MetadataException ("Metadata method getProperty not supported in this version");
    }

    /**
     * Raw HashMap; an override returns whatever map it builds.
     */
    public HashMap getProperties()
         throws MetadataException {
        throw new MetadataException ("Metadata method getProperties not supported in this version");
    }

    /**
     * An override must return a GUID; the stub itself returns none.
     */
    public GUID getID()
         throws MetadataException {
        throw new MetadataException ("Metadata method getID not supported in this version");
    }

    /**
     * Neither iterator method returns an Iterator here; an override must supply one.
     */
    public Iterator iterateDefinedProperties()
         throws MetadataException {
        throw new MetadataException ("Metadata method iterateDefinedProperties not supported in this version");
    }

    public Iterator iterateAllProperties()
         throws MetadataException {
        throw new MetadataException ("Metadata method iterateAllProperties not supported in this version");
    }

    /**
     * The name argument is never inspected before the throw.
     */
    public Parameterized getParameterInfo(String name)
         throws MetadataException {
        throw new MetadataException ("Metadata method getParameterInfo not supported in this version");
    }

    public HashMap getAllProperties()
         throws MetadataException {
        throw new MetadataException ("Metadata method getAllProperties not supported in this version");
    }

    /**
     * The one method that returns here; it yields a fixed constant without using the impl.
     */
    public MetadataObjectType getObjectTypeID() {
        return MetadataObjectType.VALUE_OBJECT_ATTRIBUTE;
    }
}
