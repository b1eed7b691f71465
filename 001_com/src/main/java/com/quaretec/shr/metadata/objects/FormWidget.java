package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.defaults.DefaultEvaluatorContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Iterator;

/**
 * Represents the intersection of a form and an attribute, and has widget specific parameters on it
 *
 */
public class FormWidget extends PropertiedTable implements Navigator, IMetadataConstants {

	private BioDisplayAttribute _bio_display_attribute;
	private Widget _widget; // For runtime, we need to cache this object
	private com.quaretec.shr.metadata.objects.generated.np.DefaultValue _defaultValue = null; // For runtime, we also need to cache the default value
	private boolean _defaultValueInitialized = false;
	public static ILoggerCategory _log = LoggerFactory.getInstance(FormWidget.class);

	com.quaretec.shr.metadata.objects.generated.np.FormWidget internal;

	/**
	 * Each entry in TYPES is the type of the COLS entry at the same index, so the two arrays must
	 * keep the same order and length.
	 */
	private static final String[] COLS = {"form_widget_id", "form_widget_name", "form_id", "widget_type_id",
			"bio_display_attribute_id", "app_module_id"};
	private static final int[] TYPES = {6, 1, 6, 6, 134, 134};

	/**
	 * Constructs a new form widget with the metadata internal
	 *
	 * @param fw the generated form widget object to wrap
	 */
	public FormWidget(com.quaretec.shr.metadata.objects.generated.np.FormWidget fw) {
		super(fw,fw.getFormWidgetName());
		internal = fw;
		// This links the generated object back to this wrapper.
		internal.setServerObj(this); // hook FormWidget up to internal

		// miscellaneous pre-lookup
		Metadata metadata = internal.getMetaFactory().getMetadata();

		// Navigation-related work
		_navigations.addNavigations(metadata,internal.getNavigationByObjectId());

		// Attribute
		if ( internal.get("bio_display_attribute_id") != null ) {
			// The display attribute stays null when no id is set. If there is also no widget type,
			// the widget is taken from this attribute, so a form widget needs at least one of the
			// two.
			_bio_display_attribute = metadata.lookupBioDisplayAttribute((String)internal.get("bio_display_attribute_id"));
		}


		// Widget
		if ( internal.get("widget_type_id") != null ) {
			// Form widget has widget type -> use it, even if attribute present
			_widget = internal.getWidgetType().getWrapper();
		}
		else {
			// Form widget doesn't have widget type -> use the attribute's widget
			_widget = _bio_display_attribute.getWidget();
		}

		// Default parameter values
		setDefaults(_widget, getForm().getWidgetParameters());
	}

	// ----------------------------------------------------------------------------------------------

	/**
	 * @return the display attribute of this form widget, or null if it has none
	 */
	public BioDisplayAttribute getBioDisplayAttribute() {
		return _bio_display_attribute;
	}

	/**
	 * @return the name of the underlying bio attribute, or null if there is no display attribute
	 */
	public String getAttributeName() {
		if ( _bio_display_attribute == null ) { return null; }
		// This requires the display attribute to have a bio attribute set.
		return _bio_display_attribute._bioAttribute.getName();
	}

	public Widget getWidget() {
		return _widget;
	}

	public Form getForm() {
		return internal.getForm().getWrapper();
	}

	// ----------------------------------------------------------------------------------------------

	public GUID getAppModuleId() {
		// The stored id is upper-cased before the GUID is built. app_module_id must be set,
		// otherwise toUpperCase throws.
		return new GUID(((String)internal.get("app_module_id")).toUpperCase());
	}
	/**
	 * Intentionally empty: inserting a form widget writes nothing.
	 */
	public void insert() throws EpiException {
	}

	public String getWidgetName() {
		if (_widget != null) {
			return _widget.getName();
		}
		return null;
	}

	// Navigations ----------------------------------------------------------------------------------
	private final NavigatorHelper _navigations = new NavigatorHelper();

  public Navigation getNavigation(int eventCategory, int eventCode, GUID screenSlotId, GUID bioClassID) {
    return _navigations.getNavigation(eventCategory, eventCode, screenSlotId, bioClassID);
  }
  public Navigation getNavigation(int eventCategory, int eventCode, GUID screenSlotId, GUID bioClassID, String name) {
    return _navigations.getNavigation(eventCategory,eventCode,screenSlotId,bioClassID,name);
  }
  /**
   * No-op. Navigations come only from those loaded in the constructor.
   */
  public void addNavigation(com.quaretec.shr.metadata.objects.generated.np.EventType et, FormPlacement fp, Navigation navigation) {
  }
  public Navigation getNavigation(int eventCategory, int eventCode,String formPlacementName,String widgetName) {
    return _navigations.getNavigation(eventCategory,eventCode,formPlacementName,widgetName);
  }
  public Navigation getNavigation(int eventCategory, int eventCode,String formPlacementName) {
    return _navigations.getNavigation(eventCategory,eventCode,formPlacementName);
  }
  public Iterator iterateNavigations() { return _navigations.iterateNavigations(); }

	// Defaults -------------------------------------------------------------------------------------
	public synchronized Object getDefaultValue(DefaultEvaluatorContext ctxt) throws EpiException {
		// The separate flag makes the property lookup happen once, even when it finds no default.
		// synchronized keeps the flag and the cached value consistent across threads.
		if (!_defaultValueInitialized) {
			_defaultValue = (com.quaretec.shr.metadata.objects.generated.np.DefaultValue) getProperty("Default Value");
			_defaultValueInitialized = true;
		}

		Object retval = null;
		if (_defaultValue != null) {
			// The cached default is evaluated again on every call against the caller's context, so
			// only the definition is cached, not the result.
			retval = _defaultValue.evaluate(ctxt);
		}
		return retval;
	}

}
