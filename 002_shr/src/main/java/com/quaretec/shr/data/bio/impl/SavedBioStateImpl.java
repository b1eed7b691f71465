/*
 * Adds to BioStateImpl a saved bio's key and revision arrays and whether permissions were checked.
 * All three are fixed at construction. The getters hand back the same arrays that were passed in,
 * so a caller who changes them changes this state.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.data.bio.SavedBioState;

public class SavedBioStateImpl extends BioStateImpl implements SavedBioState {
  private Object[] _keys;
  private int[] _revs;
  private boolean _permissionsChecked;

  // Only for serialization, don't call directly
  protected SavedBioStateImpl() {
  }

  public SavedBioStateImpl(String bioTypeName, Object[] keys, int[] revs, boolean permissionsChecked) {
    super(bioTypeName);
    _keys = keys;
    _revs = revs;
    _permissionsChecked = permissionsChecked;
  }

  public Object[] getKeys() {
    return _keys;
  }

  public int[] getRevs() {
    return _revs;
  }

  public boolean permissionsChecked() {
    return _permissionsChecked;
  }
}
