/*
 * Resolves display labels for one attribute domain by asking the metadata store's label lookup for
 * user-defined text, keyed by the domain's ID and a text key; the value and text-key lists are
 * handed to the parent translator.
 */
package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;

import java.util.List;

/**
 * Look up user defined text labels from the metadata store
 */
public class UserDefinedTextLabelTranslator extends IndirectLabelTranslator
{
  private final AttributeDomain _attributeDomain;

  public UserDefinedTextLabelTranslator(AttributeDomain attributeDomain, List values, 
    List textKeys)
  {
    super(values, textKeys);
    _attributeDomain = attributeDomain;
  }

  /**
   * The locale is cast to EpnyLocale, so any other LocaleInterface implementation fails here with
   * a ClassCastException.
   */
  protected String lookupLabel(String textKey, LocaleInterface locale)
  {
    LabelLookup labelLookup = Metadata.getInstance().getLabelLookup();
    return labelLookup.getUserDefinedText(_attributeDomain.getID(), textKey,
      (EpnyLocale) locale);
  }
}
