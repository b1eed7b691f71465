package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.objects.EpnyLocale;

import java.util.List;

/**
 * Simple implementation of the LabelTranslator that looks up the label for a value by its text key, looking up
 * the label in the locale's text message store.
 */
public class TextMessageLabelTranslator extends IndirectLabelTranslator
{

  /**
   * Constructor.
   * @param values A List of values (Strings).  The order must correspond with the text keys supplied in the second
   * parameter.  Any duplicates mark a lookup ambiguity -- only the last such mapping is retained.
   * @param textKeys A List of text keys (Strings).  The order must correspond with the values supplied in the
   * first parameter.
   */public TextMessageLabelTranslator (List values, List textKeys)
  {
    super (values, textKeys);
  }

  protected String lookupLabel (String textKey, LocaleInterface locale)
  {
    LabelLookup labelLookup = Metadata.getInstance().getLabelLookup();
    // The locale must be an EpnyLocale or null, or the cast throws. A null result makes getLabels
    // fall back to the raw value. The label store is fetched again on every call.
    return labelLookup.getTextMessage(textKey, (EpnyLocale)locale);
  }
}
