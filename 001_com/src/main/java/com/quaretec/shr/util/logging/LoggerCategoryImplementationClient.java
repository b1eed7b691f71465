/*
 * Provides an ILoggerCategory whose calls have no effect, which LoggerFactory hands out instead of
 * the log4j-backed categories when the shared.root system property is unset. Every instance
 * behaves the same way: it holds no state, writes nothing, and answers level queries with false,
 * -1 or null. Callers that test isXxxEnabled before building messages therefore skip that work
 * entirely.
 */
package com.quaretec.shr.util.logging;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.Date;

/** Client-side implementation of ILoggerCategory used when not running
 *  on the server. All logging calls are ignored and every level is reported
 *  as disabled.
 *
 *  @see ILoggerCategory
 *  @see EpiException
 */
class LoggerCategoryImplementationClient implements ILoggerCategory {


    /**
     * The class argument is not kept, and with no fields, instances made from different classes
     * cannot be told apart.
     */
    LoggerCategoryImplementationClient(Class a_Class) {
    }

    /**
     * The name is discarded as well, so getName below cannot return it.
     */
    LoggerCategoryImplementationClient(String a_Name) {
    }

  /**
   * Returns null rather than the constructor's name, so callers that print or compare the name
   * must allow for null.
   */
  public String getName() {
        return null;
  }

  /**
   * Always -1, the same value getLogLevel returns; setLevel does not change it.
   */
  public int getLevel() {
      return -1;
  }

  /**
   * Does nothing even when assertion is false, so a failed condition neither logs nor throws on
   * the client.
   */
  public void assertCondition(boolean assertion, String Message) {
  }


  /**
   * Every debug overload below discards its arguments, but the caller still evaluates them before
   * the call, so costly message arguments should be guarded by isDebugEnabled.
   */
  public void debug(String messageKey, String message, long suggestedCategory) {
  }


  public void debug(String messageKey, String message, long suggestedCategory, java.lang.Object arg1) {
  }


  public void debug(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2) {
  }


  public void debug(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
  }


  public void debug(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4) {
  }


  public void debug(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4, java.lang.Object arg5) {
  }

  /**
   * The array is neither read nor formatted, so a null or short array causes no error here.
   */
  public void debug(String messageKey, String message, long suggestedCategory, Object[] args){
  }

  /**
   * The bracketingId is dropped along with the message.
   */
  public void debug(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId){
  }

  /**
   * The Throwable is neither printed nor rethrown, so a stack trace passed here is lost.
   */
  public void debug(String messageKey, String message, Throwable t) {
  }


  public void debug(String messageKey, String message, Throwable t, Object[] args) {
  }

  /**
   * Both exception overloads ignore the exception object entirely.
   */
  public void debug(EpiException ee) {
  }

  public void debug(EpiRuntimeException ee) {
  }

  /**
   * RuntimeStats checks this before taking its start readings and before each report, so on the
   * client it logs nothing.
   */
  public boolean isDebugEnabled() {
        return false;
  }


  /**
   * The info overloads mirror the debug ones and likewise produce no output.
   */
  public void info(String messageKey, String message, long suggestedCategory) {
  }


  public void info(String messageKey, String message, long suggestedCategory, java.lang.Object arg1) {
  }


  public void info(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2) {
  }


  public void info(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
  }


  public void info(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4) {
  }


  public void info(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4, java.lang.Object arg5) {
  }

  public void info(String messageKey, String message, long suggestedCategory, Object[] args){
  }

  public void info(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId){
  }

  public void info(String messageKey, String message, Throwable t) {
  }


  public void info(String messageKey, String message, Throwable t, Object[] args) {
  }


  public void info(EpiException ee) {
  }

  public void info(EpiRuntimeException ee) {
  }

  /**
   * False, so guarded info blocks are skipped.
   */
  public boolean isInfoEnabled() {
        return false;
  }


  /**
   * Warnings are discarded too; nothing here reaches a file or the console.
   */
  public void warn(String messageKey, String message, long suggestedCategory) {
  }


