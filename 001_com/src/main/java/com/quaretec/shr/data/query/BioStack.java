package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.ArrayList;
import java.util.List;

/**
 * The last pushed entry is the innermost scope. Lookups search from the top, so a later push of
 * the same name shadows earlier ones until it is popped.
 */
public class BioStack {
  // NOTE: This is a stack of tuples.  Each tuple contains a var name and
  //       either an aliased bio type list element or a BioType.
  protected ArrayList _stack =null;
  
  protected BioStack() {
  }
  
 /**
   * pushes a new variable name and bio type onto the stack
   * @param varName - variable name
   * @param bioType - the bio type associated with the name.
   */
  public void pushToStack(String varName, BioType bioType) throws EpiDataException {
    pushToStack(varName, (Object)bioType);
  }
  
  /**
   * pushes a new varible name and alias path onto the stack
   * @param varName - Variable name
   * @param aliasPath - the alias path associated with the name.
   */
  public void pushToStack(String varName, List aliasPath) {
    pushToStack(varName, (Object)aliasPath);
  }
  
  /**
   * pushes a new varible name onto the stack along w/the item
   * associated w/ it. Does nothing if either argument is null.
   * @param varName - Variable name
   * @param stackItem - the bio type or alias path that belongs to this context.
   */
  private void pushToStack(String varName, Object stackItem) {
    // Null names or items are dropped silently, so a push may add nothing. A matching popStack
    // would then remove someone else's entry.
    if ((varName == null) || (stackItem == null))
      return;
    
    if (_stack == null)
      _stack = new ArrayList();
    
    _stack.add(new BioStackTuple(varName, stackItem));
  }

  /**
   * Retrieves the aliased bio from the stack using the varName as the key.
   * @param varName - Variable name
   * @return BioStackTuple
   */
  public BioStackTuple getFromStack(String varName) {
    if ((_stack == null) || (_stack.size() < 1))
      return null;

    BioStackTuple stackTuple;

    // Searches newest first. Stored names are never null, so a null varName finds nothing and
    // returns null.
    for (int i = _stack.size() - 1; i >= 0; i--) {
      stackTuple = (BioStackTuple)_stack.get(i);
      if (stackTuple.getVarName().equals(varName)) {
        return stackTuple;
      }
    }
    
    return null;
  }
  
  /**
   * If there is not objects in the stack we will simply return null. Otherwise
   * we will return the last object in the stack.
   */
   public BioStackTuple peek() {
    BioStackTuple top = null;
    
    if (_stack != null && !_stack.isEmpty())
       top = (BioStackTuple)_stack.get(_stack.size() - 1);
    
    return top;
  }
  
  /**
   * Remove the top object in the stack
   */
  public void popStack() {
    // Requires a prior push: with no push ever made _stack is null, and with an empty list remove
    // throws IndexOutOfBoundsException.
    _stack.remove(_stack.size() - 1);
  }

  public class BioStackTuple {
    protected String _varName;
    protected Object  _object;
    protected boolean _isBioType;
    
    public BioStackTuple(String varName, Object object) {
      _varName = varName;
      _object = object;
      // Decided once here. Any non-BioType item is treated as an alias list, and getAlias casts it
      // to List.
      _isBioType = _object instanceof BioType;
    }
    
    public String getVarName() {
      return _varName;
    }
    
    public boolean isBioType() {
      return _isBioType;
    }
    
    public boolean isAlias() {
      return ! _isBioType;
    }
    
    public BioType getBioType() {
      return (BioType) _object;
    }
    
    public List getAlias() {
      return (List) _object;
    }
    
    public Object getObject() {
      return _object;
    }
  }
}
