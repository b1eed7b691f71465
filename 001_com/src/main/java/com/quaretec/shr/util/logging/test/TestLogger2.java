/*
 * A hand-run driver for the project's logging wrapper. Its static methods send messages and
 * exceptions through shared ILoggerCategory instances from LoggerFactory, one severity after
 * another, so the output can be checked by eye. main runs them in a fixed order. The levels set by
 * setLevel stay on the static categories after each method returns, so every method after the
 * first inherits the levels left behind by the ones before it. For example, testSpecialCases sets
 * no level and runs with _logC1 at 40000, the value testPriorityChange left.
 */
package com.quaretec.shr.util.logging.test;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.EpnyCriticalMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.RuntimeStats;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.FileInputStream;

import org.apache.log4j.Logger;

public
class TestLogger2 {

  private static ILoggerCategory _logCTest = LoggerFactory.getInstance( "EpnyCriticalMessage" );
  /**
   * The three category names nest by dotted prefix (com.quaretec.shr, then ...TestLogger2, then
   * ...TestLogger2.sub), so testPriorityChange can change the middle one and compare its parent
   * and child.
   */
  private static ILoggerCategory _logC1 = LoggerFactory.getInstance( "com.quaretec.shr" );
  private static ILoggerCategory _logC2 = LoggerFactory.getInstance( "com.quaretec.shr.util.logging.TestLogger2" );
  private static ILoggerCategory _logC3 = LoggerFactory.getInstance( "com.quaretec.shr.util.logging.TestLogger2.sub" );

  /**
   * Calls every severity with zero to five trailing arguments. Each placeholder {n} in a pattern
   * lines up with the n-th trailing argument, so message 6 fills {0} to {4} from s_1 to s_5.
   */
  public static void testLoggingMessage () {

      final String s_1 = "arg value 1";
      final String s_2 = "arg value 2";
      final String s_3 = "arg value 3";
      final String s_4 = "arg value 4";
      final String s_5 = "arg value 5";

      // 10000, 40000 and 50000 are log4j's integer values for DEBUG, ERROR and FATAL. Setting
      // 10000 first lets this method's debug calls through as well as the higher severities.
      _logC1.setLevel(10000);

      // The arguments are a message key, a pattern and a long (always 0L here), followed by the
      // substitution values.
      _logC1.debug( "LOG_TEST_LOGGER1", "Testing params", 0L );
      _logC1.debug( "LOG_TEST_LOGGER2", "Testing params {0}", 0L, s_1 );
      _logC1.debug( "LOG_TEST_LOGGER3", "Testing params {0} {1}", 0L, s_1, s_2 );
      _logC1.debug( "LOG_TEST_LOGGER4", "Testing params {0} {1}  {2} ", 0L, s_1, s_2, s_3 );
      _logC1.debug( "LOG_TEST_LOGGER5", "Testing params {0} {1}  {2} {3}", 0L, s_1, s_2, s_3, s_4 );
      _logC1.debug( "LOG_TEST_LOGGER6", "Testing params {0} {1}  {2} {3} {4} ", 0L, s_1, s_2, s_3, s_4, s_5 );

      _logC1.info( "LOG_TEST_LOGGER7", "Testing params", 0L );
      _logC1.info( "LOG_TEST_LOGGER8", "Testing params {0}", 0L, s_1 );
      _logC1.info( "LOG_TEST_LOGGER9", "Testing params {0} {1}", 0L, s_1, s_2 );
      _logC1.info( "LOG_TEST_LOGGER10", "Testing params {0} {1} {2} ", 0L, s_1, s_2, s_3 );
      _logC1.info( "LOG_TEST_LOGGER11", "Testing params {0} {1} {2} {3}", 0L, s_1, s_2, s_3, s_4 );
      _logC1.info( "LOG_TEST_LOGGER12", "Testing params {0} {1} {2} {3} {4} ", 0L, s_1, s_2, s_3, s_4, s_5 );

      _logC1.warn( "LOG_TEST_LOGGER13", "Testing params", 0L );
      _logC1.warn( "LOG_TEST_LOGGER14", "Testing params {0}", 0L, s_1 );
      _logC1.warn( "LOG_TEST_LOGGER15", "Testing params {0} {1}", 0L, s_1, s_2 );
      _logC1.warn( "LOG_TEST_LOGGER16", "Testing params {0} {1} {2} ", 0L, s_1, s_2, s_3 );
      _logC1.warn( "LOG_TEST_LOGGER17", "Testing params {0} {1} {2} {3}", 0L, s_1, s_2, s_3, s_4 );
      _logC1.warn( "LOG_TEST_LOGGER18", "Testing params {0} {1} {2} {3} {4} ", 0L, s_1, s_2, s_3, s_4, s_5 );

      _logC1.error( "LOG_TEST_LOGGER19", "Testing params", 0L );
      _logC1.error( "LOG_TEST_LOGGER20", "Testing params {0}", 0L, s_1 );
      _logC1.error( "LOG_TEST_LOGGER21", "Testing params {0} {1}", 0L, s_1, s_2 );
      _logC1.error( "LOG_TEST_LOGGER22", "Testing params {0} {1} {2} ", 0L, s_1, s_2, s_3 );
      _logC1.error( "LOG_TEST_LOGGER23", "Testing params {0} {1} {2} {3}", 0L, s_1, s_2, s_3, s_4 );
      _logC1.error( "LOG_TEST_LOGGER24", "Testing params {0} {1} {2} {3} {4} ", 0L, s_1, s_2, s_3, s_4, s_5 );

      _logC1.fatal( "LOG_TEST_LOGGER25", "Testing params", 0L );
      _logC1.fatal( "LOG_TEST_LOGGER26", "Testing params {0}", 0L, s_1 );
      _logC1.fatal( "LOG_TEST_LOGGER27", "Testing params {0} {1}", 0L, s_1, s_2 );
      _logC1.fatal( "LOG_TEST_LOGGER28", "Testing params {0} {1} {2} ", 0L, s_1, s_2, s_3 );
      _logC1.fatal( "LOG_TEST_LOGGER29", "Testing params {0} {1} {2} {3}", 0L, s_1, s_2, s_3, s_4 );
      _logC1.fatal( "LOG_TEST_LOGGER30", "Testing params {0} {1} {2} {3} {4} ", 0L, s_1, s_2, s_3, s_4, s_5 );

  }

