package com.quaretec.shr.util.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * An object that can be filled in with a search condition.
 */
public class SearchCondition {

  /**
   * A null buffer means no condition yet. toSQLString() then returns "", and and() / or() adopt
   * the other operand's text.
   */
  protected StringBuffer _searchCondition;

  /**
   * These are the values for the condition's placeholders, kept in text order and parallel to
   * _setFormOfUseIndex.
   */
  protected List _inputValueListForWhere = new ArrayList();

  protected List _setFormOfUseIndex = new ArrayList();

  protected SQLFactory _sqlFactory;

  protected String SQL_QUOTE;

  /**
   * The object is unusable until one of the initialize methods sets the factory and SQL_QUOTE.
   */
  protected SearchCondition() {
  }

  protected void initialize(SQLFactory sqlFactory) {
    _searchCondition = null;
    _sqlFactory = sqlFactory;
    // Every builder that quotes reads SQL_QUOTE. Without an initialize call it is null, and
    // StringBuffer appends the text "null".
    SQL_QUOTE = _sqlFactory.sqlQuote();
  }

  protected void initialize(String predicate, SQLFactory sqlFactory) {
    // The predicate is wrapped so it stays one operand when later combined with AND, OR or NOT.
    _searchCondition = new StringBuffer().append('(').append(predicate).append(')');
    _sqlFactory = sqlFactory;
    SQL_QUOTE = _sqlFactory.sqlQuote();
  }

  protected void initialize(SearchCondition searchCondition, SQLFactory sqlFactory) {
    // The source's StringBuffer is shared, not copied, so and(), or(), andNot() and orNot() on
    // either object change the text both return. not() swaps in a new buffer and ends the sharing.
    _searchCondition = searchCondition._searchCondition;
    // The values are copied element by element, so the two conditions keep separate lists. Their
    // contents are the same objects.
    appendValueList(searchCondition.getValueList(), searchCondition.getSetFormOfUseList());
    _sqlFactory = sqlFactory;
    SQL_QUOTE = _sqlFactory.sqlQuote();
  }

  protected void initialize(
    String lhs,
    String operator,
    String rhs,
    boolean lhsconst,
    boolean rhsconst,
    SQLFactory sqlFactory) {
    // Empty aliases mean no "alias." prefix is written on either side.
    initialize("", lhs, operator, "", rhs, lhsconst, rhsconst, sqlFactory);
  }

  protected void initialize(
    String lhsAlias,
    String lhs,
    String operator,
    String rhsAlias,
    String rhs,
    boolean lhsconst,
    boolean rhsconst,
    SQLFactory sqlFactory) {
    _sqlFactory = sqlFactory;
    SQL_QUOTE = _sqlFactory.sqlQuote();
    _searchCondition = new StringBuffer();
    _searchCondition.append('(');
    // The aliases must be non-null; an empty string means no alias.
    if (lhsAlias.length() > 0) {
      _searchCondition.append(lhsAlias).append('.');
    }
    // An operand that is not constant is wrapped in the factory's quote string. For example, ("t",
    // "NAME", "=", "", "?", false, true) with a double-quote gives (t."NAME" = ?).
    _searchCondition
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(lhs)
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(" ")
      .append(operator)
      .append(" ");
    if (rhsAlias.length() > 0) {
      _searchCondition.append(rhsAlias).append('.');
    }
    _searchCondition.append(!rhsconst ? SQL_QUOTE : "").append(rhs).append(!rhsconst ? SQL_QUOTE : "");
    _searchCondition.append(')');
  }

  /**
   * Retrieves the SQLFactory controlling this SearchCondition.
   *
   * @return the SQLFactory.
   */
  public SQLFactory getSQLFactory() {
    return _sqlFactory;
  }

  /**
   *  Performs a logical NOT operation on this search condition.
   *
   *  @return this search condition.
   */
  public SearchCondition not() {
    // This needs an existing condition. A null buffer is appended as "null".
    _searchCondition = new StringBuffer().append("(NOT ").append(_searchCondition).append(')');
    return this;
  }

