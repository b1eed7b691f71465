package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectFactoryStub;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.objects.generated.BioXformMapIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;

public class BioXformMapFactoryImpl extends MetadataObjectFactoryImpl
{
  private HashMap     _map_bio_xform_map_name               = new HashMap();




  /* **** BEGIN **** USER_CODE_AREA_master **** DO NOT EDIT THIS COMMENT **** */

  /* **** END **** USER_CODE_AREA_master **** DO NOT EDIT THIS COMMENT **** */

  /* **** BEGIN **** USER_CODE_AREA_master_access **** DO NOT EDIT THIS COMMENT **** */
  /* **** END **** USER_CODE_AREA_master_access **** DO NOT EDIT THIS COMMENT **** */


  public BioXformMapFactoryImpl(AccessConsistencyInfo accessInfo)
  {
    super(accessInfo);
  }

  public BioXformMapIfc getByID(GUID id)
  {
    return (BioXformMapIfc)super.findByID(id);
  }

  public BioXformMapIfc getByBioXformMapName(String bio_xform_map_name)
  {
    ArrayList keyVals = new ArrayList();
    keyVals.add(bio_xform_map_name);
    Object obj = _map_bio_xform_map_name.get(createAKCacheKey(keyVals));
    if(obj != null)
      return (BioXformMapIfc)(((BioXformMapImpl)obj).getStub());
    else
      return null;
  }

  protected MetadataObjectFactoryStub createStub(MetadataObjectFactoryImpl myImpl)
  {
    return new BioXformMapFactoryStub(this);
  }

  public MetadataObjectImpl createMetadataObject(
                    AccessConsistencyInfo accessInfo,
                    ArrayList row,
                    ArrayList loadLaterInfo)    
  {
    BioXformMapImpl result = new BioXformMapImpl(accessInfo, row, loadLaterInfo);
    ArrayList key0 = new ArrayList();
    key0.add(row.get(1));
    _map_bio_xform_map_name.put(createAKCacheKey(key0), result);
    return result;
  }

  public MetadataObjectType getObjectTypeID()
  {
    return MetadataObjectType.BIO_XFORM_MAP;
  }
}
