package com.quaretec.shr.tf.testGenerator.scriptGenerator;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.SessionProcessor;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.process.TestProcessor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * This class represents the processor for the _generator group in
 * the testSpec directory. It is responsible for the generation of 
 * test scripts based on the actions, paths and generator 
 * specification. 
 */

public class ScriptGenerator extends SessionProcessor {
    
    /**
     * Logger handle passed to the reporter for this class's footer output.
     */
    protected static Object _log = Reporter.getLog(ScriptGenerator.class);

    /**
      * A constant for the attribute denoting the instance from which the 
      * action applies in the _path of the generator specification.
     */

  public static final String _FROM_INSTANCE       = "_fromInstance";

    /**
      * A constant for the attribute denoting the instance to which the 
      * action applies in the _path of the generator specification.
     */

  public static final String _TO_INSTANCE         = "_toInstance";

  /**
    * A constant for the limit of occurrence of the action in a script
    * of the _path of the generator specification.
   */

  public static final String _LIMIT_PER_SCRIPT    = "_limitPerScript";

  /**
    * A constant for the limit of occurrence of the action for a single
    * instance in the same script of the _path of the generator specification.
   */

  public static final String _LIMIT_PER_INSTANCE  = "_limitPerInstance";

  /**
    * A constant for the minimum number of nodes in a script 
    * of the _path of the generator specification.
   */

  public static final String _MIN_SCRIPT_SIZE     = "_minScriptSize";

  /**
    * A constant for the maximum number of nodes in a script 
    * of the _path of the generator specification.
   */

  public static final String _MAX_SCRIPT_SIZE     = "_maxScriptSize";
  
  public static final String _NODE    = "_node";
  public static final String _SCRIPT_COMPLETE_RULE    = "_scriptCompleteRule";
  public static final String _SCRIPT_SIZE_RANGE       = "_scriptSizeRange";
  public static final String _SELECTED    = "_selected";
  public static final String _CURRENT     = "_current";
  public static final String END_NODE     = "node-end"; 
  public static final String OF           = "OF"; 
  public static final String INSTANCE_COUNT = "instanceCount"; 
  public static final String SCRIPT_COUNT   = "scriptCount"; 
  /**
   * Back-pressure threshold: addScript stalls production while the script group holds more than
   * this many entries.
   */
  public static final int MAX_OUTSTANDING_SCRIPTS   = 100; 
  
  private Info _scriptGroup;
  private Info _parentSession;
  private Info _parentConfig;
  private Info _selectedGroup;
  private ScriptProcessor _scriptCompleteRule;
  private int _iScriptCount;
  private int _iSelectedScriptCount;
  private int _iScriptSizeFrom;
  private int _iScriptSizeTo ;

  /**
   * Shared by all generators and bumped only under monitor in setIterationString, so each call
   * yields a different prefix.
   */
  private static int iteration;
  private static String iterationString;
  private static Object monitor = new Object();

    /**
     * Constructor for ScriptGenerator initializes the local 
     * processor object, for the specified
     * generator group.
     * @param root the info object representing the root group of which
     * the test specification is a part.
     * @param parent the processor representing the parent (calling)
     * group.
     * @param name the name or label for the processor.
     * @param level the processing level at which this processor is operating. This
     * is used for the level of indentation for reporting and tracing 
     * information related to this processor. 
     * @param timeout the time-out specified if the processing is constrained
     * for completion within such a time-out.
     * @param interval the time-out polling interval specified if the processing is constrained
     * for completion within such a time-out.
     * @param session the info object representing the session
     * group being processed by this processor.
     * @param config the info object representing the parent configuration 
     * which holds the _generator group.
     * @param controller the test object passed on to the base processor.
     */

  public ScriptGenerator(
    Info root,
    TestProcessor parent,
    String name,
    int level,
    long timeout,
    long interval,
    Info session,
    Info config,
    boolean isReportEnabled,
    boolean isReportTimeEnabled,
    boolean isHeaderFooterOnly,
    boolean isTraceOn,
    boolean isInServer,
    Test controller)
  {
    super(
      root, 
      parent, 
      level,
      timeout,
      interval,
      isReportEnabled, 
      isReportTimeEnabled, 
      isHeaderFooterOnly, 
      isTraceOn, 
      isInServer, 
      null, 
      controller);
    _name = name;
    _text = name;
    _session = session;
    _parentConfig = config;
    // The parent session is the config's parent. When the config has no _generator link, _config
    // and _selectedGroup stay null, and initialize and isSelected must cope with that.
    _parentSession = _parentConfig.getParent();
    _config = _parentConfig.findLink("_generator");
    if (_config != null)
      _selectedGroup = _config.findLink(ScriptGenerator._SELECTED);
    // Runs last because initialize reads _config, _session and _parentSession set above.
    initialize();
  }