  /**
   *  Performs a logical AND operation between this search condition and a specified search condition.
   *
   *  @param searchCondition	the search condition to AND with this search condition.
   *
   *  @return this search condition.
   */
  public SearchCondition and(SearchCondition searchCondition) {
    // Values are appended after this condition's own values because the argument's text goes after
    // this text. That keeps the value order matching the text order.
    appendValueList(searchCondition.getValueList(), searchCondition.getSetFormOfUseList());
    if (_searchCondition != null) {
      // This wraps the whole result, so "(A)" AND "(B)" becomes "((A) AND (B))" and later
      // combinations nest correctly.
      _searchCondition.insert(0, '(').append(" AND ").append(searchCondition.toSQLString()).append(')');
    } else {
      // With no condition yet, the result is the argument's text alone, with no extra parentheses.
      _searchCondition = new StringBuffer().append(searchCondition.toSQLString());
    }
    return this;
  }

  /**
   *  Performs a logical AND NOT operation between this search condition and a specified search condition.
   *
   *  @param searchCondition	the search condition to AND NOT with this search condition.
   *
   *  @return this search condition.
   */
  public SearchCondition andNot(SearchCondition searchCondition) {
    appendValueList(searchCondition.getValueList(), searchCondition.getSetFormOfUseList());
    if (_searchCondition != null) {
      _searchCondition.insert(0, '(').append(" AND NOT ").append(searchCondition.toSQLString()).append(')');
    } else {
      // With no condition yet, this gives " (NOT B)" with a leading space, the same text orNot()
      // gives.
      _searchCondition = new StringBuffer().append(" (NOT ").append(searchCondition.toSQLString()).append(')');
    }
    return this;
  }

  /**
   *  Performs a logical OR operation between this search condition and a specified search condition.
   *
   *  @param searchCondition	the search condition to OR with this search condition.
   *
   *  @return this search condition.
   */
  public SearchCondition or(SearchCondition searchCondition) {
    appendValueList(searchCondition.getValueList(), searchCondition.getSetFormOfUseList());
    if (_searchCondition != null) {
      _searchCondition.insert(0, '(').append(" OR ").append(searchCondition.toSQLString()).append(')');
    } else {
      _searchCondition = new StringBuffer().append(searchCondition.toSQLString());
    }
    return this;
  }

  /**
   *  Performs a logical OR operation between this search condition and an array of specified search conditions.
   *
   *  @param searchConditions	an array of search conditions to OR with this search condition.
   *
   *  @return this search condition.
   */
  public SearchCondition or(SearchCondition[] searchConditions) {
    // One element goes through or(SearchCondition). An empty array wraps an existing condition in
    // one more pair of parentheses. With no condition yet, an empty array throws
    // ArrayIndexOutOfBoundsException.
    if (searchConditions.length == 1) {
      return or(searchConditions[0]);
    }
    for (int i = 0; i < searchConditions.length; i++) {
      appendValueList(searchConditions[i].getValueList(), searchConditions[i].getSetFormOfUseList());
    }
    if (_searchCondition != null) {
      // One outer pair wraps all the operands, giving the flat form "(A OR B OR C)" rather than
      // nested pairs.
      _searchCondition.insert(0, '(');
      for (int i = 0; i < searchConditions.length; i++) {
        _searchCondition.append(" OR ").append(searchConditions[i].toSQLString());
      }
      _searchCondition.append(')');
    } else {
      _searchCondition = new StringBuffer("(").append(searchConditions[0].toSQLString());
      for (int i = 1; i < searchConditions.length; i++) {
        _searchCondition.append(" OR ").append(searchConditions[i].toSQLString());
      }
      _searchCondition.append(')');
    }
    return this;
  }

  /**
   *  Performs a logical OR NOT operation between this search condition and a specified search condition.
   *
   *  @param searchCondition	the search condition to OR NOT with this search condition.
   *
   *  @return this search condition.
   */
  public SearchCondition orNot(SearchCondition searchCondition) {
    appendValueList(searchCondition.getValueList(), searchCondition.getSetFormOfUseList());
    if (_searchCondition != null) {
      _searchCondition.insert(0, '(').append(" OR NOT ").append(searchCondition.toSQLString()).append(')');
    } else {
      _searchCondition = new StringBuffer().append(" (NOT ").append(searchCondition.toSQLString()).append(')');
    }
    return this;
  }

