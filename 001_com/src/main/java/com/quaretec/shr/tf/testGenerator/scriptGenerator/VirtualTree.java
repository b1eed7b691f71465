/*
 * VirtualTree nodes drive a depth-first, backtracking walk over every instance, action and mode
 * choice for one generated script. Each node keeps three cursors, so that repeated calls to
 * action() resume where the last call stopped. A successful step records the choice on this node,
 * pushes a fresh node through the generator, performs the action transiently into that new node's
 * log and returns it. When a node runs out of choices it pops itself, undoing its log, and the
 * walk falls back to the previous node; putAction later copies each node's recorded step into a
 * script.
 */
package com.quaretec.shr.tf.testGenerator.scriptGenerator;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Path;
import com.quaretec.shr.tf.util.Reporter;

/**
 * A node of the tree walked by the ScriptGenerator. Each node iterates
 * over the instances, actions and modes and performs the next 
 * candidate action, pushing a new node for the following step.
 */

public class VirtualTree extends Info {

  private ScriptGenerator _generator;
  /**
   * Collects the changes made by condition checks and parameter resolution on this node, plus
   * those of the action performed when this node was pushed; ScriptGenerator.pop undoes them all
   * before removing the node.
   */
  private InfoModificationLog _modificationLog = new InfoModificationLog();
  /**
   * These cursors are the backtracking state; they survive between calls to action() and are reset
   * only when a level of choice is exhausted.
   */
  private int _iInstance;
  private int _iAction;
  private int _iMode;

 
    /**
     * Constructor for VirtualTree.
     * @param generator the script generator that owns this node.
     */

  public VirtualTree(ScriptGenerator generator) {
    _generator = generator;
  }

    protected static Object _log = Reporter.getLog(VirtualTree.class);

  /**
   * Returns the newly pushed node on success, or, when every instance/action/mode combination is
   * used up, whatever pop(this) returns, which is the previous node or null once the root is gone,
   * ending the generator's loop.
   */
  public VirtualTree action() {

    int nInstances = _generator.getInstanceGroupSize();
    while (_iInstance < nInstances) {
      Info instance = _generator.getInstance(_iInstance);

      if (_generator.isTraceOn())
        _generator.reportTrace(
          Info.isAvailable(instance, _generator) ?
          "TF_LOG_TRACE_AVAIL_INST" :
          "TF_LOG_TRACE_UNAVAIL_INST", 
          null, 
          null, 
          null,
          instance.getLink(), 
          null, 
          getNodeLevel() + 1,
          _log);
      if (Info.isAvailable(instance, _generator)) {
     
        Info instanceType = Info.getType(instance);
        Info actionGroup = _generator.getActionGroup();
        int nActions = actionGroup.size();
        while (_iAction < nActions) {

          Info actionConfig = actionGroup.find(_iAction);
          Info action = Info.byReference(actionConfig.firstIndexed("_action"));
          Info modeGroup = actionConfig.findLink("_mode");
          String []selectedModes = Action.getActionModeGroup(modeGroup, instance, getNodeLevel(), _generator);
          if (selectedModes != null) {
            if (
              _iMode > 0 || // candidate check already passed on an earlier call
              Action.isCandidateAction(null, instance, instanceType, action, _generator.getSession(), getNodeLevel(), _generator, _modificationLog)
              ) { 

              int nModes = selectedModes.length;
              while (_iMode < nModes) {
                String mode = selectedModes[_iMode];
                if (
                  mode != null &&
                  Action.doCheckCondition(null, Info.byReference(modeGroup.xFind(_iMode), "_preCondition"), instance, _generator.getSession(), getNodeLevel() + 1, _generator, _modificationLog) &&
                _generator.checkActionConstraints(action, actionConfig, instance) &&
                  resolveParameters(actionConfig, instance, _generator)
                  ) {
                  VirtualTree nextNode = doAction(action, mode, actionConfig, instance);
                  if (_generator.checkConstraints()) {
                    // The cursor moves past the mode just used before returning, so the next call
                    // on this node tries a new choice. With nModes 2 and _iMode 1 succeeding,
                    // _iMode becomes 2, which reaches nModes, so _iAction advances and _iMode
                    // restarts at 0.
                    if (++_iMode >= nModes) {
                      _iAction ++;
                      _iMode = 0;
                    }
                    return nextNode;
                  } else
                    _generator.pop(nextNode); 
                }
                ++_iMode;
              }
              // Resetting here also keeps the _iMode > 0 shortcut from skipping the candidate
              // check for the next action.
              _iMode = 0;
            }
          }
          _iAction ++ ;
        }
        // Both inner cursors restart so the next instance is tried against all actions from the
        // start.
        _iAction = _iMode = 0;
      }
    _iInstance ++ ;
    }
    return _generator.pop(this);
  }

  /**
    * Records the action on this node, pushes the next node and 
    * performs the action.
   */

  private VirtualTree doAction(Info action, String mode, Info actionConfig, Info instance) {
    // The choice is stored on this node before pushing, because putAction reads _instance, _action
    // and _mode back from it when the script is written.
    replace("_instance", new Info(instance.getLink()), null); 
    replaceReference("_action", action, null);
    replace("_mode", new Info(mode), null);
    // The next node is pushed before perform so the action's changes land in that node's log;
    // popping it undoes the action while this node keeps its own state.
    VirtualTree node = _generator.push();
    reportTrace(instance, action, false);
    Action.perform(
      null, 
      null, 
      action, 
      actionConfig, 
      instance,
      false,
      false, 
      false,
      true, // should always be transient
      false,
      getNodeLevel() + 1,
      _generator.getSession(),
      _generator,
      node.getModificationLog()    
    );
    reportTrace(instance, action, true);
    return node;
  }

