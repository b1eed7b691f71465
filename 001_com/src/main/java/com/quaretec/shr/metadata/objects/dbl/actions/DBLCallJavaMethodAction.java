/*
 * Runs a DBL action that calls a Java method by reflection: the action's Union expression
 * evaluates to a list whose first two items are the target object and the method name, and whose
 * remaining items become call arguments. execute strips those two items and hands the rest to
 * invoke, which asks getMethod to pick a public method of that name. getMethod first looks for a
 * signature the arguments fit as they are. Otherwise it scores each same-named method by the
 * conversions its parameters would need, drawn from the shared conversions table and the
 * unit-of-work insertion, and takes the cheapest. The chosen conversions rewrite the argument list
 * in place before the call is made.
 */
package com.quaretec.shr.metadata.objects.dbl.actions;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLAction;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.function.Union;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The <code>DBLCallJavaMethodAction</code> wraps DBL Call JavaMethod actions.
 */

public class DBLCallJavaMethodAction extends DBLAction {
  static final String StrId = "id";
  static final String StrObject = "object";
  static final String StrExtInstance = "method-name";
  static final String StrValue = "value";
  static final String StrProperty = "property";
  static final String StrPropertyName = "parameter-name";

  /**
   * Class objects looked up by name and cached by the static block; each stays null until the
   * expression that fills it has run.
   */
  static Class bigDecimalClass;
  static Class qbeBioBeanClass;
  static Class bioRefClass;
  static Class bioImplClass;

  /**
   * Field initializers and the static block run in textual order, so the logger is set up before
   * the conversions are registered.
   */
  public static final ILoggerCategory _log = LoggerFactory.getInstance(DBLCallJavaMethodAction.class);
  
  /**
   * Maps a Pair of (parameter type, argument runtime class) to the Convert that turns such an
   * argument into the parameter type. Lookup uses the argument's exact class, so a subclass of a
   * registered source class finds no entry.
   */
  private static HashMap conversions = new HashMap();
  static {
    // Any failure while resolving classes or registering conversions is rethrown unchanged through
    // rethrow, so class initialization fails rather than leaving a partial table.
    try {
    // Double to BigDecimal
    conversions.put(new Pair(bigDecimalClass == null? (bigDecimalClass=classForName("java.math.BigDecimal")):bigDecimalClass, Double.class),
                     new Convert() {
      public Object convert(DBLContext context, Object arg) throws EpiException {
        // Built from the binary double value, so 0.1 becomes its exact binary expansion rather
        // than the decimal 0.1.
        return new java.math.BigDecimal(((Double)arg).doubleValue());
      }
    });
    
    // 1-element ArrayList of Bio to Bio
    conversions.put(new Pair(com.quaretec.shr.data.bio.Bio.class, ArrayList.class),
                     new Convert() {
      Object convert(DBLContext context, Object arg) throws EpiException {
        // Accepts only a list holding exactly one Bio; any other size or element type throws,
        // which rejects this candidate method.
        ArrayList list = (ArrayList)arg;
        if(list.size() != 1) {
          throw new EpiException("EXP_IBR_CALLJAVA_LIST_SIZE", "EpiExtension: The List must contain one item");
        }
        Object obj = list.get(0);
        if(!(obj instanceof com.quaretec.shr.data.bio.Bio)) {
          throw new EpiException("EXP_IBR_CALLJAVA_NOT_BIO", "EpiExtension: List does not contain a Bio");
        }
        return (com.quaretec.shr.data.bio.Bio)obj;
      }
      // A high cost, so unwrapping a one-item list is chosen only when no cheaper signature fits.
      int getScore() {
        return 9000;
      }
    });
    
    // QBEBioBean to Bio
    conversions.put(new Pair(com.quaretec.shr.data.bio.Bio.class, qbeBioBeanClass == null? (qbeBioBeanClass=classForName("com.quaretec.shr.ui.model.data.QBEBioBean")):qbeBioBeanClass),
                     new Convert() {
      Object convert(DBLContext context, Object arg) throws EpiException {
        // Needs a UnitOfWorkBean in the context; without one the EpiException rejects this
        // candidate, and getMethod catches and logs it.
        UnitOfWorkBean uowb = context.getUnitOfWorkBean();
        if (uowb == null) {
          throw new EpiException("EXP_IBR_CALLJAVA_NO_UOWB", "EpiExtension: No UnitOfWok Bean to convert QBEBioBean to BioBean");
        }
        return uowb.getNewBio((QBEBioBean)arg);
      }
    });
    
    // String to Character
    conversions.put(new Pair(Character.class, String.class),
                     new Convert() {
      public Object convert(DBLContext context, Object arg) throws EpiException {
        // Keeps only the first character, so "xyz" becomes 'x'.
        return new Character(((String)arg).toCharArray()[0]);
      }
    });
    
    // Bio to GUID
    conversions.put(new Pair(GUID.class, com.quaretec.shr.data.bio.Bio.class),
                     new Convert() {
      public Object convert(DBLContext context, Object arg) throws EpiException {
        // The GUID is built from the Bio's reference string.
        return new GUID(((com.quaretec.shr.data.bio.Bio)arg).getBioRef().getBioRefString());
      }
    });
    
    // BioRef to GUID
    conversions.put(new Pair(GUID.class,
                             bioRefClass == null? (bioRefClass=classForName("com.quaretec.shr.data.bio.BioRef")):bioRefClass),
                    new Convert() {
      public Object convert(DBLContext context, Object arg) throws EpiException {
        return new GUID(((com.quaretec.shr.data.bio.BioRef)arg).getBioRefString());
      }
    });
    
    // String to GUID
    conversions.put(new Pair(GUID.class,
                             String.class),
                    new Convert() {
      public Object convert(DBLContext context, Object arg) throws EpiException {
        return new GUID((String)arg);
      }
    });
    
    // Bio to BioRef
    conversions.put(new Pair(bioRefClass == null? (bioRefClass=classForName("com.quaretec.shr.data.bio.BioRef")):bioRefClass,
                             bioImplClass == null? (bioImplClass=classForName("com.quaretec.shr.data.dm.BioImpl")):bioImplClass),
                    new Convert() {
      public Object convert(DBLContext context, Object arg) throws EpiException {
        // Keyed on the BioImpl class, so only arguments whose runtime class is exactly BioImpl use
        // this conversion.
        return ((com.quaretec.shr.data.bio.Bio)arg).getBioRef();
      }
    });
    
    // Used for every UnitOfWork parameter: it consumes no DBL argument, takes the unit of work
    // from the context and inserts it into the list instead of replacing an element, shifting
    // later arguments right. Its score of 3000 makes one insertion cost as much as three ordinary
    // conversions.
    INSERT_UNIT_OF_WORK = new Convert() {
      Object convert(DBLContext context, Object arg) throws EpiException {
        return context.getUnitOfWork();
      }
      
      void insert(List args, int index, Object value) {
        args.add(index, value);
      }
      
      int getScore() {
        return 3000;
      }
    };    
  } catch(Throwable e) {throw rethrow(e);}
  }
  
