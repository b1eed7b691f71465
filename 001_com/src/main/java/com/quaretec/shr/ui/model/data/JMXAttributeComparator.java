/*
 * Compares two rows of a JMX list, each an Object array, by the value in one column using a
 * locale-aware BioAttributeComparator, and applies the requested sort direction. The values, data
 * type and locale fields are kept only as passed in; compare reads just the column index, order
 * and reverse flag.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.dm.BioAttributeComparator;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.EpnyLocale;

import java.util.Comparator;

/**
 * This class is used to compare two Object arrays in a JMXListData list
 * by a particular attribute.
 *
 */
public class JMXAttributeComparator implements Comparator {

  public final static String ORDER_ASCENDING = "ASC";
  public final static String ORDER_DESCENDING = "DESC";

  Object[] _values;
  int _sortCol;
  boolean _reverseSorting;
  int _dataType;
  String _order;
  EpnyLocale _sortLocale;

  BioAttributeComparator _bac = null;

  public JMXAttributeComparator(Object[] values, int sortCol, int dataType, String order, boolean reverseSorting, EpnyLocale locale)
      throws EpiDataException {
    _values = values;
    _sortCol = sortCol;
    _reverseSorting = reverseSorting;
    _dataType = dataType;
    _order = order;
    _sortLocale = locale;

    _bac = BioAttributeComparator
        .getInstance(_sortLocale.getJavaLocale(), true, true, false, false);
  }

  public int compare(Object obj1, Object obj2) {
    Object[] o1 = (Object[])obj1;
    Object[] o2 = (Object[])obj2;
    int result = _bac.compare(o1[_sortCol], o2[_sortCol]);
    if (result != 0) {
      // Zero stays zero. Otherwise the sign flips once for descending and again for reverse
      // sorting: a raw result of 1 with "DESC" and reverse set gives 1 * -1 * -1 = 1.
      result = result * (isAscending() ? 1 : -1) * (_reverseSorting ? -1 : 1);
    }
    return result;
  }

  public boolean isAscending() {
    // Any order string other than exactly "ASC" counts as descending.
    return _order.equals(ORDER_ASCENDING);
  }
}
