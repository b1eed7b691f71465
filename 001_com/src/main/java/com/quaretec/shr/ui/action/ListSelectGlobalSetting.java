package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

public class ListSelectGlobalSetting extends ActionExtensionBase
{
   public static final String CATEGORY = "category";
   public static final String CATEGORY_ID = "category_id";
   public static final String CATEGORY_NAME = "category_name";
   public static final String SPELL_CHECKER = "Spell Checker";
   public static final String NAVIGATION_SPELL_CHECKER_DETAIL = "listSelectSpellChecker";

   /**
    * Select an entry from the list of Global settings.
    * If the selected category is the spell checker category,
    * navigate to the spell checker detail.
    *
    * Use the listTagBucket to get the focus of the selected bio
    */
   protected int execute(ActionContext context, ActionResult result)
      throws UserException
   {

   UnitOfWorkBean uowb = null;
   String sGUIDSpellChkr = null;
   String sGUIDSelected = null;

        try
      {
           // This is the same default unit of work that getSelectedBio reads the selected row
           // from.
           uowb = context.getState().getDefaultUnitOfWork();
           BioBean bioBean = getSelectedBio(context, result);
           // Get the selected bio from the form
           sGUIDSelected = (String)bioBean.get(CATEGORY_ID);

           // Query on category table whwere the category_name = "Spell Checker"
           // Find out the guid and make sure it is unique
           // and match it with the GUID of the selected rows bio.
           BioCollection bioCol = null;
           // Gives the fixed filter category.category_name='Spell Checker'.
           String sQuery = CATEGORY+"."+CATEGORY_NAME+"='"+SPELL_CHECKER+"'";
           Query qry = new Query (CATEGORY, sQuery, "");
           bioCol = uowb.getBioCollectionBean (qry);
           // Exactly one spell checker category must exist. Zero or several rows are treated as a
           // metadata error.
           if (bioCol.size() != 1)
           {
                   throw new UserException ("ERROR_GLOBAL_SETTING_SPELL_CHECKER","There are either no records or more than one exists "+
                                                                        "for spell checker category in the meta data.");
           }
           BioBean bioCategory = (BioBean)bioCol.elementAt(0);
           // Navigation is set only when the selected row is the spell checker category. Any other
           // selection leaves navigation untouched.
           sGUIDSpellChkr = (String)bioCategory.get (CATEGORY_ID);

           // match it with the GUID of the selected rows bio.
           if (sGUIDSelected.equalsIgnoreCase (sGUIDSpellChkr))
                   context.setNavigation (NAVIGATION_SPELL_CHECKER_DETAIL);

        }
        catch (Exception e)
        {
                // Every failure in the block is replaced by this single error, including the
                // missing-category error, the selected-bio error and a null selected id. Their own
                // keys do not reach the caller.
                throw new UserException ("ERROR_GLOBAL_SETTING_NAVIGATION", "Navigating to Spell Checker");
        }

      return 0;
   }
   // getSelectedBio
    // This method fetches the selected bio from the ListTagBucket
    //
   protected BioBean getSelectedBio(ActionContext  context, ActionResult result) throws UserException
   {
      BioBean bioBean = null;

      StateInterface state = context.getState();

      // listTagBucket holds the selected row as a BioRef string.
      String bioRefString = state.getBucketValueString("listTagBucket");
      BioRef bioRef = BioRef.createBioRefFromString(bioRefString);

      UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
      try
      {
         // If the referenced bio no longer exists, it is logged and reported as
         // ERROR_GET_SEL_BIO_LIST.
         bioBean = uowb.getBioBean(bioRef);
      }
      catch (BioNotFoundException bioEx)
      {
         _logger.error(bioEx);
         throw new FormException("ERROR_GET_SEL_BIO_LIST", null);
      }

      return bioBean;
   }


}
