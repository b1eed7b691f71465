/*
 * Sets up and drives one session of a test script run inside the shared Info tree. The transaction
 * constructor looks up the session by name under the group given by getSessionGroupName. When that
 * session has a "_config" entry, the constructor creates fresh variable, instance and status
 * groups and initializes action delays; without a config the session is dropped. initInstanceRange
 * then builds a count entry and the original instances for each data entry. startup and closedown
 * run the scripts configured under "_startupScript" and "_closedownScript" through ScriptProcessor
 * objects built by getScriptProcessor.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Assign;

import java.util.Calendar;
import java.util.Timer;

/**
 * The SessionProcessor manages the session of the test script execution.
 *  
 */
public class SessionProcessor extends Processor {
  public static final String _CLOSEDOWN_SCRIPT = "_closedownScript";
  public static final String _COUNT = "_count";
  public static final String _INSTANCE_RANGE = "_instanceRange";
  public static final String _ROLE_ = "_role_";
  public static final String _STARTUP_SCRIPT = "_startupScript";
  public static final String _STATUS = "_status";

  protected Info _config;
  protected Info _actionGroup;
  protected Info _dataGroup;
  protected Info _instanceCountGroup;
  protected Info _statusGroup;
  /**
   * Start time kept as a private copy; see the accessors at the end.
   */
  protected Calendar _xopScriptStartTime;

  public static final String CONFIG_PATH = "_session|_test.._config";
  public static final String GENERATOR = "generator";
  public static final String ZERO = "0";

  /**
   * The constructor for transaction session.
   */
  public SessionProcessor(
    Info root,
    Processor parent,
    int level,
    long timeout,
    long waitTime,
    String sessionName,
    String id,
    boolean isReportEnabled,
    boolean isReportTimeEnabled,
    boolean isHeaderFooterOnly,
    boolean isTraceOn,
    boolean isInServer,
    Timer timer,
    Test test) {
    super(
      root,
      parent,
      null,
      sessionName,
      id,
      level,
      timeout,
      waitTime,
      isReportEnabled,
      isReportTimeEnabled,
      isHeaderFooterOnly,
      isTraceOn,
      isInServer,
      timer,
      test);
    init();
    // The group name comes from getSessionGroupName, which returns null in this class; when no
    // group is found, none of the session setup below runs.
    Info sessions = root.findLink(getSessionGroupName()); 
    if (sessions != null) {
      _session = sessions.findLink(sessionName);
      _config = getConfig();
      if (_config != null) {
        initialize();
        Action.initializeDelays(level, this);
      }
      else {
        // Without a config the session is treated as absent, so getConfig and getDelay return null
        // afterwards.
        _session = null;
      }
    }
  }

  /**
   * The constructor for generator session.
   */
  public SessionProcessor(
      Info root,
      Processor parent,
      int level,
      long timeout,
      long waitTime,
      boolean isReportEnabled,
      boolean isReportTimeEnabled,
      boolean isHeaderFooterOnly,
      boolean isTraceOn,
      boolean isInServer,
      Timer timer,
      Test test) {
      super(
        root,
        parent,
        null,
        GENERATOR,
        null, // id
        level,
        timeout,
        waitTime,
        isReportEnabled,
        isReportTimeEnabled,
        isHeaderFooterOnly,
        isTraceOn,
        isInServer,
        timer,
        test);
    // The generator session is named "generator", has no id and skips the session lookup and group
    // creation done by the other constructor.
    init();
  }

  /**
   * Creates the variable, instance and status groups of the session.
   */
  protected void initialize() {
    // Replaces any existing "_variable", "_instance" and "_status" groups of the session with new
    // empty ones and keeps references to them; _session must already be set.
    _variableTable =
      _session.replace("_variable", new Info(), null);
    _instanceGroup =
      _session.replace("_instance", new Info(), null);
    _statusGroup =
      _session.replace(_STATUS, new Info(), null);
  }

