package com.quaretec.shr.ui.state;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.metadata.objects.generated.np.Screenflow;
import com.quaretec.shr.ui.view.RuntimeForm;

import java.io.Serializable;
import java.util.Stack;

/**
 * This class holds information about past steps (Screen Forms) in a screenflow. It is used by screenflow controllers to record
 * the path taken to the current screenflow step and allows the screenflow step implemenation to backup to previous screenflow steps.
 *
 * It also detects that the current screenflow running in this session is different from the previous one and initializes
 * the history stack accordingly.
 *
 */
public class ScreenflowContext implements Serializable
{

  /**
   * ID of the screenflow that created this screenflow context
   */
  private String currentScreenflowID = null;

  /**
   * Stack which holds the path to the current screenflow step or being
   * run by this context.
   */
  private Stack breadcrumbStack = new Stack();

  /**
   * Gets the definition of the screenflow that the current execution instance
   * of the ScreenflowContext is managing, as found by the MetaFactory.
   * @return screenflow ojbect for the current screenflow serviced by this context or
   *        null if no screenflow is managed by this context.
   */
  public Screenflow getScreenflow()
  {
    // Resolved through metadata on every call. Only the id is stored in this context, never the
    // Screenflow object.
    MetaFactory metaFactory = Metadata.getInstance().getMetaFactory();
    return metaFactory.getScreenflowFactory().getById(currentScreenflowID);
  }

  /**
   * Returns a read-only copy of the stack of breadcrumbs in the screenflow.
   */
  public Stack getReadonlyStack()
  {
    // Stack.clone is shallow, so the containers in the copy are the same objects as in the live
    // stack.
    return (Stack) breadcrumbStack.clone();
  }

  /**
   * Returns a stack of breadcrumbs of past steps in the screenflow that
   * can be manipulated by screenflow controller steps.
   */
  public Stack getEditableStack()
  {
    // Changes made through this reference change the context's history directly.
    return breadcrumbStack;
  }

  /**
   * Update screenflow context attributes and adds a screenflow step form state to the stack.
   *
   * @param screenflow screenflow object controlling the execution flow
   * @param stepName name of the current screenflow step
   * @param form root form of the screenflow step
   * @param state
   */
  public void updateScreenflowContext(Screenflow screenflow, String stepName, RuntimeForm form, StateInterface state)
  {
    //Make sure screenflow object are sane. Reset if there's an inconsistancy.
    if(screenflow == null || screenflow.getID() == null)
    {
      // A missing screenflow or id clears the history and records nothing for this step.
      reset();
      return;
    }

    // Is the new screenflow different from the last one ? If so, then reset the history stack and screenflow name.
    if(currentScreenflowID!=null && !screenflow.getID().equals(currentScreenflowID))
    {
      // Switching to another screenflow drops the old history. On the first call no id is recorded
      // yet, so the stack is kept.
      reset();
    }

    //If the current step equals to the last step in the bread crumb stack, do not update, return.
    //This means that the current step is still in the old place.
    if(!breadcrumbStack.empty())
    {
      // Only the top entry is compared. With A,B on the stack, redisplaying B pushes nothing and
      // leaves the id unchanged, but revisiting A pushes a second A.
      Object lastStep = breadcrumbStack.peek();
      if(lastStep instanceof ScreenflowStepFormContainer)
      {
        String lastStepName = ((ScreenflowStepFormContainer)lastStep).getStepName();
        if(lastStepName !=null && lastStepName.equals(stepName))
        {
          return;
        }
      }
    }

    // Set the new screenflow whether we like it or not
    this.currentScreenflowID = screenflow.getID();

    //Create the step form state container for the current step.
    ScreenflowStepFormContainer container = new ScreenflowStepFormContainer(stepName, form, state);

    // Push the current step form state container on the stack.
    breadcrumbStack.push(container);
  }

  private void reset()
  {
    currentScreenflowID = null;
    breadcrumbStack.clear();
  }
}