  /**
    * Initializes the local variables, cross-references and performs
    * checks.
   */

  protected void initialize() {
    super.initialize();
    // The parent must be a TestProcessor, since the action and script groups are taken from it.
    _actionGroup = ((TestProcessor)_parent).getActionGroup();
    _scriptGroup = ((TestProcessor)_parent).getScriptGroup();
    initScriptSizeRange();
    initInstanceRange(0, _parentSession, _instanceGroup, _controller, this);
    // If no completion rule results, isCompleteScript always answers false, so no script is ever
    // added.
    _scriptCompleteRule = getScriptProcessor(
      null,
      _level + 1,
      null,
      _session,
      _config,
      ScriptGenerator._SCRIPT_COMPLETE_RULE,
      !isTraceOn(),
      true
      );
  }

  /**
    * This is the method called by the base class to do the processing
    * for this type of processor. 
   */

  protected void process() {
    // Depth-first walk. push creates the root node. Each action() either returns a deeper node or
    // pops itself and returns its parent. The walk ends when the root is popped (null) or
    // addScript asks to stop.
    _isSuccess = true;
    this.startup(_config, null, null, null, true);
    if(_session != null){
      VirtualTree node = push();
      while (node != null){
        node = node.action();
        if (
          node != null && 
          this.isCompleteScript()) {
          if (!addScript())
            break;
          // Backtrack from the just-pushed empty node so the walk keeps looking for further
          // scripts instead of extending a complete one.
          node = pop(node);
        }
      }
    }
    // Waiters are woken and _isCompleted is set under the same lock, so a woken consumer sees the
    // completion flag.
    synchronized (_scriptGroup) {
      notifyAll(_scriptGroup);
      _isCompleted = true;
    }
  }

  /**
    * Do any local clean-up and then run the base clean up.
    * @return boolean signifying success of operation.
   */

  public boolean end() {
    _scriptCompleteRule = null;
    return super.end();
  }

  /**
    * Read baseclass documentation.
   */

  public void notifyParentOnEnd() {
    _parent.removeChildProcess(this);
  }

  public int getNodeGroupSize() {
    Info nodeGroup = _session.findLink(ScriptGenerator._NODE);
    if (nodeGroup != null)
      return nodeGroup.size();
    return 0;
  }
  
  public int getInstanceGroupSize() {
    if (_instanceGroup != null)
      return _instanceGroup.size();
    return 0;
  }
  
  public Info getInstance(int i) {
    if (i < getInstanceGroupSize())
      return (_instanceGroup.find(i));
    return null;
  }

  /**
    * Adds a new scriptRecord. The script is not added to 
    * the scriptGroup if its script number is not selected.
    * Waits while too many scripts are outstanding in the scriptGroup.
    * @return boolean signifying if more objects are needed in the scriptGroup
    */
  
  public boolean addScript() {
    // Waits in half-second steps, outside the lock, until a consumer drains the group to
    // MAX_OUTSTANDING_SCRIPTS or fewer. Interrupts are printed and the wait goes on.
    while (_scriptGroup.size() > MAX_OUTSTANDING_SCRIPTS) { 
      _scriptGroup.setExtension(null); 
      try {
        Thread.sleep(500); // waits for half a second
      } catch (Exception e) {
        // ignore exception and go ahead
        e.printStackTrace();  
      }
    }

    synchronized (_scriptGroup) {
      // Every completed script is counted, selected or not, so numbers are 1-based positions in
      // the full generation order. With a selected range of 3 to 4, only the third and fourth
      // completed scripts are kept.
      if (this.isSelected(++_iScriptCount)) {
        _iSelectedScriptCount ++;
        // Named by iteration prefix and script number, e.g. "2_7" for script 7 after the second
        // setIterationString call.
        Info script = _scriptGroup.add(iterationString + Integer.toString(_iScriptCount), new Info(), null);
        // Reads the current node stack, so it must run before process pops the node.
        putActions(script);
        notifyAll(_scriptGroup);
      }
      return(isMoreScriptsRequested());
    }
  }

