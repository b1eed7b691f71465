/*
 * Holds an interaction tab's id, label key, cached label text and sticky flag, plus one shared
 * home tab built from fixed constants. Label text is looked up from the label key through the
 * localized message lookup and then kept in the field. The shared home tab is the exception: it is
 * looked up again on every call, so its label follows whichever locale is passed in.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;

public class InteractionTab
{
    private String _id;
    private String _labelKey;
    private String _labelValue;
    private boolean _stickyTab;

    public static final String HOME_INTERACTION_ID =
                                       "homeInteractionId";
    public static final String HOME_INTERACTION_MSG_NAME =
                                       "HomeInteractionName";
    /**
     * The shared home tab is sticky and starts with no label text, so its label always comes from
     * the message lookup.
     */
    private static final InteractionTab HOME_INTERACTION_TAB = 
        new InteractionTab(HOME_INTERACTION_ID, HOME_INTERACTION_MSG_NAME,
                                null, true);

    public InteractionTab(String id, String labelKey, String labelValue, boolean stickyTab) 
    { 
            _id = id;
            _labelKey = labelKey;
            _labelValue = labelValue;
            _stickyTab = stickyTab;
    }

    public static InteractionTab getHomeInteractionTab()
    {
            return HOME_INTERACTION_TAB;
    }

    public boolean isSticky()
    {
            return _stickyTab;
    }

    public boolean isHome()
    {
            // A tab counts as home either by identity or by carrying the home id, so a separately
            // built tab with id "homeInteractionId" also qualifies.
            return (this == HOME_INTERACTION_TAB || 
                        HOME_INTERACTION_ID.equals(_id));
    }

    public String getLabelValue(LocaleInterface locale)
    {
            // For other tabs, once a lookup has stored a non-null value, that cached text is
            // returned for every later locale.
            if (_labelValue == null ||  (this == HOME_INTERACTION_TAB))
                    _labelValue = MetaDataAccess.getInstance().getLocalizedTextMessage(_labelKey, null, locale);
            return _labelValue;
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public void setLabelValue(String labelValue)
    {
        _labelValue = labelValue;
    }

    public void setSticky()
    {
        _stickyTab = true;
    }
}
