package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.data.util.ListSortedSet;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.FastHashMap;

/**
 * Static implementation of the DropdownContents interface used by {@link AttributeDomainBase} for the UI.  This is a
 * simple implementation that delegates retrieval of labels to a {@link LabelTranslator} defined locally.
 */
public class StaticDropdownContents extends DropdownContentsBase
{
  private static ILoggerCategory _log = LoggerFactory.getInstance(CachedComputedDropdownContents.class);

  private final List _values;
  private final LabelTranslator _translator;
  /**
   * Per-locale cache of value and label lists. Filled lazily by getBaseValuesAndLabels and
   * overwritten by updateValuesAndLabels. Callers only ever receive copies of the cached lists.
   */
  private final transient Map _localeToLabelList;

  /**
   *
   * @param objectID
   * @param values List Object this must be non-null, can be empty
   * @param translator
   */
  public StaticDropdownContents (GUID objectID, List values, LabelTranslator translator)
  {
    super (objectID);
    _values = values;
    _translator = translator;
    _localeToLabelList = new FastHashMap(5);
  }


  public List getValues()
  {
    // The constructor keeps the caller's list as given. This copy only guards against changes made
    // through the returned list.
    return new ArrayList (_values);
  }

  /**
   * No implementation for static dropdowns.
   * @return null always.
   */
  protected String getObsoleteLabel(DropdownContentsContext ctxt, String value) throws EpiException
  {
    return null;
  }


  protected List[] getBaseValuesAndLabels(DropdownContentsContext ctxt) throws EpiException
  {
    List[] ret;
    // Keyed by the context's locale. A null locale gets its own entry and is never sorted.
    ret = (List[])_localeToLabelList.get(ctxt.getLocale());

    // calculate labels -- get labels from translator
    if (ret == null)
    {
       ret = new List[2];

      // get list of MDOs, get list of labels from translator, optionally sort
      // by both
      List labels = _translator.getLabels (ctxt.getLocale(), _values);

      // sort values if possible
      if (ctxt.getLocale() != null && _translator.sortByLabels())
      {
        // Values and labels are sorted together as pairs so they stay parallel. This relies on the
        // translator returning one label per value. Example: values [a, b] with labels [Zed, Amy]
        // become [b, a] and [Amy, Zed].
        List pairs = new ArrayList(labels.size());
        for (int i = 0; i < _values.size(); i++)
          pairs.add(new LabelValuePair(_values.get(i), (String)labels.get(i)));
        // The translator must supply a non-null comparator whenever sortByLabels is true;
        // LabelComparator asserts this.
        Collections.sort(pairs, new LabelComparator(_translator, ctxt.getLocale()));

        ret[0] = new ArrayList (pairs.size());
        ret[1] = new ArrayList (pairs.size());
        for (int i = 0; i < pairs.size(); i++)
        {
          LabelValuePair pair = (LabelValuePair)pairs.get(i);
          ret[0].add(pair.getValue());
          ret[1].add(pair.getLabel());
        }
      }
      else
      {
        // no sorting -- keep the original order
        ret[0] = getValues();
        // The translator's list goes into the cache as it is. This class hands out only copies, so
        // it is never changed through this class.
        ret[1] = labels;
      }

      // update values/labels into cache
      _localeToLabelList.put(ctxt.getLocale(), ret);
    }

    // Copies on every call, so a caller editing the returned lists cannot alter the cached entry.
    return new List[]{new ArrayList(ret[0]), new ArrayList (ret[1])};
  }
  
  /**
   * Create a merged StaticDropdownContents from this one and the given input.  This method
   * is called by the <code>StaticHierarchicalDropdownContents.getDropdownContents</code> method
   * to aggregate lower level dropdown contents into parent contents.
   */
  protected StaticDropdownContents merge(StaticDropdownContents dc)
  {
    // use sorted set to make sure we drop duplicates
    ListSortedSet values = new ListSortedSet();
    values.addAll(getValues());
    values.addAll(dc.getValues());

    // The merged contents keep this instance's translator and objectID. Labels for values taken
    // from dc therefore come from this translator, not from dc's.
    return new StaticDropdownContents(_objectID,
                                      new ArrayList(values),
                                      _translator);
  }

  /**
   * Replaces the cached lists for the context's locale without checking that values and labels are
   * parallel. Later reads return these lists instead of asking the translator. Always returns
   * true.
   */
  public boolean updateValuesAndLabels(DropdownContentsContext ctxt, List values, List labels) throws EpiException
  {
    if (_log.isDebugEnabled())
      _log.debug("LOG_STATICDDCONTENTS_UPDATEVALUESANDLABELS_ENTRY",
            "Updating values and labels for attribute domain (ID, locale)({0},{1})",
            SuggestedCategory.UI, _objectID.toString(), ctxt.getLocale().getName());

    // update values/labels into cache (regardless of if there are values there or not)
    List[] updValues = {new ArrayList(values), new ArrayList(labels)};
    _localeToLabelList.put(ctxt.getLocale(), updValues);
    return true;
  }

  /**
   * Return label associated with the given MDO.  This falls back on the
   * translator for labels that can't be found in the DD contents.
   */
  public String getLabel (DropdownContentsContext ctxt, String value) throws EpiException
  {
    // A label held by the dropdown contents wins; the translator is asked only when that label is
    // null.
    String label = super.getLabel (ctxt, value);

    if (label != null)
      return label;
    else
      return _translator.getLabel (ctxt.getLocale(), value);
  }


  /**
   * A class used for sorting that contains a value as well as its label.
   */
  private static class LabelValuePair
  {
    private Object _value;
    private String _label;

    
    LabelValuePair(Object value, String label)
    {
      _label = label;
      _value = value;
    }

    public Object getValue() { return _value; }
    public String getLabel() { return _label; }
  }

  /**
   * A comparator for sorting label/value pairs.
   */
  private class LabelComparator implements Comparator
  {
    private final Comparator _comp;
      LabelComparator(Comparator comp)
      {
        Assert.assertCondition (comp != null);
        _comp = comp;
      }
      LabelComparator(LabelTranslator translator, LocaleInterface locale)
      {
        // The locale must be non-null; getBaseValuesAndLabels checks this before it sorts.
        this(translator.getLabelComparator(locale.getJavaLocale()));
      }
      public int compare (Object o1, Object o2)
      {
        // Only LabelValuePair carries a label, so any other element is rejected instead of
        // ordered.
        if (o1 instanceof LabelValuePair && o2 instanceof LabelValuePair)
          return _comp.compare(((LabelValuePair)o1).getLabel(), ((LabelValuePair)o2).getLabel());
        else throw new EpiDataError("EXP_DATA_BAD_LABEL_COMPARISON",
                                    "Using label comparator to compare classes {0} and {1}, one of which is not an instance of LabelValuePair",
                                    new String[] {o1 != null ? o1.getClass().getName() : "<null object>",
                                                  o2 != null ? o2.getClass().getName() : "<null object>"});
      }
  }
}