  /**
    * Checks whether the script number falls into one of the selected ranges.
    * All scripts are selected when no ranges are specified.
    */


  public boolean isSelected(int iScript) {
    // No _selected group keeps every script. An empty group keeps none, and otherwise any single
    // matching range is enough.
    if (_selectedGroup != null) {
      int n = _selectedGroup.xSize();
      for (int i = 0; i < n; i++) {
        Info range = _selectedGroup.xFind(i);
        // The label is only built when tracing.
        if (Info.checkRange(range, iScript, (isTraceOn()) ? ScriptGenerator.SCRIPT_COUNT : "", getLevel(), this))
          return true;
      }
      return false;
    }
    return true;
  }

  /**
    * Check to see that the resource levels are still within limit.
    * @return boolean.
   */

  public boolean checkConstraints() {
    if (
      checkScriptSize() &&
      checkInstanceRange())
      return true;
    return false;
  }

  /**
    * Check to see that the scriptSize is within the specified range.
    * @return boolean.
   */

  public boolean checkScriptSize() {
    // The last node is the freshly pushed, still empty one, so it is not counted. Three nodes mean
    // two recorded actions. Both bounds are inclusive.
    int size = getNodeGroupSize() - 1;
    if (size >= _iScriptSizeFrom && size <= _iScriptSizeTo)
      return true;
    return false;
  }

  /**
    * Check to see that the instanceCounts are still within the specified range.
    * @return boolean.
   */

  public boolean checkInstanceRange() {
    if (_instanceCountGroup != null) {
      // Counts are zeroed and recomputed from the whole current instance group on each check, so
      // popping a node needs no count bookkeeping.
      initInstanceCountGroup();
      countInstances();
      return doCheckInstanceRange();
    }
    return true;
  }

  /**
    * Check to see that the instance's place in the scripts does not 
    * come in conflict with the actions restrictions. Used for incremental 
    * satisfiability checking. 
    * @return boolean.
   */

  public boolean checkActionConstraints(Info action, Info actionConfig, Info instance) {
    // A missing action configuration always rejects the action.
    if (
      actionConfig != null &&
      checkActionInstanceRange(actionConfig, instance))
      return (checkActionLimit(action, actionConfig, instance));
    return false;
  }

  /**
    * Check if the action has permission over the specified 
    * instance.
    * @return boolean.
   */

  private boolean checkActionInstanceRange(Info actionConfig, Info instance) {
    // A null instance is rejected. With no bounds any instance passes. Otherwise the name must be
    // the type name followed by a non-negative number inside the inclusive bounds. With type
    // "item", bounds 1 and 5, "item3" passes and "item6" fails. An unparsable suffix or bound
    // rejects.
    if (instance != null) {
      String fromInstance = actionConfig.getValue(ScriptGenerator._FROM_INSTANCE);
      String toInstance = actionConfig.getValue(ScriptGenerator._TO_INSTANCE);
      if (fromInstance == null && toInstance == null)
        return true;
      else {
        Info typeInfo = Info.byReference(instance, "_type");
        if (typeInfo != null) { 
          String name = instance.getLink();
          String type = typeInfo.getLink();
          if (name.startsWith(type)) 
            try {
              int i = Integer.parseInt(name.substring(type.length()));
              if (
                i < 0 ||
                (fromInstance != null && i < Integer.parseInt(fromInstance)) ||
                (toInstance != null && i > Integer.parseInt(toInstance)))
                return false;
              return true;
            } catch (Exception e) {
              return false;
            }
        }
      }
    }
    return false;
  }

  /**
    * Check if the action limitPerScript is still not violated by the 
    * scriptRecord. Returns a double answer whether the counter limit has
    * gone to 0 or is already zero.
    * @param action Info object corresponding to the action being checked for the current script.
    * @param actionConfig Info object  corresponding to the action configuration for the current script.
    * @param instance Info object representing the instance being counted for the current script.
    * @return boolean.
   */

