package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Will automatically links the user_data and e_user DM keys if not set.
 */
public class UserDataAutoDMKeyBioExtension extends BioExtensionBase
{


   public int bioBeforeInsert(EpnyServiceContext context, Bio bio)
      throws EpiException
   {
      UnitOfWork uow = bio.getUnitOfWork();
      // This new GUID is used only when the user_data bio is missing or has no user_data_id yet.
      GUID userDataID = new GUID();

      Bio  userDataBio = bio.getBio("user_data");

      if(userDataBio != null)
      {
         try
         {
            // An ID the user_data already has is the one linked to the bio and e_user below.
            userDataID = new GUID((String)userDataBio.get("user_data_id"));
         }
         catch(EpiDataReadUninitializedException e)
         {
            // we want guid to be populated
         }
      }
      else
      {
         // A missing user_data bio is created and attached, so the shared ID below has somewhere
         // to go.
         userDataBio = uow.createBio("user_data");
         bio.set("user_data",userDataBio);
      }

      Bio eUserBio = userDataBio.getBio("e_user");

      if(eUserBio == null)
      {
         eUserBio = uow.createBio("e_user");
         userDataBio.set("e_user",eUserBio);
      }

      // Writing the same GUID to all three bios is what links the user_data and e_user keys.
      bio.set("user_data_id",userDataID);
      eUserBio.set("user_data_id",userDataID);
      userDataBio.set("user_data_id",userDataID);

      return 0;
   }


}
