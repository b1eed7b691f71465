/*
 * Adds evaluation on top of the default_value row getters. On the first evaluate call, and only
 * when the row has a default value type, DefaultEvaluatorFactory is asked for an evaluator, which
 * is kept in _evaluator along with two flags. If that result is a DefaultEvaluator, it is run
 * against the caller's context. Any other result is treated as a constant and returned as it is.
 * getProperty reads a named property of this object through the property value factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.util.defaults.DefaultEvaluator;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.defaults.DefaultEvaluatorFactory;
import com.quaretec.shr.util.exceptions.EpiException;

public class DefaultValue extends DefaultValueBase
{
  public static final String DEFAULT_VALUE_TYPE_STRING_CONSTANT = "STRING_CONSTANT";
  public static final String STRING_VALUE = "String Value";
  public static final String DEFAULT_VALUE_TYPE_INTEGER_CONSTANT = "INTEGER_CONSTANT";
  public static final String INTEGER_VALUE = "Integer Value";
  public static final String DEFAULT_VALUE_TYPE_DECIMAL_CONSTANT = "DECIMAL_CONSTANT";
  public static final String DECIMAL_VALUE = "Decimal Value";
  public static final String DEFAULT_VALUE_TYPE_DATE = "DATE";
  public static final String DATE_TYPE = "Date Type";
  public static final String YEAR = "Year";
  public static final String MONTH = "Month";
  public static final String DAY = "Day";
  public static final String HOUR = "Hour";
  public static final String MINUTE = "Minute";
  public static final String SECOND = "Second";
  public static final String TIMEZONE = "Time Zone";
  public static final String DEFAULT_VALUE_TYPE_USER_BIO = "USER_BIO";
  public static final String ATTRIBUTE_PATH = "Attribute Path";
  public static final String DEFAULT_VALUE_TYPE_BIO_ATTRIBUTE = "VALUE_FROM_BIO_ATTRIBUTE";
  public static final String BIO_TYPE = "Bio Class";
  public static final String QUERY_EXPRESSION = "Query Expression";
  public static final String DEFAULT_VALUE_TYPE_USER_PREFERENCE = "USER_PREFERENCE";
  public static final String USER_PREFERENCE = "User Preference";
  public static final String DEFAULT_VALUE_TYPE_SEQUENCE = "SEQUENCE";
  public static final String MINIMUM_DIGITS = "Minimum Digits";
  public static final String USE_PREFIX = "Use Prefix";
  public static final String DEFAULT_VALUE_TYPE_LOOKUP_ATTRIBUTE_DOMAIN_VALUE = "LOOKUP_ATTRIBUTE_DOMAIN_VALUE";
  public static final String LOOKUP_ATTRIBUTE_DOMAIN = "Lookup Attribute Domain";
  public static final String LOOKUP_VALUE = "Lookup Value";
  
  private synchronized void initEvaluator() throws EpiException
  {

    if (!_isInitialized)
    {
      _evaluator = ((getDefaultValueType() != null) ? DefaultEvaluatorFactory.getInstance().getDefaultEvaluator(this)
          : null);
      // Null also counts as constant: a row with no type leaves _evaluator null and _isConstant
      // true, and evaluate then returns null.
      _isConstant = !(_evaluator instanceof DefaultEvaluator);
      // Set only after the factory call succeeds, so if that call throws, the next evaluate tries
      // again.
      _isInitialized = true;
    }
    
  }

  /**
   * Evaluates the default value property and returns the result.
   * @return Object - the result of the evaluation
   */
  public Object evaluate(DefaultEvaluatorContext ctxt) throws EpiException
  {
    // Must come first, since the checks below read fields that only initEvaluator sets.
    initEvaluator();
        
    if (_isConstant)
      return _evaluator;  

    if ((ctxt != null) && (_evaluator instanceof DefaultEvaluator))
      return ((DefaultEvaluator) _evaluator).evaluate(ctxt);

    // Reached only with a DefaultEvaluator and a null context, so the evaluator's string form is
    // returned instead of an evaluated result.
    if (_evaluator != null )
      return _evaluator.toString(); 
    
    return null;
  }
  
  public Object getProperty(String name)
  {
    return getMetaFactory().getPropertyValueFactory().getProperty(this, name);
  }
  
  /**
   * Written once by initEvaluator under the object's lock and never reset.
   */
  private boolean _isConstant;
  private boolean _isInitialized;
  private Object _evaluator;
}