  /**
   * Logs whole exception objects, not key/pattern pairs, at each severity, for both a checked
   * EpiException and an unchecked EpiRuntimeException.
   */
  public static void testLoggingException () {
    // this method will test loggin exceptions

    // Create Exceptions 
    _logC1.setLevel(10000);
    

    EpiException e = new EpiException("EXP_DEFAULT_EXCEPTION_KEY", "Sample Exception");
    EpiRuntimeException er = new EpiRuntimeException("EXP_DEFAULT_RUNTIME_EXCEPTION_KEY", "Sample Runtime Exception");

    // The exceptions are never thrown. They are only built and handed to the logger, so each one
    // carries the stack of its construction point.
    _logC1.debug( e );
    _logC1.debug( er );
 
    _logC1.info( e );
    _logC1.info( er );

    _logC1.warn( e );
    _logC1.warn( er );

    _logC1.error( e );
    _logC1.error( er );

    _logC1.fatal( e );
    _logC1.fatal( er );

  }

  /**
   * All three nested categories start at 40000. Only _logC2 then changes, to 10000 and then to
   * 50000. Comparing the three blocks shows whether a change to the middle category reaches its
   * child _logC3 or its parent _logC1.
   */
  public static void testPriorityChange () {
        _logC1.setLevel(40000);
        _logC2.setLevel(40000);
        _logC3.setLevel(40000);

        _logC1.debug( "LOG_TEST_LOGGER31", "I   debug ", 0L);
        _logC1.error( "LOG_TEST_LOGGER32", "I   error ", 0L);
        _logC1.fatal( "LOG_TEST_LOGGER33", "I   fatal ", 0L);

        _logC2.debug( "LOG_TEST_LOGGER34", "II  debug", 0L);
        _logC2.error( "LOG_TEST_LOGGER35", "II  error", 0L);
        _logC2.fatal( "LOG_TEST_LOGGER36", "II  fatal", 0L);

        _logC3.debug( "LOG_TEST_LOGGER37", "III Testing debug", 0L);
        _logC3.error( "LOG_TEST_LOGGER38", "III Testing error", 0L);
        _logC3.fatal( "LOG_TEST_LOGGER39", "III Testing fatal", 0L);

        // With _logC2 at 10000, its debug call in this block can appear, while _logC1 still holds
        // 40000 from above.
        _logC2.setLevel(10000);

        _logC1.debug( "LOG_TEST_LOGGER40", "I   debug ", 0L);
        _logC1.error( "LOG_TEST_LOGGER41", "I   error ", 0L);
        _logC1.fatal( "LOG_TEST_LOGGER42", "I   fatal ", 0L);

        _logC2.debug( "LOG_TEST_LOGGER43", "II  debug", 0L);
        _logC2.error( "LOG_TEST_LOGGER44", "II  error", 0L);
        _logC2.fatal( "LOG_TEST_LOGGER45", "II  fatal", 0L);

        _logC3.debug( "LOG_TEST_LOGGER46", "III Testing debug", 0L);
        _logC3.error( "LOG_TEST_LOGGER47", "III Testing error", 0L);
        _logC3.fatal( "LOG_TEST_LOGGER48", "III Testing fatal", 0L);

        // Raising _logC2 to 50000 leaves only its fatal call above its threshold in this block.
        _logC2.setLevel(50000);

        _logC1.debug( "LOG_TEST_LOGGER49", "I   debug ", 0L);
        _logC1.error( "LOG_TEST_LOGGER50", "I   error ", 0L);
        _logC1.fatal( "LOG_TEST_LOGGER51", "I   fatal ", 0L);

        _logC2.debug( "LOG_TEST_LOGGER52", "II  debug", 0L);
        _logC2.error( "LOG_TEST_LOGGER53", "II  error", 0L);
        _logC2.fatal( "LOG_TEST_LOGGER54", "II  fatal", 0L);

        _logC3.debug( "LOG_TEST_LOGGER55", "III Testing debug", 0L);
        _logC3.error( "LOG_TEST_LOGGER56", "III Testing error", 0L);
        _logC3.fatal( "LOG_TEST_LOGGER57", "III Testing fatal", 0L);
  }


