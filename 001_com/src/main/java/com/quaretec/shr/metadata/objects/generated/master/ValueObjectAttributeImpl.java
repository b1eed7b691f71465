/*
 * Holds one value-object attribute row: scalar columns are copied into fields at construction,
 * while the links to its app module and owning value object are queued in loadLater and filled in
 * later through addAppModule and addValueObject. registerObjectInfo describes the column layout
 * the constructor reads by position. Detail children arrive through
 * addVoAttributeDetailByValueObjectAttributeId. Property access goes to a PropertiedImpl built
 * over this object's stub, which exists only after initializeCustomizations has run.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.Parameterized;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.customshared.PropertiedImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.ValueObjectIfc;
import com.quaretec.shr.metadata.objects.generated.VoAttributeDetailIfc;
import com.quaretec.shr.metadata.objects.generated.np.Parameter;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ValueObjectAttributeImpl extends MetadataObjectImpl {

  public static MetadataObjectInfo registerObjectInfo() {
    // Column names and the parallel type codes are index-aligned with the row the constructor
    // reads, e.g. position 4 is value_object_id and position 7 is app_module_id; adding or
    // reordering a column means changing both arrays, every row.get index below and the key
    // indexes in ValueObjectAttributeFactoryImpl.
    MetadataObjectInfo objectInfo = new MetadataObjectInfo(MetadataObjectType.VALUE_OBJECT_ATTRIBUTE,
      new String[] { "value_object_attribute_id", "vo_attribute_name", "vo_attrib_type", "bio_attribute_id", "value_object_id", "locked_flag", "masked_attribute", "app_module_id" },
      new int[] { 134, 129, 129, 134, 134, 131, 130, 134 },
      0, "com.quaretec.shr.metadata.objects.generated.master.ValueObjectAttributeFactoryImpl");
    // Declares the reverse links toward APP_MODULE and VALUE_OBJECT, using the same add method
    // names as the relations queued in the constructor.
    objectInfo.setDependentInfo(new MetadataObjectInfo.DependentInfo[] { 
      new MetadataObjectInfo.DependentInfo("getValueObjectAttributeByAppModuleId", MetadataObjectType.APP_MODULE.toString(), false, "addValueObjectAttributeByAppModuleId", true, null),
      new MetadataObjectInfo.DependentInfo("getValueObjectAttributeByValueObjectId", MetadataObjectType.VALUE_OBJECT.toString(), false, "addValueObjectAttributeByValueObjectId", true, null)
    });
    return objectInfo;
  }

  ValueObjectAttributeImpl(AccessConsistencyInfo accessInfo, ArrayList row, ArrayList loadLater) {
    super(accessInfo, row);
    
    // The app module is not resolved here; the entry records this object, the target type, the
    // setter addAppModule, the GUID from column 7 and the add method name for the reverse side, so
    // the link is made by whatever processes loadLater, not by this constructor.
    loadLater.add(new RelationLoadInfo(this, MetadataObjectType.APP_MODULE,         "addAppModule", (GUID) row.get(7), "addValueObjectAttributeByAppModuleId"));
    _BioAttributeId = (GUID) row.get(3);
    // Each cast assumes the row value already has the Java type for its column; a mismatch fails
    // here with ClassCastException, while a null cell just leaves the field null.
    _LockedFlag = (Boolean) row.get(5);
    _MaskedAttribute = (Integer) row.get(6);
    // Same deferred pattern for the owning value object, using column 4; the reverse name matches
    // ValueObjectImpl.addValueObjectAttributeByValueObjectId, which appends to that value object's
    // attribute list.
    loadLater.add(new RelationLoadInfo(this, MetadataObjectType.VALUE_OBJECT, "addValueObject", (GUID) row.get(4), "addValueObjectAttributeByValueObjectId"));
    _ValueObjectAttributeId = (GUID) row.get(0);
    _VoAttribType = (String) row.get(2);
    _VoAttributeName = (String) row.get(1);
      
  }

  public void addVoAttributeDetailByValueObjectAttributeId(VoAttributeDetailIfc impl) {
    _VoAttributeDetailByValueObjectAttributeId.add(impl);
  }
  public void addAppModule(AppModuleIfc obj) {
    _AppModule = obj;
  }
  public void addValueObject(ValueObjectIfc obj) {
    _ValueObject = obj;
  }

  protected MetadataObjectStub createStub() {
    return new ValueObjectAttributeStub(this);
  }

  public MetadataObjectType getObjectTypeID() {
    return MetadataObjectType.VALUE_OBJECT_ATTRIBUTE;
  }

  // Child collections
  private ArrayList _VoAttributeDetailByValueObjectAttributeId = new ArrayList();
  
  // Attributes
    private AppModuleIfc _AppModule;
    private GUID _BioAttributeId;
    private Boolean _LockedFlag;
    private Integer _MaskedAttribute;
    private ValueObjectIfc _ValueObject;
    private GUID _ValueObjectAttributeId;
    private String _VoAttribType;
    private String _VoAttributeName;
  
  /**
   * Null until initializeCustomizations runs; every property method below dereferences it, so
   * calling any of them earlier throws NullPointerException.
   */
  private PropertiedImpl propertied;

  public AppModuleIfc getAppModule(){
    return _AppModule;
  }
  public GUID getBioAttributeId(){
    return _BioAttributeId;
  }
  public Boolean getLockedFlag(){
    return _LockedFlag;
  }
  public Integer getMaskedAttribute(){
    return _MaskedAttribute;
  }
  public ValueObjectIfc getValueObject(){
    return _ValueObject;
  }
  public GUID getValueObjectAttributeId(){
    return _ValueObjectAttributeId;
  }
  public String getVoAttribType(){
    return _VoAttribType;
  }
  /**
   * Returns the live list that addVoAttributeDetailByValueObjectAttributeId appends to, kept in
   * insertion order since sortChildCollections does nothing.
   */
  public List getVoAttributeDetailByValueObjectAttributeId(){
    return _VoAttributeDetailByValueObjectAttributeId;
  }
  public String getVoAttributeName(){
    return _VoAttributeName;
  }

public void setProperty(String propertyName, Object value)
{
	propertied.setProperty(propertyName,value);
}


public String getName()
{
return propertied.getName();
}

public Object getProperty(String propertyName)
{
 return propertied.getProperty(propertyName);
}

public HashMap getProperties()
{
return propertied.getProperties();
}

/**
 * The ID comes from the PropertiedImpl, not from _ValueObjectAttributeId, and like the other
 * property calls it needs initializeCustomizations first.
 */
public GUID getID()
{
return propertied.getID();
}


public Iterator iterateDefinedProperties()
{
return propertied.iterateDefinedProperties();
}


public Iterator iterateAllProperties()
{
return propertied.iterateAllProperties();
}


public Parameterized getParameterInfo(String propertyName)
{
return propertied.getParameterInfo( propertyName);
}


public HashMap getAllProperties()
{
return propertied.getAllProperties();
}

public void initializeCustomizations() 
{
  // Built over the stub returned by getStub(), not over this impl.
  propertied = new PropertiedImpl( getStub() );
}

public void sortChildCollections() {

  }


public PropertyValueType getPropertyValueType(String propertyName)
{
return propertied.getPropertyValueType( propertyName);
}


public Parameter getParameter(String propertyName)
{
return propertied.getParameter( propertyName);
}


}
