package com.quaretec.shr.ui.view;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

/**
 * Base class for all form runtime objects
 */
public interface RuntimeFormBasicInterface extends com.quaretec.shr.ui.view.RenderableObject
{

  /**
   * Permission token to display widgets/forms/grids
   */
  public static final String PERM_VIEW = "VIEW"; //$NON-NLS-1$

  /**
   * Permission token to allow input on widgets/forms/grids<br>
   * (if they are not displayed, they can't be edited)
   */
  public static final String PERM_ACTIVE = "ACTIVE"; //$NON-NLS-1$

  /**
   * Property to declare the entire object as read-only<br>
   * NOTE: the readonly property takes precedent over the collapsed property
   */
  public static final String PROP_READONLY = "readonly"; //$NON-NLS-1$

  /**
   * Property to declare the entire object as collapsed by default
   */
  public static final String PROP_COLLAPSED = "collapsed"; //$NON-NLS-1$


  /**
   *Property to declare the form as a list
   */
  public static final String PROP_LIST_WINDOW = "listWindow";//$NON-NLS-1$;

  /**
   * Indicates the focus this form represents.
   *
   * @return the focus of this form.
   */
  public DataBean getFocus();
    
  /**
   * Sets the focus for this form, affects all form widgets.
   *
   * @param focus the data bean which has the property of these form
   * widgets.
   */
  public void setFocus(DataBean focus);

  /**
   * Sets the focus for this form, affects all form widgets.
   *
   * @param focus The data bean which has the property of these form
   *        widgets.
   * @param queue_event2 Flag indicating whether we are executing the
   *        queued event for this widget yet or are still in the
   *        "queue"ing phase. value matches that of original event
   *        being responded to.
   */
  public void setFocus(DataBean focus, boolean queue_event2);

  /**
   * Gets this form's widget given its name
   *
   * @param name The name of the widget to find.
   * @return The widget for the given name.
   */
  public RuntimeFormWidgetInterface getFormWidgetByName(String name);

  /**
  * Fires the extensions with this event
   * 
   * @param ext_event rule type which will be run
   * @param idx The index of the user interface for which this runtime
   *        object is running.
   * @param arguments The data arguments to pass to the engine for use
   *        during execution.
   * @exception EpiException Thrown if problem occurs executing rule.
   * @return the return code
   */
  public int fireExtensions(int ext_event, int idx, Object[] arguments)
    throws EpiException;


  /**
   *Returns the number of form widgets handled by this form.
   *
   *@return the number of form widgets handled by this form.
   */


  public int getNumFormWidgets();

  /**
   * Get a widget by order, regardless of row and forcedrop status.  
   *
   * @param idx The order of the widget.
   * @return The corresponding form widget.
   */
  public RuntimeFormWidgetInterface getFormWidgetByIndex(int idx); 

  /**
   * Returns the name of this form as defined in the metamodel
   *
   * @return The name of this form as defined in the metamodel.
   */
  public String getName(); 

  /**
   * Gets the number of fields that are in a given row on this form
   *
   * @param row The index of the row in question.
   * @return The number of columns in the given row.
   */
  public int getNumFormWidgets(String row);

  /**
   * Gets the widget in a given row of this form
   *
   * @param row The row that the field is located on
   * @param idx The number of the field in <code>row</code> (0 based)
   * @return The widget at the location on the form.
   */
  public RuntimeFormWidgetInterface getFormWidgetByIndex(String row, int idx);

  /**
   * Gets the widget in a given order of this form
   * @param listorder  The widget listorder (one based)
   *
   * @return the runtime form widget interface or null
   */
  public RuntimeFormWidgetInterface getFormWidgetByListorder(int listorder);

  /**
   * Returns the parent form of this form.  For widgets not in a
   * grid, this is the form holding the widgets.  For fixed forms that
   * are built via grid references, this is the form exposing the
   * grid.
   *
   * @param state the context in which we are asking for the parent
   *        form
   * @return The parent form for this fixed form.
   */
  public RuntimeFormInterface getParentForm(StateInterface state);
  
  /**
   * Returns an iterator over the form widgets, sorted by listorder
   *
   * @return an Iterator over the form widgets in order.
   */
  public Iterator getFormWidgetsByListorder();

  /**
   * Determines if this is a form designed to show a list of data
   *
   * @return true if it's a list form.
   */
  public boolean isListForm();

  /**
   * Returns whether the form must be redisplayed by the user agent
   * immediately (as a client-side concern) because it has run a fire
   * extensions that may affect the display of it's widgets.
   *
   * @return boolean true to redisplay the form.
   */
  public boolean shouldRedisplay();

  /**
   * Get the perspective handler.
   *
   * @return the perspective hander handling the data.
   */
  public String getPerspective();

  /**
   * Get the special type.
   *
   * @return the child type if handled, otherwise null.
   */
  public String getSpecialType();
  
  /**
   * Returns an iterator over the widgets owned by this form.
   *
   * @return an iterator over the widgets owned by this form.
   */
  public Iterator getFormWidgets();

  /**
   * Returns an iterator over the form widgets, sorted columnwise
   * (aligns with how Widget's store their listorder internally)
   *
   * @return an Iterator over the form widgets in order.
   */
  public Iterator getFormWidgetsByColumn();

  /**
   * Returns an iterator over the form widgets, sorted rowwise
   *
   * @return an Iterator over the form widgets in order.
   */
  public Iterator getFormWidgetsByRow();

  /**
   * Gets the value for a context var
   *
   * @param var the context var name.
   * @return the value.
   */
  public Object getContextVar(String var);
    
  /**
   * Sets a context var
   *
   * @param var the context var name.
   * @param value the value.
   */
  public void setContextVar(String var, Object value);

  /**
   * Removes the value for a contexts var
   *
   * @param var the context var name.
   * @return the removed value.
   */
  public Object removeContextVar(String var);
}
