package com.quaretec.shr.cti.middleware.tserver.base.provider;

/**
 * Helper class that supplies decreasing negative referenceID values
 * for simulated TeleEvents.
 */
public class TServerSimulatedReferenceIDCounter {

  private int _currentID;

  public TServerSimulatedReferenceIDCounter()
  {
    _currentID = -1;
  }

  /**
   * Successive calls return -2, -3 and so on. After Integer.MIN_VALUE the counter restarts at -2,
   * so results are always negative.
   */
  public int decrement()
  {
    if (_currentID == Integer.MIN_VALUE)
    {
      //wrap around to -2 instead of overflowing
      _currentID = -2;
    }
    else
    {
      _currentID--;
    }
    return _currentID;
  }

}