  /**
   *  Performs a between function.
   *
   * @param testExpression  the field/value to be tested.
   * @param lowerExpression  the lower limit for the test field/value.
   * @param upperExpression  the upper limit for the test field/value.
   *
   * @return this search condition
   */
  public SearchCondition between(String testExpression, String lowerExpression, String upperExpression) {
    // This is only a starting capacity: '(' + " BETWEEN " + " AND " + ')' is 16 characters.
    // StringBuffer grows if more is needed.
    final int constLength = 20;
    StringBuffer buf = new StringBuffer(constLength + testExpression.length() + lowerExpression.length() + upperExpression.length());
    buf.append('(').append(testExpression).append(" BETWEEN ");
    // Like the other replace-style builders, this overwrites any earlier text but leaves the value
    // lists as they were. The operands are used as given, with no quoting.
    _searchCondition = buf.append(lowerExpression).append(" AND ").append(upperExpression).append(')');
    return this;
  }

  /**
   *  Performs an exists function.
   *
   * @param  select	the SQL select clause to execute.
   *
   * @return this search condition.
   */
  public SearchCondition exists(FullSelect select) {
    // "(EXISTS (" plus "))" is exactly 11 characters.
    final int constLength = 11;
    String selectStr = select.toSQLString();
    StringBuffer buf = new StringBuffer(constLength + selectStr.length());
    _searchCondition = buf.append("(EXISTS (").append(selectStr).append("))");
    return this;
  }

  /**
   *  Performs a comparison to see if a given expression matches an expression with a wild card character.
   *  <P>
   *  If the value of the rhsconst flag is true, the pattern is inserted directly into the search condition.
   *
   *  @param matchAlias  the possible alias of the field/value to be tested.
   *
   *  @param matchExpression  the field/value to be tested
   *
   *  @param patternAlias  the possible alias of the pattern.
   *
   *  @param pattern  the pattern value of the wild card.
   *
   *  @param lhsconst  indicates whether the lhs is a constant.
   *
   *  @param rhsconst  indicates whether the rhs is a constant.
   *
   *  @return this search condition.
   */
  public SearchCondition like(
    String matchAlias,
    String matchExpression,
    String patternAlias,
    String pattern,
    boolean lhsconst,
    boolean rhsconst) {
    // This is a capacity hint only. It does not count the pattern alias or the quotes, and the
    // buffer grows to fit.
    int constLength = 11;
    if (matchAlias.length() > 0) {
      constLength += 2;
    }
    StringBuffer buf = new StringBuffer(constLength + matchExpression.length() + pattern.length());
    _searchCondition = buf
      .append('(')
      .append(matchAlias.length() > 0 ? new StringBuffer().append(matchAlias).append(".").toString() : "")
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(matchExpression)
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(" LIKE ")
      .append(patternAlias.length() > 0 ? new StringBuffer().append(patternAlias).append(".").toString() : "")
      .append(!rhsconst ? SQL_QUOTE : "")
      .append(pattern)
      .append(!rhsconst ? SQL_QUOTE : "")
      .append(')');
    return this;
  }

  /**
   *  Performs a comparison to see if a given expression does not match an expression with a wild card character.
   *
   *  @param matchExpression  the field/value to be tested
   *
   *  @param  pattern  the pattern to use in the test
   *
   *  @return this search condition.
   */
  public SearchCondition notLike(String matchExpression, String pattern) {
    final int constLength = 15;
    StringBuffer buf = new StringBuffer(constLength + matchExpression.length() + pattern.length());
    _searchCondition = buf.append('(').append(matchExpression).append(" NOT LIKE ").append(pattern).append(')');
    return this;
  }

  /**
   *  Performs a null check.
   *
   * @param expression  the string and/or literal to be tested.
   *
   * @return this search condition.
   */
  public SearchCondition isNull(String expression) {
    _searchCondition = new StringBuffer().append('(').append(expression).append(" IS NULL").append(')');
    return this;
  }

