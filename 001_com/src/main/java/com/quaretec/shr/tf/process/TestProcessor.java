/*
 * Runs a test session: it reads its settings from the config, then for each session repetition
 * builds a fresh set of controllers, each owning several MainScriptProcessor children, and runs
 * them through up to three passes (startup, main, closedown). Processors pull their scripts
 * through getScript, which serves either fixed script groups from the config or scripts produced
 * by a ScriptGenerator thread into the shared _scriptGroup. The skip flags set by process before
 * each pass decide which stages getScript serves. _scriptGroup is the monitor shared by generation
 * and script retrieval. The instance methods hand out data instances to processors, tracking
 * allocation indexes on the data group and per processor.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.testGenerator.dataGenerator.DataGenerator;
import com.quaretec.shr.tf.testGenerator.scriptGenerator.ScriptGenerator;
import com.quaretec.shr.tf.util.Reporter;

import java.util.Timer;

public class TestProcessor extends SessionProcessor {
  /**
   * Logger passed to reportError when initOriginalInstance cannot provide an instance.
   */
  protected static Object _log = Reporter.getLog(TestProcessor.class);

  // config constants
  public static final String _CACHE_SCRIPTS = "_cacheScripts";
  /**
   * Keys read from the config Info in initialize; _CONSTRAINT also forms CONSTRAINT_TREE_LINK for
   * the DataGenerator.
   */
  public static final String _CONSTRAINT = "_constraint";
  public static final String _GENERATOR = "_generator";
  public static final String _IS_GENERATE = "_isGenerate";
  public static final String _IS_GENERATE_ONLY = "_isGenerateOnly";
  public static final String _IS_SEPARATE_CLOSEDOWN = "_isSeparateClosedown";
  public static final String _IS_SEPARATE_STARTUP = "_isSeparateStartup";
  /**
   * Child of a data group holding the index of the next instance to hand out; getNextInstance
   * writes Info.MAX_INT there once the list is exhausted.
   */
  public static final String _LAST_ALLOCATED_INSTANCE = "_lastAllocatedInstance";
  /**
   * _N_CONTROLLERS times _N_PROCESSORS gives the number of script processors per pass.
   */
  public static final String _N_CONTROLLERS = "_nControllers";
  public static final String _N_PROCESSORS = "_nProcessors";
  public static final String _PROCESSOR_SCRIPT = "_processorScript";
  public static final String _PROCESSOR_STARTUP_SCRIPT = "_processorStartupScript";
  public static final String _PROCESSOR_CLOSEDOWN_SCRIPT = "_processorClosedownScript";
  public static final String _SCRIPT_CLOSEDOWN_PROCEDURE = "_scriptClosedownProcedure";
  public static final String _SCRIPT_RECOVERY_PROCEDURE = "_scriptRecoveryProcedure";
  public static final String _SCRIPT_STARTUP_PROCEDURE = "_scriptStartupProcedure";
  public static final String _SYSTEM_DELAY = "_systemDelay";
  public static final String _TEST = "_test";
  public static final String _TIMEOUT = "_timeout";
  public static final String _WAIT_TIME = "_waitTime";

  // messages
  public static final String NOT_ENOUGH_INSTANCES = "error : not enough instances";

  // other constants
  public static final String CONTROLLER = "controller";
  /**
   * Words used to build child names such as "<text> controller 0 processor 1".
   */
  public static final String PROCESSOR = "processor";

  // formats
  public static final String[][] CONSTRAINT_TREE_LINK = {
      { _CONSTRAINT },
    };

  // session attributes
  private Info _generatorSession;
  /**
   * Read once in initialize and exposed only through the getters below.
   */
  private Info _scriptStartupProcedureGroup;
  private Info _scriptClosedownProcedureGroup;
  private Info _scriptRecoveryProcedureGroup;

  // generation attributes
  private ScriptGenerator _generator;
  /**
   * Current ScriptGenerator child; doGenerate sets it to null before deciding whether to start a
   * new one.
   */
  private boolean _isGenerate;
  private boolean _isGenerateOnly;
  /**
   * Cleared at the start of each doProcess pass and set by doGenerate when no further generator
   * run is due; it ends the waiting loop in getScript.
   */
  private boolean _isGenerationCompleted;
  private boolean _isSeparateStartup;
  private boolean _isSeparateClosedown;
  /**
   * The skip flags are set by process before each pass and read by getScript to suppress the
   * startup, closedown or main stage.
   */
  private boolean _isSkipStartupScripts;
  private boolean _isSkipClosedownScripts;
  private boolean _isSkipScripts;
  /**
   * Fixed scripts used when generation is off; each processor takes the entry at its own script
   * index.
   */
  private Info _processorScriptGroup;
  private Info _processorStartupScriptGroup;
  private Info _processorClosedownScriptGroup;

  // generation state attributes
  private Info _scriptGroup;
  /**
   * Number of session repetitions, from the config's "_repeat".
   */
  private int _nSessionIterations;
  /**
   * From the generator config's "_repeat"; a value above 1 marks _scriptGroup for caching so later
   * runs replay the first run's scripts.
   */
  private int _nGeneratorIterations;
  /**
   * Generator runs started in the current pass; reset to 0 by doProcess.
   */
  private int _iCurrentGeneratorIteration;
  /**
   * Position of the next script to hand out from _scriptGroup.
   */
  private int _iCurrentGeneratedScript;
  private int _nControllers;
  private int _nProcessors;
  /**
   * Prefix for names of cached script copies, renewed for every replay run.
   */
  private String _iterationString;

  /**
   * Null is passed for one base argument; everything configurable is read later in initialize.
   */
  public TestProcessor(Info root, Processor parent, int level, long timeout, long waitTime, String sessionName,
      boolean isReportEnabled, boolean isReportTimeEnabled, boolean isHeaderFooterOnly, boolean isTraceOn,
      boolean isInServer, Timer timer, Test test) throws Exception {
    super(root, parent, level, timeout, waitTime, sessionName, null, isReportEnabled, isReportTimeEnabled,
        isHeaderFooterOnly, isTraceOn, isInServer, timer, test);
  }

  @Override
  protected void initialize() {
    super.initialize();

    // Only the exact text "true" enables a flag; a missing or other value leaves it false.
    _isGenerateOnly = "true".equals(_config.getValue(_IS_GENERATE_ONLY));

    _processorStartupScriptGroup = _config.findLink(_PROCESSOR_STARTUP_SCRIPT);
    if (_processorStartupScriptGroup != null) {
      // A separate startup pass is only possible when a startup script group exists; closedown
      // below follows the same rule.
      _isSeparateStartup = "true".equals(_config.getValue(_IS_SEPARATE_STARTUP));
    }

    _processorClosedownScriptGroup = _config.findLink(_PROCESSOR_CLOSEDOWN_SCRIPT);
    if (_processorClosedownScriptGroup != null) {
      _isSeparateClosedown = "true".equals(_config.getValue(_IS_SEPARATE_CLOSEDOWN));
    }

    // script repository
    _scriptGroup = _session.get("_script", null);
    // Set on the inherited _actionGroup field.
    _actionGroup = _session.findLink("_action");

    // retrieve config attributes
    _nControllers = _config.getIntValue(_N_CONTROLLERS);
    _nProcessors = _config.getIntValue(_N_PROCESSORS);
    if (_test != null) {
      // The test is told the total process count, e.g. 2 controllers with 3 processors each gives
      // 6.
      _test.setNProcesses(_nControllers * _nProcessors);
    }
    _nSessionIterations = _config.getIntValue("_repeat");

    // The config can only shorten the inherited timeout: with 60000 inherited, 30000 is taken,
    // while 0 or 90000 leaves 60000; the wait time below works the same way.
    long timeout = _config.getIntValue(_TIMEOUT);
    if (timeout > 0 && timeout < _timeout) {
      _timeout = timeout;
    }

    long waitTime = _config.getIntValue(_WAIT_TIME);
    if (waitTime > 0 && waitTime < _waitTime) {
      _waitTime = waitTime;
    }

    _scriptStartupProcedureGroup = _config.findLink(_SCRIPT_STARTUP_PROCEDURE);
    _scriptClosedownProcedureGroup = _config.findLink(_SCRIPT_CLOSEDOWN_PROCEDURE);
    _scriptRecoveryProcedureGroup = _config.findLink(_SCRIPT_RECOVERY_PROCEDURE);

    // Either a generator produces the scripts or the fixed processor script group supplies them.
    if ("true".equals(_config.getValue(_IS_GENERATE))) {
      _isGenerate = true;
      initGeneratorConfig(_config.findLink(_GENERATOR));
    } else {
      _processorScriptGroup = _config.findLink(_PROCESSOR_SCRIPT);
      if (_processorScriptGroup == null) {
        stub();
      }
    }

    addActiveTier();
  }

  /**
   * For each tier linked in the config, calls get on the root's "_activeTier" group with the
   * tier's link name, with the tier's own "_tier" link, and with a family name. For example
   * "webClient" also gets "Client", "ctiClient" does not, and "mobilePush" gets "Push". Nothing
   * happens without an "_activeTier" group or a "_tier" link.
   */
  protected void addActiveTier() {
    Info activeTierGroup = getRoot().find("_activeTier");
    if (activeTierGroup != null) {
      Info tierGroup = _config.findLink("_tier");
      if (tierGroup != null) {
        int n = tierGroup.xSize();
        for (int i = 0; i < n; i++) {
          Info tier = Info.byReference(tierGroup.xFind(i));
          if (tier != null) {
            String link = tier.getLink();
            activeTierGroup.get(link, null);
            if (link.endsWith("Client") && !"ctiClient".equals(link)) {
              activeTierGroup.get("Client", null);
            } else if (link.lastIndexOf("Push") > -1) {
              activeTierGroup.get("Push", null);
            }
            tier = Info.byReference(tier, "_tier");
            if (tier != null) {
              activeTierGroup.get(tier.getLink(), null);
            }
          }
        }
      }
    }
  }

  //***********************************************************************************
  // Process
  //***********************************************************************************

  @Override
  public boolean end() {
    // commit the current unit of work
    BioAdapter.closeUnitOfWork(getLevel(), this);

    // The BioAdapter unit of work for this level is closed before the base class ends the
    // processor.
    return super.end();
  }

  @Override
  protected void process() {
    // Each session iteration creates a new set of controllers and runs up to three passes:
    // separate startup, main, and separate closedown.
    // doProcess re-initializes _isSuccess, so the outcome of the passes is kept here
    boolean isSuccess = true;
    // createControllers appends to the child group each time, so iteration i's controllers sit at
    // indexes i*_nControllers onward.
    for (int i = 0; i < _nSessionIterations; i++) {
      // create controllers
      createControllers();

      // separate 'startup'
      if (_isSeparateStartup) {
        // startup
        _isSkipScripts = true;
        _isSkipClosedownScripts = true;
        // With both separate passes enabled, this pass runs only startup scripts; the main pass
        // then skips startup and closedown, and the third pass runs only closedown scripts.
        if (!doProcess(i)) {
          isSuccess = false;
        }
        // sync
        doAfterStartup();
        _isSkipStartupScripts = true;
        _isSkipScripts = false;
      }
      // process
      if (_isSeparateClosedown) {
        _isSkipClosedownScripts = true;
      } else {
        // Without a separate closedown pass, the main pass also runs closedown scripts.
        _isSkipClosedownScripts = false;
      }
      if (!doProcess(i)) {
        isSuccess = false;
      }
      // separate 'closedown'
      if (_isSeparateClosedown) {
        // closedown
        _isSkipStartupScripts = true;
        _isSkipScripts = true;
        _isSkipClosedownScripts = false;
        if (!doProcess(i)) {
          isSuccess = false;
        }
        // The startup and main skip flags are restored so the next iteration's separate startup
        // pass starts from the same settings.
        _isSkipStartupScripts = false;
        _isSkipScripts = false;
      }
    }
    // False if any pass of any iteration failed to start.
    _isSuccess = isSuccess;
    // report completion to parent
    if (_parent != null) {
      // Completion reaches the parent through a queued "childCompleted" event carrying this
      // processor, since notifyParentOnEnd is overridden to do nothing.
      Info event = new Info("childCompleted");
      event.setExtension(this);
      Processor.post(_parent.getQueue(), event);
    }
  }

  /**
   * One pass: resets process state, starts generation and controllers, and blocks until the
   * children end. Returns whether generation started; it is true when generation is off.
   */
  private boolean doProcess(int iteration) {
    // (re)initialize
    initProcess(false);
    // the earlier iterations' controllers have ended: only this iteration's own are waited for
    _nActiveChildProcesses -= iteration * _nControllers;
    _isGenerationCompleted = false;
    _iCurrentGeneratorIteration = 0;
    // start session generator and children in parallel
    if (startProcess(iteration)) {
      // In generate-only mode startControllers runs each controller's startup on this thread, so
      // there is nothing left to wait for.
      if (!_isGenerateOnly) {
        // wait for all children to complete
        waitForChildProcessTermination();
      }
      return true;
    }
    return false;
  }

  private boolean doAfterStartup() {
    return (BioAdapter.reloadMeta(null, null, null, _config, getLevel(), this));
  }

  /**
   * Left empty; process posts the completion event itself.
   */
  @Override
  public void notifyParentOnEnd() {
  }

  //***********************************************************************************
  // Startup / closedown
  //***********************************************************************************

  private boolean startProcess(int iteration) {
    // The result reflects only generation; controllers are started whether or not a generator was
    // started.
    boolean isOK = false;
    // generate
    if (_isGenerate) {
      if (generate(_test)) {
        isOK = true;
      }
    } else {
      isOK = true;
    }
    // start controllers
    startControllers(iteration);

    return isOK;
  }

  /**
   * Builds _nControllers controllers, each with _nProcessors script processors, and registers them
   * as children.
   */
  private void createControllers() {
    if (_nControllers > 0) {
      // create controllers
      for (int i = 0; i < _nControllers; i++) {
        // create controller
        String controllerName = new StringBuffer(getText()).append(" ").append(CONTROLLER).append(" ").append(
            Integer.toString(i)).toString();
        Controller controller = new Controller(_root, this, controllerName, null, _level + 1, _timeout, _waitTime,
            _isReportEnabled, _isReportTimeEnabled, _isHeaderFooterOnly, _isTraceOn, isInServer(), _timer);
        addChildProcess(controller);
        for (int j = 0; j < _nProcessors; j++) {
          // create processor
          String scriptProcessorName = new StringBuffer(controllerName).append(" ").append(PROCESSOR).append(" ")
              .append(Integer.toString(j)).toString();
          // Each processor gets a new session Info under its name, replacing any left by an
          // earlier iteration.
          Info session = _session.replace(scriptProcessorName, new Info(), null);
          // The processor id is i*100+j, e.g. controller 2, processor 5 gives "205"; ids stay
          // distinct only while j stays below 100.
          MainScriptProcessor scriptProcessor = new MainScriptProcessor(_root, null, true, _isGenerateOnly, this,
              (Router) getParent(), controller, _level + 1, _timeout, _waitTime, session, scriptProcessorName, Integer
                  .toString(i * 100 + j), _isReportEnabled, _isReportTimeEnabled, _isHeaderFooterOnly, _isTraceOn,
              true, isInServer(), _timer, null, _test);
          // add as child to parent
          controller.addChildProcess(scriptProcessor);
        }
      }
    }
  }

  private void startControllers(int iteration) {
    boolean isOK = false;
    for (int i = 0; i < _nControllers; i++) {
      // each iteration starts its own controllers, created after the earlier iterations' ones
      Controller controller = (Controller) _childProcessGroup.find(iteration * _nControllers + i).getExtension();
      if (_isGenerateOnly) {
        // Generate-only runs startup on the calling thread; otherwise each controller runs on its
        // own thread.
        controller.startup();
      } else {
        new Thread(controller).start();
      }
    }
  }

  //***********************************************************************************
  // Startup / closedown
  //***********************************************************************************

  @Override
  public void startup(Info config, Info instanceGroup, Controller controller, MainScriptProcessor scriptProcessor,
      boolean isReportSuppressed) {
    super.startup(config, instanceGroup, controller, scriptProcessor, isReportSuppressed);
  }

  @Override
  public void closedown(Info config, Info instanceGroup, Controller controller, MainScriptProcessor scriptProcessor,
      boolean isReportSuppressed) {
    super.closedown(config, instanceGroup, controller, scriptProcessor, isReportSuppressed);
  }

  /**
   * Overridden as a no-op, so no instance counts are set up for tests.
   */
  @Override
  protected void initInstanceCount(@SuppressWarnings("unused") Info type, @SuppressWarnings("unused") String variable) {
    // do nothing
  }

  //***********************************************************************************
  // Script generation and interaction with scripts
  //***********************************************************************************

  public boolean generate(Test test) {
    // Uses the same monitor as getScript, so starting a generator never interleaves with handing
    // out scripts; getScript already holds it when it calls here.
    synchronized (_scriptGroup) {
      return doGenerate(test);
    }
  }

  public boolean doGenerate(Test test) {
    // generate only if no cached scripts exist
    _generator = null;
    // With caching, a generator runs only for the first run of a pass; later runs replay the cache
    // in doGetScript. Without caching and one iteration, the first call starts the generator and
    // the second finds the counter at 2, above 1, and marks generation completed.
    if (_iCurrentGeneratorIteration == 0 || !_CACHE_SCRIPTS.equals(_scriptGroup.getExtension())) {
      if (++_iCurrentGeneratorIteration <= _nGeneratorIterations) {
        // add new iteration string
        _iterationString = ScriptGenerator.setIterationString();
        // init generator
        initGenerator(test);
        // add as a child process
        addChildProcess(_generator);
        // and start the generator
        new Thread(_generator).start();
        // True only when a generator thread was started.
        return true;
      } else {
        _isGenerationCompleted = true;
      }
    } else {
      _isGenerationCompleted = true;
    }
    return false;
  }

  public Info getScriptGroup() {
    return _scriptGroup;
  }

  /**
   * Retrieve scripts from repository
   */
  public Object[] getScript(MainScriptProcessor scriptProcessor) {
    Object[] ret = null;
    // startup stage
    if (scriptProcessor.getStage() == 0) {
      if (!_isSkipStartupScripts) {
        ret = getProcessorStartupScript(scriptProcessor);
      }
      if (ret != null) {
        return ret;
      }
      scriptProcessor.incrementStage();
    }
    // closedown stage
    else if (scriptProcessor.getStage() == 2) {
      if (!_isSkipClosedownScripts) {
        ret = getProcessorClosedownScript(scriptProcessor);
      }
      if (ret != null) {
        return ret;
      }
      return null;
    }
    if (!_isSkipScripts) {
      synchronized (_scriptGroup) {
        // While generating, the loop retries until a script is found or generation is completed. A
        // finished or absent generator gives an immediate retry; a running one retries only when
        // wait on _scriptGroup for _waitTime returns true.
        do {
          // generate if generate active
          synchronized (_childProcessGroup) {
            // When the generator is no longer among the children and generation is not completed,
            // the next generator run is started.
            if (_isGenerate && _childProcessGroup != null
                && _childProcessGroup.findByExtension(_generator) == null
                && !_isGenerationCompleted) {
              generate(_test);
            }
          }
          // get script and send back to scriptProcessor
          ret = doGetScript(scriptProcessor);
        } while (_isGenerate
            && ret == null
            && !_isGenerationCompleted
            && (_generator == null
                || _generator.isCompleted() || wait(_scriptGroup, _waitTime, true)));
      }
    }
    // Reports the script Info taken from the first element, or null when this stage had none.
    MainScriptProcessor.reportScript(ret != null ? (Info) ret[0] : null, _level + 2, this);
    if (ret == null) {
      scriptProcessor.incrementStage();
      return getScript(scriptProcessor);
    }
    return ret;
  }

  /**
   * Takes the next script from _scriptGroup when generating, otherwise the processor's fixed
   * script.
   */
  public Object[] doGetScript(MainScriptProcessor scriptProcessor) {
    Object[] ret = null;
    if (_isGenerate) {
      // check if iteration is completed and generate next iteration
      if (_isGenerationCompleted && _CACHE_SCRIPTS.equals(_scriptGroup.getExtension())
          && _scriptGroup.size() > 0 && _scriptGroup.size() <= _iCurrentGeneratedScript) {
        if (++_iCurrentGeneratorIteration <= _nGeneratorIterations) {
          // new iteration
          _iterationString = ScriptGenerator.setIterationString();
          // reset
          _iCurrentGeneratedScript = 0;
        }
      }
      if (_scriptGroup.size() > _iCurrentGeneratedScript) {
        Info script = _scriptGroup.find(_iCurrentGeneratedScript);
        // save generated scripts for reuse
        if (_CACHE_SCRIPTS.equals(_scriptGroup.getExtension())) {
          Info originalScript = script;
          // create copy of the script
          Info scriptParent = new Info();
          scriptParent.resetLink("_script");
          // The copy is named with the run prefix and the 1-based position, e.g. prefix plus "3"
          // for the script at index 2.
          script = scriptParent.put(new StringBuffer().append(_iterationString).append(Integer.toString((_iCurrentGeneratedScript + 1)))
              .toString(), new Info(), null);
          // A copy is handed out so the cached original stays intact for later runs.
          script.copyFrom(originalScript, null);
          _iCurrentGeneratedScript++;
        }
        // clean up old scripts
        else {
          // Without caching, the handed-out script and every script before it are removed, so the
          // next script is always at index 0.
          for (int i = _iCurrentGeneratedScript; i >= 0; i--) {
            _scriptGroup.find(i).remove(null);
          }
          _iCurrentGeneratedScript = 0;
        }
        // Result holds the script, a null second element, and the script group's "_tier"
        // reference.
        ret = new Object[] { script, null, Info.byReference(_scriptGroup, "_tier") };
      }
    } else {
      ret = getProcessorScript(scriptProcessor);
    }
    return ret;
  }

  /**
   * Returns the fixed script at the processor's script index, or null past the end, which makes
   * getScript move to the next stage; the startup and closedown variants below work the same way.
   */
  private Object[] getProcessorScript(MainScriptProcessor scriptProcessor) {
    if (_processorScriptGroup != null) {
      int i = scriptProcessor.getScriptIndex();
      if (i < _processorScriptGroup.size()) {
        return ScriptProcessor.getScript(_processorScriptGroup.find(i), getLevel(), this);
      }
    }
    return null;
  }

  private Object[] getProcessorStartupScript(MainScriptProcessor scriptProcessor) {
    if (_processorStartupScriptGroup != null) {
      int i = scriptProcessor.getScriptIndex();
      if (i < _processorStartupScriptGroup.size()) {
        return ScriptProcessor.getScript(_processorStartupScriptGroup.find(i), getLevel(), this);
      }
    }
    return null;
  }

  private Object[] getProcessorClosedownScript(MainScriptProcessor scriptProcessor) {
    if (_processorClosedownScriptGroup != null) {
      int i = scriptProcessor.getScriptIndex();
      if (i < _processorClosedownScriptGroup.size()) {
        return ScriptProcessor.getScript(_processorClosedownScriptGroup.find(i), getLevel(), this);
      }
    }
    return null;
  }

  public Info getScriptStartupProcedureGroup() {
    return _scriptStartupProcedureGroup;
  }

  public Info getScriptClosedownProcedureGroup() {
    return _scriptClosedownProcedureGroup;
  }

  public Info getScriptRecoveryProcedureGroup() {
    return _scriptRecoveryProcedureGroup;
  }

  /**
   * Without a generator config, _nGeneratorIterations stays 0, so doGenerate never starts a
   * generator and marks generation completed.
   */
  private void initGeneratorConfig(Info config) {
    if (config != null) {
      _generatorSession = _session.replace(_GENERATOR, new Info(), null);
      _nGeneratorIterations = config.getIntValue("_repeat");
      if (_nGeneratorIterations > 1) {
        _scriptGroup.setExtension(_CACHE_SCRIPTS);
      }
    }
  }

  /**
   * Init session generator child process
   */
  private void initGenerator(Test test) {
    // Generator tracing is on only when tracing is on and the run is generate-only.
    String generatorName = new StringBuffer(getText()).append(" ").append("generator").toString();
    _generator = new ScriptGenerator(_root, this, generatorName, _level + 1, _timeout, _waitTime, _generatorSession,
        _config, _isReportEnabled, _isReportTimeEnabled, _isHeaderFooterOnly, _isTraceOn && _isGenerateOnly,
        isInServer(), test);
  }

  //***********************************************************************************
  // Instances
  //***********************************************************************************

  @Override
  protected String getSessionGroupName() {
    return _TEST;
  }

  /**
   * @param type
   *          (valid)
   * @param data
   *          (valid when shared or different instances)
   */
  @Override
  protected Info initOriginalInstance(Info type, String variable, int iProcess, int i, int n, Info data, Info instanceGroup,
      Controller controller, int level, Processor processor) {
    // check if both type and data valid
    Info instance = null;
    // The instance is allocated before the test-data check, so a data slot is used even when the
    // result is INFO_NULL. A null result is reported as not enough instances.
    if (type != null && data != null) {
      // try to allocate instance
      Info dataInstance = allocateInstance(type, variable, data, processor);
      if (_test != null && !_test.isTestData(variable, iProcess, i, n, level, processor)) {
        // not test data
        instance = Info.INFO_NULL;
      } else if (dataInstance != null) {
        // create regular instance and link it to data instance
        instance = Info.newInstance(null, type, instanceGroup, null, true, getLevel() + 1, this, null);
        // The new instance is linked to the data instance and its "_attribute" values are filled
        // from it.
        instance.setDataInstance(dataInstance, true);
        // set instance from dataInstance
        Info.setInstanceFromData(instance, dataInstance, null, "_attribute", level, processor);
      }
    }
    // log error
    if (instance == null) {
      processor.reportError("TF_LOG_TEST_INST_ERROR", Reporter.compose(variable, type != null ? type.getLink() : null,
          NOT_ENOUGH_INSTANCES, null, null), processor.getLevel(), _log);
    }
    return instance;
  }

  private Info allocateInstance(Info type, String variable, Info data, Processor processor) {
    // check if both type and data valid
    Info instance = null;
    if (data != null) {
      // synchronize on data
      synchronized (data) {
        // get allocated data instances
        Info dataInstanceGroup = data.get("_instance", null);
        // get last allocated instance index from same column
        Info lastAllocated = data.find(_LAST_ALLOCATED_INSTANCE);
        String index = lastAllocated.getValue();
        instance = getSharedInstance(type, variable, data, dataInstanceGroup, index, processor);
        // if not shared, getNextInstance
        if (instance == null) {
          instance = getNextInstance(type, variable, data, dataInstanceGroup, lastAllocated, index, processor);
        }
        if (instance == null) {
          // generate instance
          instance = Info.newInstance(null, type, null, null, true, getLevel() + 1, this, null);
          if (!generateData(instance, data, dataInstanceGroup)) {
            instance = null;
          }
        }
      }
    }
    return instance;
  }

  /**
   * Scans from just after this processor's last allocated index up to the group-wide index for an
   * instance marked shared, or for any instance when the whole data group is shared. For example,
   * with the processor at 1 and the group at 4, indexes 2 and 3 are checked. A group index of
   * Integer.MAX_VALUE widens the scan to the whole list, and a processor index of
   * Integer.MAX_VALUE skips it.
   */
  private Info getSharedInstance(Info type, String variable, Info data, Info dataInstanceGroup, String index,
      Processor processor) {
    // compose path
    String path = variable != null ? Info.composePath(type.getLink(), variable) : type.getLink();
    Info lastAllocatedInstance = processor.getLastAllocatedInstance();
    // get last allocated instance index from this processor
    Info lastAllocated = lastAllocatedInstance.find(path);
    int nThis = lastAllocated != null ? Integer.parseInt(lastAllocated.getValue()) : -1;

    int n = index != null ? Integer.parseInt(index) : -1;
    // check if there are instances left
    if (nThis != Integer.MAX_VALUE) {
      // check other processors
      if (n == Integer.MAX_VALUE) {
        // set to the end of the list
        n = !dataInstanceGroup.isEmpty() ? dataInstanceGroup.xSize() : 0;
      }
      // if a shared instance exists
      for (int i = nThis + 1; i < n; i++) {
        Info instance = dataInstanceGroup.xFind(i);
        if ("true".equals(instance.getValue("_shared")) || "true".equals(data.getValue("_shared"))) {
          // found
          lastAllocatedInstance.replaceValue(path, Integer.toString(i), null);
          return instance;
        }
      }
    }
    return null;
  }

  /**
   * @return (null when no more instances)
   */
  private Info getNextInstance(Info type, String variable, Info data, Info dataInstanceGroup,
      Info lastAllocated, String index, Processor processor) {
    // For example, with index "2" and five instances, instance 2 is returned and "3" is stored
    // both on the data group and for the processor.
    int i = index != null ? Integer.parseInt(index) : 0;
    Info instance = null;
    if (!dataInstanceGroup.isEmpty() && i < dataInstanceGroup.xSize()) {
      // get next available instance
      instance = dataInstanceGroup.xFind(i);
      index = Integer.toString((i + 1));
      lastAllocated.setValue(index);
      // update
      processor.getLastAllocatedInstance().replaceValue(
          (variable != null ? Info.composePath(type.getLink(), variable) : type.getLink()), index, null);
    } else {
      // When the list is exhausted, Info.MAX_INT is stored and null returned, so allocateInstance
      // generates a new instance.
      if (i < Integer.MAX_VALUE) {
        // lock on no more instances
        index = Info.MAX_INT;
        lastAllocated.setValue(index);
        // update
        processor.getLastAllocatedInstance().replaceValue(
            (variable != null ? Info.composePath(type.getLink(), variable) : type.getLink()), index, null);
      }
    }
    return instance;
  }

  /**
   * @return (true when have generated and stored data instance)
   */
  private boolean generateData(Info instance, Info data, @SuppressWarnings("unused") Info dataInstanceGroup) {
    try {
      if (instance != null && data != null) {
        // if generator have not set
        DataGenerator generator = (DataGenerator) data.getExtension();
        if (generator == null) {
          // init data generator
          generator = new DataGenerator(data, CONSTRAINT_TREE_LINK, this);
          data.setExtension(generator);
        }
        // populate instance data
        if (generator.setData(instance, this)) {
          // add to instance group
          data.append(instance, null);
          return true;
        }
      } else {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private void stub() {

  }

}
