/*
 * Holds one interface attribute record built from a row in the column order set in
 * registerObjectInfo. The constructor copies the scalar columns into fields and queues the app
 * module and interface keys on loadLater, so addAppModule and addInterface attach those objects
 * later. Every property method delegates to a PropertiedImpl that initializeCustomizations creates
 * from this object's stub. Until that call runs, the property methods hit a null field and throw
 * NullPointerException. InterfaceAttributeStub forwards both getters and property calls here.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.objects.customshared.PropertiedImpl;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.metadata.objects.generated.InterfaceIfc;

/**
 * Object: InterfaceAttributeImpl (InterfaceAttribute)
 */
public class InterfaceAttributeImpl extends com.quaretec.shr.metadata.framework.MetadataObjectImpl{

         /**
          * The name and code arrays run in parallel with the constructor's array.get indexes.
          * array_flag at position 7 is the only column read as Boolean, and it is also the only
          * one with code 131. Positions 1 and 2 are the alternate key that
          * InterfaceAttributeFactoryImpl indexes.
          */
         public static com.quaretec.shr.metadata.framework.MetadataObjectInfo registerObjectInfo() {
           com.quaretec.shr.metadata.framework.MetadataObjectInfo objectInfo = new com.quaretec.shr.metadata.framework.MetadataObjectInfo(
            com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE_ATTRIBUTE,
            new String[] {"interface_attribute_id", "interface_attribute_name", "interface_id", "voa_data_type",
            "vo_attribute_object_id", "vo_attribute_object_type_id", "attribute_domain_id", "array_flag",
            "app_module_id"},
            new int[] {134, 129, 134, 129, 134, 134, 134, 131, 134}, 0,
            "com.quaretec.shr.metadata.objects.generated.master.InterfaceAttributeFactoryImpl");
           
           // There are two entries, one per queued foreign key, and each adder matches the last
           // method name in the constructor's RelationLoadInfo for that key.
           objectInfo.setDependentInfo(new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo[] {
           new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo(
           "getInterfaceAttributeByAppModuleId", com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE.toString(), false, "addInterfaceAttributeByAppModuleId", true, null),
           new com.quaretec.shr.metadata.framework.MetadataObjectInfo.DependentInfo(
           "getInterfaceAttributeByInterfaceId", com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE.toString(), false, "addInterfaceAttributeByInterfaceId", true, null)
           });
           return objectInfo;
         }

         /**
          * The row must hold at least nine values in registered order. attribute_domain_id,
          * vo_attribute_object_id and vo_attribute_object_type_id are kept as raw GUIDs rather
          * than queued, so no related objects are ever attached for them here.
          */
         InterfaceAttributeImpl(com.quaretec.shr.metadata.access.AccessConsistencyInfo accessInfo, java.util.ArrayList array,java.util.ArrayList loadLater) {
            super(accessInfo, array);
            
            // Position 8 is app_module_id, which is wired later through addAppModule.
            loadLater.add(new com.quaretec.shr.metadata.framework.RelationLoadInfo(this,  com.quaretec.shr.metadata.access.MetadataObjectType.APP_MODULE, "addAppModule", 
            (com.quaretec.shr.util.GUID)array.get(8), "addInterfaceAttributeByAppModuleId"));


            // The value is kept as a Boolean object, so a null column reaches getArrayFlag as null
            // rather than false.
            _ArrayFlag = (java.lang.Boolean)array.get(7);
            _AttributeDomainId = (com.quaretec.shr.util.GUID)array.get(6);


            // Position 2 is interface_id, which is also half of the factory's alternate key. It is
            // wired later through addInterface.
            loadLater.add(new com.quaretec.shr.metadata.framework.RelationLoadInfo(this,  com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE, "addInterface", 
            (com.quaretec.shr.util.GUID)array.get(2), "addInterfaceAttributeByInterfaceId"));


            _InterfaceAttributeId = (com.quaretec.shr.util.GUID)array.get(0);
            _InterfaceAttributeName = (java.lang.String)array.get(1);
            _VoaDataType = (java.lang.String)array.get(3);
            _VoAttributeObjectId = (com.quaretec.shr.util.GUID)array.get(4);
            _VoAttributeObjectTypeId = (com.quaretec.shr.util.GUID)array.get(5);


         }


