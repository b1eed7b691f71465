package com.quaretec.shr.sf.util;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.ui.action.ActionContext;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.ActionResult;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * Action Extension for the Services Administration Tool.
 * It handles the "Move Up Level" and "Show Siblings" menu options
 * upon the services hierarchy on left-hand side list
 */
public class ServicesAdminExtension extends ActionExtensionBase {

   /**
    * Executes an action after the list of services hierarchy in the left-hand side,
    * has been alterated by: Refresh ServiceMetadata, Move Up Level, Show Siblings,
    * Global Constants, etc.
    * @param context The action context whose method/parameters are now permitted to be accessed.
    * @param result The action result that may be inspected and altered.
    * @throws UserException The exception thrown if the action fails. If the action fails for
    *   user errors, then this exception or a subclass of it should be thrown. This will be
    *   displayed to the user as an error according an standard strategy. If the UserException
    *   contains a UserBioProxy, then it will be displayed at a bio error.
    */
   protected int execute(ActionContext context, ActionResult result)
                                                throws UserException {

      /** If the "Refresh Service Metadata" is selected from the menu */
      if (getParameterBoolean("refreshServiceMetadata")) {

         // Only the services part of the metadata is marked for refresh; global constants are left
         // alone in this branch.
         Metadata.RefreshInfo rInfo = new Metadata.RefreshInfo();
         rInfo.refreshServices();

         try {

            // The refresh covers every node of the cluster for the application named by the
            // "applicationName" parameter, not just this server.
            Metadata.triggerClusterWideMetadataRefresh(
                           getParameterString("applicationName"), rInfo);

         } catch (EpiException epiEx) {

            // The cause is logged here because the form error below carries only a message key,
            // not the exception.
            _logger.error(epiEx);
            throw new FormException("ERROR_REFRESH_META", null);

         }

         // Focus and perspective are left unchanged, so the current list stays on screen after a
         // refresh.
         return 0;

      } else if (getParameterBoolean("refreshServiceGlobalConstants")) {

         /** If the "Refresh Global Constants" is selected from the menu */
         Metadata.RefreshInfo rInfo = new Metadata.RefreshInfo();
         // Only global constants are marked for refresh; service metadata is not reloaded in this
         // branch.
         rInfo.refreshGlobalConstants();

         try {

            Metadata.triggerClusterWideMetadataRefresh(
                           getParameterString("applicationName"), rInfo);

         } catch (EpiException epiEx) {

            _logger.error(epiEx);
            throw new FormException("ERROR_REFRESH_META", null);

         }

         // As with the services refresh, the current view is kept as it is.
         return 0;

      } else if (getParameterBoolean("moveUpLevel")) {

         /** If the "Move Up Level" is selected from the menu */

         // Retrieve the collection of services at the current level, where the
         // first service at this level controls the returned level, we then
         // retrieve this services parent and the parent's siblings
         StateInterface state = context.getState();
         // In this branch the focus must be a collection of services; a single bio focus would
         // fail the cast.
         BioCollectionBean bioCollection
                       = (BioCollectionBean)state.getFocus();

         // A missing or empty list cannot move up, so it is reported as NO_CHILDREN, like the
         // other dead ends below.
         if (bioCollection != null && bioCollection.getSize() >=1) { 
            
            BioBean bioItem = null;
            
            try {
               // Only the first service is read, because all services at one level share the same
               // parent.
               bioItem = (BioBean)bioCollection.elementAt(0);
            } catch (EpiDataException ex) {
               // A failure to read the element becomes an unchecked runtime error, not a form
               // error shown to the user.
               throw new EpiRuntimeException("EXP_RET_BIO_FROM_COLL",
                  "There was an exception retrieving a bio at index 0 from " +
                  "the bio collection", ex);
            }
                     
            // If bioItem is null, then this means there are no services in
            // the left-hand side tree, therefore 'Move Up Level' is not
            // enabled, consequently throwing an exception
            if (bioItem == null) {
               throw new FormException("NO_CHILDREN", null);
            }
   
            // Get the parent
            BioBean parentBean = (BioBean)bioItem.get("parent");
            
            // If the parentBean object is null, then this means that it's
            // already at the top list level in the services hierarchy
            // therefore throw an exception, if this is the case.
            if (parentBean == null) {
               // A null parent means the list is already the top level, so there is nothing to
               // move up to.
               throw new FormException("NO_CHILDREN", null);
            }
   
            // get siblings
            BioCollectionBean siblingsOfParent = (BioCollectionBean)parentBean.get("siblings");
            try {
               // The query has no condition and only sets the ordering, so all of the parent's
               // siblings are shown, sorted by listorder ascending.
               result.setFocus(siblingsOfParent.filterBean(
                                       new Query(siblingsOfParent.getDataType(),
                                       null, "service_config_view.listorder ASC")));
            } catch (EpiDataException ex) {
               _logger.error(ex);
               throw new FormException("ERROR_FILTER_SVC_CONFIG", null);
            }
   
            // The "perspective" parameter must hold a Perspective; its name selects the view used
            // for the new focus.
            result.setPerspective(((Perspective)getParameter("perspective")).getName());
            return 0;
         } else {
            throw new FormException("NO_CHILDREN", null);
         }
            

      } else if (getParameterBoolean("showSiblings")) {

         /** If the "Show Siblings" is selected from the menu */

         // Retrieve the siblings
         StateInterface state = context.getState();
         // Unlike Move Up Level, this branch expects the focus to be a single service bio, not a
         // collection.
         BioBean thisBio = (BioBean)state.getFocus();
         
         // If thisBio is null, then this means there are no services 
         // in the left-hand side tree, therefore 'Show Siblings' is 
         // not enabled, consequently throwing an exception
         if (thisBio == null) {
            throw new FormException("NO_CHILDREN", null);
         }
 
         BioCollectionBean siblingsBioCollection = (BioCollectionBean)thisBio.get("siblings");
         
         // A null or empty sibling collection is reported the same way as a missing focus.
         if (siblingsBioCollection == null || 
             siblingsBioCollection.getSize() < 1) {
               throw new FormException("NO_CHILDREN", null);
            }
            
         // Trigger sort by list order
         try {
            // Same ordering as Move Up Level, so both menu options list services in listorder
            // sequence.
            result.setFocus(siblingsBioCollection.filterBean(
                              new Query(siblingsBioCollection.getDataType(),
                              null, "service_config_view.listorder ASC")));
         } catch (EpiDataException ex) {
            _logger.error(ex);
            throw new FormException("ERROR_FILTER_SVC_CONFIG", null);
         }

         result.setPerspective(((Perspective)getParameter("perspective")).getName());
         return 0;

      } else {
         /** Above are for the right click menu to work, else if executed for the brief perspective*/
         // Get the selected dbid for the service
         // If there are any entries in the properties list, filter them
         StateInterface state = context.getState();
   
         // Get the selected bio
         // The list tag stores the bioRef.toString().
         String bioRefString = state.getBucketValueString("listTagBucket");
   
         BioRef bioRef = BioRef.createBioRefFromString(bioRefString);
   
         UnitOfWorkBean uowb = state.getDefaultUnitOfWork();
   
         BioBean bioBean = null;
         try {
            // A stale or unknown reference is logged and shown as ERROR_GET_SEL_BIO_LIST rather
            // than propagated.
            bioBean = uowb.getBioBean(bioRef);
         } catch (BioNotFoundException ex) {
            _logger.error(ex);
            throw new FormException("ERROR_GET_SEL_BIO_LIST", null);
         }

         // Which child collection is listed is decided by the "attributeName" parameter, not by
         // this class.
         BioCollectionBean bioCollection = (BioCollectionBean)bioBean.get(
                                              getParameterString("attributeName"));
         
         // if we can't find any children for the bio, throw an exception
         // Do not throw exception if it's a service, it's ok to have no children in it
         if (!bioRef.getBioTypeName().equals("service_instance")) { 
            // For any type other than service_instance, a null or empty child collection is
            // refused.
            if (bioCollection == null || 
                bioCollection.getSize() < 1) {
                  throw new FormException("NO_CHILDREN", null);
            }
         }
         
         // Any exception from sorting is ignored and the unsorted collection is kept. This
         // includes a null collection let through above for service_instance, in which case the
         // focus is set to null.
         try {
            // Trigger sort by list order
            bioCollection = bioCollection.sort("listorder");
         } catch (Exception ex) {
         }
         result.setFocus(bioCollection);
         result.setPerspective(((Perspective)getParameter("perspective")).getName());
      }
      // Only the brief-perspective branch reaches this return; every other branch returns or
      // throws earlier.
      return 0;
   }
}