  /**
   * Checks edge inputs: a valid call, a call with an empty message key, and a null substitution
   * value. It then logs plain Strings through a raw log4j Logger that bypasses the wrapper.
   */
  public static void testSpecialCases () {
      final String s_1 = "arg value 1";
      final String s_2 = "arg {value 2";
      final String s_3 = "arg }value 3";
      final String s_4 = "arg {}value 4";
      final String s_5 = "arg value 5";
      // Passed for {1} in the LOG_TEST_LOGGER59 call, to show how the wrapper renders a null
      // argument.
      final String s_null = null;

      //Valid
      _logC1.error( "LOG_TEST_LOGGER58", "Testing params {0}", 0L, s_1);

      //invalid
      _logC1.error( "", "Testing null message key", 0L);

      //Valid with null parameter
      _logC1.error( "LOG_TEST_LOGGER59", "Testing params {0} {1}", 0L, s_1, s_null);

      // log4j's Logger.getLogger("Test") goes straight to log4j, so these info calls are formatted
      // without any message key.
      Logger c = Logger.getLogger("Test");
      c.info("TestingMessageObject");
      c.info("Testing sending 'String' Message object instead of EpnyMessageObject");

      return;

  }

  /**
   * Takes snapshots with a RuntimeStats bound to _logC1, pausing between them. There are seventeen
   * 5-second sleeps and one 1-second sleep, so the method runs about 86 seconds. An interrupted
   * sleep is swallowed and only shortens that pause.
   */
  public static void testRunStats () {
      _logC1.setLevel(10000);
      // The third argument is 256 * 1024 * 1024 = 268435456.
      RuntimeStats rts = new RuntimeStats(_logC1, "TESTING RUNSTATS", 256 * 1024 * 1024);

      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      StringBuffer sb = new StringBuffer(1024);
      rts.memory("TESTING RUNSTATS 1");

      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("TESTING RUNSTATS 2");

      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }

