/*
 * Action that resolves a focus from link parameters held in the state's buckets: t selects the
 * kind and fo holds the serialized reference. A t value of "bio" loads a single bio from the
 * default unit of work, and any other value loads a bio collection; the loaded data becomes the
 * result focus. On a failure, the action puts a localized message on the login form and throws a
 * FormException. The state must therefore be an EpnyControllerState.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.Locale;

/**
 *
 * The following parameters can be passed in by the url link based on which the focus bio or bio collection
 * will be  retrieved.
 *
 * t - refers to the type of the link format. 'bio' for a bio, any other value for a bio collection
 *
 * fo - this is used to set the focus of a particular interaction from a particular link.
 */
public class ProcessEmailLinkAction  extends ActionExtensionBase {

  public int execute(ActionContext context, ActionResult result) throws UserException
  {

    String type = context.getState().getBucketValueString("t");
    String focusString = context.getState().getBucketValueString("fo");

    DataBean linkFocus = null;

    StateInterface state = context.getState();
    UnitOfWorkBean uow = state.getDefaultUnitOfWork();
    Locale locale = state.getLocale().getJavaLocale();

     try
     {
        // The comparison is case-sensitive, so only the exact text bio loads a single bio; for
        // example, t=Bio is parsed as a bio collection reference.
        if(type.equals("bio")){

            BioRef ref = BioRef.createBioRefFromString(focusString);
            linkFocus = uow.getBioBean(ref,true);
        }
        else
        {
            BioCollectionRef bcRef = BioCollectionRef.createBioCollectionRefFromString(focusString);

            linkFocus = uow.getBioCollection(bcRef);
        }
     }
    catch (BioNotFoundException ex)
     {
        // A bio that was not found or may not be visible to the user gets its own message key,
        // EXP_BIO_PERM_EMAIL_LINK, separate from the general query-parameter message.
        _logger.error("EXP_CANNOT_RETRIEVE_BIO_FOR_THE_EMAIL_LINK",
                      "There was an error retreiving data for the url.The requested bio was either not found or you may not have permission to view this bio.",ex);
        String errorMsg = StringDisplay.getText(locale,"EXP_BIO_PERM_EMAIL_LINK" ,"There was an error retreiving data for the url.The requested bio was either not found or you may not have permission to view this bio.");
        ((EpnyControllerState)state).setLoginFormErrorMessage(errorMsg,null);
        // The FormException is built with a null cause, so the original exception is kept only in
        // the log entry written above.
        throw new FormException("EXP_CANNOT_RETRIEVE_BIO_FOR_THE_EMAIL_LINK",
                                "There was an error retreiving data for the url.The requested bio was either not found or you may not have permission to view this bio.",null);
     }
    catch (EpiException ex)
     {
        // Other EpiException failures from parsing or loading share the EXP_FOCUS_EMAIL_LINK
        // message and the EXP_CANNOT_RETRIEVE_DATA_FOR_THE_EMAIL_LINK exception code.
        _logger.error(ex);
        String errorMsg = StringDisplay.getText(locale,"EXP_FOCUS_EMAIL_LINK" ,"There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters");
        ((EpnyControllerState)state).setLoginFormErrorMessage(errorMsg,null);
        throw new FormException("EXP_CANNOT_RETRIEVE_DATA_FOR_THE_EMAIL_LINK",
                                "There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters",null);
     }
     catch (EpiDataError ex)
     {
        // EpiDataError is handled the same way as EpiException, with the same message key and
        // FormException code.
        _logger.error(ex);
        String errorMsg = StringDisplay.getText(locale,"EXP_FOCUS_EMAIL_LINK" ,"There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters");
        ((EpnyControllerState)state).setLoginFormErrorMessage(errorMsg,null);
        throw new FormException("EXP_CANNOT_RETRIEVE_DATA_FOR_THE_EMAIL_LINK",
                                "There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters",null);
     }
     catch (Exception ex)
     {
        // Any remaining exception gets the same login-form message and FormException as the
        // query-parameter failures above.
        String errorMsg = StringDisplay.getText(locale,"EXP_FOCUS_EMAIL_LINK" ,"There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters");
        ((EpnyControllerState)state).setLoginFormErrorMessage(errorMsg,null);
        throw new FormException("EXP_CANNOT_RETRIEVE_DATA_FOR_THE_EMAIL_LINK",
                                "There was an error retreiving data for the url.Please check your url to make sure you have set the right query parameters",null);
     }

    // This point is reached only when loading did not throw; linkFocus then holds the bio or the
    // bio collection the unit of work returned.
    result.setFocus(linkFocus);
    return  0;
  }
}
