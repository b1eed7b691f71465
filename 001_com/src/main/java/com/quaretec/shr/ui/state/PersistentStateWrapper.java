package com.quaretec.shr.ui.state;

import com.quaretec.shr.ui.element.FormContext;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeScreen;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * PersistentStateWrapper is a wrapper class for a FormContext to make
 * it easier to save persistent state after compaction.
 * <p>
 * A PersistentStateWrapper is compacted when it is written, and after that
 * no modifications should be made, only retrievals.
 *
 */
public class PersistentStateWrapper implements Externalizable
{

  /**
   * The FormContext we are wrapping
   */
  private transient FormContext _formContext;

  /**
   * True if cull state (only for out of proc).
   */
  private transient boolean _cullState;

  /**
   * Constructs a PersistentStateWrapper for api implementors.  When using this
   * in a controller, use the second constructor which takes a FormContext.
   */
  public PersistentStateWrapper()
  {
  }

  /**
   * Constructs a PersistentStateWrapper.
   *
   * @param fc the form context to wrap
   * @param cullState whether the form context should be compacted before saving
   */
  public PersistentStateWrapper(FormContext fc, boolean cullState)
  {
    this._formContext = fc;
    this._cullState = cullState;
  }

  /**
   * Compacts Forms, Form Sets, and Screen Frames.
   * <p>
   * It should be noted that no stateful objects can be modified once a FormContext
   * has been compacted. In particular forms cannot be popped, pushed, or added.
   * Currently this does not prevent this.
   *
   */
  public void compactFormContext()
  {
    // Culling runs first, so the preserve pass and garbageCollect below see only what compaction
    // left.
    if (_cullState)
    {
      _formContext.compactFormContext();
    }
    // getAllForms yields one list per slot. Null entries inside a slot's list are skipped.
    ArrayList forms = _formContext.getAllForms();

    for (int i = 0; i < forms.size(); i++)
    {
      ArrayList formList = (ArrayList)forms.get(i);
      for (int j = 0; j < formList.size(); j++)
      {
        RuntimeForm rtForm = (RuntimeForm) formList.get(j);
        if (rtForm != null)
        {
          rtForm.preserve();
        }
      }
    }
    ArrayList screens = _formContext.getAllScreens();
    for (int i = 0; i < screens.size(); i++)
    {
      RuntimeScreen screen = (RuntimeScreen) screens.get(i);
      if (screen != null)
      {
        screen.preserve();
      }
    }
    // Runs last, after every form and screen has been preserved.
    _formContext.garbageCollect();
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // Only the form context is read back, so _cullState is false on a deserialized wrapper and
    // reading never compacts.
    this._formContext = (FormContext)in.readObject();
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Writing compacts the wrapped context in place, so the caller's FormContext changes during
    // serialization and must not be modified afterwards. A wrapper from the no-argument
    // constructor has no context and cannot be written.
    compactFormContext();
    out.writeObject(_formContext);
  }

  /**
   * Gets the contained FormContext object.
   *
   * @return FormContext that was wrapped
   */
  public FormContext getFormContext()
  {
    return _formContext;
  }

}
