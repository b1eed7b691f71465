package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * This extension is used to refresh caches held by the Service Framework itself when data
 * in the user_data Bio is changed.
 */
public class UserDataRefreshBioExtension extends BioExtensionBase {

   protected int bioAfterDelete(EpnyServiceContext context,Bio bio)
     throws EpiException {
      // A delete evicts the cached entry exactly as an update does.
      return bioAfterUpdate(context, bio);
   }

   protected int bioAfterUpdate(EpnyServiceContext context, Bio bioChanged) 
     throws EpiException {
     
     Bio userDataBio = bioChanged;
     // For a bio that is not user_data itself, its linked user_data bio supplies the BioRef to
     // evict.
     if (!bioChanged.getActualTypeName().equals("user_data")) {
       userDataBio=bioChanged.getBio("user_data");
     }
     
     UserDataAttributes.removeUserData(userDataBio.getBioRef());

     return 0;
   }

}
