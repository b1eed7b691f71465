/*
 * Turns rows into InterfaceImpl objects and registers each one under two alternate keys, each in
 * its own HashMap. One key is the package name plus class name, and the other is the interface
 * name alone. createMetadataObject fills both maps as it creates each object, so neither lookup
 * finds an object before that. Each lookup returns the object's stub, or null on a miss. getByID
 * uses the inherited findByID instead.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import java.util.HashMap;

/**
 * Object: InterfaceFactoryImpl
 */
public class InterfaceFactoryImpl extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl{

         public InterfaceFactoryImpl(com.quaretec.shr.metadata.access.AccessConsistencyInfo accessInfo) {
           super(accessInfo);
         }

         public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getByID(com.quaretec.shr.util.GUID id)  {
           return (com.quaretec.shr.metadata.objects.generated.InterfaceIfc)super.findByID(id);
         }

       /**
        * The key is built as package name first and then class name, matching key0 in
        * createMetadataObject, which reads row positions 2 and 3.
        */
       public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getByPackageNameAndClassName( java.lang.String package_name, java.lang.String class_name) {
         java.util.ArrayList keyVals = new java.util.ArrayList();
                   keyVals.add(package_name);

                   keyVals.add(class_name);

         Object obj = _map_package_name_class_name.get(createAKCacheKey(keyVals));
         if (obj != null) {
           return (com.quaretec.shr.metadata.objects.generated.InterfaceIfc)((com.quaretec.shr.metadata.objects.generated.master.InterfaceImpl)obj).getStub();
         } else {
           return null;
         }
       }

       /**
        * This uses a one-element key list, matching key1, which holds row position 1.
        */
       public com.quaretec.shr.metadata.objects.generated.InterfaceIfc getByInterfaceName( java.lang.String interface_name) {
         java.util.ArrayList keyVals = new java.util.ArrayList();
                   keyVals.add(interface_name);

         Object obj = _map_interface_name.get(createAKCacheKey(keyVals));
         if (obj != null) {
           return (com.quaretec.shr.metadata.objects.generated.InterfaceIfc)((com.quaretec.shr.metadata.objects.generated.master.InterfaceImpl)obj).getStub();
         } else {
           return null;
         }
       }

           protected com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub createStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl) {
             return new com.quaretec.shr.metadata.objects.generated.master.InterfaceFactoryStub(this);
           }

           /**
            * The object is built first and then put into both maps. With equal cache keys, a later
            * row replaces the earlier entry in whichever map the key repeats.
            */
           public com.quaretec.shr.metadata.framework.MetadataObjectImpl createMetadataObject(com.quaretec.shr.metadata.access.AccessConsistencyInfo accessInfo, java.util.ArrayList row, java.util.ArrayList loadLater) {
           com.quaretec.shr.metadata.objects.generated.master.InterfaceImpl impl = new com.quaretec.shr.metadata.objects.generated.master.InterfaceImpl(accessInfo, row,loadLater);
           java.util.ArrayList key0 = new java.util.ArrayList();
                   key0.add(row.get(2));

                   key0.add(row.get(3));

           // key1 is built only after the package-and-class entry is stored, and the two keys are
           // independent lists.
           _map_package_name_class_name.put(createAKCacheKey(key0),impl);java.util.ArrayList key1 = new java.util.ArrayList();
                   key1.add(row.get(1));

           _map_interface_name.put(createAKCacheKey(key1),impl);
           return impl;
           }

         public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID() {
            return com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE;
         }

       /**
        * This maps a package-and-class cache key to an impl.
        */
       private HashMap _map_package_name_class_name = new HashMap();
       /**
        * This maps an interface-name cache key to an impl.
        */
       private HashMap _map_interface_name = new HashMap();
       
}
