/*
 * Resolves localized strings for metadata objects and for global text keys along a chain of
 * EpnyLocale fallbacks, and records new per-object labels and user-defined texts. Labels and text
 * messages come from Locale objects that the meta factory fetches by locale ID. The lookup tries
 * the requested locale and its ancestors, then the metadata default locale, then the EN locale.
 * User-defined texts live in nested maps held by Metadata, keyed by object ID, then text key, then
 * locale name. findLocalizedString resolves them in the same ancestor-then-default order and, as a
 * last resort, takes any stored message.
 */
package com.quaretec.shr.metadata.internationalization;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.generated.np.Locale;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.internationalization.I18NMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * This class encapsulates the lookup of labels and other text messages for metadata objects.
 */
public final class LabelLookup {
  private static final ILoggerCategory _log = LoggerFactory.getInstance(LabelLookup.class);

  private final Metadata _metadata;

  private boolean _cacheLabels;

  private boolean _cacheText;

  private static HashSet s_missingText = new HashSet(200);

  private static HashSet s_missingLabel = new HashSet(200);

  private static final String EN_LOCALE = "EN";


  /**
   * Reads the text_message_cache and label_cache component flags once, from the config service,
   * when the object is built.
   */
  public LabelLookup(Metadata metadata) {
    _metadata = metadata;

    ConfigService configService = ConfigService.getInstance();
    _cacheText = configService.isComponentFlagSet("text_message_cache");
    _cacheLabels = configService.isComponentFlagSet("label_cache");
  }


  /**
   * Returns the first non-null label of the given type, keyed by the object's insert-form ID
   * string. If the requested locale has a parent, the order is the locale, its parent, the default
   * locale, then EN.
   */
  public String getLabel(GUID objectID, String labelTypeName, EpnyLocale epnyLocale) {

    // First try the requested locale and all it's ancestors
    for (EpnyLocale el = epnyLocale; el != null; el = el.getParentLocale()) {
      Locale locale = _metadata.getMetaFactory().getLocaleFactory().getById(el.getLocaleIDString());
      String label = locale.getLabel(objectID.getStringForInsert(), labelTypeName);
      if (label != null) {
        return label;
      }
    }

    // Try default locale
    EpnyLocale defaultLocale = _metadata.getDefaultLocale();
    // Skipped when Metadata has no default locale; the default may repeat a locale already tried
    // in the ancestor walk.
    if (defaultLocale != null) {
      Locale locale = _metadata.getMetaFactory().getLocaleFactory().getById(defaultLocale.getLocaleIDString());
      String label = locale.getLabel(objectID.getStringForInsert(), labelTypeName);
      if (label != null) {
        return label;
      }
    }

    // If none was found yet, look in English locale
    Locale locale = _metadata.getMetaFactory().getLocaleFactory().getById(EN_LOCALE);
    // The EN result is returned as it is, so null here means no locale in the chain had the label.
    return locale.getLabel(objectID.getStringForInsert(), labelTypeName);
  }


  /**
   * Returns null when the object has no user-defined text at all; an unknown textKey yields a null
   * inner map, which findLocalizedString also turns into null.
   */
  public String getUserDefinedText(GUID objectID, String textKey, EpnyLocale epnyLocale) {

    Map map = _metadata.getUserDefinedText(objectID);
    if (map == null) {
      return null;
    }
    String ret = findLocalizedString((Map) map.get(textKey), epnyLocale);
    return ret;

  }


