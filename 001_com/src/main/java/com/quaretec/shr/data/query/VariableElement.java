/*
 * Holds a named query variable whose value the client sets before compilation; compilation fails
 * while the value is null. Evaluation returns the stored constant, and the name and value both
 * take part in equality and hashing.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.dp.query.DPVariableElement;
import com.quaretec.shr.data.error.EpiDataException;

/**
 * Represents a variable which can be set by the client query in order to represent a constant value.
 */
public class VariableElement extends ConstantElement implements DPVariableElement, QueryListableElement {

  protected String _name;

  public VariableElement(String name, ParseDetail parseDetail) {
    super(parseDetail);
    _name = name;
  }

  public VariableElement(String name) {
    this(name, null);
  }

  public void setVariable(String name, Object value) {
    if (_name.equals(name)) {
      // Names that do not match are ignored, so one name and value pair can be offered to every
      // variable in a query.
      _constant = value;
    }
  }

  /*
   * @see DPVariableElement#getName()
   */
  public String getName() {
    return _name;
  }

  /*
   * @see DPVariableElement#getVariable()
   */
  public Object getVariable() {
    return _constant;
  }

  public boolean isSet() {
    // A null value counts as unset, so setting a variable to null still fails compilation.
    return (_constant != null);
  }

  protected QueryElement compile(CompilationContext ctxt) throws EpiDataException {
    if (ctxt.wasNodeCompiled(this)) {
      return this;
    }
    ctxt.setNodeCompiled(this);
    // The check runs only on the first visit, since the node is marked compiled just before it.
    if (!isSet()) {
      throw new EpiDataException("EXP_DATA_VAR_NOT_SET", "Variable {0} is not set", new Object[] { _name });
    }
    return this;
  }

  public Object getValue(EvaluationContext ctxt) {
    return _constant;
  }

  public Object[] getValues(UserInfo userInfo) throws EpiDataException {
    // Only a value that is itself a QueryListableElement can give a list; any other value gives
    // null.
    return (_constant instanceof QueryListableElement ? ((QueryListableElement) _constant).getValues(userInfo) : null);
  }

  public void appendString(StringBuffer sb) {
    sb.append("$").append(_name);
  }

  public Object clone() {
    VariableElement newVariableElement = new VariableElement(_name, getParseDetail());
    // The current value is copied over so the clone stays set.
    newVariableElement._constant = _constant;
    return newVariableElement;
  }

  public int hashCode() {
    // The hash includes the value, so it changes whenever setVariable assigns a new one.
    return ((_name != null) ? _name.hashCode() : 0) + ((_constant != null) ? _constant.hashCode() : 0);
  }

  public boolean equals(Object o) {
    if (o == null || !this.getClass().equals(o.getClass())) {
      return false;
    }
    else if (o == this) {
      return true;
    }
    else {
      VariableElement ve = (VariableElement) o;
      boolean result = (_name == null ? (ve._name == null) : _name.equals(ve._name))
          && (_constant == null ? (ve._constant == null) : _constant.equals(ve._constant));
      return result;
    }
  }

}