  /**
   * Initialized the instance range information.
   */
  public boolean initInstanceRange(
    int transactionNo,
    Info session,
    Info instanceGroup,
    Controller controller,
    Processor processor) {
    // Holds the session's lock for the whole pass. The data group is looked up on the first call
    // only and reused afterwards, while the count group is rebuilt on every call. Processing stops
    // at the first entry whose instances fail, returning false and leaving later entries
    // untouched; no data group counts as success.
    synchronized(session) {
      if (_dataGroup == null) {
        _dataGroup = session.findLink("_data");
      }
      if (_dataGroup != null) {
        _instanceCountGroup = new Info();
        int size = _dataGroup.xSize();
        Info dataEntry, type;
        String variable;
        for (int i = 0; i < size; i++) {
          dataEntry = _dataGroup.xFind(i);
          type = Info.getType(dataEntry);
          // The "_role_" value names the variable that receives each created instance; it may be
          // null.
          variable = dataEntry.getValue(_ROLE_);
          initInstanceCount(type, variable);
          dataEntry.replaceValue("_lastAllocatedInstance", null, null);
          if (! initOriginalInstances(
            transactionNo, 
            type,
            variable,
            dataEntry,
            instanceGroup,
            controller,
            processor)) {
            return false;
          }
        }
      }
      return true;
    }
  }

  /**
   * Adds an instance count entry with a zero count for the type.
   */
  protected void initInstanceCount(Info type, String variable) {
    // Each count entry links the type by reference and stores the count as the text "0".
    Info instanceCntData = _instanceCountGroup.append(new Info(), null);
    instanceCntData.addReference("_type", type, null);
    instanceCntData.add(_COUNT, new Info(ZERO), null);
  }

  /**
   * Creates the original instances of the type, assigning each to the variable if given.
   */
  protected final boolean initOriginalInstances(
      int transactionNo,
      Info type,
      String variable,
      Info dataEntry,
      Info instanceGroup,
      Controller controller,
      Processor processor) {
      // Keeps creating instances until maxCount of them succeed, passing the trial number to each
      // attempt. A null result aborts with false. Info.INFO_NULL uses up a trial without advancing
      // the count: with a maxCount of 2, the results INFO_NULL, instance, instance take trials 0
      // to 2. Each real instance is assigned to the variable when one is given.
      int originalCount = 0;
      int maxCount = getOriginalCount(variable, dataEntry);
      Info instance;
      for (
        int currentCount = 0, currentTrial = 0;
        currentCount < maxCount;
        currentTrial++) {
        instance = initOriginalInstance(
          type,
          variable, 
          transactionNo,
          currentTrial,
          maxCount,
          dataEntry,
          instanceGroup,
          controller,
          processor.getLevel(),
          processor);
        if (instance == null) {
          return false;
        }
        else {
          if (instance != Info.INFO_NULL) {
            currentCount++;
            if (variable != null) {
              Assign.assignToVariable(
                variable, 
                instance,
                false,
                false,
                processor.getLevel(),
                processor,
                null);
            }
          }
        }
      }
      return true;
    }

  /**
   * Creates a new instance of the type in the instance group.
   */
  protected Info initOriginalInstance(
      Info type,
      String variable,
      int transactionNo,
      int currentTrial,
      int maxCount,
      Info dataEntry,
      Info instanceGroup,
      Controller controller,
      int level,
      Processor processor) {
    // Ignores trial, count, data entry and controller, and makes a new instance of the type in the
    // instance group at this session's level plus one. initOriginalInstances treats an
    // Info.INFO_NULL result as a skipped trial and null as failure.
    return Info.newInstance(
          null,
          type, //type
          instanceGroup, //instanceGroup
          null,
          true,
          getLevel() + 1,
          this,
          null);
  }