  /**
   * Assigned in the static block above; a declaration with no initializer does not reset it
   * afterwards.
   */
  private static Convert INSERT_UNIT_OF_WORK;
  
  //----------------------------------------------------------
  //
  // Constructors
  //
  //----------------------------------------------------------
  
  /**
  * Constructs a DBLCallJavaMethodAction
  */
  public DBLCallJavaMethodAction(Metadata metadata, GUID id, GUID exprID) {
    super(metadata, id, exprID);
  }
  
  //----------------------------------------------------------
  //
  // Methods
  //
  //----------------------------------------------------------
  
  /**
  * Evaluates the expression and calls the named Java method on the callee.
  */
  public int execute(DBLContext context) throws EpiException {
    DBLExpression expr = getExpression();
    // Only a Union expression is accepted; anything else, including no expression at all, falls
    // through to the exception at the end.
    if (expr != null && expr instanceof Union) {
      Object val = expr.evaluate(context);
      if (!(val instanceof List)) {
        return -1;
      }
      // The evaluated list is changed in place: its first two items are removed, so it must hold
      // at least the callee and the method name. What remains is the argument list, which
      // getMethod may rewrite further.
      List args = (List)val;
      Object callee = args.remove(0);
      Object methodName = args.remove(0);
      
      // A null callee is logged and skipped, since there is no class to search.
      if (callee == null)  {
        _log.error("EXP_IBR_CALLJAVA_NO_CALLEE", "EpiExtension CallJavaMethod: callee was null",
                   SuggestedCategory.DBL);
        return -1;
      }
      
      if (!(methodName instanceof String)) {
        _log.error("EXP_IBR_CALLJAVA_NO_METHOD_NAME", "EpiExtension CallJavaMethod: Invalid methodName {0} for this class {1}", SuggestedCategory.DBL, new String[] { String.valueOf(methodName), callee.getClass().getName() });
        return -1;
      }
      // The called method's return value is discarded, and -1 is returned whether the call ran or
      // was skipped after a logged error.
      invoke(context, callee.getClass(), callee, (String)methodName, args);
      return -1;
    }
    // The message carries context details so the log shows which statement and extension supplied
    // a non-Union expression.
    throw new EpiException("EXP_IBR_CALLJAVA_EXPR_PARAM",
    "EpiExtension error: A DBLCallJavaAction was constructed with a Expression parameter which did not evaluate " +
    "to a DBLUnion object.  Object type it instead evaluated to: {0}.  Name of UI object or type of bio object " +
    "that the extension is registered on: {1}.  Type of extension being run: {2}.  Name of the statement being run: {3}.  Due to success " +
    "of predicate number: {4}.  ID of this DBLCallExtensionAction: {5}.  ID of the statement being run: {6}.",
    new String[] { expr==null?"null":expr.getClass().getName(), context.getETOName(),
    context.getExtensionType(), context.getStatementName(), context.getPredNumAsString(),
    ((getID()!=null)?getID().toString():"\"\""), context.getStatementID() });
  }
  
