/*
 * Turns rows into InterfaceAttributeImpl objects and indexes each one in a HashMap under its
 * alternate key, the attribute name paired with the interface id.
 * getByInterfaceAttributeNameAndInterfaceId reads that map, while getByID uses the inherited
 * findByID. An object can be found by name and interface only after createMetadataObject has built
 * it here. Lookups return the object's stub, not the impl.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import java.util.HashMap;

/**
 * Object: InterfaceAttributeFactoryImpl
 */
public class InterfaceAttributeFactoryImpl extends com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl{

         public InterfaceAttributeFactoryImpl(com.quaretec.shr.metadata.access.AccessConsistencyInfo accessInfo) {
           super(accessInfo);
         }

         public com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc getByID(com.quaretec.shr.util.GUID id)  {
           return (com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc)super.findByID(id);
         }

       /**
        * The key list must be built in the same order as key0 in createMetadataObject, name first
        * and then interface id, so that createAKCacheKey sees matching lists. If no created row
        * had this pair, the method returns null.
        */
       public com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc getByInterfaceAttributeNameAndInterfaceId( java.lang.String interface_attribute_name, com.quaretec.shr.util.GUID interface_id) {
         java.util.ArrayList keyVals = new java.util.ArrayList();
                   keyVals.add(interface_attribute_name);

                   keyVals.add(interface_id);

         Object obj = _map_interface_attribute_name_interface_id.get(createAKCacheKey(keyVals));
         if (obj != null) {
           // The map stores impls, so the stub is fetched here and callers never receive the impl
           // itself.
           return (com.quaretec.shr.metadata.objects.generated.InterfaceAttributeIfc)((com.quaretec.shr.metadata.objects.generated.master.InterfaceAttributeImpl)obj).getStub();
         } else {
           return null;
         }
       }

           protected com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub createStub(com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl impl) {
             return new com.quaretec.shr.metadata.objects.generated.master.InterfaceAttributeFactoryStub(this);
           }

           /**
            * Row positions 1 and 2 are interface_attribute_name and interface_id in
            * InterfaceAttributeImpl's registered column list. When createAKCacheKey yields equal
            * keys for equal pairs, a later row with the same pair replaces the earlier map entry,
            * and lookups then return the newer object.
            */
           public com.quaretec.shr.metadata.framework.MetadataObjectImpl createMetadataObject(com.quaretec.shr.metadata.access.AccessConsistencyInfo accessInfo, java.util.ArrayList row, java.util.ArrayList loadLater) {
           com.quaretec.shr.metadata.objects.generated.master.InterfaceAttributeImpl impl = new com.quaretec.shr.metadata.objects.generated.master.InterfaceAttributeImpl(accessInfo, row,loadLater);
           java.util.ArrayList key0 = new java.util.ArrayList();
                   key0.add(row.get(1));

                   key0.add(row.get(2));

           _map_interface_attribute_name_interface_id.put(createAKCacheKey(key0),impl);
           return impl;
           }

         public com.quaretec.shr.metadata.access.MetadataObjectType getObjectTypeID() {
            return com.quaretec.shr.metadata.access.MetadataObjectType.INTERFACE_ATTRIBUTE;
         }

       /**
        * This maps an alternate-key cache key to an impl and is filled only by
        * createMetadataObject.
        */
       private HashMap _map_interface_attribute_name_interface_id = new HashMap();
       
}
