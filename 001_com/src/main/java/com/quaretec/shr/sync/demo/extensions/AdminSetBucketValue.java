/*
 * Takes the sync result picked in a list and records its invocation id in XMLSyncResults, so later
 * results views know which sync run to show. The selection arrives as a BioRef string in the
 * "listTagBucket" state bucket. It is resolved to a bean in the default unit of work, and its
 * sync_invocation_id is stored through a static setter.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.sync.pkg.results.XMLSyncResults;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * This extension is used for setting the the XMLSyncResults value for the selected sync result
 */
public class AdminSetBucketValue extends ActionExtensionBase
{
   //Logger
   //
   public static ILoggerCategory _log = 
    LoggerFactory.getInstance( AdminSetBucketValue.class );

   //sync invocation id
   //
  public static String SYNC_ID;
   //
   //Method
   //
  protected int execute(ActionContext context, ActionResult result) throws EpiException 
  {
      StateInterface state = context.getState();
      UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
      // The list writes the selected row's reference here as text, so it must be rebuilt into a
      // BioRef before the lookup.
      String bioRefString = state.getBucketValueString("listTagBucket");
      BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
      BioBean bioBean = null;
      try{
        bioBean = uowb.getBioBean(bioRef);
        // The value goes through toString() and then the Integer constructor, so any value type
        // whose text is an integer works. For example, a stored 42 becomes "42" and then Integer
        // 42. Non-numeric text throws NumberFormatException, which the catch below does not
        // handle.
        String value = bioBean.getValue("sync_invocation_id").toString();
        // The id is held statically on XMLSyncResults, so it is shared by everything that reads
        // it, not by this request alone.
        XMLSyncResults.setSYNC_INVOCATION_ID(new Integer(value));
        return 0;
      }
      catch (BioNotFoundException bioEx) {
            // Only a reference that no longer resolves to a bio is turned into the form-level
            // error. Other exceptions propagate unchanged.
            _logger.error(bioEx);
            throw new FormException("EXP_ERROR_GET_SEL_BIO_LIST",
                                    "Error getting bucket list", null);
        }
  }

}
