/*
 * Maps a method name carried by a MethodCallInfo to a reusable command object that runs one
 * operation on a Genesys AIL Interaction. create looks the name up in the inherited _methodCalls
 * cache, builds one of twelve inner command classes on a miss, and stores it under that name. Each
 * command's execute takes the calling object and positional argument values from the info it is
 * given, writes a "will execute" trace entry, makes a single Interaction call and turns a
 * RequestFailedException into an EpiException. Callers get a command from create first, then pass
 * execute an info whose calling object is an Interaction.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider.methodcall;

import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodName;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTrace;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.methodcall.AbstractMethodCall;
import com.quaretec.shr.util.methodcall.AbstractMethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCall;
import com.quaretec.shr.util.methodcall.MethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.exception.RequestFailedException;

import java.util.Map;

/**
 * Every command class below is a non-static inner class, so each cached instance belongs to the
 * factory instance that created it.
 */
public class InteractionMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {

  /**
   * Returns the cached command for the snapshot's method name, or builds and caches one on first
   * use. The returned object holds no per-call data, so one instance serves every later request
   * for the same name.
   */
  public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException {

    // Runs outside the try below, so a failed check reaches the caller as is and is not rewrapped.
    // It also guarantees that methodCallInfo.toString() in either catch message runs on a non-null
    // object.
    assertNonNullMethodCallInfo(methodCallInfo);

    MethodCall methodCall = null;

    try {

      // The only key the dispatch uses is the method name. Argument types in the snapshot play no
      // part in choosing the command.
      String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();

      // Method-calls are created once per method name and reused afterwards.
      if (_methodCalls.containsKey(methodName)) {

        methodCall = (MethodCall) _methodCalls.get(methodName);

      }
      else {

        // The name must match the toString() form of an AilMethodName constant exactly. Comparison
        // is case-sensitive and checks the constants in order. For example, the name equal to
        // AilMethodName.MERGE.toString() skips the first three branches and builds a Merge. To
        // support a new operation, add a branch here and a matching inner class.
        if (methodName.equals(AilMethodName.ANSWER_CALL.toString())) methodCall =
            new AnswerCall();
        else if (
            methodName.equals(AilMethodName.COUNT_OTHER_PENDING_INTERACTIONS.toString()))
          methodCall = new CountOtherPendingInteractions();
        else if (methodName.equals(AilMethodName.MARK_DONE.toString()))
          methodCall = new MarkDone();
        else if (
            methodName.equals(AilMethodName.MERGE.toString())) methodCall = new Merge();
        else if (
            methodName.equals(AilMethodName.RELEASE_CALL.toString()))
          methodCall = new ReleaseCall();
        else if (
            methodName.equals(AilMethodName.SAVE.toString())) methodCall = new Save();
        else if (
            methodName.equals(AilMethodName.SET_CONTACT_ID.toString()))
          methodCall = new SetContactId();
        else if (
            methodName.equals(AilMethodName.SET_NOTEPAD.toString()))
          methodCall = new SetNotepad();
        else if (
            methodName.equals(AilMethodName.SET_STRUCT_TEXT_MIME_TYPE.toString()))
          methodCall = new SetStructTextMimeType();
        else if (
            methodName.equals(AilMethodName.SET_STRUCTURED_TEXT.toString()))
          methodCall = new SetStructuredText();
        else if (
            methodName.equals(AilMethodName.SET_SUBJECT.toString())) methodCall =
            new SetSubject();
        else if (
            methodName.equals(AilMethodName.SET_TEXT.toString())) methodCall = new SetText();
        else {
          // This exception is raised inside the try, so the Throwable catch below catches it too.
          // Callers therefore see EXP_METHODCALLFACTORY_CREATE_UNEXPECTED, with this UNSUPPORTED
          // exception as its cause.
          throw new EpiException(
              "EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED",
              "MethodCallFactory failed to construct method-call from method-call info. "
                  + "Method name not supported "
                  + "(method-call info) ({0})",
              SuggestedCategory.CTI,
              new Object[] { methodCallInfo.toString() });
        }

        // Reached only after a command was built, because the unsupported-name branch throws
        // first. An unknown name is never cached, and every request for it fails again.
        _methodCalls.put(methodName, methodCall);
      }
    }
    catch (Throwable throwable) {

      // Wraps anything raised while looking up, building or caching the command, Errors included,
      // with the info's text as parameter {0}.
      throw new EpiException(
          "EXP_METHODCALLFACTORY_CREATE_UNEXPECTED",
          "MethodCallFactory encountered an exception while trying to create a method-call "
              + "for the specified method-call info "
              + "(method-call info) ({0})",
          SuggestedCategory.CTI,
          throwable,
          new Object[] { methodCallInfo.toString() });
    }

    // Never null at this point: every path that leaves methodCall unset throws instead.
    return methodCall;
  }

  /**
   * Answers the interaction. The snapshot must carry a Map as argument 0, and that Map is passed
   * straight to answerCall.
   */
  private class AnswerCall extends AbstractMethodCall implements MethodCall {

