/*
 * Runs one script, held as an Info tree, as a task that is stepped action by action. It keeps a
 * Vector of StackEntry frames, one per nesting depth: _depth names the current frame and _XOPDepth
 * the innermost XOP frame, or -1 when there is none. setElement places an element at a depth, and
 * setBlockElement descends through blocks (scripts, _block, _catch, _if/_else, _while, _foreach)
 * until a leaf action is left in _element. doElement runs that action through perform, then moves
 * on with the setNextElement overloads, which pick the next sibling, re-enter loops, repeat or
 * recover XOPs, or drop frames through pop. Frames pass their default instance, catch state and
 * considerClosed state down to their children, and a failure inside a _block that owns a _catch
 * unwinds to that catch; setResult folds outcomes into both the task result and the active XOP's
 * result.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.adapters.desktop.DesktopAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoInstance;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.operation.Action;
import com.quaretec.shr.tf.process.operation.Condition;
import com.quaretec.shr.tf.process.operation.Operation;
import com.quaretec.shr.tf.process.operation.Path;
import com.quaretec.shr.tf.process.operation.XOperation;
import com.quaretec.shr.tf.testGenerator.XOPGenerator.XOPGenerator;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.td.intg.exec.data.TestDescriptor;

import java.util.Calendar;
import java.util.Timer;
import java.util.Vector;

public class ScriptProcessor extends Processor {

	protected static Object _log = Reporter.getLog(ScriptProcessor.class);

	public static final String _BLOCK				= "_block";
	public static final String _CATCH				= "_catch";
	public static final String _ELEMENT				= "_element";
	public static final String _SESSION				= "_session";

	public static final String CURRENT				= "current";
	public static final String DEFAULT_INSTANCE		= "defaultInstance";
	public static final String VARIABLE				= "variable";
    public static final String NEXT_ACTION			= "next action";
    public static final String SCRIPT				= " script ";
    public static final String STACK				= "stack";
    public static final String VARIABLE_TABLE		= "variableTable";

    /**
     * Upper bound for the _while counter kept in StackEntry._iteration; once the counter reaches
     * it, TF_LOG_WHILE_ERROR is reported and the loop is left.
     */
    public static final int MAX_ITERATION			= 100;

	/**
	 * Results of perform; OPERATION_CAUGHT means the failure was handed to a _catch.
	 */
	public static final int OPERATION_SUCCEEDED	= 0;
	public static final int OPERATION_FAILED		= 1;
	public static final int OPERATION_CAUGHT	= 2;
	    
	/**
	 * Root Info tree run by this task; doTaskStartup places it as frame 0, and its children become
	 * the frames at depth 1.
	 */
	protected Info							_script;
	protected Info							_scriptTierInfo;
	/**
	 * Generator read by doTaskStartup; when set, the task name carries its data link, _hasSubtasks
	 * is switched on and the generator is handed to frame 0.
	 */
	protected XOPGenerator					_XOPGenerator;

	/**
	 * Set when no further element can be found; doElement and doTaskRegular stop stepping once it
	 * is true.
	 */
	protected boolean						_isEndOfScript;

	/**
	 * Copied from the parent frame before each action; perform passes its inverse to
	 * Operation.perform and only tries catchOperationError while it is true.
	 */
	protected boolean						_isCatchActive;

	protected String						_returnValue;

	protected InfoModificationLog			_modificationLog;

	/**
	 * Index into _stack of the frame being worked on; setElement reuses any existing entry at the
	 * target depth instead of always pushing a new one.
	 */
	protected int							_depth;
	/**
	 * Index of the innermost frame holding an XOP, or -1 when none is active; setXOPElement sets
	 * it, and pop moves it back to an enclosing XOP or resets it.
	 */
	protected int							_XOPDepth = -1;

	private Vector							_stack;
	/**
	 * Leaf element waiting for perform, or null; perform clears it unless the failure was handed
	 * to a _catch.
	 */
	private Info							_element;

	private Router							_router;

    private static Info 					_modelScriptGroup;
    private static Object					_monitor = new Object();

	/**
	 * Per-depth frame: the element placed there, the child cursor used by setNextChildElement,
	 * loop state, the inherited default instance and flags, and for XOPs the repeat counters,
	 * relationships and the XOP's own Result.
	 */
	public class StackEntry {
		public Info						_element;
		public Info						_XOP;
		public Info						_XOPInstance;
        public Info						_XOPChildRelationship;
        public Info						_XOPChildLinkedRelationship;
        public Info						_XOPChildLinkingRelationship;
        public Info						_XOPChildMatchedM2MRelationship;
        public Info						_childScript;
		public Info						_defaultVariable;		// default variable of foreach loop
		public Info						_childDefaultInstance;	// default instance for child elements
		/**
		 * _nChildren is the number of runnable children left after hasChild skips leading path
		 * details and conditions and a trailing _catch or _else; _iChild is the index of the child
		 * placed last, counted from 0 before _indexShift is added.
		 */
		public int						_nChildren;
		public int						_iChild;
		/**
		 * _iXOP is the current repetition, counted from 0, and _nXOP the total taken from _repeat
		 * (1 when absent); _iXOPChild is the index of the next nested XOP child, -1 when there is
		 * none.
		 */
		public int						_iXOP;
        public int						_nXOP;
        public int						_iXOPChild;
        /**
         * _iRecovery counts recovery runs for this XOP; startRecovery only starts one while it is
         * 0.
         */
        public int						_iRecovery;
        public int						_iteration;
        public int						_indexShift;			// index of the first child after path details and conditions
        public boolean					_isScript;
        public boolean					_isXOPScript;
        public boolean					_isRecovery;			// set while repeating an XOP after its recovery procedure
        public String					_XOPText;				// for reporting
		public boolean					_isConsiderClosed;
		public boolean					_isCatchActive;
        public boolean					_isXOP;
		public XOPGenerator				_XOPGenerator;
		public TaskProcessor.Result		_result;
		
		/**
		 * Trace text: element link, child script, loop variable and default instance, then the
		 * counters and the three flags, each group in braces.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(_element != null ? _element.getLink() : "?").append(",");
			if (_childScript != null) sb.append(_childScript.getLink());
			sb.append(",");
			if (_defaultVariable != null) sb.append(_defaultVariable.getLink());
			sb.append(",");
			if (_defaultVariable != null) sb.append(_defaultVariable.getLink());
			if (_childDefaultInstance != null) sb.append(_childDefaultInstance.getLink());
			sb.append(" {").append(Integer.toString(_nChildren)).append(",").append(Integer.toString(_iChild)).append(",").append(Integer.toString(_iXOPChild)).append(",").append(Integer.toString(_iteration)).append(",").append(Integer.toString(_indexShift)).append("}");
			sb.append(" {").append(_isConsiderClosed ? "true" : "false").append(",").append(_isCatchActive ? "true" : "false").append(",").append(_isXOP ? "true" : "false").append("}");
			return sb.toString();
		}
	}
	
	/**
	 * Stores the script and its collaborators. When a session is given, the session's _variable
	 * and _instance groups are picked up under the session's lock, and a fresh empty _expected
	 * group is installed before init runs.
	 */
	public ScriptProcessor(  Info				root,
								Info				script, 
								Info				scriptTierInfo,
                                SessionProcessor	parent,
								Router				router,
                                Controller			controller,
                                int					level,
                                long				timeout,
                                long 				waitTime,
                                Info				session,
                                String				name,
                                String				id,
                                boolean				isReportEnabled,
                                boolean				isReportTimeEnabled,
                                boolean				isHeaderFooterOnly,
                                boolean				isTraceOn,
                                boolean				isInServer,
                                Timer				timer,
                                InfoModificationLog	modificationLog,
                                Test				test) {
		super(root, parent, controller, name, id, level, timeout, waitTime, isReportEnabled, isReportTimeEnabled, isHeaderFooterOnly, isTraceOn, isInServer, timer, test);
    	
		_script = script;
		_scriptTierInfo = scriptTierInfo;
		_session = session;
		_router = router;
		_modificationLog = modificationLog;
		
		if (_session != null) {
	    	synchronized (_session) {
				_variableTable = _session.get("_variable", null);
				_instanceGroup = _session.get("_instance", null);
				getExpectedEventGroup(true);
	    	}
		}
		
		init();
	}

	/**
	 * Resets per-run state before each run (return value, end flag, success result, catch state)
	 * and starts an empty stack with _depth 0, so a reused processor begins from a clean frame
	 * list.
	 */
	protected void initTask() {
		super.initTask();
    	_returnValue			= null;
		_isReturn				= false;
    	_isEndOfScript			= false;
    	_taskResult._isSuccess	= true;
    	_taskResult._isUnfinished = false;
    	_taskResult._isErrorEvent = false;
    	_isCatchActive			= false;

    	_depth					= 0;
    	_stack					= new Vector(1, 1);
    	_element				= null;
    	incrementTaskStage();
	}
		
	protected void onEvent(Info eventInstance) {
		super.onEvent(eventInstance);
	}

	/**
	 * Names the task " script <link>", and appends "(<data link>)" when a generator with data is
	 * present. It then places the script itself as frame 0, where setBlockElement can descend to
	 * its first leaf action. An empty script advances the task stage at once without placing
	 * anything, and a null script does nothing here.
	 */
	protected void doTaskStartup() {

		if (_script != null) {

			_taskName = new StringBuffer().append(SCRIPT).append(_script.getLink()).toString();
			
			if (_XOPGenerator != null) {
				_hasSubtasks = true;
				Info data = _XOPGenerator.getData();
				if (data != null) {
					_taskName = new StringBuffer().append(_taskName).append("(").append(data.getLink()).append(")").toString();
				}
			}

			super.doTaskStartup();

			if (_script.size() > 0) {
				setElement(_script, _XOPGenerator, 0, 0, 0);
			} else {
		    	incrementTaskStage();
			}
		}
	}

	/**
	 * Continues stepping only when an action is scheduled or Action.actionPostProcess reports true
	 * for this script. The superclass step runs once the script has ended, returned, or failed
	 * without XOP subtasks.
	 */
	protected void doTaskRegular() {
		Info element;
		
		if (_scheduledAction != null || Action.actionPostProcess(_script, !_isCatchActive, _session, getLevel(), this, _modificationLog)) {

			// Passing null makes doElement continue from _element instead of placing a new
			// element.
			element = null;
			doElement(element);
		}

		if (_isEndOfScript || _isReturn || (!_hasSubtasks && !_taskResult.isSuccess())) {
			super.doTaskRegular();
		}
	}

	/**
	 * Records a result code (2, 3 or 4 as in setResult; -1 records nothing). When XOP subtasks are
	 * in use and the innermost XOP has failed, it unwinds to that XOP through setNextElement(int)
	 * so the run carries on after it. Returns that unwinding's outcome, and false in every other
	 * case.
	 */
	protected boolean doSubtaskClosedown(int result) {

		if (result != -1) {
			setResult(result);
		}
		
		if (_hasSubtasks) {
			int XOPDepth = getXOPDepth();
			StackEntry XOPEntry = XOPDepth != -1 ? (StackEntry)_stack.get(XOPDepth) : null;
			// A failed XOP at depth 0 is not unwound here, because the check requires a depth
			// above 0.
			if (XOPDepth > 0 && !XOPEntry._result.isSuccess()) {
				return setNextElement(XOPDepth);
			}
		}
		return false;
	}

	/**
	 * Main stepping loop: it places a given element, runs the pending action, and advances until a
	 * break, a return, the end of the script, or a failure without subtasks ends the pass. A
	 * caught failure restarts the loop on the catch's first action; an uncaught one records result
	 * 3.
	 */
	public void doElement(Info element) {
		int result, level;
		
		while (true) {
			
			if (element != null) {
			    setElement(element, null, 0, _depth, 0);
				element = null;
			}
			
			else if (_element != null) {
				// No new element: block setup is applied again to the pending element; for an
				// element that is not a block, setBlockElement changes nothing.
				setBlockElement(_element, (StackEntry)_stack.get(_depth));
			}

			// In not-run mode execution is skipped, but stepping through the elements still
			// proceeds.
			if (!_isNotRun) {

				// Depth 0 is the script frame itself and is never performed; perform also reads
				// the frame at _depth-1.
				if (_depth > 0 && (_scheduledAction != null || _element != null)) {
	
					level = getReportingOffset();
					result = perform(level, _modificationLog);
					// The catch's first action is now in _element, so the failed test step is
					// dropped and the loop runs the catch.
					if (result == OPERATION_CAUGHT && _depth > 0) {
						removeCurrentTestStep();
						continue;
					}
					if (result == OPERATION_FAILED) {
						setResult(3);
					}
				}
			}
			
			if (_isBreak             					// break block
					|| _isReturn						// return
	            	|| _isEndOfScript					// end of script
					|| (!_hasSubtasks && !_taskResult.isSuccess())) {	// end of operation
				return; 
			}

			// XOP subtasks analysis in case of one-to-one level
			if (!doSubtaskClosedown(-1) && !setNextElement(true)) {
				_isEndOfScript = true;
			}
			
			if (_isEndOfScript) {
				return;
			}
		}
	}

	/**
	 * Runs the scheduled action if there is one, else the pending element, with catch state taken
	 * from the parent frame. A failure becomes OPERATION_CAUGHT when catching is active and
	 * catchOperationError found a _catch, otherwise OPERATION_FAILED. Requires _depth of at least
	 * 1.
	 */
	private int perform(int level, InfoModificationLog modificationLog) {
		int result = OPERATION_SUCCEEDED;
		Info element, parentElement;
		String operation;
		StackEntry parentStackEntry;
		
		element = _scheduledAction != null ? _scheduledAction : _element; // scheduled action first, else current element
		parentElement = null;
		parentStackEntry = (StackEntry)_stack.get(_depth - 1);
		if (parentStackEntry != null) {
			_isCatchActive = parentStackEntry._isCatchActive;
		} else {
			_isCatchActive = false;
		}

		if (element != null) {
			operation = element.getLink();

			if (!Operation.perform(_script, operation, element, null, true, !_isCatchActive, level + 1, _session, this, modificationLog)) {
				result = _isCatchActive && catchOperationError() ? OPERATION_CAUGHT : OPERATION_FAILED;
			}
		}

		// After a catch, _element already holds the catch's first action and must stay for
		// doElement's next pass.
		if (result != OPERATION_CAUGHT) {
			_element = null;
		} 

		return result;
	}
	
	/**
	 * Removes frames from the failing action upward until an enclosing _block with a _catch child
	 * is found. That block's frame is removed too, and the _catch is placed at the block's depth
	 * so it runs in its place. Example: an action at depth 3 in a _block at depth 2 removes frames
	 * 3 and 2, sets _depth to 1 and places the catch at depth 2. Returns false when no such block
	 * is found or the unwinding reaches depth 0.
	 */
	private boolean catchOperationError() {
		Info operationElement, parentElement;

		while (_depth > 0) {
			removeStackEntry();
			parentElement = ((StackEntry)_stack.get(--_depth))._element;
			if (!_BLOCK.equals(parentElement.getLink())) {
				continue;
			}
			operationElement = parentElement.firstIndexed(_CATCH);
			if (operationElement == null) {
				continue;
			} 
			removeStackEntry();
			if (--_depth > 0) {
                setElement(operationElement, null, 0, _depth+1, 0);
                return true;
			} else {
				break;
			}
		}

		return false;
	}
	
    /**
     * Pops frames without advancing until _depth is back at depth. It stops early when a pop
     * fails, or when it reaches the XOP frame while that XOP is being repeated after recovery; the
     * flag is then cleared for later scripts at that depth. After that it advances with
     * setNextElement(true). With depth -1, or when _depth is not above depth, nothing is popped
     * and the script is ended.
     */
    private boolean setNextElement(int depth) {
    	boolean isOk = false;
    	StackEntry stackEntry = null;
    	
    	if (depth > -1) {
	    	while (_depth > depth) {

	    		isOk = pop((StackEntry)_stack.get(_depth-1), false);
	    		stackEntry = _XOPDepth >= 0 ? (StackEntry)_stack.get(_XOPDepth) : null;
	    		if (!isOk || (_depth == _XOPDepth && stackEntry._isRecovery)) {
	    			stackEntry._isRecovery = false; // for next scripts still at same depth
	    			break;
				}
	    	}
    	}

    	if (isOk) {
			isOk = setNextElement(true);
		}

		if (!isOk) {
			_isEndOfScript = true;
		}

		return isOk;
    }
    
    /**
     * Advances after the element at _depth has finished. An XOP frame that is returning from
     * recovery only clears its flag, because endRecovery already placed the XOP again. Otherwise
     * the XOP gets its footer and then, in order, a generated subscript, a nested, generated or
     * repeated XOP, or the enclosing XOP's continuation. Non-XOP frames take the parent's next
     * child, a _foreach's next instance, or the loop and pop logic of the three-argument overload;
     * false means nothing was found.
     */
    private boolean setNextElement(boolean bReportXOPFooter) {
		Info parentElement;
		StackEntry parentStackEntry;

		if (_depth > 0) {
			StackEntry stackEntry = (StackEntry)_stack.get(_depth);

			parentStackEntry = (StackEntry)_stack.get(_depth-1);

			if (stackEntry != null && stackEntry._isXOP) {
				// returning from recovery procedure execution
				if (_XOPDepth >= 0 && ((StackEntry)_stack.get(_XOPDepth))._isRecovery) {
					((StackEntry)_stack.get(_XOPDepth))._isRecovery = false;
					return true;
				}

				if (bReportXOPFooter) {
					reportXOPFooter(stackEntry);
				}

				if (setXOPGeneratedScriptElement(parentStackEntry._XOPGenerator)) {
					return true;
				}

				if (nextXOPElement(stackEntry, parentStackEntry)) {
					return true;
				}

				// The recursion passes false, so no second footer is reported while continuing
				// with the enclosing XOP.
				if (parentStackEntry._isXOP) {
					return setNextElement(false);
				}
			}

			if (parentStackEntry != null) {
				parentElement = parentStackEntry._element;	
				if (parentElement != null) {
					if (setNextChildElement(parentStackEntry, parentElement, false, _depth)) {
						return true;
					}

					if ("_foreach".equals(parentElement.getLink())) {
						if (_variableTable != null) {
							// setVariable drops the instance just used from the front of the
							// loop's set and returns the next one; a set [a, b] yields b here and
							// then null, which ends the loop.
							parentStackEntry._childDefaultInstance = setVariable(parentStackEntry._defaultVariable, false, getReportingOffset(), this, _modificationLog);
							if (parentStackEntry._childDefaultInstance != null) {
								return setNextChildElement(parentStackEntry, parentElement, true, _depth);
							}
						}
					}
					
					return setNextElement(parentElement, parentStackEntry, null);
				}
			}
		}
		
		return false;
	}

	/**
	 * Handles loop control and leaving a block. For _continue or _break, frames are removed upward
	 * until the nearest _while or _foreach, and continue steps _depth back inside it. A _while
	 * whose condition still holds, when not breaking, restarts its children from the first. A
	 * _foreach continue marks all children done so the next step moves to the next instance; every
	 * other case, break included, pops the parent frame and advances.
	 */
	private boolean setNextElement(Info parentElement, StackEntry parentStackEntry, String loopControl) {
		
    	if (loopControl != null) {
    		while (parentElement != null && !"_while".equals(parentElement.getLink()) && !"_foreach".equals(parentElement.getLink())) { // continue or break: leave blocks up to the loop
    			parentElement = null;
    			// remove current block
    			_isConsiderClosed = parentStackEntry._isConsiderClosed;
    			removeStackEntry();
    			if (--_depth > 0) {
    				parentStackEntry = (StackEntry)_stack.get(_depth);
    				if (parentStackEntry != null) {
    					parentElement = parentStackEntry._element;
    				}
    			}
    		}
    		if (!"_break".equals(loopControl)) {
    			_depth++; // continue: back inside loop block;
    		}
    	}
    	
    	// No enclosing loop or parent was found, so nothing follows.
    	if (parentElement == null) {
    		return false; // end of loop stop
    	}

    	if ("_while".equals(parentElement.getLink())
    			&& !"_break".equals(loopControl)
    			&& Condition.perform(_script, parentElement, _defaultInstance, _defaultInstance, _session, getReportingOffset(), this, _modificationLog)) {
    		// The loop frame's _iteration guards against endless loops; once the count reaches
    		// MAX_ITERATION an error is reported and the loop is left.
    		int i = parentStackEntry._iteration + 1;
    		if (++i < MAX_ITERATION) {
    			parentStackEntry._iteration = i;
    			return setNextChildElement(parentStackEntry, parentElement, true, _depth);
    		}
    		// too many iterations
    		reportError("TF_LOG_WHILE_ERROR", new StringBuffer().append("error : ").append(Integer.toString(i)).toString(), getLevel() + 1, _log);
    		return false; // end of loop stop  
    	}

    	if ("_foreach".equals(parentElement.getLink()) && "_continue".equals(loopControl)) {
    		parentStackEntry._iChild = parentStackEntry._nChildren;
    		return setNextElement(true);
    	}

    	return pop(parentStackEntry, true);
    }
    
	/**
	 * Finds what follows a finished XOP frame. With a generator (its own, or inherited from a
	 * generated parent by a script frame), the generator's next element is placed, one level
	 * deeper when it is a child; an own generator under an XOP parent is popped first so the
	 * parent's generator continues. Without a generator it tries the next explicit nested XOP
	 * (unless this frame is itself a child), then a repetition, and otherwise pops a child frame.
	 * Returns true when an element was placed.
	 */
	private boolean nextXOPElement(StackEntry stackEntry, StackEntry parentStackEntry) {
    	boolean isChild = parentStackEntry != null ? parentStackEntry._isXOP : false;
    	
		if (stackEntry._XOPGenerator != null || (stackEntry._isScript && parentStackEntry._XOPGenerator != null)) {

    		if (stackEntry._XOPGenerator != null) {
    			if (isChild) {
    				pop(stackEntry, false);
    				stackEntry = parentStackEntry;
    			} else {
    				if (setXOPChild(stackEntry)) {
    					return true;
    				}
    			}
    			isChild = stackEntry._XOPGenerator.hasChild(stackEntry._isXOPScript, getReportingOffset(), this);
    		} else {
    			stackEntry._XOPGenerator = parentStackEntry._XOPGenerator;
    		}

    		Info XOPElement = stackEntry._XOPGenerator.get(getReportingOffset(), this);
    		if (XOPElement != null) {
				setElement(XOPElement, stackEntry._XOPGenerator, 0, isChild ? _depth + 1 : _depth, 0);
        		return true;
    		}
    	} else if ((isChild || !setXOPChild(stackEntry)) &&  !repeatXOP(stackEntry)) {
			if (isChild) {
				pop(stackEntry, stackEntry._isScript && parentStackEntry._XOPGenerator != null);
			}
		} else {
			return true;
		}
    	
		return false;
	}

	/**
	 * Works out a block's runnable children into _nChildren and _indexShift. Leading path details
	 * and conditions are skipped. In else mode everything before the _else is skipped and the
	 * _else becomes the only child; otherwise a trailing _else or _catch is left out. Example: an
	 * _if with [condition, a, b, _else] gives shift 1 and 2 children when true, and shift 3 and 1
	 * child when false.
	 */
	private boolean hasChild(Info element, StackEntry stackEntry, boolean isElse) {
		boolean isCatch, isElseElement;

		if (stackEntry._isXOPScript) {
			return stackEntry._XOPGenerator.hasChild(stackEntry._isXOPScript, getReportingOffset(), this);
		}
		
		int n = element.size();
		int i = getFirstChildIndex(element, n, isElse);
    	isCatch = n > 0 && _CATCH.equals(element.find(n - 1).getLink());
    	isElseElement = !isElse && n > 0 && "_else".equals(element.find(n - 1).getLink());
    	
		if (i < (isCatch || isElseElement ? n - 1 : n)) {
			stackEntry._nChildren = (isCatch || isElseElement ? n - 1 : n) - i;
			stackEntry._indexShift = i;
			i = 0;
			return true;
		}
		return false;
	}
	
	/**
	 * Index of the first child that is neither a path detail nor a condition (in else mode, the
	 * first _else); size when there is none.
	 */
	private int getFirstChildIndex(Info element, int size, boolean isElse) {
		int i;
		Info entry;
		String link;
		
		for (i = 0; i < size; i++) {
			entry = element.find(i);
			link = entry.getLink();
			if (Path.isPathDetail(entry) 
					|| Condition.isCondition(entry) 
					|| (isElse && !"_else".equals(link))) {
				continue;
			}
			return i;
		}
		
		return size;
	}
	
	/**
	 * Places the parent's next child at depth, or its first child when bFirstChild. Children whose
	 * placement leaves no pending element, such as empty blocks, are skipped, and _continue and
	 * _break hand over to loop control. When the list is exhausted, the parent frame is popped and
	 * the run advances. For a generated child script the generator supplies the next element, or
	 * the frame is popped when it has none; false means no child remained to try.
	 */
	private boolean setNextChildElement(StackEntry parentStackEntry, Info parentElement, boolean bFirstChild, int depth) {
		int iChild, nChildren, iChildShifted;
		Info childElement;
		String childElementLink;

		// generated child script
		if (parentStackEntry._isXOPScript) {
			if (parentStackEntry._XOPGenerator.hasChild(parentStackEntry._isXOPScript, getReportingOffset(), this)) {
				if (!setXOPGeneratedScriptElement(parentStackEntry._XOPGenerator)) {
					Info XOPElement = parentStackEntry._XOPGenerator.get(getReportingOffset(), this);
					setElement(XOPElement, parentStackEntry._XOPGenerator, XOPGenerator.getOffset(XOPElement), depth, 0);
				}
			} else {
				pop(parentStackEntry, true);
			}
			return true;
		}

		// explicitly written child
		iChild = bFirstChild ? 0 : parentStackEntry._iChild+1; 
		nChildren = parentStackEntry._nChildren;
		if (nChildren > iChild) {

			for (; nChildren > iChild; iChild++) {

 				parentStackEntry._iChild = iChild;
 				
				iChildShifted = iChild + parentStackEntry._indexShift;
 				childElement = parentElement.find(iChildShifted);
 				childElementLink = childElement.getLink();

 				if ("_continue".equals(childElementLink) || "_break".equals(childElementLink)) {
					return setNextElement(parentElement, parentStackEntry, childElementLink);
				}
 				
				setElement(childElement, null, 0, depth, 0);
 				if (_element != null) {
 					break;
 				}
			}
			// The loop ran past the last child without leaving a pending element.
			if (!(nChildren > iChild)) {
				pop(parentStackEntry, true);
			}

			return true;
		}
		return false;
	}
	
	/**
	 * When the generator is in subscript mode, its next subscript is placed at the current depth
	 * in place of the finished element.
	 */
	private boolean setXOPGeneratedScriptElement(XOPGenerator XOPGenerator) {

		if (XOPGenerator != null && XOPGenerator.isSubscript()) {
			// can be used both for scripts and for __scripts
			Info script = XOPGenerator.getSubscript(getReportingOffset(), this);
			setElement(script, XOPGenerator, 0, _depth, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * Prepares an XOP frame. A newly seen XOP reads its _repeat count, where -1 means once, so
	 * _repeat 3 gives passes with _iXOP 0, 1 and 2 through repeatXOP. Each pass gets a fresh
	 * Result, its first nested XOP index, the parent XOP's instance as parent instance, and the
	 * XOP instance and relationships from XOperation. This frame becomes _XOPDepth, and the header
	 * is reported when running.
	 */
	private void setXOPElement(Info element, int iXOP, StackEntry stackEntry, StackEntry parentStackEntry, int depth) {
		int iParentXOP;

        // Comparing by identity keeps _nXOP when the same XOP object is placed again for a
        // repetition or after recovery.
        if (stackEntry._XOP != element) {
			stackEntry._XOP = element;
			int n = element.getIntValue("_repeat");
			stackEntry._nXOP = n != -1 ? n : 1;
		}
        stackEntry._result = new TaskProcessor.Result();
		stackEntry._iXOP = iXOP;
		stackEntry._iXOPChild = getXOPFirstChildIndex(element, stackEntry);

		setParentInstance(parentStackEntry);
		iParentXOP = parentStackEntry != null && parentStackEntry._isXOP ? parentStackEntry._iXOP : -1;
		_XOPDepth = depth;
		XOperation.getXOPInstanceAndRelationship(stackEntry, element, _defaultInstance, iXOP, iParentXOP, !_isNotRun, getReportingOffset(), this);
		stackEntry._XOPText = XOperation.getText(element, stackEntry, iParentXOP);
		if (!_isNotRun) {
			reportTaskHeader(stackEntry._XOPText);
		}

		if (isTraceOn()) {
			reportTrace("TF_LOG_TRACE_SET_XOP_ELT", new StringBuffer().append(element.getLink()).append(" ").append(Integer.toString(stackEntry._iXOPChild)).toString(), getReportingOffset(), _log);
		}
	}

	/**
	 * For explicit XOPs, the index of the first child whose link names an XOP, or -1 if there is
	 * none. For generated XOPs, 1 when the generator reports a child, else -1.
	 */
	private int getXOPFirstChildIndex(Info element, StackEntry stackEntry) {
		int i = -1;

		if (stackEntry._XOPGenerator == null) {
			int n = element.size();
			for (int j = 0; j < n; j++) {
				if (XOperation.isXOperation(element.find(j).getLink())) {
					i = j;
					break;
				}
			}
		} else {
			if (stackEntry._XOPGenerator.hasChild(stackEntry._isXOPScript, getReportingOffset(), this)) {
				i = 1;
			}
		}

		return i;
	}

	/**
	 * Places the next nested XOP one level below the current frame, taken from the generator or
	 * from the explicit child list at _iXOPChild, which then advances. Returns false, with a
	 * trace, when there is none.
	 */
	private boolean setXOPChild(StackEntry stackEntry) {
		Info element = null;

		if (stackEntry._XOPGenerator != null) {
			if (stackEntry._XOPGenerator.hasChild(stackEntry._isXOPScript, getReportingOffset(), this)) {
				element = stackEntry._XOPGenerator.get(getReportingOffset(), this);
			}
		} else if (stackEntry._iXOPChild >= 0 && stackEntry._iXOPChild < stackEntry._XOP.size()) {
			element = stackEntry._XOP.find(stackEntry._iXOPChild);
			stackEntry._iXOPChild++;
		}

		if (element != null) {
			
			setElement(element, stackEntry._XOPGenerator, XOPGenerator.getOffset(element), _depth + 1, 0);
			return true;
		}
		
		if (isTraceOn()) {
			reportTrace("TF_LOG_TRACE_END_XOP", stackEntry._XOPInstance != null ? stackEntry._XOPInstance.getLink() : "", getReportingOffset(), _log);
		}
		
		return false;
	}
	
	/**
	 * Places the same XOP again at this depth with the next repetition index while that index is
	 * below _nXOP; no generator is passed on.
	 */
	private boolean repeatXOP(StackEntry stackEntry) {
		int i = stackEntry._iXOP + 1;
		if (i < stackEntry._nXOP) {
			setElement(stackEntry._XOP, null, i, _depth, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * These accessors read the innermost XOP frame, and give null or false, or do nothing, when
	 * _XOPDepth is -1 or past the end of the stack.
	 */
	public Info getXOP() {
		if (_XOPDepth >= 0 && _XOPDepth < _stack.size()) {
			return ((StackEntry)_stack.get(_XOPDepth))._XOP;
		}
		return null;
	}

	/**
	 * kind selects which relationship of the XOP frame is returned: null for the main one, or
	 * _linked, _linking or _matchedM2M; any other kind gives null.
	 */
	public Info getXOPChildRelationship(String kind, int level) {
		Info XOPChildRelationship = null;
		
		if (_XOPDepth >= 0 && _XOPDepth < _stack.size()) {
			if (kind == null) {
		        XOPChildRelationship = ((StackEntry)_stack.get(_XOPDepth))._XOPChildRelationship;
			} else if ("_linked".equals(kind)) {
				XOPChildRelationship = ((StackEntry)_stack.get(_XOPDepth))._XOPChildLinkedRelationship;
			} else if ("_linking".equals(kind)) {
				XOPChildRelationship = ((StackEntry)_stack.get(_XOPDepth))._XOPChildLinkingRelationship;
			} else if ("_matchedM2M".equals(kind)) {
				XOPChildRelationship = ((StackEntry)_stack.get(_XOPDepth))._XOPChildMatchedM2MRelationship;
			}
		}
		
		if (isTraceOn()) {
			reportTrace("TF_LOG_TRACE_GET_XOP_REL", new StringBuffer().append(kind != null ? kind : "").append(" ").append(XOPChildRelationship != null ? XOPChildRelationship.getLink() : "none").toString(), level, _log);
		}

        return XOPChildRelationship;
	}

	/**
	 * Prefers the _linking relationship when bTryLinking, falls back to the main one, and returns
	 * the _relationship that the chosen one refers to.
	 */
	public Info getParentRelationship(boolean bTryLinking, int level) {
		Info childRelationship = null;

		if (bTryLinking) {
			childRelationship = getXOPChildRelationship("_linking", level);
		}
		if (childRelationship == null) {
			childRelationship = getXOPChildRelationship(null, level);
		}

		return childRelationship != null ? Info.byReference(childRelationship, "_relationship") : null;
	}
	
	private int getXOPDepth() {
		return _XOPDepth;
	}

	public void setXOPError() {
		if (_XOPDepth >= 0 && _XOPDepth < _stack.size()) {
			((StackEntry)_stack.get(_XOPDepth))._result.isErrorEvent(true);
		}
	}
	
	public void setXOPSkipVerify() {
		if (_XOPDepth >= 0 && _XOPDepth < _stack.size()) {
			((StackEntry)_stack.get(_XOPDepth))._result.bSkipVerify(true);
		}
	}
	
	public boolean isXOPSkipVerify() {
		if (_XOPDepth >= 0 && _XOPDepth < _stack.size()) {
			return ((StackEntry)_stack.get(_XOPDepth))._result.bSkipVerify();
		}
		return false;
	}
	
	/**
	 * Reports the XOP's footer under its own text by swapping _taskName for the duration. When
	 * setStatistics returns false, the task state is dumped first without advancing; a snapshot
	 * follows.
	 */
	private void reportXOPFooter(StackEntry stackEntry) {
		String saveTaskName = _taskName;
		_taskName = stackEntry._XOPText;
		if (!setStatistics(stackEntry._result)) {
			reportTaskState(false);
		}
		reportTaskFooter(stackEntry._result, stackEntry._XOPText);
		takeSnapshot();
		_taskName = saveTaskName;
	}

	/**
	 * Only when the test descriptor asks for an image, captures the desktop of the current user
	 * and target into the descriptor's attachment file and attaches that file to the test case.
	 */
	protected void takeSnapshot() {
		TestDescriptor desc = getDescriptor();
		if (desc.needImage()) {
			String filename = desc.getFileNameforAttachment();
			String username = InfoInstance.getUserName(null,getLevel()+2,this);
			String target	= InfoInstance.getDesktopTarget(null,getLevel()+2,this);
			DesktopAdapter da = new DesktopAdapter();
			da.captureSnapshot(username, target, filename);
			desc.addAttachmentToTestCase(filename);
		}		
	}


	/**
	 * A new XOP's parent instance is the XOP instance of the frame above it, and null at the top.
	 */
	private void setParentInstance(StackEntry parentStackEntry) {
		if (parentStackEntry != null) {
			_parentInstance = parentStackEntry._XOPInstance;
		} else {
			_parentInstance = null;
		}
		if (isTraceOn()) {
			reportTrace("TF_LOG_TRACE_SET_PAR_INST", _parentInstance != null ? _parentInstance.getLink() : "null", getReportingOffset(), _log);
		}
	}
	
	/**
	 * Places element into the frame at depth and makes it current. An existing frame is reused and
	 * reset; when depth is past the end, one frame is appended and _depth becomes its index.
	 * Nested scripts and XOPs are resolved by reference first, and one that cannot be resolved
	 * records failure 3 and reports an error. The frame inherits default instance, considerClosed
	 * and catch state from its parent (an XOP uses its own instance), then setBlockElement
	 * descends into it; a negative depth does nothing.
	 */
	private void setElement(Info element, XOPGenerator XOPGenerator, int iXOP, int depth, int iRecovery) {
		StackEntry stackEntry, parentStackEntry;
		boolean isXOP;
		Info nullIteration = null;
		
		
		if (depth >= 0) {
			_depth = depth;
			if (_depth >= _stack.size()) {
				pushStackEntry(_element);
			}
		    stackEntry = (StackEntry)_stack.get(_depth);

		    parentStackEntry = null;
			
		    isXOP = XOperation.isXOperation(element.getLink());
			if (isXOP) {
				parentStackEntry = _depth > 0 ? (StackEntry)_stack.get(_depth-1) : null;
				XOperation.initXOperation(element, parentStackEntry != null ? parentStackEntry._XOP : null, getReportingOffset(), this);
			}

			// Reset element from Reference
			if (("_script".equals(element.getLink()) || "__script".equals(element.getLink())) && _depth > 0 || isXOP) {
				_element = Info.byReference(element);
				if (_element == null) {
					doSubtaskClosedown(3);
					reportError("TF_LOG_SCRIPT_NOT_FOUND_ERR", new StringBuffer().append("error : ").append(element.getValue()).toString(), getLevel() + 1, _log);
					return; 
				}
			} else {
				_element = element;
			}

			stackEntry._element = _element;
			stackEntry._isScript = isScript(_element);
			stackEntry._isXOPScript = stackEntry._isScript && "__script".equals(_element.getParentLink());
			stackEntry._nChildren = 1;
			stackEntry._iChild = 0;
			stackEntry._childScript = null;
			stackEntry._iteration = 0;
			stackEntry._defaultVariable = null;
			stackEntry._indexShift = 0;
			stackEntry._iRecovery = iRecovery;
			stackEntry._XOPGenerator = XOPGenerator;
			stackEntry._isXOP = isXOP;
			if (isXOP) {
				setXOPElement(element, iXOP, stackEntry, parentStackEntry, _depth);
			}

		 // init childDefaultInstance and defaultInstance
			if (_depth > 0) {
				stackEntry._childDefaultInstance = _defaultInstance =
	                    stackEntry._XOPInstance != null ? stackEntry._XOPInstance
	                            : ((StackEntry)_stack.get(_depth-1))._childDefaultInstance;
				stackEntry._isConsiderClosed = ((StackEntry)_stack.get(_depth-1))._isConsiderClosed;
				// A _catch frame starts with catching off, so failures inside it propagate instead
				// of being caught again, unless a nested _block has its own _catch.
				if (!_CATCH.equals(_element.getLink())) {
					stackEntry._isCatchActive = ((StackEntry)_stack.get(_depth-1))._isCatchActive;
				} else {
					stackEntry._isCatchActive = false;
				}
			} else {
				stackEntry._childDefaultInstance = _defaultInstance = null;
				stackEntry._isConsiderClosed = false;
				stackEntry._isCatchActive = false;
			}

			if (isTraceOn()) {
				reportTrace("TF_LOG_TRACE_SET_ELT", new StringBuffer().append(Integer.toString(_depth)).append(" ").append(Integer.toString(iXOP)).append(" ").append(stackEntry.toString()).append(" ").append(nullIteration).toString(), _defaultInstance != null ? _defaultInstance.getLink() : null, null, null, null, getReportingOffset(), _log);
			}
			
	    	setBlockElement(_element, stackEntry);
		}
	}

	/**
	 * Sets up a block with children (a script, the recovery procedure, _block, _catch, _foreach,
	 * _if, _else or _while) and descends to its first runnable child at _depth+1. In not-run mode
	 * only XOP and generated-script frames are descended. _if and _while with a false condition
	 * switch to else mode; other blocks except _foreach resolve their path into the child default
	 * instance, and a _block, _catch or _else with no instance is not entered. A block without
	 * runnable children clears _element, so nothing is performed.
	 */
	private boolean setBlockElement(Info element, StackEntry stackEntry) {
		String link;
		boolean isBlock, isElse;

		if (!_isNotRun || stackEntry._isXOPScript || stackEntry._isXOP) {
			if (element != null && element.size() > 0) {
				link = element.getLink();
				isBlock = stackEntry._isScript || "_scriptRecoveryProcedure".equals(link) || _BLOCK.equals(link)  || _CATCH.equals(link) || "_foreach".equals(link) || "_if".equals(link) || "_else".equals(link) || "_while".equals(link);
				if (isBlock) {
					// A _block that owns a _catch turns catching on for all of its descendants.
					if (_BLOCK.equals(link) && element.firstIndexed(_CATCH) != null) {
						stackEntry._isCatchActive = true;
					}
					_isCatchActive = stackEntry._isCatchActive;

					// Once set, considerClosed stays on for the whole subtree, because every frame
					// copies it from its parent.
					if ("true".equals(element.getValue("_considerClosedInstances"))) {
						stackEntry._isConsiderClosed = true;
					}
					_isConsiderClosed = stackEntry._isConsiderClosed;

					isElse = false;
					if ("_if".equals(link) || "_while".equals(link)) {
						if (!Condition.perform(_script, element, _defaultInstance, _defaultInstance, _session, getReportingOffset(), this, _modificationLog)) {
							isElse = true;
						}
					} else {
						if (!"_foreach".equals(link)) {
							stackEntry._childDefaultInstance = Path.getInstanceByPath(_script, element, stackEntry._childDefaultInstance, _instanceGroup, _session, getReportingOffset(), this, _modificationLog);
						}
						if (_BLOCK.equals(link) || _CATCH.equals(link) || "_else".equals(link)) {
							if (stackEntry._childDefaultInstance == null) {
								return false;
							}
						}
					}
					
					if (!hasChild(element, stackEntry, isElse)) {
						_element = null;
						return true;
					}
					
					if (!setLoopElement(element, stackEntry)) {
						return false;
					}

					if (isTraceOn()) {
						reportTrace("TF_LOG_TRACE_SET_BLOCK_ELT", new StringBuffer().append(stackEntry.toString()).append(" ").append(element.getParentLink()).toString(), element.getLink(), null, null, null, getLevel(), _log);
					}
					
					return setNextChildElement(stackEntry, element, true, _depth + 1);
				}
			}
		}
    	return false;
	}

	/**
	 * For _foreach, resolves the instance set from the current default instance and makes its
	 * first entry the children's default instance. An empty or missing set returns false, so the
	 * loop is not entered; other elements, or a missing instance group, return true.
	 */
	private boolean setLoopElement(Info element, StackEntry stackEntry) {
		
		if (element != null && _instanceGroup != null) {
			if ("_foreach".equals(element.getLink())) {
				stackEntry._defaultVariable = Path.getInstanceSetByPath(_script, element, 
                        Path.getInstanceSet(_defaultInstance, this), _defaultInstance, 
                        _instanceGroup, true, _session, getReportingOffset(), this, _modificationLog);
				if (stackEntry._defaultVariable != null && stackEntry._defaultVariable.size() > 0) {
					stackEntry._childDefaultInstance = setVariable(stackEntry._defaultVariable, true, getReportingOffset(), this, _modificationLog);
				} else {
					return false;
				}
			} 
    	} 

		return true;
	}
	
	/**
	 * Folds a result code into the task result and, when XOP subtasks are in use and an XOP is
	 * active, into that XOP's Result. 2 is an execution problem (unfinished and failed), 3 a
	 * failure, 4 an error event; any other code changes nothing.
	 */
	protected void setResult(int result) {
        StackEntry XOPEntry = null;

		if (_hasSubtasks) { // only for structure subtasks
			int XOPDepth = getXOPDepth();
			XOPEntry = XOPDepth != -1 ? (StackEntry)_stack.get(XOPDepth) : null;
		}

		if (result == 2) { // execution problem
			if (XOPEntry != null) {
				XOPEntry._result._isUnfinished = true;
				XOPEntry._result._isSuccess = false;
			}
			_taskResult._isUnfinished = true;
			_taskResult._isSuccess = false;
		} else if (result == 3) { // failure
			if (XOPEntry != null) {
				XOPEntry._result._isSuccess = false;
			}
			_taskResult._isSuccess = false;
		} else if (result == 4) { // error event
			if (XOPEntry != null) {
				XOPEntry._result._isErrorEvent = true;
				XOPEntry._result._isSuccess = false;
			}
			_taskResult._isErrorEvent = true;
			_taskResult._isSuccess = false;
		}
	}

	/**
	 * Starts the session's script recovery procedure one level below the active XOP, at most once
	 * per XOP: only while its _iRecovery is 0 and the parent has a recovery group. It marks the
	 * descriptor, takes a snapshot, sets _iRecovery to 1 and carries that count into the recovery
	 * frame. The parent must be a SessionProcessor.
	 */
	protected boolean startRecovery() {
		Info        recoveryProcedureGroup;
		StackEntry  stackEntry;
		Info 		xop = getXOP();
		
		if (xop != null) {
			
			stackEntry = (StackEntry)_stack.get(_XOPDepth);
			
			if (stackEntry._iRecovery == 0) {
				
				recoveryProcedureGroup = ((SessionProcessor)_parent).getScriptRecoveryProcedureGroup();
				
				if (recoveryProcedureGroup != null) {
					getDescriptor().setTFRecovery();
					takeSnapshot();
					stackEntry._iRecovery++;
					report("TF_LOG_START_RECOVERY", new StringBuffer().append(stackEntry._XOPText).append(" ").append(String.valueOf(stackEntry._iRecovery)).toString(), getLevel(), _log);
					setElement(recoveryProcedureGroup, null, 0, _XOPDepth + 1, stackEntry._iRecovery);
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Called by pop when a recovery procedure frame is left and the XOP frame is on top again. It
	 * rolls back the XOP instance, places the XOP again from repetition 0 with the same generator
	 * and recovery count, and sets _isRecovery so the advancing code resumes the repeated XOP.
	 * Because _iRecovery stays 1, startRecovery will not run for it again.
	 */
	protected boolean endRecovery() {
		StackEntry	stackEntry = (StackEntry)_stack.get(_depth);

		report("TF_LOG_END_RECOVERY_REPEAT", new StringBuffer().append(stackEntry._XOPText).append(String.valueOf(stackEntry._iRecovery)).toString(), getLevel(), _log);
		
		XOperation.rollbackInstance(stackEntry._XOP, stackEntry._XOPInstance, getReportingOffset(), this);
		setElement(stackEntry._XOP, stackEntry._XOPGenerator, 0, _depth, stackEntry._iRecovery);
		stackEntry._isRecovery = true;
		
		return true;
	}
	
	/**
	 * Registers an instance for cleanup with the nearest script frame whose element has _cleanup
	 * set to true, searching from the current frame down to frame 0. Script frames without the
	 * flag are passed over; returns whether a frame took the instance.
	 */
	public boolean addScriptInstance(Info instance) {
		boolean bFound = false;
		
        if (instance != null) {
        	int i = _depth;
        	while (i >= 0 && !bFound) {
        		StackEntry stackEntry = (StackEntry)_stack.get(i--);
        		if (stackEntry._isScript && stackEntry._element != null) {
        			if (("true").equals(stackEntry._element.getValue("_cleanup"))) {
	        			Info scriptInstances = stackEntry._element.get("_instances", null);
	        			scriptInstances.appendReference(instance, null);
	        			bFound = true;
        			}
        		}
        	}
        }
		
        return bFound;
	}

	/**
	 * Removes every instance referenced under the script element's _instances and then empties
	 * that list; pop calls it with frame 0 when a depth-1 frame is left.
	 */
	public void removeScriptInstances(StackEntry stackEntry) {
		int i, n;
		Info scriptInstances;

    	if (stackEntry != null && stackEntry._isScript && stackEntry._element != null) {
			scriptInstances = stackEntry._element.findLink("_instances");
			if (scriptInstances != null) {
		    	n = scriptInstances.size();
		    	for (i = 0; i < n; i++) {
		    		Info instance = Info.byReference(scriptInstances.find(i));
		    		if (instance != null) {
		    			Info.removeInstance(instance, getLevel(), this, null);
		    		}
		    	}
				scriptInstances.remove(null);
			}
    	}
	}
	
	
    /**
     * Returns the first instance of the named variable's map, dereferenced, or null when the table
     * or the variable is missing or the map is empty.
     */
    public static Info getVariable(Info variableTable, String variableName, int level, Processor processor) {
        Info variableMap, instance;

        instance = null;
        if (variableTable != null) {
            variableMap = variableTable.findLink(variableName);
            if (variableMap != null && variableMap.size() > 0) {
                instance = Info.byReference(variableMap.find(0));
            }            
        }

        if (processor.isTraceOn()) {
            processor.reportTrace("TF_LOG_TRACE_GET_VAR", "_variable", variableName, ":", null, instance != null ? instance.getLink() : null, level, _log);
        }

        return instance;
    }

    /**
     * With bRemove the whole variable is dropped and null is returned. Otherwise a given map
     * replaces the variable, while a null map drops the first instance of the existing one; either
     * way the map's new first instance is returned, or null when the map is empty.
     */
    public static Info setVariable(Info variableTable, String variableName, Info variableMap, boolean bRemove, int level, Processor processor, InfoModificationLog modificationLog) {
        Info variableInstance;

        if (variableTable != null) {
        	
            if (bRemove) { // remove
            	
                Info variable = variableTable.findLink(variableName);
                if (variable != null) {
                    variable.remove(modificationLog);
                }
            
            } else {
            	
                if (variableMap != null) {
                	
                    variableTable.replace(variableName, variableMap, modificationLog);
                    if (processor.isTraceOn()) {
                        processor.reportTrace("TF_LOG_TRACE_SET_VAR_MAP", "_variable", variableName, "=", null, Path.getInstanceSetString(variableMap), level, _log);
                    }
                	
                } else {
                	
                    variableMap = variableTable.findLink(variableName);
                    if (variableMap != null && variableMap.size() > 0) {
                        variableMap.find(0).remove(modificationLog);
                    }
                }
                
                if (variableMap != null && variableMap.size() > 0) {
                    variableInstance = Info.byReference(variableMap.find(0));
                    if (processor.isTraceOn()) {
                        processor.reportTrace("TF_LOG_TRACE_SET_VAR", "_variable", variableName, ":", null, variableInstance != null ? variableInstance.getLink() : null, level, _log);
                    }
                    return variableInstance;
                }                
            }
        }
        
        return null;
    }
	/**
	 * Steps through a loop's instance set from the front: bStart returns the first entry as it is,
	 * and each later call removes the front entry and returns the next. Example: [a, b] gives a,
	 * then b, then null.
	 */
	public static Info setVariable(Info variableMap, boolean bStart, int level, Processor processor, InfoModificationLog modificationLog) {
        Info variableInstance;

    	// remove last instance
		if (!bStart && variableMap != null && variableMap.size() > 0) {
			variableMap.find(0).remove(modificationLog);
		}

		// set next instance
		if (variableMap != null && variableMap.size() > 0) {
			variableInstance = Info.byReference(variableMap.find(0));
            return variableInstance;
		}                
        
        return null;
    }

	/**
	 * Marks the current element as the scheduled action, which perform runs in place of any
	 * pending element, and reports it with its delay and the referenced _action when there is one.
	 */
	protected void setScheduledAction(Info parentInstance, long delay, int level) {
		Info action;
		_scheduledAction = _element;
		action = Info.byReference(_element, "_action");
		String s = Reporter.compose(null, null, "schedule", parentInstance != null ? parentInstance.getLink() : null, (action != null ? action.getLink() : _element.getLink()));
		reportForced("TF_LOG_SCHED_ACTION", new StringBuffer(s).append("_delay").append("=").append(Long.toString(delay)).toString(), level, _log);
	}
	
	/**
	 * Appends a frame seeded with the given element and moves _depth to that frame.
	 */
	private void pushStackEntry(Info element) {
		StackEntry stackEntry = new StackEntry();
		stackEntry._element = element;
		_stack.add(stackEntry);
		_depth = _stack.size() - 1;
		if (isTraceOn()) {
			reportTrace("TF_LOG_TRACE_ADD_STACK_ENTRY", new StringBuffer().append("add ").append(Integer.toString(_depth)).toString(), getReportingOffset(), _log);
		}
	}
	
	/**
	 * Leaves the frame at _depth: restores considerClosed and catch state from parentStackEntry,
	 * runs cleanup when leaving depth 1, removes the frame and steps _depth back. Reaching an XOP
	 * frame makes it _XOPDepth again, or hands over to endRecovery when a recovery procedure was
	 * just left; an _XOPDepth that now points past the stack is reset. Then it advances when
	 * bSetNextElement. Returns false, with _XOPDepth -1, once the stack is empty or when _depth
	 * was already negative.
	 */
	private boolean pop(StackEntry parentStackEntry, boolean bSetNextElement) {
		boolean isRecovery;
		
		_isConsiderClosed = parentStackEntry._isConsiderClosed;
		_isCatchActive = parentStackEntry._isCatchActive;

		if (_depth < 0) {
			report("TF_LOG_POP_WARN", new StringBuffer().append("warning :").append(Integer.toString(_depth)).append(" ").toString(), getReportingOffset(), _log);
		} else {
			isRecovery = "_scriptRecoveryProcedure".equals(((StackEntry)_stack.get(_depth))._element.getLink());
			if (_depth == 1) { // script stack frame
				removeScriptInstances(parentStackEntry);
			}
			// pop
			removeStackEntry();
		// reset
			if (--_depth >= 0) {
				if (((StackEntry)_stack.get(_depth))._isXOP) {
					if (isRecovery) {
						return endRecovery();
					}
					_XOPDepth = _depth;
					if (_depth > 0) {
						setParentInstance((StackEntry)_stack.get(_depth - 1));
					}
				} else if (_XOPDepth >= _stack.size()) {
					_XOPDepth = -1;
					setParentInstance(null);
				}
				if (bSetNextElement) {
					return setNextElement(true);
				} else {
					return true;
				}
			}
		}

		_XOPDepth = -1;
		return false;
	}

	/**
	 * Removes only the frame at _depth, and only when that index lies inside the stack; adjusting
	 * _depth is left to the caller.
	 */
	private void removeStackEntry() {
		if (_depth > -1 && _depth < _stack.size()) {
			StackEntry stackEntry = (StackEntry)_stack.get(_depth);
			if (isTraceOn()) {
				reportTrace("TF_LOG_TRACE_RMV_STACK_ENTRY", new StringBuffer().append("remove").append(Integer.toString(_depth)).append(" ").append(((StackEntry)_stack.get(_depth))._element.getLink()).toString(), getReportingOffset(), _log);
			}
			_stack.remove(_depth);
		}
	}

	/**
	 * Prints a script: its name, then its elements one level deeper, recursing into _block
	 * children.
	 */
	public static void reportScript(Info script, int level, Processor processor) {
		if (script != null) {
			processor.report("TF_LOG_SCRIPT", new StringBuffer(SCRIPT).append(script.getLink()).toString(), level, _log);
			reportScriptElement(script, _BLOCK, level + 1, processor);
		}
	}

	/**
	 * An element other than _block becomes one line "_action name.action params _mode=mode", built
	 * from its _action, _name, _parameter and _mode children, with missing parts left out; only
	 * the last _parameter child is kept. A _block recurses over its children at the same level.
	 */
	public static void reportScriptElement(Info element, String link, int level, Processor processor) {
		int i, n;
		Info entry;
        String value;
		String action, instance, mode;
		StringBuffer parameters, sb;
		
		if (!_BLOCK.equals(link)) {
			
			action = null;
			instance = null;
			mode = null;
			parameters = null;
			
			n = element.size();
			for (i = 0; i < n; i++) {
				entry = element.find(i);
				link = entry.getLink();
				value = entry.getValue();
				if ("_action".equals(link)) {
					action = Info.xResolveName(entry);
				} else if ("_name".equals(link)) {
					instance = value;
				} else if ("_mode".equals(link)) {
					mode = value;
				} else if ("_parameter".equals(link)) {
		            parameters = new StringBuffer();
		            composeParameterString(entry, parameters);
				} 
			}
			
			sb = new StringBuffer("_action").append(" ");
			if (instance != null) {
				sb.append(instance).append(".");
			}
			if (action != null) {
				sb.append(action);
			}
			if (parameters != null) {
				sb.append(" ").append(parameters.toString());
			}
			if (mode != null) {
				sb.append(" ").append("_mode").append("=").append(mode);
			}
			processor.report("TF_LOG_SCRIPT_ELEMENT", sb.toString(), level, _log);
		
		} else {
			n = element.size();
			for (i = 0; i < n; i++) {
				entry = element.find(i);
				reportScriptElement(entry, entry.getLink(), level, processor);
			}
		}
	}
	
    private static void composeParameterString(Info parameters, StringBuffer sb) {
    	int i, n;
        n = parameters.size();
        Info parameter;

        for (i = 0; i < n; i++) {
            parameter = parameters.find(i);
            sb.append(" ").append(parameter.getLink()).append("=").append(parameter.getValue());
        }
    }
    
    /**
     * Dumps the task state, only under a parent with a status group and when session and script
     * are set. It optionally advances first, then reports the script, the next action if any,
     * non-empty variables and expected events, and the instance group.
     */
    public void reportTaskState(boolean bSetNextElement) {
		Info statusGroup; 

		if (_parent != null) {
			statusGroup = ((SessionProcessor)_parent).getStatusGroup();
			if (statusGroup != null && _session != null && _script != null) {

				if (bSetNextElement) {
					setNextElement(true);
				}

				report("TF_LOG_TSK_STATE", new StringBuffer("task state").append(" ").append(getText()).toString(), _level+1, _log);

				report("TF_LOG_TSK_STATE_SCRIPT", SCRIPT, _level+2, _log);
				_script.report("TF_LOG_TSK_STATE_SCRIPT", getReportPrefix(), _level+3, true, false, _log);
				
				if (_element != null) {
					report("TF_LOG_TSK_STATE_NXT_ACT", NEXT_ACTION, _level+2, _log);
					_element.report("TF_LOG_TSK_STATE_NXT_ACT", getReportPrefix(), _level+3, true, false, _log);
				}
				if (_variableTable.size() > 0) {
					report("TF_LOG_TSK_STATE_LOOP_INS", VARIABLE, _level+2, _log);
					_variableTable.report("TF_LOG_TSK_STATE_LOOP_INS", getReportPrefix(), _level+3, true, false, _log);
				}
				if (_expectedEventGroup.size() > 0) {
					_expectedEventGroup.report("TF_LOG_TSK_STATE_EXP_EVTS", getReportPrefix(), _level+2, true, false, _log);
				}

				_instanceGroup.report("TF_LOG_TSK_STATE_INST", getReportPrefix(), _level+2, true, false, _log);
			}
		}
	}

    public String getReturnValue() {
    	return _returnValue;
    }
    
    public void setReturnValue(String returnValue) {
    	_returnValue = returnValue;
    }
    
    public Info getScript(String scriptName)
    {
    	return Info.getScriptGroup().firstIndexed(scriptName);
    }
    
    public Info getScript() {
    	return _script;
    }
    
    public void setScript(Info script) {
    	_script = script;
    }
    
    /**
     * Turns a script group entry into {script, generator, tier}: a _script has no generator, while
     * a __script gets an XOPGenerator over its __script and __data references. Any other link
     * returns null; a SessionProcessor caller also has its XOP script start time set to now.
     */
    public static Object[] getScript(Info scriptGroup, int level, Processor processor) {
		Info 	script;
		
		if (processor instanceof SessionProcessor) {
			((SessionProcessor)processor).setXOPScriptStartTime(Calendar.getInstance());
		}
		if ("_script".equals(scriptGroup.getLink())) {
			return new Object[]{Info.byReference(scriptGroup,"_script"), null, Info.byReference(scriptGroup, "_tier")};
		} else if ("__script".equals(scriptGroup.getLink())) {
			 script = Info.byReference(scriptGroup, "__script");
			 return new Object[]{script, new XOPGenerator(Info.byReference(scriptGroup, "__script"), Info.byReference(scriptGroup, "__data"), level, processor), Info.byReference(scriptGroup, "_tier")};
		} 
		return null;
	}
    
    public Info getScriptTierInfo() {
    	return _scriptTierInfo;
    }

	/**
	 * An element counts as a script when it or its parent is a _script or __script.
	 */
	public boolean isScript(Info element) {
		boolean isScript = "_script".equals(element.getLink()) || "__script".equals(element.getLink());
		if (!isScript) {
			Info parent = element.getParent();
			isScript = parent != null && ("_script".equals(parent.getLink()) || "__script".equals(parent.getLink()));
		}
		
		return isScript;
	}
	
	/**
	 * bNew installs a fresh empty _expected group in the session and zeroes both expected
	 * counters, so it needs a session.
	 */
	public Info getExpectedEventGroup(boolean bNew) {
		
        if (bNew) {
        	_expectedEventGroup = _session.replace("_expected", new Info(), null);
    		_nMandatoryExpected = 0;
    		_nOptionalExpected = 0;
        }
        
        return _expectedEventGroup;
	}
	
	protected void incrementTaskCount(int count) {
	}

	/**
	 * Report level for nested steps; for example, task level 1 at depth 3 gives 6.
	 */
	private int getReportingOffset() {
		return _level + _depth + 2; // sub-instruction
	}
	
	public Router getRouter() {
		return _router;
	}

	public boolean isSubprocess() {
		return true;
	}

}
