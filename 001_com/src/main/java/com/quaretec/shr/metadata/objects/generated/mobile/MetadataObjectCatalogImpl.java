/*
 * Registers the generated metadata types of this package with the static MetadataObjectCatalog,
 * one call per type for eleven types. Each call first builds that type's MetadataObjectInfo
 * through the class's own static registerObjectInfo, which holds its column names, type codes,
 * factory class name and parent links.
 */
package com.quaretec.shr.metadata.objects.generated.mobile;

import com.quaretec.shr.metadata.framework.MetadataCatalog;
import com.quaretec.shr.metadata.framework.MetadataObjectCatalog;

/**
 * Catalog implementation class that registers all Metadata Objects
 */
public final class MetadataObjectCatalogImpl implements MetadataCatalog
{
    public void registerObjectInfos()
    {
      // Each registerObjectInfo call builds a new info object, so calling this method twice hands
      // the catalog a second set.
      MetadataObjectCatalog.registerObjectInfo(ObjectTypeImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(PourableBioImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(ActivexControlImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(QbeOperatorImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(QbeOperatorTypeLookupImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(AppModuleImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(BioXformMapImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(BioXformAttrMapImpl.registerObjectInfo());
      // The path, then its element, then the element filter, registered in that order.
      MetadataObjectCatalog.registerObjectInfo(BioXformPathImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(BioXformPathElementImpl.registerObjectInfo());
      MetadataObjectCatalog.registerObjectInfo(BioXformElementFilterImpl.registerObjectInfo());
    }
}
