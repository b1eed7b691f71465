package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.ui.model.data.DataBean;

/**
 * Specifies the context in which the user has designated an action. The user
 * designates an action by activating a UI Widget. The action is defined by the
 * event category and event and operation on the widget. Since a single UI
 * Widget can participate in more than one event, the combination of
 * ActionObject (Widget) and EventCode form the unique identity of an Action.
 */
public interface ActionContext extends UIRenderContext {
    /**
     * These are plain string keys. A value must match the same string wherever that key is looked
     * up.
     */
    public static final String ERROR_INTERACTION_ID = "epnyErrorInteractionId";

    public static final String HOME_INTERACTION_ID = "homeInteractionId";

    public static final String HOME_INTERACTION_MSG_NAME = "HomeInteractionName";

    /**
     * Sets the navigation to use, by name.
     */
    void setNavigation(String navigationName);

    /**
     * <p>
     * getNavigation.
     * </p>
     *
     * @return a {@link com.quaretec.shr.metadata.objects.Navigation} object.
     */
    Navigation getNavigation();

    /**
     * Sets the default navigation.
     */
    void setDefaultNavigation();

    /**
     * <p>
     * getAncestorFocus.
     * </p>
     *
     * @return a {@link com.quaretec.shr.ui.model.data.DataBean} object.
     */
    DataBean getAncestorFocus(int level);

    /**
     * <p>
     * getNavType.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    String getNavType();

}
