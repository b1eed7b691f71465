package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.data.dm.BioAttributeComparator;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupAttributeDomain;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.metadata.objects.generated.np.DataSource;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Simple implementation of the <code>LabelTranslator</code> or retrieving labels for discrete-valued lookup attributes
 * from lookup categories and attribute domains.
 */
public class LookupCategoryLabelTranslator implements LabelTranslator
{
  private final LookupCategory _category;
  private final LookupAttributeDomain _ad;
  private final int _attributeCode;

  /**
   * Constructor.
   * @param category The lookup category.
   * @param attributeCode The attribute code.
   * @param ad The lookup attribute domain if we want to get a comparator to sort lookups, otherwise null.
   */
  public LookupCategoryLabelTranslator(LookupCategory category, int attributeCode, LookupAttributeDomain ad)
  {
    _category = category;
    _ad = ad;
    _attributeCode = attributeCode;
  }

  /**
   * Get the labels by delegating to the backing category.
   * @see LookupCategory#getLabels(java.util.List, int, com.quaretec.shr.metadata.objects.EpnyLocale)
   */
  public List getLabels (LocaleInterface locale, List values) throws EpiException
  {
    // The cast requires an EpnyLocale or null; any other LocaleInterface implementation throws
    // ClassCastException.
    return _category.getLabels(values, _attributeCode, (EpnyLocale)locale);
  }

  /**
   * Whether or not the lookups determined by this translator should be sorted by their corresponding labels.
   */
  public boolean sortByLabels()
  {
    // Without an attribute domain there is no comparator, so sorting must be reported as off to
    // keep the null comparator out of any sort.
    return (_ad != null) ? _ad.sortByLabels() : false;
  }

  /**
   * The comparator used to sort the lookup items by their labels, if necessary.
   * @return Comparator Null if no attribute domain was given.
   */
  public Comparator getLabelComparator (Locale loc)
  {
    if (null == _ad)
      return null;

    DataSource ds = _ad.getLookupCategory().getDataSource();
    // Case sensitivity comes from the attribute domain. Accent, kana and width sensitivity come
    // from properties on the category's data source, with false as the fallback default.
    return BioAttributeComparator.getInstance(
        loc,
        _ad.isSortByLabelsCaseSensitive(),
        Algorithms.getBooleanValueFromObjectValue((ds.getProperty("accentSensitive")), false),
        Algorithms.getBooleanValueFromObjectValue((ds.getProperty("kanaSensitive")), false),
        Algorithms.getBooleanValueFromObjectValue((ds.getProperty("widthSensitive")), false));
  }

  /**
   * Get the label for a given value.
   * @see LookupCategory#getLabels(java.util.List, int, com.quaretec.shr.metadata.objects.EpnyLocale)
   */
  public String getLabel(LocaleInterface locale, String value) throws EpiException
  {
    // Same call as getLabels for a one-element list; the same rule on the locale cast applies.
    List labels = _category.getLabels(Collections.singletonList(value),
                                      _attributeCode, (EpnyLocale)locale);
    return (labels.size() > 0) ? (String) labels.get (0) : null;
  }

}