  public void warn(String messageKey, String message, long suggestedCategory, java.lang.Object arg1) {
  }


  public void warn(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2) {
  }


  public void warn(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
  }


  public void warn(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4) {
  }


  public void warn(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4, java.lang.Object arg5) {
  }

  public void warn(String messageKey, String message, long suggestedCategory, Object[] args){
  }

  public void warn(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId){
  }

  public void warn(String messageKey, String message, Throwable t) {
  }


  public void warn(String messageKey, String message, Throwable t, Object[] args) {
  }


  public void warn(EpiException ee) {
  }

  public void warn(EpiRuntimeException ee) {
  }

  /**
   * False, like the other level checks.
   */
  public boolean isWarnEnabled() {
        return false;
  }


  /**
   * Errors are discarded as well, so client-side failures leave no trace unless the caller reports
   * them some other way.
   */
  public void error(String messageKey, String message, long suggestedCategory) {
  }


  public void error(String messageKey, String message, long suggestedCategory, java.lang.Object arg1) {
  }


  public void error(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2) {
  }


  public void error(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
  }


  public void error(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4) {
  }


  public void error(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4, java.lang.Object arg5) {
  }


  public void error(String messageKey, String message, long suggestedCategory, Object[] args){
  }

  public void error(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId){
  }

  public void error(String messageKey, String message, Throwable t) {
  }

  public void error(String messageKey, String message, Throwable t, Object[] args) {
  }

  public void error(EpiException ee) {
  }

  public void error(EpiRuntimeException ee) {
  }

  /**
   * False, so code that logs only when errors are enabled does nothing on the client.
   */
  public boolean isErrorEnabled() {
        return false;
  }


  /**
   * Fatal messages are dropped, and none of these methods throws or stops the caller.
   */
  public void fatal(String messageKey, String message, long suggestedCategory) {
  }


  public void fatal(String messageKey, String message, long suggestedCategory, java.lang.Object arg1) {
  }


  public void fatal(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2) {
  }


  public void fatal(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3) {
  }


  public void fatal(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4) {
  }


  public void fatal(String messageKey, String message, long suggestedCategory, java.lang.Object arg1, java.lang.Object arg2, java.lang.Object arg3, java.lang.Object arg4, java.lang.Object arg5) {
  }


   public void fatal(String messageKey, String message, long suggestedCategory, Object[] args){
   }

  /**
   * The bracketed fatal variant drops its id the same way as the other levels do.
   */
  public void fatal(String messageKey, String message, long suggestedCategory, Object[] args, String bracketingId){
  }



  public void fatal(String messageKey, String message, Throwable t) {
  }

  public void fatal(String messageKey, String message, Throwable t, Object[] args) {
  }


  public void fatal(EpiException ee) {
  }

    public void fatal(EpiRuntimeException ee) {
  }

  /**
   * False, which completes the set: every isXxxEnabled check on this class fails.
   */
  public boolean isFatalEnabled() {

      return false;
  }

  /**
   * Returns false for any a_level, including values no level uses, so no range check is needed.
   */
  public boolean isEnabledFor(int a_level) {

      return false;
  }


    /**
     * The explicit time, thread, session and user values are not recorded anywhere.
     */
    public  void log( int a_level, String messageKey, String message, long suggestedCategory, Object[] args, Date eventTime, String ThreadName, String SessionID, String UserID) {
  }

  /**
   * Both logEpiException overloads ignore the level and exception they are given.
   */
  public  void logEpiException( int a_level, EpiException ee, Date eventTime, String ThreadName, String SessionID, String UserID) {
  }

  public  void logEpiException( int a_level, EpiRuntimeException ee, Date eventTime, String ThreadName, String SessionID, String UserID) {
  }

  /**
   * Returns -1 whatever setLevel was called with.
   */
  public int getLogLevel() {


      return -1;
  }

  /**
   * Accepts any level and keeps nothing, so later level queries still report every level as
   * disabled.
   */
  public void setLevel(int level){
  }

}