  /**
   * Resolves every text key of the object to one string for the locale, and returns an empty map
   * rather than null when the object has no texts.
   */
  public Map getUserDefinedText(GUID objectID, EpnyLocale epnyLocale) {
    Map map = _metadata.getUserDefinedText(objectID);
    HashMap ret = new HashMap();

    if (map == null) {
      return ret;
    }

    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      String k = (String) it.next();
      ret.put(k, findLocalizedString((Map) map.get(k), epnyLocale));
    }
    return ret;
  }


  /**
   * Uses the same fallback order as getLabel (ancestors, then default, then EN), but for global
   * text messages that belong to no object.
   */
  public String getTextMessage(String textKey, EpnyLocale epnyLocale) {

    // First try the requested locale and all it's ancestors
    for (EpnyLocale el = epnyLocale; el != null; el = el.getParentLocale()) {
      Locale locale = _metadata.getMetaFactory().getLocaleFactory().getById(el.getLocaleIDString());
      String msg = locale.getTextMessage(textKey);
      if (msg != null) {
        return msg;
      }
    }

    // Try default locale
    EpnyLocale defaultLocale = _metadata.getDefaultLocale();
    if (defaultLocale != null) {
      Locale locale = _metadata.getMetaFactory().getLocaleFactory().getById(defaultLocale.getLocaleIDString());
      String msg = locale.getTextMessage(textKey);
      if (msg != null) {
        return msg;
      }
    }

    // If none was found yet, look in English locale
    Locale locale = _metadata.getMetaFactory().getLocaleFactory().getById(EN_LOCALE);
    return locale.getTextMessage(textKey);

  }

  /**
   * Returns all text message map key/message pairs that begin with the given startsWith string
   */
  public HashMap getTextMessagesKeyStartsWith(String startsWith, EpnyLocale epnyLocale) {
    // Fills one map, first from the default locale and then from the requested locale itself;
    // either locale may be null and is then skipped.
    HashMap ret = new HashMap();
    // Start with default locale

    EpnyLocale defaultLocale = _metadata.getDefaultLocale();
    if (defaultLocale != null) {
      defaultLocale.getInternal().addTextMessagesWhoseKeyStartsWith(ret, startsWith);
    }

    if (epnyLocale != null) {
      epnyLocale.getInternal().addTextMessagesWhoseKeyStartsWith(ret, startsWith);
    }
    return ret;
  }

  /**
   * Adds a localized text label associated with this particular instance of a metadata object.
   */
  public void addLabel(GUID objectID, String labelType, EpnyLocale locale, String message) {
    // Builds the nested layout object ID to label type to locale name to I18NMessage, creating
    // each level the first time it is needed.
    Map map = _metadata.getLabels(objectID);
    if (map == null) {
      map = new HashMap(3);
      _metadata.addLabels(objectID, map);
    }

    Map ltMap = (Map) map.get(labelType);
    if (ltMap == null) {
      ltMap = new HashMap(3);
      map.put(labelType, ltMap);
    }

    I18NMessage i18nmsg = new I18NMessage(locale, message);
    // Keyed by locale name, so a second label for the same object, type and locale replaces the
    // first.
    ltMap.put(locale.getName(), i18nmsg);

  }


  /**
   * Uses the same nested layout as addLabel, stored in the user-defined text maps that
   * getUserDefinedText and findLocalizedString read.
   */
  public void addUserDefinedText(GUID objectID, String textKey, EpnyLocale locale, String message) {
    Map map = _metadata.getUserDefinedText(objectID);
    if (map == null) {
      map = new HashMap(3);
      _metadata.addUserDefinedText(objectID, map);
    }

    Map ltMap = (Map) map.get(textKey);
    if (ltMap == null) {
      ltMap = new HashMap(3);
      map.put(textKey, ltMap);
    }

    I18NMessage i18nmsg = new I18NMessage(locale, message);
    ltMap.put(locale.getName(), i18nmsg);

  }


  /**
   * Picks one message from a map keyed by locale name: first the requested locale and its
   * ancestors, then the default locale, then whichever entry the map's value iterator yields
   * first.
   */
  private String findLocalizedString(Map map, EpnyLocale epnyLocale) {
    // This empty check is what lets the last-resort iterator().next() below always find an
    // element.
    if ((map == null) || map.isEmpty()) {
      return null;
    }

    for (EpnyLocale el = epnyLocale; el != null; el = el.getParentLocale()) {
      I18NMessage msg = (I18NMessage) map.get(el.getName());
      if (msg != null) {
        return msg.getMessage();
      }
    }

    // If not yet found, try the default locale
    EpnyLocale defaultLocale = _metadata.getDefaultLocale();
    if (defaultLocale != null) {
      I18NMessage msg = (I18NMessage) map.get(_metadata.getDefaultLocale().getName());
      if (msg != null) {
        return msg.getMessage();
      }
    }

    // If still not found, just find anything
    I18NMessage msg = (I18NMessage) map.values().iterator().next();
    return msg.getMessage();

  }

}
