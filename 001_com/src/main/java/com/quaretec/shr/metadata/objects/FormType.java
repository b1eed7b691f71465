package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.objects.generated.np.MetaFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

/**
 * A wrapper for the generated form type object.
 *
 */
public class FormType extends ParametrizedTable implements Parameterized,Navigator {
	/**
	 * Predefined constants for the various form types supported by the system.
	 */
	public static final String NORMAL = "NORMAL";
	public static final String LIST = "LIST";
	public static final String TOOLBAR = "TOOLBAR";
	/**
	 * Some names contain a space, and the comparisons below are exact and case-sensitive, so
	 * stored names must match these strings character for character.
	 */
	public static final String LINKED_ITEMS = "LINKED ITEMS";
	public static final String LOGIN = "LOGIN";
	public static final String BELOW_TOOLBAR = "BELOW TOOLBAR";
	public static final String CALENDAR = "CALENDAR";

	/**
	 * This helper answers getID with the enclosing form type's ID, so widget parameters are keyed
	 * to this form type and not to a separate object.
	 */
	private final Parameterized _widgetParams = new FormTypeWidget();
	private class FormTypeWidget extends ParameterizedHelper implements Parameterized {
		public GUID getID() {
			return FormType.this.getID();
		}
	}

	com.quaretec.shr.metadata.objects.generated.np.FormType internal;

	/**
	 * Wraps the given generated form type and loads its navigations.
	 *
	 *@param formType the generated form type object to wrap
	 */
	public FormType(com.quaretec.shr.metadata.objects.generated.np.FormType formType) {
		// The form type name passed up here becomes getName(), which the is*Form checks below
		// compare against.
		super(formType.getMetaFactory().getMetadata(),formType.getIDasGUID(),formType.getFormTypeName());
		internal = formType;

		MetaFactory mf = formType.getMetaFactory();
		// Field initializers run before this body, so _navigations already exists here even though
		// it is declared further down.
		_navigations.addNavigations(mf.getMetadata(),mf.getNavigationFactory().getByObjectId(formType.getID()));
	}

	/**
	 * @return true if the this form type is NORMAL
	 */
  public boolean isNormalForm(){
    // The constant comes first, so a null name gives false instead of throwing.
    return NORMAL.equals(getName());
  }

	/**
	 * @return true if the this form type is LIST
	 */
  public boolean isListForm(){
    return LIST.equals(getName());
  }

	/**
	 * @return true if the this form type is TOOLBAR
	 */
  public boolean isToolbarForm(){
    return TOOLBAR.equals(getName());
  }

	/**
	 * @return true if the this form type is LINKED ITEMS
	 */
  public boolean isLinkedItemsForm(){
    return LINKED_ITEMS.equals(getName());
  }

	/**
	 * @return true if the this form type is LOGIN
	 */
  public boolean isLoginForm(){
    return LOGIN.equals(getName());
  }

	/**
	 * @return true if the this form type is CALENDAR
	 */
  public boolean isCalendarForm(){
    return CALENDAR.equals(getName());
  }

	/**
	 * @return java class for this form type
	 */
  public String getJavaClass(){
    return internal.getFormTypeJavaClass();
  }

	/**
	 * @see com.quaretec.shr.metadata.objects.Parameterized#getWidgetParameters()
	 */
	public Parameterized getWidgetParameters() {
		return _widgetParams;
	}

  public void insert() throws EpiException {
    // Form types cannot be inserted through this wrapper; every call throws.
    throw new UnsupportedOperationException();
  }

	// Navigations ----------------------------------------------------------------------------------
	private final NavigatorHelper _navigations = new NavigatorHelper();

  public Navigation getNavigation(int eventCategory, int eventCode, GUID screenSlotId, GUID bioClassID) {
    return _navigations.getNavigation(eventCategory, eventCode, screenSlotId, bioClassID);
  }
  public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName) {
    return _navigations.getNavigation(eventCategory,eventCode,formPlacementName);
  }
  public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName, String name) {
    return _navigations.getNavigation(eventCategory,eventCode,formPlacementName,name);
  }
  public Navigation getNavigation(int eventCategory, int eventCode, GUID screenSlotId, GUID bioClassID, String name) {
    return _navigations.getNavigation(eventCategory,eventCode,screenSlotId,bioClassID,name);
  }
  public Iterator iterateNavigations() { return _navigations.iterateNavigations(); }
}