  /**
   *  Performs a null check.
   *
   *  @param lhsAlias  the possible alias of the string and/or literal to be tested.
   *
   * @param lhs  the string and/or literal to be tested.
   *
   *  @param lhsconst  indicates if the lhs is a constant.
   *
   * @return this search condition.
   */
  public SearchCondition isNull(String lhsAlias, String lhs, boolean lhsconst) {
    _searchCondition = new StringBuffer()
      .append('(')
      .append(lhsAlias.length() > 0 ? new StringBuffer().append(lhsAlias).append('.').toString() : "")
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(lhs)
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(" IS NULL")
      .append(')');
    return this;
  }

  /**
   *  Performs a not null check.
   *
   * @param expression  the string and/or literal to be tested.
   *
   * @return this search condition.
   */
  public SearchCondition isNotNull(String expression) {
    _searchCondition = new StringBuffer().append('(').append(expression).append(" IS NOT NULL").append(')');
    return this;
  }

  /**
   *  Performs a not null check.
   *
   *  @param lhsAlias  the possible alias of the string and/or literal to be tested.
   *
   * @param lhs  the string and/or literal to be tested.
   *
   *  @param lhsconst  indicates if the lhs is a constant.
   *
   * @return this search condition.
   */
  public SearchCondition isNotNull(String lhsAlias, String lhs, boolean lhsconst) {
    _searchCondition = new StringBuffer()
      .append('(')
      .append(lhsAlias.length() > 0 ? new StringBuffer().append(lhsAlias).append('.').toString() : "")
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(lhs)
      .append(!lhsconst ? SQL_QUOTE : "")
      .append(" IS NOT NULL")
      .append(')');
    return this;
  }

  /**
   *  Decides if the values to be tested is contained within the given set of string and/or literal.
   *
   * @param testExpression  the values(s) to test.
   *
   * @param setExpression  the set of values to test against.
   *
   * @return this search condition.
   */
  public SearchCondition in(String testExpression, String setExpression) {
    final int constLength = 11;
    StringBuffer buf = new StringBuffer(constLength + testExpression.length() + setExpression.length());
    _searchCondition = buf.append("((").append(testExpression).append(") IN (").append(setExpression).append("))");
    return this;
  }

  /**
   *  Decides if the values to be tested is not contained within the given set of string and/or literal.
   *
   * @param testExpression  the values(s) to test.
   *
   * @param setExpression  the set of values to test against.
   *
   * @return this search condition.
   */
  public SearchCondition notIn(String testExpression, String setExpression) {
    final int constLength = 14;
    StringBuffer buf = new StringBuffer(constLength + testExpression.length() + setExpression.length());
    _searchCondition = buf.append("((").append(testExpression).append(") NOT IN (").append(setExpression).append("))");
    return this;
  }

  /**
   *  Decides if the values to be tested is contained within the given set of values from the specified select set.
   *
   * @param testExpression  the values(s) to test.
   *
   * @param setExpression  the full select whose values determine the test set.
   *
   * @return this search condition.
   */
  public SearchCondition in(String testExpression, FullSelect setExpression) {
    final int constLength = 14;
    String setExpressionStr = setExpression.toSQLString();
    StringBuffer buf = new StringBuffer(constLength + testExpression.length() + setExpressionStr.length());
    _searchCondition = buf.append("((").append(testExpression).append(") IN (").append(setExpressionStr).append("))");
    return this;
  }

  /**
   *  Decides if the values to be tested is not contained within the given set of values from the specified select set.
   *
   * @param testExpression  the values(s) to test.
   *
   * @param setExpression  the full select whose values determine the test set.
   *
   * @return this search condition.
   */
  public SearchCondition notIn(String testExpression, FullSelect setExpression) {
    final int constLength = 14;
    String setExpressionStr = setExpression.toSQLString();
    StringBuffer buf = new StringBuffer(constLength + testExpression.length() + setExpressionStr.length());
    _searchCondition = buf.append("((").append(testExpression).append(") NOT IN (").append(setExpressionStr).append("))");
    return this;
  }

