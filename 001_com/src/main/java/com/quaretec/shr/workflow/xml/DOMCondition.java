/*
 * Evaluates a workflow condition written as a postfix (RPN) sequence of XML elements against a
 * process, an activity and an application Bio. evalCondition loads a DOMParserWrapper by class
 * name, applies the static feature flags, parses either a URI or a bare term list wrapped in an
 * expr_terms root, and hands the document to processDocument. processDocument walks the root's
 * children in document order: operand elements push one string onto the operants stack, and
 * operator elements pop one or two strings, compute, and push the result back as a string. The
 * string left on top of the stack is the result, and parse or evaluation failures surface as
 * EpiConditionException.
 */
package com.quaretec.shr.workflow.xml;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.io.StringReader;
import java.sql.Date;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class DOMCondition {
   /**
    * Static logger that main uses to report a failed sample evaluation.
    */
   public static ILoggerCategory _log = LoggerFactory.getInstance(DOMCondition.class);
   /**
    * Class loaded by reflection when evalCondition receives a null wrapper name; it must implement
    * DOMParserWrapper and have a public no-argument constructor.
    */
   private static final String DEFAULT_PARSER_NAME = "com.quaretec.shr.workflow.xml.DOMParser";

   /**
    * Parser feature flags read by every evalCondition call; being static, a change made by main
    * applies to all instances in the JVM.
    */
   private static boolean setValidation = true;
   private static boolean setNameSpaces = true;
   private static boolean setSchemaSupport = true;
   private static boolean setSchemaFullSupport = false;
   private static boolean setDeferredDOM = false;

   /**
    * Wraps a bare term list in an expr_terms root so that it parses as a document and
    * processDocument can find the terms. The newline after the root tag becomes the first child
    * node, a text node that processDocument ignores.
    */
   private static final String XML_HEADER ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                                                              +"<expr_terms xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation='file:///"+
                                                              "S:/shared/services/src/com/quaretec/shr/workflow/xml/condition.xsd'>\n";
   /**
    * Closes the root opened by XML_HEADER, so the parsed text is header, then the caller's terms,
    * then this tail.
    */
   private static final String XML_TAIL = " </expr_terms>";

   /**
    * Operand element names; the text inside each element is a variable name, a Bio attribute name
    * or a literal, depending on the tag.
    */
   public static final String ELEMENTNAME_PROCESS_VAR = "process_var";
   public static final String ELEMENTNAME_ACTIVITY_VAR = "activity_var";
   public static final String ELEMENTNAME_PROCESS_ATTR = "process_attr";
   public static final String ELEMENTNAME_ACTIVITY_ATTR = "activity_attr";
   public static final String ELEMENTNAME_CONSTANT = "constant";
   public static final String ELEMENTNAME_APP_ATTR = "app_attr";
   /**
    * Operator element whose text must be one of the OP_ codes below.
    */
   public static final String ELEMENTNAME_OPERATOR = "operator";

   /**
    * Operator codes, grouped by arity in the is*Operator methods: six comparisons, four arithmetic
    * operators, binary and/or, and unary not.
    */
   public static final String OP_EQUAL = "eq";
   public static final String OP_NOT_EQUAL = "ne";
   public static final String OP_GREATER_THAN = "gt";
   public static final String OP_GREATER_EQUAL = "ge";
   public static final String OP_LESS_THAN = "lt";
   public static final String OP_LESS_EQUAL = "le";
   public static final String OP_ADD = "add";
   public static final String OP_SUB = "sub";
   public static final String OP_MUL = "mul";
   public static final String OP_DIV = "div";
   public static final String OP_NOT = "not";
   public static final String OP_AND = "and";
   public static final String OP_OR = "or";

   // Operand stack used while evaluating the RPN expression
   private Stack operants = new Stack();
   /**
    * Records whose attributes back the *_attr operands; each may be null as long as the condition
    * never references it.
    */
   Bio process_bio = null;
   Bio activity_bio = null;
   Bio app_bio = null;

   // The following ones are the collection of their variables
   BioCollection process_var_bios = null;
   /**
    * Variable collections fetched from the Bios on first use and cached on the instance for later
    * terms.
    */
   BioCollection activity_var_bios = null;


   /**
    * Only stores the references; no Bio is read until an operand needs it.
    */
   public DOMCondition(Bio p_bio, Bio a_bio, Bio app_bio){
      this.process_bio = p_bio;
      this.activity_bio = a_bio;
      this.app_bio = app_bio;
   }

   /**
    * When uri_or_string is true rpn_xml is a URI whose document must itself contain an expr_terms
    * element; otherwise it is a bare term list. For example,
    * "<constant>1</constant><constant>2</constant><operator>gt</operator>" pushes "1" and "2", gt
    * pops them, 1 > 2 is false, "false" is pushed and then returned.
    */
   public Object evalCondition(String parserWrapperName, String rpn_xml, boolean uri_or_string) throws EpiConditionException{
      // default parser name
      String parser = parserWrapperName != null ? parserWrapperName : DEFAULT_PARSER_NAME;
      // A bad wrapper class name fails in Class.forName or the cast and is wrapped by the generic
      // catch below.
      try {
         // create parser wrapper
         DOMParserWrapper parserWrapper = (DOMParserWrapper)Class.forName(parser).newInstance();

         // parse document
         long time = System.currentTimeMillis();
         // set features
         parserWrapper.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", setDeferredDOM);
         parserWrapper.setFeature("http://xml.org/sax/features/validation", setValidation);
         parserWrapper.setFeature("http://xml.org/sax/features/namespaces", setNameSpaces);
         parserWrapper.setFeature("http://apache.org/xml/features/validation/schema", setSchemaSupport);
         Document document = null;
         if(uri_or_string){
            // URI input is parsed as is, without the header and tail.
            document = parserWrapper.parse(rpn_xml);
         }
         else{
            // Wraps the bare terms so they form one well-formed document rooted at expr_terms.
            java.io.StringReader r = new java.io.StringReader(XML_HEADER+rpn_xml+XML_TAIL);
            org.xml.sax.InputSource is = new org.xml.sax.InputSource(r);
            document = parserWrapper.parse(is);
         }
         processDocument(document);
         time = System.currentTimeMillis();
         // If no operand was pushed, pop throws EmptyStackException, which the generic catch
         // converts into a condition exception.
         return operants.pop();
      }
      catch (SAXParseException spe){
         // The specific SAX subclasses are caught before SAXException so each is handled on its
         // own.
         throwConditionException(spe);
      }
      catch (SAXNotRecognizedException ex) {
            throwConditionException(ex);
      }
      catch (SAXNotSupportedException ex) {
            throwConditionException(ex);
      }
      catch (SAXException se){
         // A SAXException that carries an inner exception is unwrapped so the inner one becomes
         // the cause.
         if(se.getException() != null){
            throwConditionException(se.getException());
         }
         else{
            throwConditionException(se);
         }
      }
      catch(EpiConditionException ex){
         // Rethrown unchanged so specific codes such as a missing variable or a null operand are
         // not replaced by the generic XML error.
         throw ex;
      }
      catch (Exception ex) {
         throwConditionException(ex);
      }
      // Every catch above ends in a throw, so this return exists only because the compiler
      // requires one.
      return null;

   }

   /**
    * Logs the wrapped exception under the code EXP_WF_CONDITION_XML_ERROR and then throws it; this
    * method never returns normally.
    */
   private void throwConditionException(Exception ex) throws EpiConditionException {
      ILoggerCategory log = LoggerFactory.getInstance(getClass());
      EpiConditionException ex1 = new EpiConditionException("EXP_WF_CONDITION_XML_ERROR", "The condition xml document contains error.", 0L, ex);
      log.error(ex1);
      throw ex1;
   }

   /*
    * Process document
    * @param root
    */
   public void processDocument(Document root) throws EpiException {
      // A null document leaves the stack untouched.
      if(root == null) return;
      // Only the first expr_terms element is used, and only its direct children; if there is no
      // such element, item(0) is null and the next line throws.
      Node terms = root.getElementsByTagName("expr_terms").item(0);
      NodeList children = terms.getChildNodes();
      // Text nodes match no tag below and are ignored
      for(int i=0; i<children.getLength(); i++){
         // Text nodes such as the newline after the root tag match neither tag test and are
         // skipped.
         Node curr_element = children.item(i);
         String tag_name = curr_element.getNodeName();
         // process elements
         if(isOperantTag(tag_name)){
            // Only the first child node's value is read; an empty element has no child, so the
            // lookup yields null and the next line throws.
            Node curr_element_content = curr_element.getChildNodes().item(0);
            String source = curr_element_content.getNodeValue();
            // Document order is evaluation order, so operands must precede the operator that
            // consumes them.
            processOperant(tag_name, source);
         }
         else if(isOperationTag(tag_name)){
            Node curr_element_content = curr_element.getChildNodes().item(0);
            String op = curr_element_content.getNodeValue();
            processOperation(op);
         }
      }
   }
   private void throwExceptionIfNull(String val) throws EpiConditionException{
      if(val == null){
         throw new EpiConditionException("EXP_CONDITION_NULL_OPERANT", "there is null operand in the condition.", 0L);
      }
   }
   /**
    *
    * @param op String
    * @return String
    * @throws EpiException
    */
   private String processOperation(String op) throws EpiException{
      // Chooses a branch by arity, pops that many operands, and pushes the result as a string so
      // later operators can consume it. An op that matches no group leaves the stack unchanged and
      // returns null.
      String val1;
      String val2;
      Object result = null;
      if(isComparisonOperator2(op)){
         // The last two parameters should be popped from the stack
         val2 = (String)operants.pop();
         val1 = (String)operants.pop();
         // Both pops happen before the null checks; an empty stack throws EmptyStackException
         // before these checks run.
         this.throwExceptionIfNull(val1);
         this.throwExceptionIfNull(val2);
         result = performComparisonOperation(op, val1, val2);
         // Pushes "true" or "false", which the logical operators read back through
         // Boolean.valueOf.
         operants.push(result.toString());
      }
      else if(isLogicOperator2(op)){
         val2 = (String)operants.pop();
         val1 = (String)operants.pop();
         this.throwExceptionIfNull(val1);
         this.throwExceptionIfNull(val2);
         result = performLogicalOperation(op, val1, val2);
         operants.push(result.toString());
      }
      else if(isLogicOperator1(op)){
         // not consumes a single operand.
         val1 = (String)operants.pop();
         this.throwExceptionIfNull(val1);
         result = performLogicalOperation(op, val1);
         operants.push(result.toString());
      }
      else if(isMathOperator2(op)){
         val2 = (String)operants.pop();
         val1 = (String)operants.pop();
         this.throwExceptionIfNull(val1);
         this.throwExceptionIfNull(val2);
         result = performMathOperation(op, val1, val2);
         operants.push(result.toString());
      }
      return result == null ? null : result.toString();
   }

   /**
    *
    * @param tag_name String
    * @param path String
    * @return String
    * @throws EpiException
    */
   private String processOperant(String tag_name, String path) throws EpiException{
      // Each recognised tag pushes exactly one value, which may be null; the null is rejected only
      // when an operator consumes it.
      String value = null;
      // Looks the variable up by name in the Bio's varsLink collection and pushes its value field.
      if(tag_name.equals(ELEMENTNAME_PROCESS_VAR)){
         // Find the Bio for this variable
         if(process_var_bios == null){
            // Fetched once per instance; later process_var terms filter the same cached
            // collection.
            process_var_bios = process_bio.getBioCollection("varsLink");
         }
         // Filter on the variable_name column of workflow_variable, using the element text as the
         // name.
         String str = "workflow_variable.variable_name='" + path + "'";
         Query q = new Query("workflow_variable", str, null);
         Bio var_bio = process_var_bios.filterFirst(q);
         // An unknown variable name is an error rather than a null operand.
         if(var_bio == null){
            throw new EpiConditionException("EXP_CONDITION_PROCESSVAR_DOES_NOT_EXIST", "The process variable does not exist {0}", 0L, new String[]{path});
         }
         else{
            value = var_bio.getString("value");
            operants.push(value);
         }
      }
      else if(tag_name.equals(ELEMENTNAME_ACTIVITY_VAR)){
         // Find the Bio for this variable
         if(activity_var_bios == null){
            // Same lazy caching as for process variables, against the activity Bio.
            activity_var_bios = activity_bio.getBioCollection("varsLink");
         }
         String str = "workflow_variable.variable_name='" + path + "'";
         Query q = new Query("workflow_variable", str, null);
         Bio var_bio = activity_var_bios.filterFirst(q);
         if(var_bio == null){
            throw new EpiConditionException("EXP_CONDITION_ACTIVITYVAR_DOES_NOT_EXIST", "The activity variable does not exist {0}", 0L, new String[]{path});
         }
         else{
            value = var_bio.getString("value");
            operants.push(value);
         }
      }
      else if(tag_name.equals(ELEMENTNAME_PROCESS_ATTR)){
         // The element text is the attribute name read from the process Bio.
         value = this.process_bio.getString(path);
         operants.push(value);
      }
      else if(tag_name.equals(ELEMENTNAME_ACTIVITY_ATTR)){
         value = this.activity_bio.getString(path);
         operants.push(value);
      }
      else if(tag_name.equals(ELEMENTNAME_APP_ATTR)){
         value = this.app_bio.getString(path);
         operants.push(value);
      }
      else if(tag_name.equals(ELEMENTNAME_CONSTANT)){
         // The element text is pushed as is, for example "1".
         value = path;
         operants.push(value);
      }
      return value;
   }

   /**
    * Tries numeric, then date, then string comparison, using the first form in which both values
    * parse. For example, "10" gt "9" is true numerically, though "10" sorts before "9" as a
    * string.
    */
   private static Boolean performComparisonOperation(String op, String val1, String val2)
   throws EpiException {
      boolean result;
      try{
         // Both values must parse; if only one does, the code falls through to the date and then
         // the string attempt.
         double d1 = Double.parseDouble(val1);
         double d2 = Double.parseDouble(val2);
         result = performNumberComparison(op, d1, d2);
      }
      catch(Exception ex){
         try{
            // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
            // IllegalArgumentException otherwise.
            java.sql.Date d1 = java.sql.Date.valueOf(val1);
            java.sql.Date d2 = java.sql.Date.valueOf(val2);
            result = performDateComparison(op, d1, d2);
         }
         catch(Exception ex1){
            // The last resort is String.compareTo, which is case-sensitive and orders by UTF-16
            // code unit.
            result = performLexicalComparison(op, val1, val2);
         }
      }
      return new Boolean(result);
   }

   private static boolean performNumberComparison(String op, double val1, double val2)
   throws EpiException {
      boolean result;
      if (op.equals(OP_EQUAL)) {
        // Numeric equality treats "1" and "1.0" as equal.
        result = val1 == val2;
      }
      else if (op.equals(OP_NOT_EQUAL)) {
        result = val1 != val2;
      }
      else if (op.equals(OP_GREATER_THAN)) {
        result = val1 > val2;
      }
      else if (op.equals(OP_GREATER_EQUAL)) {
        result = val1 >= val2;
      }
      else if (op.equals(OP_LESS_THAN)) {
        result = val1 < val2;
      }
      else if (op.equals(OP_LESS_EQUAL)) {
        result = val1 <= val2;
      }
      else {
        throw new EpiException("EXP_UNKNOWN_NUMERIC_COMPARISON_TYPE",
                                "Unknown numeric comparison type: {0}",
                                0L,
                                new String[] { op });
      }

      return result;
   }

   private static boolean performDateComparison(String op, java.sql.Date d1, java.sql.Date d2)
   throws EpiException {
      boolean result;
      if (op.equals(OP_EQUAL)) {
        // Date equality compares the underlying millisecond values.
        result = d1.equals(d2);
      }
      else if (op.equals(OP_NOT_EQUAL)) {
        result = !d1.equals(d2);
      }
      else if (op.equals(OP_GREATER_THAN)) {
         int i= d1.compareTo(d2) ;
         if(i > 0)
           result = true;
         else
           result = false;
      }
      else if (op.equals(OP_GREATER_EQUAL)) {
         int i= d1.compareTo(d2) ;
         if(i >= 0)
           result = true;
         else
           result = false;
      }
      else if (op.equals(OP_LESS_THAN)) {
         int i= d1.compareTo(d2) ;
         if(i < 0)
           result = true;
         else
           result = false;
      }
      else if (op.equals(OP_LESS_EQUAL)) {
         int i= d1.compareTo(d2) ;
         if(i <= 0)
           result = true;
         else
           result = false;
      }
      else {
        throw new EpiException("EXP_UNKNOWN_DATE_COMPARISON_TYPE",
                                "Unknown date comparison type: {0}",
                                0L,
                                new String[] { op });
      }

      return result;
   }

   private static boolean performLexicalComparison(String op, String d1, String d2)
   throws EpiException {
      boolean result;
      if (op.equals(OP_EQUAL)) {
        // Exact, case-sensitive string equality.
        result = d1.equals(d2);
      }
      else if (op.equals(OP_NOT_EQUAL)) {
        result = !d1.equals(d2);
      }
      else if (op.equals(OP_GREATER_THAN)) {
         int i= d1.compareTo(d2) ;
         if(i > 0)
           result = true;
         else
           result = false;
      }
      else if (op.equals(OP_GREATER_EQUAL)) {
         int i= d1.compareTo(d2) ;
         if(i >= 0)
           result = true;
         else
           result = false;
      }
      else if (op.equals(OP_LESS_THAN)) {
         int i= d1.compareTo(d2) ;
         if(i < 0)
           result = true;
         else
           result = false;
      }
      else if (op.equals(OP_LESS_EQUAL)) {
         int i= d1.compareTo(d2) ;
         if(i <= 0)
           result = true;
         else
           result = false;
      }
      else {
        throw new EpiException("EXP_UNKNOWN_LEXICAL_COMPARISON_TYPE",
                                "Unknown lexical comparison type: {0}",
                                0L,
                                new String[] { op });
      }

      return result;
   }

   private static Boolean performLogicalOperation(String op, String val1, String val2)
   throws EpiException {
      // Boolean.valueOf yields true only for "true" in any letter case; every other string, "1"
      // included, counts as false, so "1" and "true" gives false.
      boolean b1 = Boolean.valueOf(val1).booleanValue();
      boolean b2 = Boolean.valueOf(val2).booleanValue();
      if (op.equals(OP_AND)) {
         boolean result = b1 && b2;
         return new Boolean(result);
      }
      else if (op.equals(OP_OR)) {
         boolean result = b1 || b2;
         return new Boolean(result);
      }
      // Reached only for codes other than and/or; processOperation passes only those two codes
      // here.
      throw new EpiException("EXP_UNKNOWN_LOGICAL_OPERATOR",
                   "Unknown Logical Operator: {0}",
                    0L,
                    new String[] { op });
   }

   private static Boolean performLogicalOperation(String op, String val1)
   throws EpiException {
      // Same truth rule as the binary form: only "true" in any case negates to false.
      boolean b1 = Boolean.valueOf(val1).booleanValue();
      if (op.equals(OP_NOT)) {
         return new Boolean(!b1);
      }
     throw new EpiException("EXP_UNKNOWN_LOGICAL_OPERATOR",
                   "Unknown Logical Operator: {0}",
                    0L,
                    new String[] { op });
   }

   private static String performMathOperation(String op, String val1, String val2)
   throws EpiException {
      double d1 = 0;
      double d2 = 0;
      double result = 0;
      try{
         d1 = Double.parseDouble(val1);
         d2 = Double.parseDouble(val2);
      }
      catch(Exception ex){
         // The error lists both operands, since the message does not say which one failed to
         // parse.
         throw new EpiException("EXP_CONDITION_INVALID_OPERAND",
                              "The operand is not a number: {0},{1}",
                               ex,
                               new String[]{val1, val2});
      }
      if (op.equals(OP_ADD)) {
         result = d1 + d2;
      }
      else if (op.equals(OP_SUB)) {
         result = d1 - d2;
      }
      else if (op.equals(OP_MUL)) {
         result = d1 * d2;
      }
      else if (op.equals(OP_DIV)) {
         // Double division by zero yields Infinity or NaN rather than an exception.
         result = d1 / d2;
      }
      else{
         throw new EpiException("EXP_CONDITION_INVALID_OPERATOR",
                           "Operator is invalid: {0}",
                            0L,
                            new String[] { op });
      }
      // Results are always in double form, e.g. "3.0", and later comparisons parse them
      // numerically again.
      return String.valueOf(result);
   }

   /**
    * The is* helpers classify operator codes by exact, case-sensitive match against the literal
    * codes, which equal the OP_ constants.
    */
   public static boolean isLogicOperator2(String op){
      String[] all = {"and", "or"};
      for(int i=0; i<all.length; i++){
         if(op.equals(all[i]))
            return true;
      }
      return false;
   }

   public static boolean isMathOperator2(String op){
      String[] all = {"add", "sub", "mul", "div"};
      for(int i=0; i<all.length; i++){
         if(op.equals(all[i]))
            return true;
      }
      return false;
   }

   public static boolean isComparisonOperator2(String op){
      String[] all = {"eq", "ne", "gt", "ge", "lt", "le"};
      for(int i=0; i<all.length; i++){
         if(op.equals(all[i]))
            return true;
      }
      return false;
   }

   public static boolean isLogicOperator1(String op){
      String[] all = {"not"};
      for(int i=0; i<all.length; i++){
         if(op.equals(all[i]))
            return true;
      }
      return false;
   }

   /**
    * Membership here decides which children processDocument treats as operands; a new operand tag
    * must be added both here and in processOperant.
    */
   public static boolean isOperantTag(String op){
      String[] all = {ELEMENTNAME_PROCESS_VAR, ELEMENTNAME_ACTIVITY_VAR, ELEMENTNAME_PROCESS_ATTR, ELEMENTNAME_ACTIVITY_ATTR, ELEMENTNAME_CONSTANT, ELEMENTNAME_APP_ATTR};
      for(int i=0; i<all.length; i++){
         if(op.equals(all[i]))
            return true;
      }
      return false;
   }

   /**
    * Only the operator element is treated as an operation.
    */
   public static boolean isOperationTag(String op){
      String[] all = {ELEMENTNAME_OPERATOR};
      for(int i=0; i<all.length; i++){
         if(op.equals(all[i]))
            return true;
      }
      return false;
   }

   /**
    * Command-line driver: for each name returned by getlistFiles it applies the pending options
    * and then evaluates the fixed sample condition with the chosen wrapper.
    */
   public static void main(String argv[]) {
      Arguments argopt = new Arguments();
      String[] usage = {
            "usage: java com.quaretec.shr.workflow.xml.DomCondition (options) uri ...",
            "",
            "options:",
            "  -p name  Specify DOM parser wrapper by name.",
            "  -n | -N  Turn on/off namespace [default=on]",
            "  -v | -V  Turn on/off validation [default=off]",
            "  -s | -S  Turn on/off Schema support [default=on]",
            "  -f | -F  Turn on/off Schema full consraint checking  [default=off]",
            "  -d | -D  Turn on/off deferred DOM [default=on]",
            "  -h       This help screen."
      };
      argopt.setUsage(usage);
      // if no arguments, print usage
      if (argv.length == 0) {
         argopt.printUsage();
         System.exit(1);
      }

      // process arguments
      String parserName = DEFAULT_PARSER_NAME;
      // 'p' is passed to parseArgumentTokens and is the only option read through
      // getStringParameter.
      argopt.parseArgumentTokens(argv, new char[] { 'p' });
      String arg = null;
      while ((arg = argopt.getlistFiles()) != null) {
         int c;
         while ( (c = argopt.getArguments()) != -1  ) {
            switch (c) {
               case 'p': {
                  parserName = argopt.getStringParameter();
                  continue;
               }
               case 'n': {
                  // Options write the static flags, so they affect every evaluation made
                  // afterwards in the JVM.
                  setNameSpaces = true;
                  continue;
               }
               case 'N': {
                  setNameSpaces = false;
                  continue;
               }
               case 'v': {
                  setValidation = true;
                  continue;
               }
               case 'V': {
                  setValidation = false;
                  continue;
               }
               case 's': {
                  setSchemaSupport = true;
                  continue;
               }
               case 'S': {
                  setSchemaSupport = false;
                  continue;
               }
               case 'f': {
                  setSchemaFullSupport = true;
                  continue;
               }
               case 'F': {
                  setSchemaFullSupport = false;
                  continue;
               }
               case 'd': {
                  setDeferredDOM = true;
                  continue;
               }
               case 'D': {
                  setDeferredDOM = false;
                  continue;
               }
               // Help and unrecognised-dash cases print usage and exit with status 1.
               case 'h':
               case '?':
               case '-': {
                  argopt.printUsage();
                  System.exit(1);
                  continue;
               }
               // Any other option character is ignored.
               default: {
                  continue;
               }
            }
         }

         // evaluate a sample condition
         DOMCondition condition_dom = new DOMCondition(null, null, null);
         try {
            // Evaluates to "false" (1 gt 2), and the returned value is discarded.
            String xml_str = "<constant>1</constant><constant>2</constant><operator>gt</operator>";
            condition_dom.evalCondition(parserName, xml_str, false);
         }
         catch(EpiConditionException ex){
            // Failures are logged, and the loop moves on to the next listed name.
            _log.error(ex);
         }
      }
    }
}