  /**
   * Startup operation of the session, activated by a script.
   */
  public void startup(
      Info config, 
      Info instanceGroup,
      Controller controller,
      MainScriptProcessor scriptProcessor,
      boolean isReportSuppressed) {
      // Null config or instance group fall back to the session's own; the scripts then run with
      // reports of both the scripts and their child scripts suppressed.
      if (config == null) {
        config = _config;
      }
      if (instanceGroup == null) {
        instanceGroup = _instanceGroup;
      }
      processScripts(
        config,
        instanceGroup,
        _STARTUP_SCRIPT,
        controller,
        scriptProcessor,
        true, // isReportSuppressed
        true); // isChildScriptReportSuppressed
    }

  /**
   * Closedown operation of the session, activated by a script.
   */
  public void closedown(
      Info config, 
      Info instanceGroup, 
      Controller controller,
      MainScriptProcessor scriptProcessor,
      boolean isReportSuppressed) {
      // Mirrors startup for the "_closedownScript" role, again suppressing reports of the scripts
      // and their child scripts.
      if (config == null) {
        config = _config;
      }
      if (instanceGroup == null) {
        instanceGroup = _instanceGroup;
      }
      processScripts(
        config,
        instanceGroup,
        _CLOSEDOWN_SCRIPT,
        controller,
        scriptProcessor,
        true, // isReportSuppressed
        true); // isChildScriptReportSuppressed
    }

  /**
   * Runs the script or indexed set of scripts found under the role in the config.
   */
  public final void processScripts(
      Info config, 
      Info instanceGroup,
      String role,
      Controller controller,
      MainScriptProcessor scriptProcessor,
      boolean isReportSuppressed,
      boolean isChildScriptReportSuppressed) {
      // The role entry is either an indexed set, whose elements run in index order, or a single
      // entry; each supplies its "_script" and "_tier" by reference. A given script processor is
      // reused for every script, and a missing role runs nothing.
      Info role_ = config.findLink(role);
      if (role_ != null) {
        if (role_.isIndexedSet()) {
          int size = role_.size();
          for (int i = 0; i < size; i++) {
            processScript(
              null, // scriptName
              _level + 1,
              controller,
              scriptProcessor,
              _session,
              Info.byReference(role_.find(i), "_script"),
              Info.byReference(role_.find(i), "_tier"),
              instanceGroup,
              isReportSuppressed,
              isChildScriptReportSuppressed);
          }
        }
        else {
          processScript(
            null, // scriptName
            _level + 1,
            controller,
            scriptProcessor,
            _session,
            Info.byReference(role_, "_script"),
            Info.byReference(role_, "_tier"),
            instanceGroup,
            isReportSuppressed,
            isChildScriptReportSuppressed);
        }
      }
    }

  /**
   * Runs a script, creating a script processor if none is given.
   */
  public final void processScript(
    String scriptName,
    int level,
    Controller controller,
    ScriptProcessor scriptProcessor,
    Info session,
    Info script,
    Info tier,
    Info instanceGroup,
    boolean isReportSuppressed,
    boolean isChildScriptReportSuppressed) {
    // Without a script processor, a new one is built with this session's parent offered as the
    // router; either way it gets the instance group and runs at once via doRun.
    if (scriptProcessor == null) {
      scriptProcessor =
        getScriptProcessor(
            scriptName,
            level,
            getParent(),
            controller,
            session,
            script,
            tier,
            isReportSuppressed,
            isChildScriptReportSuppressed);
    }
    scriptProcessor.setInstanceGroup(instanceGroup);
    scriptProcessor.doRun();
  }

  /**
   * Returns a script processor for the script under the role in the config,
   * or null if there is no such script.
   */
  public final ScriptProcessor getScriptProcessor(
    String scriptName,
    int level,
    Controller controller,
    Info session,
    Info config,
    String scriptRole,
    boolean isReportSuppressed,
    boolean isChildScriptReportSuppressed) {
    // Resolves the script referenced by scriptRole in config and builds its processor with no
    // tier; returns null when the role is missing.
    Info script = Info.byReference(config, scriptRole);
    if (script != null) {
      ScriptProcessor scriptProcessor = getScriptProcessor(
        scriptName,
        level,
        getParent(),
        controller,
        session,
        script,
        null, // tier
        isReportSuppressed,
        isChildScriptReportSuppressed);
      return scriptProcessor;
    }
    else {
      return null;
    }
  }

