package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;

import java.util.List;

/**
 * Simple implementation of the LabelTranslator that looks up the label for a value by its text key.  In particular,
 * the label of a value is this somewhat arbitrary text key.
 */
public class LiteralLabelTranslator extends IndirectLabelTranslator
{
  /**
   * Constructor.
   * @param values A List of values (Strings).  The order must correspond with the labels supplied in the second
   * parameter.  Any duplicates mark a lookup ambiguity -- only the last such mapping is retained.
   * @param labels A List of labels (Strings).  The order must correspond with the values supplied in the
   * first parameter.
   */public LiteralLabelTranslator (List values, List labels)
  {
    super (values, labels);
  }

  protected String lookupLabel (String textKey, LocaleInterface locale)
  {
    // The stored key is the label, so the locale is ignored. A value missing from the map yields a
    // null key, and getLabels then falls back to the value.
    return textKey;
  }
}
