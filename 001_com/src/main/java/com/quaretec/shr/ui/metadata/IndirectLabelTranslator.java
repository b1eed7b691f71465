package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Partial implementation of LabelTranslator interface.  This implementation is one in which the lookup of the label
 * is done via lookup of a value for a text key where the lookup is locale dependent.
 * @see TextMessageLabelTranslator
 */
public abstract class IndirectLabelTranslator implements LabelTranslator
{
  /**
   * Maps each value to its text key. Filled once in the constructor and never changed afterwards.
   * A later duplicate value overwrites the earlier key.
   */
  private final Map _textKeysByValue;

  /**
   * Constructor.
   * @param values A List of values (Strings).  The order must correspond with the text keys supplied in the next
   * parameter.  Any duplicates mark a lookup ambiguity -- only the last such mapping is retained.
   * @param textKeys A List of text keys (Strings).  The order must correspond with the values supplied in the previous
   * parameter.
   */
  public IndirectLabelTranslator (List values, List textKeys)
  {
    // make sure that we are working with parallel lists
    Assert.assertCondition (textKeys != null && values != null &&
                            textKeys.size() == values.size(),
                            "Invalid parameters.  Values and text keys must be parallel lists.");

    // change values to a Map for easy lookup
    _textKeysByValue = new HashMap (values.size());

    // create map
    for (int i = 0; i < values.size(); i++)
      _textKeysByValue.put (values.get(i), textKeys.get(i));
  }

  /**
   * Indirection of value to label does happen, so implement indirect logic.
   */
  public List getLabels (LocaleInterface locale, List values)
  {
    Iterator iterator = values.iterator();
    List result = new ArrayList (values.size());

    while (iterator.hasNext())
    {
      // Values must be Strings; any other element makes this cast throw ClassCastException.
      String value = (String)iterator.next();  // cast from object
      // A value with no mapping gives a null text key, which is still passed to lookupLabel, so
      // subclasses must accept null.
      String textKey = (String)_textKeysByValue.get (value);

      // do actual lookup
      String label = lookupLabel (textKey, locale);

      // add label or value to result
      result.add (label != null ? label : value);
    }

    // Holds exactly one entry per input value, in input order, because a missing label falls back
    // to the value itself.
    return result;
  }

  /**
   * Look up the label for the given text key.
   * @param textKey The text key of the label (may be null)
   * @param locale The locale (non-null)
   * @return String The translation (null if there is none)
   */
  abstract protected String lookupLabel (String textKey, LocaleInterface locale);

  /**
   * Indirect translator does not sort by labels, default behavior.
   */
  public boolean sortByLabels()
  {
    return false;
  }

  /**
   * Indirect translator does not sort by labels, default behavior.
   */
  public Comparator getLabelComparator (Locale loc)
  {
    // Returning null works only while sortByLabels is false. StaticDropdownContents asserts a
    // non-null comparator when it sorts, so a subclass that turns sorting on must override this as
    // well.
    return null;
  }

  /**
   * Get a single label for a value.
   * @see #getLabels
   */
  public String getLabel (LocaleInterface locale, String value) throws EpiException
  {
    List labels = getLabels (locale, Collections.singletonList (value));
    // With this class's getLabels the list has exactly one entry, so a value without a label comes
    // back as itself rather than null.
    return (labels.size() > 0) ? (String) labels.get (0) : null;
  }
}