  public boolean checkActionLimit(Info action, Info actionConfig, Info instance) {
      String limitPerScript = actionConfig.getValue(ScriptGenerator._LIMIT_PER_SCRIPT);
      String limitPerInstance = actionConfig.getValue(ScriptGenerator._LIMIT_PER_INSTANCE);
      // -1 marks an unset limit, and a limit of 0 forbids the action outright. A non-numeric limit
      // throws NumberFormatException here.
      int iLimitPerScript = -1;
      int iLimitPerInstance = -1;
      if (limitPerScript != null) { 
        iLimitPerScript = Integer.parseInt(limitPerScript);
      }
      if (limitPerInstance != null) {
        iLimitPerInstance = Integer.parseInt(limitPerInstance);
      }
      if (iLimitPerScript == -1 && iLimitPerInstance == -1)
        return true;
      else if (iLimitPerScript == 0 || iLimitPerInstance == 0)  // checks for zero values
        return false;
      else return checkActionLimit(action, instance, iLimitPerScript, iLimitPerInstance);
     }
    
  /**
   * Actions are compared by identity. Each earlier node with the same action uses one unit. With a
   * limit of 2, one prior occurrence passes (2→1) and a second fails (1→0), so at most two
   * occurrences end up in the script.
   */
  private boolean checkActionLimit(Info action, Info instance, int limitPerScript, int limitPerInstance) {
    Info nodeGroup = _session.findLink(ScriptGenerator._NODE);
    if (nodeGroup != null) {
      if (nodeGroup.isIndexedSet()) {
        int n = nodeGroup.size();
        // The last node is the empty one being filled, so it is skipped.
        for (int i = 0; i < n-1; i++) {
          VirtualTree node = (VirtualTree)nodeGroup.find(i);
          if (node.getAction() == action) {
            if (limitPerScript != -1 && --limitPerScript < 1)  // will return a failure if no limit remains.
              return false;
            if (node.getInstance() == instance) {
              if (limitPerInstance != -1 && --limitPerInstance < 1)
                return false;
           }
          }
        }
      } else {
        // A lone node is checked itself. It only matches once an action has been recorded on it.
        VirtualTree node = (VirtualTree)nodeGroup;
        if (node.getAction() == action) {
          if (limitPerScript != -1 && --limitPerScript < 1)
            return false;
          if (node.getInstance() == instance) {
            if (limitPerInstance != -1 && --limitPerInstance < 1)
              return false;
          }
        }
      }
    }
    return true;
  }

  /**
    * Checks to see if the rule evaluates to true.  If it is, it means that
    * a script has been completely written into the symbol table. Else, it
    * must build more nodes. Success for this rule indicates completion.
    * @return boolean
   */

  public boolean isCompleteScript() {
    if (_scriptCompleteRule != null) {
      _scriptCompleteRule.doRun();
      // Only the exact string "true" completes a script. Any other value means keep building.
      if ("true".equals(_scriptCompleteRule.getReturnValue()))
        return true;
    }
    return false;
  }

  /**
    * This clears the instance count numbers before the next
    * iteration, thus allowing the next iteration to correctly
    * record the number of uses of each instance.
   */

  private void initInstanceCountGroup() {
    int n = _instanceCountGroup.size();
    for (int i = 0; i < n; i++) {
      // Every count entry must already have a _count child.
      _instanceCountGroup.find(i).findLink("_count").setValue("0");
    }
  }
  
  /**
    * Count the number of times each instance has been used in the current script.
    * This count will be used to verify that the range limitations are met. 
   */

  private void countInstances() {
    int n = _instanceGroup.size();
    for (int i = 0; i < n; i++) {
      Info instance = _instanceGroup.find(i);
      incrementInstanceCount(Info.byReference(instance, "_type"));
    }
  }

  /**
    * Increment the counter for the instance type.
    * @param type Info object representing the type of the instance being incremented.
   */

  private void incrementInstanceCount(Info type) {
    if (type != null) {
      int n = _instanceCountGroup.size();
      for (int i = 0; i < n; i++) {
        Info entry = _instanceCountGroup.find(i);
        if (type == Info.byReference(entry, "_type")) {
          Info count = entry.findLink("_count");
          if (count != null) {
            // The value must parse as an integer, which the reset to "0" guarantees after
            // initInstanceCountGroup.
            count.setValue(Integer.toString(Integer.parseInt(count.getValue()) + 1));
          }
          break;
        }
      }
    }
  }

  /**
    * Loop over the instanceCounts and check to see if any of the range
    * constraints would be broken. 
    * @return boolean
   */

