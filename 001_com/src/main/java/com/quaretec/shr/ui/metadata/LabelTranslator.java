package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Translates stored values for labels, if necessary.  This is useful because some attributed domains may not use the
 * stored values _for_ labels but a separate block of label keys.  When such a case arises labels need to be identified
 * by their label keys and then looked up in the current locale's label lookup.  For example, interpretations are one
 * of these cases, where the values are labeled by interpretation keys, whose localized representation is just the
 * value of the interpretation key.
 *
 * See LiteralLabelTranslator, IndirectLabelTranslator and TextMessageLabelTranslator for specific implementations.
 */
public interface LabelTranslator
{
  /**
   * Retrieve the labels for the given values.  Any corresponding label found should appear as the element of the
   * returned list whose index corresponds with its value in the list of values.
   * @param locale The locale in which the labels are desired.  May be null.
   * @param values The list of values for which labels should be retrieved.
   * @return A list of labels, parallel to the given list of values.  In particular, the length of the returned list
   * should be equal to the length of the given list of values.  If the label is null for any reason, the value will be
   * substituted into the list.  In particular, identity of the returned list is never guaranteed.
   */
  public List getLabels (LocaleInterface locale, List values) throws EpiException;

  /**
   * Whether or not the lookups determined by this translator should be sorted by their corresponding labels.
   */
  public boolean sortByLabels();

  /**
   * The comparator used to sort the lookup items by their labels, if necessary.
   */
  public Comparator getLabelComparator (Locale locale);

  /**
   * Get the label for a given value.
   *
   * @param locale the locale.
   * @param value the value for which the label is looked up for.
   * @return the label.
   *
   * @throws com.quaretec.shr.util.exceptions.EpiException
   */
  public String getLabel(LocaleInterface locale, String value)
      throws EpiException;


}