      sb = new StringBuffer(1024);
      rts.memory("TESTING RUNSTATS 2");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      // Three rounds of reset followed by three memory calls show whether the figures after each
      // reset start again from that point.
      rts.reset();
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 1");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 2");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 3");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      rts.reset();
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 1");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 2");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 3");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      rts.reset();
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 1");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 2");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      sb = new StringBuffer(1024);
      rts.memory("After reset - 3");
      // The timing calls that follow are 5 seconds apart, so the gap between consecutive timing
      // reports can be checked against 5000 ms.
      rts.timing("Measufing from now !!!");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      rts.timing("TESTING RUNSTATS 1");
      try {
          Thread.sleep(5 * 1000);
      }
      catch (Exception e) {
         //ignore
      }
      rts.timing("TESTING RUNSTATS 2");

      // After this reset only a 1-second pause passes before the last timing call, so its figure
      // should be near 1 second rather than the 10 seconds the earlier calls covered.
      rts.reset();

      try {
          Thread.sleep(1000);
      }
      catch (Exception e) {
         //ignore
      }

      rts.timing("After reset");
  }

  public static void testEpnyCriticalMessage() {
     // this method will test user message Logger Category

     EpnyCriticalMessage.log( "This is a CRITICAL user message !!" );

  }
    
  public static void testIncorrectSubstitutionPattern() {
     // this method will test incorrect Substitution patterns

     final String s_1 = "arg value 1";
     // The placeholder {lock} is a name, not a numeric index, so s_1 has no matching slot. The
     // call shows how the wrapper handles a pattern it cannot fill.
     _logC1.error( "LOG_TEST_LOGGER60", "Testing params {lock}", 0L, s_1);

  }    
  
  public static void testNullParams() {
      // this method will test null parameters

        String s_1 = "arg value 1";

        // SuggestedCategory.CTI takes the place of the 0L used in the other calls. The second
        // substitution value is a literal null, so {1} is filled from null.
        _logC1.info( "LOG_CTI_TSERVERPROVIDER_LOGRAWWORKITEM",
                      "TServerProvider is logging TeleEvent (connID,previousConnID,otherDN,thirdPartyDN,ANI) ({0},{1},{2},{3},{4})",
                      SuggestedCategory.CTI, "1", null, "3", "4", "5" );
        
  }
  
  /**
   * Builds a very large argument by reading a file into a String and logs it next to a short one.
   * If reading fails, the exception is printed and whatever was read so far is logged, which may
   * be the empty string.
   */
  public static void testLargeParams() {
      // this will test large parameters
      String shortString = "shortString";
      String longString = "";
      
      try
		{
			FileInputStream myFile = new FileInputStream("S:\\Shared\\Services\\src\\com\\epiphany\\shr\\email\\test\\testemails\\large_attachment.eml");
			int b = 0;
			while (b > -1)
			{
			  // A new 25000-byte buffer is read on each pass. read returns -1 at end of file,
			  // which both skips the append and ends the loop.
			  byte[] mybyte = new byte[25000];
			  b = myFile.read(mybyte);
			  if (b > -1) 
			  {
			  
			  // Only the b bytes actually read are decoded, using the platform default charset. A
			  // short last read therefore adds no stale bytes from the buffer.
			  longString = longString +  new String (mybyte, 0, b);
			  }
			}
			
			myFile.close();
						
		}
		catch(Exception ex)
		{
			System.out.println("there was an exception! " + ex.toString());
		}
      
      _logC1.error( "LOG_TEST_LARGE_PARAM", "Small Param : {0}, Large Param {1} ", 0L, shortString, longString);
      
  }
  
  /**
   * Throws an EpiException and catches it, then wraps it as the cause of a TestException. The
   * logged entry therefore has an inner and an outer exception.
   */
  public static void testNestedExceptions() { 
    // this will test nested exceptions

      try {
          throw new EpiException("EXP_INNER_KEY", "Text of inner error message", 0L);
      }
      catch (Exception ex) {
          TestException epiEx = new TestException(
                                   "EXP_TEST_MESSAGE_ID",
                                   "Test Message String",
                                   ex);
	  // The category here comes from the class object rather than from one of the static name
	  // strings.
	  LoggerFactory.getInstance(TestLogger2.class).error(epiEx);

      }
  }
  
  public static void testSpecialCharacters() {
      // this will test special characters like < >
      String shortString = "Start bracket < Inside the bracket > End Bracket";
      _logC1.error( "LOG_TEST_ANGLE_BRACKETS", "Angle Bracket Test : {0} ", 0L, shortString);
      
      // The pattern contains angle brackets, parentheses and "=>" around its placeholders. The
      // substitution values are given as an explicit Object[] rather than one by one.
      _logC1.error("EXP_DATA_TEST_SPECIAL_CHARS",
                   "Insufficient permissions to update/delete bios. There were not enough permissions for {0} bios. The bios with insufficient permissions are listed in the following format below (<bio type name> <key string> <permission type (0=delete, 1=insert, 2=update, 3=read)> <static permission (false => row level permission) >  {1}",
                   0L, new Object[] {"par1", "par2"});
  }

  /**
   * Uses categories whose names begin with TracingLog. and ConfigLog. No level is set on them
   * here, so their debug output depends on how those prefixes are configured.
   */
  public static void testTracingConfigLog () {
    // Tests TracingLog and ConfigLog

    ILoggerCategory _logT = LoggerFactory.getInstance( "TracingLog.service.Queuing" );
    _logT.debug( "LOG_TRACING_DEBUG", "I  debug ", 0L);

    ILoggerCategory _logC = LoggerFactory.getInstance( "ConfigLog.service.Queuing" );
    _logC.debug( "LOG_CONFIG_DEBUG", "I  debug ", 0L);

  }

  public static void testWarn() {

    // Looks up the same name as _logC1. In main this runs after testRunStats last set _logC1 to
    // 10000.
    ILoggerCategory _logT = LoggerFactory.getInstance( "com.quaretec.shr" );
    _logT.warn( "LOG_TRACING_WARN", "I  warn ", 0L);

  }
  
  /**
   * Runs the tests in sequence. Because levels persist on the static categories, reordering these
   * calls changes what some later tests print.
   */
  public static void main ( String[] args ) { 
      testLoggingMessage();
      testLoggingException();
      testPriorityChange();
      testSpecialCases();
      testRunStats();
      testEpnyCriticalMessage();
      testIncorrectSubstitutionPattern();
      testNullParams();
      testNestedExceptions();
      
      testSpecialCharacters();

      testTracingConfigLog();
      testEpnyCriticalMessage();

      testWarn();
  }


}
