/*
 * Public face of a ValueObjectAttributeImpl: every getter and every Propertied method forwards to
 * the wrapped impl, so the stub holds no state of its own. Factory lookups return this stub, and
 * the impl's PropertiedImpl is built over it, so property calls made through the stub pass through
 * the impl into that PropertiedImpl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectAttributeSuperStub;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ValueObjectAttributeStub extends ValueObjectAttributeSuperStub implements Propertied  
{
  public ValueObjectAttributeStub(MetadataObjectImpl impl) {
    super(impl);
  }

  /**
   * The cast holds because ValueObjectAttributeImpl.createStub passes itself to this constructor;
   * a stub built over any other impl fails here with ClassCastException.
   */
  private ValueObjectAttributeImpl getMyImpl() {
    return (ValueObjectAttributeImpl) super.getImpl();
  }
  public AppModuleIfc getAppModule(){
    return getMyImpl().getAppModule();
  }
  public GUID getBioAttributeId(){
    return getMyImpl().getBioAttributeId();
  }
  public Boolean getLockedFlag(){
    return getMyImpl().getLockedFlag();
  }
  public Integer getMaskedAttribute(){
    return getMyImpl().getMaskedAttribute();
  }
  public ValueObjectIfc getValueObject(){
    return getMyImpl().getValueObject();
  }
  public GUID getValueObjectAttributeId(){
    return getMyImpl().getValueObjectAttributeId();
  }
  public String getVoAttribType(){
    return getMyImpl().getVoAttribType();
  }
  /**
   * Hands out the impl's own list, so changes made through it show up on the impl.
   */
  public List getVoAttributeDetailByValueObjectAttributeId(){
    return getMyImpl().getVoAttributeDetailByValueObjectAttributeId();
  }
  public String getVoAttributeName(){
    return getMyImpl().getVoAttributeName();
  }
/**
 * This and the property methods after it need the impl's initializeCustomizations to have run,
 * since the impl's PropertiedImpl field is null before then.
 */
public void setProperty(String propertyName, Object value)
{
getMyImpl().setProperty(propertyName, value);
}

public String getName()
{
return getMyImpl().getName();
}

public Object getProperty(String propertyName)
{
return getMyImpl().getProperty(propertyName);
}

public HashMap getProperties()
{
return getMyImpl().getProperties();
}

public GUID getID()
{
return getMyImpl().getID();
}

public Iterator iterateDefinedProperties()
{
return getMyImpl().iterateDefinedProperties();
}

public Iterator iterateAllProperties()
{
return getMyImpl().iterateAllProperties();
}

public Parameterized getParameterInfo(String propertyName)
{
return getMyImpl().getParameterInfo( propertyName);
}

public HashMap getAllProperties()
{
return getMyImpl().getAllProperties();
}

public PropertyValueType getPropertyValueType(String propertyName)
{
return getMyImpl().getPropertyValueType( propertyName);
}

public Parameter getParameter(String propertyName)
{
return getMyImpl().getParameter( propertyName);
}

}