  private boolean doCheckInstanceRange() {
    int n = _instanceCountGroup.size();
    for (int i = 0; i < n; i++) {
      int count = Integer.parseInt(_instanceCountGroup.find(i).getValue("_count"));
      // Count entries and _dataGroup entries are paired by index, so both must list types in the
      // same order.
      Info entity = _dataGroup.find(i);
      String prefix = null;
      if (isTraceOn()) {
        Info type = Info.getType(entity);
        prefix = new StringBuffer(type != null ? type.getLink():"?").append(" ").append(ScriptGenerator.INSTANCE_COUNT).toString()  ;
      } else {
        prefix = "";
      }
      if (!Info.checkRange(entity, count, prefix , getLevel(), this))
        return false;
    }
    return true;
  }

  /**
    * Returns true if more scriptRecords needed for the scriptGroup.
    * @return boolean
   */

  public boolean isMoreScriptsRequested() {
    // The generator never asks to stop, so process only ends when the tree is exhausted.
    return true;
  }
   
  /**
    * Sets a unique new iterationString used as the prefix of the script 
    * names. Maintains monotonic increments.
   */

  public static String setIterationString() {
    synchronized (monitor) {
      iterationString = Integer.toString(++ iteration) + "_";
    }
    return iterationString;
  }

  private void putActions(Info actionGroup) {
    Info nodeGroup = _session.findLink(ScriptGenerator._NODE);
    if (nodeGroup != null) {
      int n = nodeGroup.xSize();
      // The last node is the pushed placeholder without an action.
      for (int i = 0; i < n - 1; i++) { // not the last node
        VirtualTree node = (VirtualTree)nodeGroup.xFind(i);
        node.putAction(actionGroup);
      }
    }
  }

  public VirtualTree push() {
    VirtualTree node = (VirtualTree)_session.add(ScriptGenerator._NODE, new VirtualTree(this), null);
    return node;
  }

  public VirtualTree pop(VirtualTree node) {
    if (node != null) {
      // Undoes the node's logged session changes before removing it, restoring the state from
      // before the action that created it. It returns the new top node, or null once the root is
      // gone, which ends process.
      InfoModificationLog modificationLog = node.getModificationLog();
      if (modificationLog != null)
        modificationLog.undoAll();
    }
    node.remove(null);
    return getLastNode();
  }

  private VirtualTree getLastNode() {
    Info nodeGroup = _session.findLink(ScriptGenerator._NODE);
    if (nodeGroup != null) {
      if (!nodeGroup.isIndexedSet()) // a single node, which could be the root node.
        return (VirtualTree)nodeGroup;
      else {
        // An empty indexed set gives -1 and falls through to null.
        int i = nodeGroup.size() - 1;
        if (i >= 0)
          return (VirtualTree)nodeGroup.find(i);
      }
    }
    return null;
  }

  /**
    * Retrieves the parameters for controlling the range of
    * actions per script.
   */

  private void initScriptSizeRange() {
    // Bounds missing from the config keep the field default of 0.
    if (_config != null) {
      String value = _config.getValue(ScriptGenerator._MIN_SCRIPT_SIZE);
      if (value != null) 
        _iScriptSizeFrom = Integer.parseInt(value);
      value = _config.getValue(ScriptGenerator._MAX_SCRIPT_SIZE);
      if (value != null) 
        _iScriptSizeTo = Integer.parseInt(value);  
    }
  }

  /**
    * Reports the footer for all the instances processed.
    * This is the template provided by this concrete class.
   */


  protected void reportFooter() {
    if (
      (!Reporter._isReportingSuppressed && _isReportEnabled) ||
      _isReportTimeEnabled) {
      _reporter.setPrefix(_level, getReportPrefix(), false);
      // Reports selected of total, e.g. "scriptCount 4 OF 10".
      _reporter.report("TF_LOG_SCRIPT_GEN_FOOTER", new StringBuffer(ScriptGenerator.SCRIPT_COUNT).append(" ").append(Integer.toString(_iSelectedScriptCount)).append(" ").append(OF).append(" ").append(Integer.toString(_iScriptCount)).toString(), _log);
    }
    super.reportFooter();
  }

  protected String getSessionGroupName() {
    return "_generator";
  }

  /**
    * Returns the success/failure result item 
    * @return return value
   */
  
  public String getResult() {
    return "";
  }
}