  /**
   * Creates a script processor for the script.
   */
  public final ScriptProcessor getScriptProcessor(
    String scriptName,
    int level,
    Object router,
    Controller controller,
    Info session,
    Info script,
    Info tier,
    boolean isReportSuppressed,
    boolean isChildScriptReportSuppressed) {
    // The router is passed only when it is a Router, the timer comes from the controller when
    // there is one, and the timeout is this session's. Suppression clears the report, report time
    // and trace flags but leaves header/footer-only as configured.
    return new ScriptProcessor(
      _root,
      script,
      tier,
      this,
      router instanceof Router ? (Router)router : null,
      controller,
      level,
      getScriptTimeout(),
      _waitTime,
      session,
      scriptName,
      null, // id
      _isReportEnabled && ! isReportSuppressed, 
      _isReportTimeEnabled && ! isReportSuppressed,
      _isHeaderFooterOnly,
      _isTraceOn && ! isReportSuppressed,
      isInServer(),
      controller != null ? controller.getTimer() : null,
      null,
      _test);
  }

  /**
   * returns a delay
   * @param keyword
   * @return
   */
  public String getDelay(String keyword) {
    String delay = null;
    // The config is fetched afresh on each call; the result is null if config, "_delay" group or
    // keyword is missing.
    Info config = getConfig();
      if (config != null) {
        Info delayGroup = config.findLink("_delay");
        if (delayGroup != null) {
          delay = delayGroup.getValue(keyword);
        }
      }
    return delay;
  }

  /**
   * Returns the session group name.
   *
   * @return
   */
  protected String getSessionGroupName() {
    return null;
  }

  /**
   * Returns a script.
   *
   * @param scriptProcessor
   * @return
   */
  public Object[] getScript(MainScriptProcessor scriptProcessor) {
    return null;
  }

  /**
   * Returns the script startup procedure group.
   *
   * @return
   */
  public Info getScriptStartupProcedureGroup() {
    return null;
  }

  /**
   * Returns the script closedown procedure group.
   *
   * @return
   */
  public Info getScriptClosedownProcedureGroup() {
    return null;
  }

  /**
   * Returns the script recovery procedure group.
   *
   * @return
   */
  public Info getScriptRecoveryProcedureGroup() {
    return null;
  }

  /**
   * Returns the configuration group.
   *
   * @return
   */
  public final Info getConfig() {
    // Looks up "_config" under _session on every call, so it follows the session as it currently
    // stands.
    if (_session != null) {
      return _session.findLink("_config");
    }
    else {
      return null;
    }
  }

  /**
   * Returns the action group of _session
   *
   * @return
   */
  public final Info getActionGroup() {
    return _actionGroup;
  }

  /**
   * Returns the status group of _session
   *
   * @return
   */
  public final Info getStatusGroup() {
    return _statusGroup;
  }

  /**
   * Returns the timeout.
   *
   * @return
   */
  public final long getScriptTimeout() {
    return _timeout;
  }
  
  /**
   * Sets a copy of the XOP script start time.
   *
   * @param xopScriptStartTime
   */
  public void setXOPScriptStartTime(Calendar xopScriptStartTime) {
    // Stored as a clone, so later changes to the caller's Calendar do not move the recorded start.
    _xopScriptStartTime = (Calendar)xopScriptStartTime.clone();
  }
  
  /**
   * Returns a copy of the XOP script start time, or the current time if unset.
   *
   * @return
   */
  public Calendar getXOPScriptStartTime() {
    // Each call yields a new Calendar: a clone of the stored start, or the current time when none
    // was set.
    return _xopScriptStartTime != null 
      ? (Calendar)_xopScriptStartTime.clone()
      : Calendar.getInstance();
  }
}