    /**
     * Returns null because the AIL call produces no value. Only RequestFailedException is
     * translated here; a ClassCastException from a wrong argument or calling-object type
     * propagates unwrapped.
     */
    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      // Uses the argument-checking assertion because argumentValues is indexed below. The
      // argument-free commands use the plain one.
      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      // The array is read before tracing but indexed only inside the try, after the trace entry is
      // written.
      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // The trace entry above is written before this call, so a failed request still leaves a
      // "will execute" record. The casts in the trace call also fail before the interaction is
      // touched when the version, trace or calling object has an unexpected type.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).answerCall(
            (Map) argumentValues[0]);
      }
      catch (RequestFailedException requestFailedException) {

        // Every command uses the same error code, so the command that failed can only be told
        // apart from the trace entry or the cause.
        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      // A caller can't distinguish this null from the null returned by the other void commands;
      // only CountOtherPendingInteractions returns a value.
      return null;
    }
  }

  /**
   * Takes no arguments, so only the info itself is asserted. It is the one command that returns a
   * result.
   */
  private class CountOtherPendingInteractions extends AbstractMethodCall implements
      MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfo(methodCallInfo);

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Declared outside the try so it can be returned after it; the catch always throws, so the
      // value is assigned on every path that reaches the return.
      int returnValue;

      // The count comes from the AIL interaction as a primitive int.
      try {

        returnValue =
            ((Interaction) methodCallInfo.getCallingObject()).countOtherPendingInteractions();

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      // Boxes the int through IntegerConstants so the generic Object return type can carry it. For
      // example, three other pending interactions produce an Integer holding 3.
      return IntegerConstants.getInteger(returnValue);
    }
  }

  /**
   * Marks the interaction done. It takes no arguments and returns null.
   */
  private class MarkDone extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfo(methodCallInfo);

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Called only after the trace entry, in the same order as the other commands.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).markDone();

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Merges with another interaction. It expects exactly two positional arguments, a String at
   * index 0 and a Boolean at index 1, in that order.
   */
  private class Merge extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      // The positions of the values must match the order merge receives them. Swapping them in the
      // snapshot causes a ClassCastException, which is not wrapped.
      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Both arguments are cast just before the call, so a type mismatch throws before the AIL
      // request is sent.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).merge(
            (String) argumentValues[0],
            (Boolean) argumentValues[1]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Releases the call. Like AnswerCall, it expects a Map at argument 0.
   */
  private class ReleaseCall extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      // Only index 0 is read, so extra argument values in the snapshot are ignored.
      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // The Map is handed to releaseCall unchanged.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).releaseCall((Map) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Saves the interaction. It takes no arguments and returns null.
   */
  private class Save extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfo(methodCallInfo);

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Any exception other than RequestFailedException thrown by save() escapes without the
      // EXP_METHODCALL_EXECUTE_REQUESTFAILED wrapper.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).save();

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Sets the contact id from the String at argument 0 and returns null.
   */
  private class SetContactId extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Argument 0 is cast to String, so a non-String value fails before setContactId runs.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).setContactId((String) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Sets the notepad from the String at argument 0 and returns null.
   */
  private class SetNotepad extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Extra argument values beyond index 0 are ignored.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).setNotepad((String) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Sets the MIME type of the structured text from the String at argument 0 and returns null.
   */
  private class SetStructTextMimeType extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Only a RequestFailedException from the AIL call becomes an EpiException.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).setStructTextMimeType((String) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Sets the structured text from the String at argument 0 and returns null.
   */
  private class SetStructuredText extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {

      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // Argument 0 is cast to String, so a non-String value fails before the AIL call.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).setStructuredText((String) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Sets the subject from the String at argument 0 and returns null.
   */
  private class SetSubject extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {


      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // The subject value is passed as is, with no trimming or checking for empty.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).setSubject((String) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      return null;
    }
  }

  /**
   * Sets the text from the String at argument 0 and returns null.
   */
  private class SetText extends AbstractMethodCall implements MethodCall {

    public Object execute(MethodCallInfo methodCallInfo) throws EpiException {


      assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

      Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

      ((GenesysAilTrace) methodCallInfo.getTrace()).info(
          methodCallInfo.getTraceExecutionValue(),
          "LOG_METHODCALL_TRACE_WILL_EXECUTE",
          "MethodCall will execute {0} {1}",
          SuggestedCategory.CTI,
          (AilVersion) methodCallInfo.getLibraryVersion(),
          methodCallInfo.getMethodCallSnapshot(),
          (Interaction) methodCallInfo.getCallingObject());

      // The same validate, trace, call and translate sequence as the other String setters, with
      // setText as the only difference.
      try {

        ((Interaction) methodCallInfo.getCallingObject()).setText((String) argumentValues[0]);

      }
      catch (RequestFailedException requestFailedException) {

        throw new EpiException(
            "EXP_METHODCALL_EXECUTE_REQUESTFAILED",
            "MethodCall encountered a request-failed exception while trying to execute",
            SuggestedCategory.CTI,
            requestFailedException);

      }

      // Returns null like the other void commands, so callers should not read a result from it.
      return null;
    }
  }
}
