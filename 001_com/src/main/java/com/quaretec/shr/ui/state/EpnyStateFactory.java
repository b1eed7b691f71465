package com.quaretec.shr.ui.state;

import com.quaretec.shr.extensions.ReloadingClassLoader;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.HashMap;

/**
 * EpnyStateFactory instantiates an instance of <CODE>EpnyControllerState</CODE>.
 *
 */

public class EpnyStateFactory
{

  /**
   * Type codes for getEpnyControllerState(int). 0, 1 and 2 select the in-process, hidden-field and
   * state-server implementations.
   */
  public static final int IN_PROC = 0;
  public static final int IN_HIDDEN_FIELDS = 1;
  public static final int IN_STATE_SERVER = 2;

  /**
   * Maps the built-in class names to their type codes, so getEpnyControllerState(String) builds
   * them with new instead of reflection. It is filled once in the static block and only read
   * afterwards.
   */
  private static HashMap classMappings;
  protected static ILoggerCategory _logger = LoggerFactory.getInstance(EpnyStateFactory.class);

  static
  {
    classMappings = new HashMap();
    classMappings.put(EpnyInHiddenFieldsStateImpl.class.getName(),new Integer(IN_HIDDEN_FIELDS));
    classMappings.put(EpnyInProcStateImpl.class.getName(),new Integer(IN_PROC));
    classMappings.put(EpnyOutOfProcStateImpl.class.getName(),new Integer(IN_STATE_SERVER));
  }

  // When set, states are created through the reloading class loader
  private static final HashMap _versions = null;

  /**
   * Returns an instance of <CODE>EpnyControllerState</CODE>. The type of
   * the instance returned is specified by the type parameter.
   *
   * @param type The type of <CODE>EpnyControllerState</CODE> to return.
   * @return An instance of <CODE>EpnyControllerState</CODE>.
   */

  public static EpnyControllerState getEpnyControllerState(int type)
  {
    if (_versions != null)
    {
      try
        {
          Class cl = ReloadingClassLoader.reload(EpnyInProcStateImpl.class.getName());
          return (EpnyControllerState)cl.newInstance();
        }
        catch (Exception ex)
        {
          _logger.error("LOG_ERROR_CREATE_CONTROLLER_STATE","There was an error creating EpnyInProcStateImpl using the debug class loader",ex);
        }
    }
    // Each call constructs a new instance and nothing is cached, so every caller owns the state it
    // receives.
    switch(type)
    {
    case IN_PROC:
      return new EpnyInProcStateImpl();
    case IN_HIDDEN_FIELDS:
      return new EpnyInHiddenFieldsStateImpl();
    case IN_STATE_SERVER:
      return new EpnyOutOfProcStateImpl();
    }
    // Unknown codes, including negative ones, get an in-process state instead of an error.
    return new EpnyInProcStateImpl();
  }
  /**
   * Returns an instance of <CODE>EpnyControllerState</CODE>. The type of
   * the instance returned is specified by the className parameter.
   *
   * @param className The fully qualified name of the class to use as the new
   *        state - e.g. com.a.pkg.MyCustomEpnyStateImpl.
   * @return An instance of <CODE>EpnyControllerState</CODE>.
   */
  public static EpnyControllerState getEpnyControllerState(String className)
  {

    // Known names go through the type-code switch. Any other name is loaded reflectively and needs
    // an accessible no-argument constructor and the EpnyControllerState type.
    Integer index = (Integer)classMappings.get(className);
    EpnyControllerState state = null;

    if (index != null)
    {
      state = EpnyStateFactory.getEpnyControllerState(index.intValue());
    }
    else
    {
      try
      {
        // Each failure is wrapped in a StateServerException with the class name as its only
        // message argument. A ClassCastException means the class loaded but is not an
        // EpnyControllerState.
        state = (EpnyControllerState)Class.forName(className).newInstance();
      }
      catch (ClassNotFoundException nlfe)
      {
        Object o[] = {className};
        throw new com.quaretec.shr.ui.state.StateServerException("ClassNotFound",nlfe, o);
      }
      catch (IllegalAccessException iae)
      {
        Object o[] = {className};
        throw new com.quaretec.shr.ui.state.StateServerException("InstantiationEx",iae, o);
      }
      catch (InstantiationException ie)
      {
        Object o[] = {className};
        throw new com.quaretec.shr.ui.state.StateServerException("InstantiationEx",ie, o);
      }
      catch (ClassCastException ex)
      {
        Object o[] = {className};
        throw new com.quaretec.shr.ui.state.StateServerException("NotEpnyState",ex, o);
      }
    }

    // Never null: every path either returns a new state or throws.
    return state;

  }
}