  /**
  * Insert the DBLCallJavaAction into the DB.
  *
  * @param actionListID <code>GUID</code>
  * @param order <code> int </code>
  */
  public void insert(GUID actionListID, int order) throws EpiException {
    // Column names and values are paired by position, so the two arrays must keep the same order.
    insert("DBL_ACTION", new String[] {"DBL_ACTION_ID", "DBL_ACTION_LIST_ID", "DBL_ACTION_TYPE",
    "DBL_EXPRESSION_ID", "DBL_ACTION_LISTORDER" },
    new Object[] { getID(), actionListID, getType(), getExpressionID(), new Integer(order)});
  }
  
  /**
  * Returns the simple type of the action.
  */
  public String getType() {
    // Stored as DBL_ACTION_TYPE by insert.
    return "CALL_JAVA_METHOD";
  }
  
  //----------------------------------------------------------
  //
  // Class Methods
  //
  //----------------------------------------------------------
  
  public void serialize2XMLSub(org.w3c.dom.Element e) {}
  
  /**
   * Selects the method and may rewrite args to fit it, so the caller must pass that same list to
   * Method.invoke afterwards, as invoke does.
   */
  public static Method getMethod(DBLContext context, Class calleeClass, String methodName, List args) throws EpiException {
    List argTypes = new ArrayList(args.size());
    for (int index = 0; index < args.size(); ++index) {
      Object obj = args.get(index);
      // A null argument gets a null type, which later matches any parameter type.
      if (obj == null) {
        argTypes.add(null);
      } else {
        argTypes.add(args.get(index).getClass());
      }
    }
    Method[] methods = calleeClass.getMethods();
    Method method = null;
    
    if (_log.isDebugEnabled()) {
      _log.debug("LOG_IBR_CALLJAVA_ARGS", "EpiExtension: Matching method {0}.{1}",
                 SuggestedCategory.DBL, new Object[] {
        methodName,
        argTypes.toString()
      });
    }
    
    // First pass: the first method in getMethods order whose parameters accept the arguments as
    // given wins, with no conversion and args left untouched. Counts must match exactly here, so a
    // UnitOfWork parameter matches only if an argument actually supplies one.
    for (int index = 0; index < methods.length; ++index) {
      method = methods[index];
      if (methodName.equals(method.getName())) {
        Class[] aTypes = new Class[argTypes.size()];
        if (compareArgumentList(method.getParameterTypes(),
        (Class[])argTypes.toArray(aTypes))) {
          
          if (_log.isDebugEnabled()) {
            _log.debug("LOG_IBR_CALLJAVA_FOUND", "EpiExtension: Found method {0}.{1} that accepts argument types {2}",
                       SuggestedCategory.DBL, new Object[] {
              methodName,
              Arrays.asList(method.getParameterTypes()).toString(),
              argTypes.toString()
            });
          }
          return method;
        }
        if (_log.isDebugEnabled()) {
          _log.debug("LOG_IBR_CALLJAVA_REJECT", "EpiExtension: Rejected method {0}.{1}",
                     SuggestedCategory.DBL, new Object[] {
            methodName,
            Arrays.asList(method.getParameterTypes()).toString(),
          });
        }
      }
    }
    
    // Second pass: every same-named method that conversions can reach becomes a
    // SignatureConversion. The TreeSet orders them by total score, then by number of conversions,
    // so its first element is the cheapest.
    Set validMethods = new TreeSet();
    for (int index = 0; index < methods.length; ++index) {
      method = methods[index];
      if (methodName.equals(method.getName())) {
        try {
          SignatureConversion converters = compareArgumentListWithConversion(context, method, method.getParameterTypes(), argTypes, args);
          validMethods.add(converters);
          if (_log.isDebugEnabled()) {
            _log.debug("LOG_IBR_CALLJAVA_FOUND2", "EpiExtension: Found method {0}.{1} with argument types {2} that will be converted. Score {3}",
                       SuggestedCategory.DBL, new Object[] {
              methodName,
              Arrays.asList(method.getParameterTypes()).toString(),
              argTypes.toString(),
              Integer.toString(converters.getScore())
            });
          }
        } catch (EpiException e) {
          // An EpiException here only means this candidate cannot be made to fit; it is logged at
          // debug level and the search goes on.
          if (_log.isDebugEnabled()) {
            _log.debug("LOG_IBR_CALLJAVA_REJECT2", "EpiExtension: Rejected method {0}.{1} \n because {2}",
                       SuggestedCategory.DBL, new Object[] {
              methodName,
              Arrays.asList(method.getParameterTypes()).toString(),
              new StringBuffer().append(e.getErrorName()).append(":").append(e.getErrorMessage()).toString()
            });
          }
        }
      }
    }
    
    Iterator iter = validMethods.iterator();
    if (iter.hasNext()) {
      SignatureConversion conversion = (SignatureConversion)iter.next();
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_IBR_CALLJAVA_CHOSEN", "EpiExtension: Chosen method {0}.{1} with score {2}.",
                   SuggestedCategory.DBL, new Object[] {
          conversion.getMethod().getName(),
          Arrays.asList(conversion.getMethod().getParameterTypes()).toString(),
          Integer.toString(conversion.getScore())
        });
      }
      // Applies the chosen conversions to args in ascending parameter order, so unit-of-work
      // insertions land before later positions are set.
      conversion.convert(args);
      return conversion.getMethod();
    }
    
    // Reached only when neither pass found a candidate; details go to the log, while the exception
    // carries just the statement name.
    _log.error("LOG_IBR_CALLJAVA_NOT_FOUND", "EpiExtension: Could not find method.  Class was {0} and requested method was {1} and actual methods were {2}.\n Desired argTypes {3}\n",
               SuggestedCategory.DBL, new String[] {
      calleeClass.getName(),
      methodName,
      Arrays.asList(calleeClass.getMethods()).toString(),
      argTypes.toString()
    });
    throw new EpiException("EXP_IBR_CALLJAVA_NOT_FOUND",
    "EpiExtension: Statement {0} can not execute.  See log for more information.",
    new String[] { context.getStatementName() });
  }
  
  public static Object invoke(DBLContext context, Class calleeClass, Object callee, String methodName, List args) throws EpiException {
    try {
      Method method = getMethod(context, calleeClass, methodName, args);
      // args has already been adapted by getMethod to the chosen signature.
      Object ret = method.invoke(callee, args.toArray());
      // Cleanup runs only after the call returns normally; when the call throws, control goes
      // straight to the handlers below.
      if ((callee instanceof EpnyService)) {
        // services are cleaned up after each call made from DBL
        ((EpnyService)callee).cleanup();
      }
      return ret;
    } catch (InvocationTargetException ite) {
      // An EpiException thrown by the called method is passed on unchanged; any other cause is
      // wrapped, so callers only ever see EpiException.
      Throwable t = ite.getTargetException();
      if (t != null) {
        if (t instanceof EpiException) {
          throw (EpiException)t;
        }
        throw new EpiException("EXP_IBR_CALLJAVA_EX",
        "EpiExtension: Could not complete operation.  Please see the Epiphany log for more details.", t);
      }
      throw new EpiException("EXP_IBR_CALLJAVA_EX",
      "EpiExtension: Could not complete operation.  Please see the Epiphany log for more details.", ite);
    } catch (IllegalAccessException iae) {
      throw new EpiException("EXP_IBR_CALLJAVA_EX",
      "EpiExtension: Could not complete operation.  Please see the Epiphany log for more details.", iae);
    } catch (IllegalArgumentException iae) {
      throw new EpiException("EXP_IBR_CALLJAVA_EX",
      "EpiExtension: Could not complete operation.  Please see the Epiphany log for more details.",
      iae);
    }
  }
  
  /**
   * Strict match: equal counts, and each argument class must be assignable to the boxed parameter
   * type. For example, an Integer argument fits an int parameter, and a null argument fits
   * anything.
   */
  private static boolean compareArgumentList(Class[] paramTypes, Class[] argTypes) {
    if (paramTypes.length != argTypes.length) return false;
    for (int index = 0; index < paramTypes.length; ++index) {
      Class paramType = box(paramTypes[index]);
      Class argType = argTypes[index];
      
      // allow a type "null" in the reflection api to match anything
      if ((argType != null) && (!paramType.isAssignableFrom(argType))) return false;
    }
    return true;
  }
  
  /**
   * Walks the parameters in order while a separate index walks the arguments, since UnitOfWork
   * parameters take no argument. Example: for m(UnitOfWork, GUID) and args [String], index 0 adds
   * the unit-of-work insertion (3000) and index 1 finds the (GUID, String) conversion (1000) for
   * argument 0. Both lists are used up, giving a score of 4000, and applying it turns args into
   * [unitOfWork, GUID].
   */
  private static SignatureConversion compareArgumentListWithConversion(DBLContext context, Method method, Class[] paramTypes, List argTypes, List args) throws EpiException {
    SignatureConversion converters = new SignatureConversion(method);
    
    int argTypesIndex = 0;
    for (int index = 0; index < paramTypes.length; ++index) {
      Class paramType = box(paramTypes[index]);
      if (paramType == com.quaretec.shr.data.bio.UnitOfWork.class) {
        converters.add(ArgumentConversion.create(context, null, index, INSERT_UNIT_OF_WORK));
      } else {
        if (argTypesIndex >= argTypes.size()) {
          throw new EpiException("EXP_IBR_CALLJAVA_TOO_FEW_ARGS", "EpiExtension: Too few arguments specified");
        }
        Class argType = (Class)argTypes.get(argTypesIndex);
        // allow a type "null" in the reflection api to match anything
        if ((argType != null) && (!paramType.isAssignableFrom(argType))) {
          Pair pair = new Pair(paramType, argType);
          Convert converter = (Convert)DBLCallJavaMethodAction.conversions.get(pair);
          if (converter == null) {
            throw new EpiException("EXP_IBR_CALLJAVA_NO_CONVERSION", "EpiExtension: No conversion for {0} to {1}",
            new Object[] { paramType.getName(), argType.getName() });
          }
          if (argTypesIndex >= args.size()) {
            throw new EpiException("EXP_IBR_CALLJAVA_TOO_FEW_ARGS", "EpiExtension: Too few arguments specified");
          }
          // The converted value comes from argument position argTypesIndex but is written at
          // parameter position index, which matches the list once earlier unit-of-work insertions
          // have shifted it.
          converters.add(ArgumentConversion.create(context, args.get(argTypesIndex), index, converter));

        }
        argTypesIndex++;
      }
    }
    // Leftover arguments mean the method has fewer non-UnitOfWork parameters than were supplied.
    if (argTypesIndex != argTypes.size()) {
      throw new EpiException("EXP_IBR_CALLJAVA_TOO_MANY_ARGS", "EpiExtension: Too many arguments specified");
    }
    return converters;
  }
  
  /**
   * Maps six primitive types to their wrappers so isAssignableFrom can compare them with argument
   * runtime classes; any other class comes back unchanged.
   */
  private static Class box(Class paramType) {
    if (paramType.equals(Boolean.TYPE))
      return Boolean.class;
    if (paramType.equals(Character.TYPE))
      return Character.class;
    if (paramType.equals(Double.TYPE))
      return Double.class;
    if (paramType.equals(Float.TYPE))
      return Float.class;
    if (paramType.equals(Integer.TYPE))
      return Integer.class;
    if (paramType.equals(Long.TYPE)) {
      return Long.class;
    }
    return paramType;
  }
  
  static Class classForName(String className) {
    try {
      // A missing class becomes a NoClassDefFoundError, an Error that needs no throws clause.
      return Class.forName(className);
    } catch(ClassNotFoundException cnfe) {throw new NoClassDefFoundError(cnfe.getMessage());}
  }

  /**
   * The cast to a type variable lets any Throwable, checked or not, be thrown without being
   * declared; the return type lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * One planned change to a single parameter: the converter, the parameter index and the already
   * converted value.
   */
  private static class ArgumentConversion {
    static ArgumentConversion create(DBLContext context, Object arg, int index, Convert conversion) throws EpiException {
      // The conversion runs here, while candidates are being scored, so it happens for every
      // viable method and not just the chosen one; a conversion failure rejects the candidate.
      return new ArgumentConversion(conversion, index, conversion.convert(context, arg));
    }
    
    void convert(List args) {
      // Delegates to the converter's insert, which either replaces the element at the index or
      // inserts a new one.
      _conversion.insert(args, _index, _value);
    }
    
    int getIndex() {
      return _index;
    }
    
    int getScore() {
      return _conversion.getScore();
    }
    
    private ArgumentConversion(Convert conversion, int index, Object value) {
      _conversion = conversion;
      _index = index;
      _value = value;
    }
    
    private Convert _conversion;
    private int _index;
    private Object _value;
  }
  
  /**
   * All argument conversions one candidate method needs, kept in ascending parameter order because
   * insertions shift later positions.
   */
  private static class SignatureConversion extends ArrayList implements Comparable {
    SignatureConversion(Method method) {
      _method = method;
    }
    
    void convert(List args) {
      for (Iterator iterKeys = iterator(); iterKeys.hasNext(); ) {
        ArgumentConversion converter = (ArgumentConversion)iterKeys.next();
        converter.convert(args);
      }
    }
    
    public int compareTo(Object o) {
      if (!(o instanceof SignatureConversion)) {
        return 1;
      }
      SignatureConversion conv = (SignatureConversion)o;
      // The same method compares equal, so a method is never held twice in the set.
      if (conv._method.equals(_method)) {
        return 0;
      }
      
      // A lower total score sorts first, then fewer conversions; for example, 3000 beats 4000
      // whatever the counts.
      int scoreDiff = getScore() - conv.getScore();
      if (scoreDiff != 0) return scoreDiff;
      
      int size = size() - conv.size();
      if (size != 0) return size;
      
      if (_log.isDebugEnabled()) {
        _log.debug("LOG_IBR_CALLJAVA_SAME_SCORE", "EpiExtension: Rejected method {0}.{1} \n but it had the same score",
                   SuggestedCategory.DBL, new Object[] {
          conv.getMethod().getName(),
          Arrays.asList(conv.getMethod().getParameterTypes()).toString(),
        });
      }
      // A full tie returns 1, so neither candidate replaces the other, and the one already in the
      // set stays ahead of the newcomer being added.
      return 1;
    }
    
    public boolean equals(Object o) {
      // Equality follows compareTo, so two entries are equal only when they wrap the same method.
      return compareTo(o) == 0;
    }
    
    Method getMethod() {
      return _method;
    }
    
    int getScore() {
      int score = 0;
      for (Iterator it = iterator(); it.hasNext(); ) score += ((ArgumentConversion)it.next()).getScore();
      return score;
    }
    
    private Method _method;
  }
  
  /**
   * Base converter: subclasses override convert, and by default the result replaces the argument
   * at its index and costs 1000.
   */
  private static class Convert {
    Object convert(DBLContext context, Object arg) throws EpiException {
      return null;
    }
    
    void insert(List args, int index, Object value) {
      args.set(index, value);
    }
    
    /**
     * The cost of an ordinary conversion; the list unwrap costs 9000 and a unit-of-work insertion
     * 3000, so cheaper conversions are preferred.
     */
    int getScore() {
      return 1000;
    }
  }
  
  /**
   * Key of the conversions table, ordered as (target parameter type, source argument class).
   */
  private static class Pair implements Comparable {
    public Pair(Object one, Object two) {
      _first = one;
      _second = two;
    }
    
    public int hashCode() {
      // Computed from the two fields only, so pairs that are equal under equals get the same hash,
      // as HashMap lookup requires.
      return _first.hashCode() & 0x11110000 + _second.hashCode() & 0x1111;
    }
    
    /**
     * Only its zero result matters here: equals uses it to test that both fields match.
     */
    public int compareTo(Object obj) {
      if (!(obj instanceof Pair)) return -1;
      Pair otherPair = (Pair)obj;
      if (!otherPair.getFirst().equals(_first)) return -1;
      if (!otherPair.getSecond().equals(_second)) return 1;
      // Now they are equal
      return 0;
    }
    
    public boolean equals(Object obj) {
      return compareTo(obj) == 0;
    }
    
    Object getFirst() {
      return _first;
    }
    
    Object getSecond() {
      return _second;
    }
    
    private Object _first;
    private Object _second;
    
  }
}
