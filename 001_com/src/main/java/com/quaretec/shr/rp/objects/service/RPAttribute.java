package com.quaretec.shr.rp.objects.service;

import java.io.Serializable;

/**
 * A named value passed with an rp event besides its bios (a "non-bio attribute"). An event field
 * that names no bio attribute takes the value of the attribute of the same name, as a string.
 */
public class RPAttribute implements Serializable
{
  private final String _name;
  private final Object _value;

  public RPAttribute(String name, Object value)
  {
    _name = name;
    _value = value;
  }

  public String getName()
  {
    return _name;
  }

  public Object getValue()
  {
    return _value;
  }

  public String toString()
  {
    return _name + "=" + _value;
  }
}
