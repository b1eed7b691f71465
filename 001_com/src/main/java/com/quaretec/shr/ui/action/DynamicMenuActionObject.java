/*
 * Wraps a metadata action looked up by id as an action object for a dynamic menu entry. The
 * entry's display name and index come from the constructor, while the id and container name come
 * from the looked-up action.
 */
package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.util.GUID;

public class DynamicMenuActionObject
  implements ActionObjectInterface
{
  private Table _actionObject;
  private String _menuitem_name;
  private int _index;

  public DynamicMenuActionObject(EpnyControllerState state, GUID objectId, String name, int index)
  {
    // Every getter except getName, getIndex and isLogin reads this looked-up action.
    this._actionObject = state.getMetadata().lookupAction(objectId);
    this._index = index;
    this._menuitem_name = name;
  }

  public int getType()
  {
    // Returns 2 only when the looked-up action is a MenuItem, otherwise -1.
    if ((this._actionObject instanceof MenuItem)) {
      return 2;
    }

    return -1;
  }

  public String getName()
  {
    return this._menuitem_name;
  }

  public String getContainerName() {
    return this._actionObject.getName();
  }

  public GUID getID() {
    return this._actionObject.getID();
  }

  /**
   * The cast throws ClassCastException if the looked-up action is not a Navigator.
   */
  public Navigator getNavigator() {
    return (Navigator)this._actionObject;
  }

  public int getIndex() {
    return this._index;
  }

  public boolean isLogin() {
    return false;
  }
}