         /**
          * A later call replaces the earlier module.
          */
         public void addAppModule(AppModuleIfc obj) {
            _AppModule = obj;
         }

         /**
          * A later call replaces the earlier interface.
          */
         public void addInterface(InterfaceIfc obj) {
            _Interface = obj;
         }

        protected com.quaretec.shr.metadata.framework.MetadataObjectStub createStub() {
          return new InterfaceAttributeStub(this);
        }

        public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID() {
           return com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE_ATTRIBUTE;
        }

         public com.quaretec.shr.metadata.objects.generated.AppModuleIfc getAppModule() {
             return _AppModule;
         }
         public java.lang.Boolean getArrayFlag() {
             return _ArrayFlag;
         }
         public com.quaretec.shr.util.GUID getAttributeDomainId() {
             return _AttributeDomainId;
         }
         public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getInterface() {
             return _Interface;
         }

         public com.quaretec.shr.util.GUID getInterfaceAttributeId() {
             return _InterfaceAttributeId;
         }
         public java.lang.String getInterfaceAttributeName() {
             return _InterfaceAttributeName;
         }
         public java.lang.String getVoaDataType() {
             return _VoaDataType;
         }
         public com.quaretec.shr.util.GUID getVoAttributeObjectId() {
             return _VoAttributeObjectId;
         }
         public com.quaretec.shr.util.GUID getVoAttributeObjectTypeId() {
             return _VoAttributeObjectTypeId;
         }
           /**
            * This needs initializeCustomizations to have run first, because propertied is null
            * before then.
            */
           public void setProperty(String name, Object value){
          	propertied.setProperty(name, value);
           }
         
          
           public String getName(){
          	return propertied.getName();
           }
         
           public Object getProperty(String name){
          	return propertied.getProperty(name);
           }
         
           public java.util.HashMap getProperties(){
          	return propertied.getProperties();
           }
         
           /**
            * The id comes from the PropertiedImpl, not from _InterfaceAttributeId.
            */
           public com.quaretec.shr.util.GUID getID(){
          	return propertied.getID();
           }
         
           public java.util.Iterator iterateDefinedProperties(){
          	return propertied.iterateDefinedProperties();
           }
         
           public java.util.Iterator iterateAllProperties(){
          	return propertied.iterateAllProperties();
           }
         
           public com.quaretec.shr.metadata.objects.Parameterized getParameterInfo(String propertyName){
          	return propertied.getParameterInfo(propertyName);
           }
         
          
           public java.util.HashMap getAllProperties(){
          	return propertied.getAllProperties();
           }
         
          public void sortChildCollections() {
          
          }
          /**
           * The PropertiedImpl is built around this object's stub, which implements Propertied, so
           * calling this again discards any properties set through the previous instance.
           */
          public void initializeCustomizations() {
              propertied = new PropertiedImpl(this.getStub());
          }
          
           public com.quaretec.shr.metadata.objects.PropertyValueType getPropertyValueType(java.lang.String propertyName) {
              return propertied.getPropertyValueType(propertyName);
           }
         
           public com.quaretec.shr.metadata.objects.generated.np.Parameter getParameter(java.lang.String propertyName) {
              return propertied.getParameter(propertyName);
           }
         
         /**
          * This stays null until initializeCustomizations assigns it.
          */
         private PropertiedImpl propertied;
         
           private com.quaretec.shr.metadata.objects.generated.AppModuleIfc _AppModule;

         /**
          * This is null when the row held null at position 7.
          */
         private java.lang.Boolean _ArrayFlag;

         private com.quaretec.shr.util.GUID _AttributeDomainId;

           private com.quaretec.shr.metadata.objects.generated.InterfaceIfc _Interface;

         private com.quaretec.shr.util.GUID _InterfaceAttributeId;

         private java.lang.String _InterfaceAttributeName;

         private java.lang.String _VoaDataType;

         private com.quaretec.shr.util.GUID _VoAttributeObjectId;

         private com.quaretec.shr.util.GUID _VoAttributeObjectTypeId;
}
