package com.quaretec.shr.data.dp.util;

import com.quaretec.shr.metadata.objects.dm.RecordSetType;

/*******************************************************************************
 * Creatively named DPQueryStringObject class contains a structured query string object that
 * is used for all storage interfaces based on structured query languages.
 *
 * @see DPRecord
 * @see DPRecordKey
 * @see DPRecordSet
 * @see RecordSetType
 **************************************************************************** */
public class DPQueryStringObject {

  /** The type of RecordSet to which the query belongs. */
  RecordSetType _recordSetType;

  /** The entire query string. */
  String _completeQueryString;

  /** The alias of the top level table. */
  String _topTableAlias;

  /** The select part of the query. This will include the primary key of the top level table. */
  String _selectString;

  /** The from part of the query. */
  String _fromString;

  /** The where part of the query. */
  String _whereString;

  /** The order by part of the query. */
  String _orderByString;

  /**
   * Constructor.
   * @param _rst The type of RecordSet on which search is performed.
   * @param _completeQueryStr The complete query string.
   * @param _topTblAlias The table alias of the top level single record.
   * @param _selectStr The select part of the query string. This always includes the primary key of the top level table.
   * @param _fromStr The from part of the query string.
   * @param _whereStr The where part of the query string.
   * @param _orderByStr The order by part of the query string.
   * @see RecordSetType
   * @see #recordSetType
   */
  public DPQueryStringObject(RecordSetType _rst,
                             String _completeQueryStr,
                             String _topTblAlias,
                             String _selectStr,
                             String _fromStr,
                             String _whereStr,
                             String _orderByStr) {
    // Parts are stored as given. Nothing checks that they are non-null or that they agree with the
    // complete query string.
    _recordSetType = _rst;
    _completeQueryString = _completeQueryStr;
    _topTableAlias = _topTblAlias;
    _selectString = _selectStr;
    _fromString = _fromStr;
    _whereString = _whereStr;
    _orderByString = _orderByStr;
  }

  /**
   * Returns type of RecordSet on which the query is performed.
   * @return Type of the RecordSet on which the query is performed.
   */
  public RecordSetType recordSetType() {
   return _recordSetType;
  }

  /**
   * Returns the name of the alias of the top level table, i.e., the table to which the primary key corresponds.
   * This alias is used in constructing where clause attributes.
   * @return The name of the alias of the top level table.
   */
  public String topTableAlias() {
    // Where clause attributes are built from this alias, so it must match the alias used for the
    // top table in the from part.
    return _topTableAlias;
  }

  /**
   * Returns the complete query string.
   * @return The complete query string.
   */
  public String completeQueryString() {
    // Kept apart from the separate parts. Nothing rebuilds it from them, so changing one part here
    // does not change this string.
    return _completeQueryString;
  }

  /**
   * Returns the select part of the query string. This always includes the primary key of the top level table.
   * @return The select part of the query string.
   */
  public String selectString() {
    // Callers may rely on the top table's primary key being in this select list.
    return _selectString;
  }

  /**
   * Returns the from part of the query string.
   * @return The from part of the query string.
   */
  public String fromString() {
    return _fromString;
  }

  /**
   * Returns the where part of the query string.
   * @return The where part of the query string.
   */
  public String whereString() {
    return _whereString;
  }

  /**
   * Returns the order by part of the query string.
   * @return The order by part of the query string.
   */
  public String orderByString() {
    return _orderByString;
  }
}