  /**
    * Resolves the parameters of the action for the instance.
   */

  private boolean resolveParameters(Info actionConfig, Info instance, Processor processor) {
    // All parameters are resolved even after one fails, but any failure makes the result false and
    // blocks the action. The fresh _parameter group replaces values left by an earlier attempt on
    // this node.
    boolean isOk = true;
    if (actionConfig != null) {
      Info variableTable = _generator.getVariableTable();
      Info parameterGroup = actionConfig.findLink("_parameter");
      if (parameterGroup != null) {  
        Info actionInstanceParameterGroup = replace("_parameter", new Info(), null);
        if (parameterGroup.isGroup()) {
          int n = parameterGroup.size();
          for (int i = 0; i < n; i++) {
            if (!resolveParameter(actionInstanceParameterGroup, parameterGroup.find(i), instance, variableTable, processor))
              isOk = false;
          }
        } else if (!resolveParameter(actionInstanceParameterGroup, parameterGroup, instance, variableTable, processor))
          isOk = false;
      }
    }
    return isOk;

  }

  /**
    * Resolves a single parameter by its path and records it in the 
    * parameter group and the variable table.
   */

  private boolean resolveParameter(Info parameterGroup, Info parameter, Info baseInstance, Info variableTable, Processor processor) {
    boolean isOk = true;
    String name = parameter.getValue("_parameter");
    if (name != null) {
      Info instance = Path.getInstanceByPath(null, parameter, baseInstance, _generator.getInstanceGroup(), _generator.getSession(), getNodeLevel() + 1, _generator, _modificationLog);
      if (instance != null) {
        parameterGroup.append(name, new Info(instance.getLink()), null);
        // The variable table entry is replaced under this node's log, so popping the node removes
        // the binding again.
        variableTable.replace(name, Path.getInstanceSet(instance, processor), _modificationLog);
        if (_generator.isTraceOn())
          _generator.reportTrace("TF_LOG_TRACE_RESOLVE_PARM", new StringBuffer(name).append("=").append(instance.getLink()).toString(), getNodeLevel() + 1, _log);
      } else {
        isOk = false;
        if (_generator.isTraceOn())
          _generator.reportTrace("TF_LOG_TRACE_UNRESOLVED_PARM", new StringBuffer(name).append("=").append("?").toString(), getNodeLevel() + 1, _log);
      }
    } else {
      isOk = false;
      if (_generator.isTraceOn())
        _generator.reportTrace("TF_LOG_TRACE_UNNAMED_PARM", "?", getNodeLevel() + 1, _log);
    }
    return isOk;
  }

  /**
    * Appends the action recorded on this node, with its instance,
    * parameters and mode, to the given action group.
    */

  public void putAction(Info actionGroup) {
    // A node with no recorded action adds nothing to the group.
    Info action = Info.byReference(this, "_action");
    if (action != null) {
      Info body = actionGroup.append(new Info(), null);
      body.resetLink("_action");
      body.appendReference(action, null);
      body.append("_name", new Info(getValue("_instance")), null);
      putParameters(body); 
      String mode = getValue("_mode");
      body.append("_mode", new Info(mode), null);
    }
  }


  public void putParameters(Info body) {
    StringBuffer buffer = null;
    Info parameterGroup = findLink("_parameter");
    if (parameterGroup != null) {
      int n = parameterGroup.xSize();
      for (int i = 0; i < n; i++) {
        Info parameter = parameterGroup.xFind(i);
        // The body's parameter group is created only when the first parameter arrives; replace by
        // name means a repeated name keeps its last value.
        Info bodyParameterGroup = body.firstIndexed("_parameter");
        if (bodyParameterGroup == null) 
          bodyParameterGroup = body.append("_parameter", new Info(), null);
        bodyParameterGroup.replace(parameter.getLink(), new Info(parameter.getValue()), null);
      }
    }
  }
  
  public InfoModificationLog getModificationLog() {
    return _modificationLog;
  }
  
  public Info getAction() {
    return Info.byReference(this, "_action");
  }
  
  public Info getInstance() {
    // After a successful step _iInstance is not advanced, so this yields the instance the recorded
    // action was performed on; checkActionLimit compares it with a candidate instance.
    return _generator.getInstance(_iInstance);
  }

  private void reportTrace(Info instance, Info action, boolean isEnd) {
    if (_generator.isTraceOn()) {
      
      // The prefix is the node count minus one, which leaves out the node just pushed by doAction.
      StringBuffer buffer = new StringBuffer(Integer.toString(
      _generator.getNodeGroupSize() -1  )).
      append(" ");
      if (instance != null && action != null) {
        if (! isEnd) {
          _generator.reportTrace(
            "TF_LOG_TRACE_BLANK", 
            "", 
            getNodeLevel() + 1,
            _log);
          _generator.reportTrace("TF_LOG_TRACE_VT_NODE", 
            buffer.append(ScriptGenerator._NODE).
              append(" ").
              append(instance.getLink()).
              append(".").
              append(action.getLink()).toString(),
            getNodeLevel() + 1,
            _log);
        } else {
          _generator.reportTrace("TF_LOG_TRACE_VT_NODE_END", 
            buffer.append(ScriptGenerator.END_NODE).
              append(" ").
              append(instance.getLink()).
              append(".").
              append(action.getLink()).toString(),
            getNodeLevel() + 1,
            _log);
          _generator.reportTrace(
            "TF_LOG_TRACE_BLANK", 
            "", 
            getNodeLevel() + 1,
            _log);
        }
      }
    }
  }

  private int getNodeLevel() {
    // Nodes trace one level deeper than the generator itself, and their messages are indented one
    // more level still.
    return _generator.getLevel() + 1;
  }

}
