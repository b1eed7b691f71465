package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.ui.exceptions.FormException;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.UserException;

/**
 * This extension accepts an interaction and navigates to it, or to a blank interaction view.
 */

public class AcceptInteraction extends ActionExtensionBase{

  public static final String BLANK_INTERACTION_NAV = "Blank Interaction Nav";
  public static final String DEFAULT_INTERACTION_NAV = "Default Interaction Nav";

  /**
   * Looks up the current interaction and sets the focus and navigation accordingly.
   *
   * @param context the ActionContext for the action
   * @param result the ActionResult receiving the focus
   * @throws com.quaretec.shr.util.exceptions.UserException anticipated exceptions
   */
  @Override
  protected int execute(ActionContext context, ActionResult result) throws UserException {
    String id = getInteractionId(context);

    // The name is set before the lookup, so it is applied even when no interaction is found, e.g.
    // id "abc" gives "Current Interaction abc".
    setInteractionName(context, "Current Interaction " + id);
    BioBean bio = null;

    // See if this request is for an existing Interaction
    StateInterface state = context.getState();
    // Any failure while parsing the id or loading the bio ends up here and leaves bio null, so
    // such requests reach the blank interaction view rather than an error.
    try {
      BioRef ref = BioRef.createBioRefFromString(id);
      try {
        bio = state.getDefaultUnitOfWork().getBioBean(ref);
      }
      catch (BioNotFoundException e) {
        throw new FormException("ERROR_RETRIEVING_INTERACTION", new String[] {id});
      }
    }
    catch (Exception ignored) {
      // Do nothing
    }
    // If there is no bio, then navigate to the blank interaction nav view
    if (bio == null) {
      if (id.equalsIgnoreCase("PushTest")) {
        // if PushTest ID navigate to the search view.
        try {
          // The focus is set before navigation, so if the QBE lookup throws, no navigation is set
          // at all.
          result.setFocus(state.getDefaultUnitOfWork().getQBEBio("individual_customer"));
          context.setNavigation("Search");
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      else {
        context.setNavigation(BLANK_INTERACTION_NAV);
      }
    }
    else {
      // if there's a bio, navigate to the default interaction nav view
      result.setFocus(bio);
      context.setNavigation(DEFAULT_INTERACTION_NAV);
    }
    // Every path returns 0.
    return 0;
  }

  protected final String getInteractionId(ActionContext context) {
    StateInterface state = context.getState();
    return state.getInteractionId();
  }

  protected final void setInteractionName(ActionContext context, String name) {
    StateInterface state = context.getState();
    state.setInteractionName(name);
  }
}