  /**
   *  Accesses the specified aggregate function with the provided parameter and store the results.
   *
   * @param functionName  the aggregate function to execute.
   *
   *  @param paramAlias  the alias for the param.
   *
   * @param paramName  the parameter to use with the aggregate function.
   *
   *  @param paramConst  indicates whether the param is a constant.
   *
   * @return this search condition.
   */
  public SearchCondition aggregateFunction(String functionName, String paramAlias, String paramName, boolean paramConst) {
    _searchCondition = aggregateFunctionSB(functionName, paramAlias, paramName, paramConst);
    return this;
  }

  /**
   * Unlike the condition builders, this adds no outer parentheses. For example, ("COUNT", "t",
   * "ID", true) gives COUNT(t.ID).
   */
  private StringBuffer aggregateFunctionSB(String functionName, String paramAlias, String paramName, boolean paramConst) {
    return new StringBuffer()
      .append(new StringBuffer().append(functionName).append("(").toString())
      .append(paramSB(paramAlias, paramName, paramConst).toString())
      .append(")");
  }

  private StringBuffer paramSB(String paramAlias, String paramName, boolean paramConst) {
    // Here a null or blank alias is accepted and means no prefix, while the other builders need a
    // non-null alias.
    return new StringBuffer()
      .append(paramAlias != null && paramAlias.trim().length() > 0 ? new StringBuffer().append(paramAlias).append(".").toString() : "")
      .append(paramConst ? "" : SQL_QUOTE)
      .append(paramName)
      .append(paramConst ? "" : SQL_QUOTE);
  }

  /** Return the param string. */
  public String paramStr(String paramAlias, String paramName, boolean paramConst) {
    return paramSB(paramAlias, paramName, paramConst).toString();
  }

  /** Return a string representation of an aggregate function with the specified parameters. */
  public String aggregateFunctionStr(String functionName, String paramAlias, String paramName, boolean paramConst) {
    return aggregateFunctionSB(functionName, paramAlias, paramName, paramConst).toString();
  }

  /**
   *  Accesses the specified aggregate function with the provided parameter and store the results.
   *
   * @param functionName  the aggregate function to execute.
   *
   * @param sCondition  the search condition parameter to use with the aggregate function
   *
   * @return this search condition.
   */
  public SearchCondition aggregateFunction(String functionName, SearchCondition sCondition) {
    _searchCondition = new StringBuffer().append(new StringBuffer().append(functionName).append("(").toString()).append(sCondition.toSQLString()).append(")");
    return this;
  }

  /**
   *  Returns the string representation of this SearchCondition.
   *
   *  @return the SQL string representation.
   */
  public String toSQLString() {
    return _searchCondition == null ? "" : _searchCondition.toString();
  }

  /**
   *  Adds a list of values, and their associated form-of-use, to this search condition.
   *
   * @param valueList  the values to be appended.
   *
   * @param setFormOfUseIndex  the form-of-use values corresponding to the values in the valueList.
   */
  public void appendValueList(List valueList, List setFormOfUseIndex) {
    // Both lists are kept parallel and in the order the predicates appear in the text. Passing
    // this condition's own lists never ends, because size() is reread on each pass while the list
    // grows.
    for (int i = 0; i < setFormOfUseIndex.size(); i++) {
      _setFormOfUseIndex.add(setFormOfUseIndex.get(i));
    }
    for (int i = 0; i < valueList.size(); i++) {
      _inputValueListForWhere.add(valueList.get(i));
    }
  }

  /**
   *  Retrieves the values in this search condition.
   *
   *  @return the list of values in this search condition.
   */
  public List getValueList() {
    // This returns the live list, not a copy. Changes made by callers, and by releaseInternals(),
    // show through it.
    return _inputValueListForWhere;
  }

  /**
   *  Retrieves the form of use objects in this search condition.
   *
   *  @return  the list of form of use objects in this search condition.
   */
  public List getSetFormOfUseList() {
    // This is the live list, kept index-parallel with getValueList().
    return _setFormOfUseIndex;
  }

  /**
   * The lists are cleared in place, so anyone holding them from getValueList() or
   * getSetFormOfUseList() sees them empty. A buffer shared with another condition is only dropped
   * here, not cleared.
   */
  protected void releaseInternals() {
    _inputValueListForWhere.clear();
    _setFormOfUseIndex.clear();
    _searchCondition = null;
  }
}
