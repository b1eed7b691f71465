package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.IMetadataConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Represents a form.
 */
public class Form extends PropertiedTable implements Navigator, IMetadataConstants
{
	private BioDisplay _bioDisplay = null;
	private Resource _resource;
	private BioFormat _bioFormat = null;
	private FormDisplay _formDisplay;
	private final HashMap _formSlots = new HashMap(5); //map of slot name to FormSlot
	private final HashMap _widgetMap = new HashMap(5); //map of widget name to FormWidget
	private final ArrayList _widgetArrList = new ArrayList(3); //list of FormWidgets
	private final HashMap _widgetTypeToWidgets = new HashMap(5); //map of widget type to ArrayList of FormWidgets

	private static final ILoggerCategory _log = LoggerFactory.getInstance( Form.class );
	private GUID _appModuleId;
	private boolean _loadedWidgets = false;

	/**	the  type of form which triggers "search more fields" functionality */
	public static final String SEARCH_FILTER_FORM = "search more fields form name";
	/**	the "new record" type used for caption dec */
	public static final String NEW_RECORD_CAPTION_LABEL_TYPE = "new record caption";
	/**	the "existing record" type used for caption dec */
	public static final String EXISTING_RECORD_CAPTION_LABEL_TYPE = "existing record caption";
	/** "list caption"  used for caption dec */
	public static final String LIST_CAPTION_LABEL_TYPE = "list caption";
	/** internal field of Form*/
	com.quaretec.shr.metadata.objects.generated.np.Form internal;

	/**
	 * Lazy-load flags. They are set only inside the synchronized init methods, after the maps are
	 * filled.
	 */
	boolean formWidgetsInited = false;
	boolean  formSlotsInited = false;
	// the first time '_widgetMap' and '_formSlots' is used
	// build out the '_formWidgets' and '_formSlots' respectively.


	private boolean hasFilterForm = false;

	/**
	 * Filled once in the constructor from the record's navigations.
	 */
	private final NavigatorHelper _navigations = new NavigatorHelper();

	private boolean hasToolbar;

	private static boolean _isFormWidgetCacheCFlagSet = ConfigService.getInstance().isComponentFlagSet("form_widget_cache");

	/**
	* Constructor
	*
	* @param form The generated form record this Form wraps
	*/
	public Form(com.quaretec.shr.metadata.objects.generated.np.Form form)
	{
		super(form,  form.getFormName());
		// Must be assigned before setDefaults below, because getFormType reads internal.
		internal = form;

		Metadata metadata = form.getMetaFactory().getMetadata();

		_navigations.addNavigations(metadata, form.getNavigationByObjectId());

		_bioDisplay=metadata.lookupBioDisplay((String)form.get("bio_display_id") );
		// The bio format is optional and stays null when no id is present. Bio display and
		// resource are looked up without this check.
		if(form.get("bio_format_id" ) !=null)
		{
			_bioFormat=  metadata.lookupBioFormat((String)form.get("bio_format_id" ));
		}

		_resource =metadata.lookupResource((String) form.get("web_page_resource_id" ));

		setDefaults(getFormType(), null);
	}

	/**
	 * Builds the widget collections once. Synchronized so that two first calls cannot both add the
	 * same widgets.
	 */
	private synchronized void initFormWidgets()
	{
		if(!formWidgetsInited)
		{
			com.quaretec.shr.metadata.objects.generated.np.FormWidget[] widgets = internal.getFormWidgetByFormId();

			for(int i=0; i<widgets.length; i++)
			{
				if(widgets[i].getWrapper() == null )
				{
					System.out.println("WARNING:  form_widget is null!!!!!!!!!!!!!");
					continue;
				}
				addFormWidget(widgets[i].getWrapper());
			}

			// Set only after every widget has been added.
			formWidgetsInited=true;
		}
	}


	/**
	 * Slots are resolved through Metadata by id instead of being wrapped directly.
	 */
	private synchronized void initFormSlot()
	{
		if(!formSlotsInited)
		{
			com.quaretec.shr.metadata.objects.generated.np.FormSlot[] slots = internal.getFormSlotByFormId();
			Metadata meta = (internal.getMetaFactory()).getMetadata();
			for(int i=0; i<slots.length; i++)
			{
				addFormSlot(meta.lookupFormSlot(slots[i].getIDasGUID()));
			}
			formSlotsInited=true;
		}
	}

	/**
	 * Also registers the slot with Metadata. A second slot with the same name replaces the first
	 * in the map.
	 */
	private void addFormSlot( FormSlot fs)
	{
		_formSlots.put ( fs.getName(), fs );
		this.getMetadata().addOther(fs);
	}

	/**
	 * Gets the BioFormat for this Form.
	 *
	 * @return The BioFormat associated with this Form.
	 */
	public BioFormat getBioFormat()
	{
		return _bioFormat;
	}

	/**Get the FormDisplay that implements the presentation and behavior for this Form*/
	public FormDisplay getFormDisplay()
	{
		// Built on the first call unless one was already supplied through setFormDisplay.
		if(_formDisplay==null)
			_formDisplay = new FormDisplay(this);
		return _formDisplay;
	}

	public void setFormDisplay(FormDisplay formDisplay)
	{
		_formDisplay = formDisplay;
	}

	/**
	 * Get the number of FormWidgets of the specified type
	 *
	 * @param type the type of FormWidget to count
	 */
	public int getNumFormWidgets(String type)
	{
		initFormWidgets();
		ArrayList arr = (ArrayList)_widgetTypeToWidgets.get(type);
		// An unknown type counts as 0.
		return (arr == null) ? 0 : arr.size();
	}


	/**
	 * Get the FormWidget of the specified type at the specified index
	 *
	 * @param type the type of FormWidget to get
	 */
	public FormWidget getFormWidgetOfType(String type, int index)
	{
		initFormWidgets();

		// Negative indexes, unknown types and indexes past the end all return null instead of
		// throwing.
		if(index < 0)
			return null;

		ArrayList arr = (ArrayList)_widgetTypeToWidgets.get(type);
		return (arr != null && index < arr.size()) ? (FormWidget)arr.get(index) : null;
	}

	/**
	 * Add a formWidget to the widget collection
	 *
	 * @param formWidget
	 */
	private void addFormWidget(FormWidget formWidget)
	{
		// A duplicate name replaces the map entry but stays in the list and the type index. For
		// example, two widgets named "a" give getNumFormWidgets() 2 but only one entry in
		// getFormWidgets().
		_widgetMap.put(formWidget.getName(), formWidget);
		_widgetArrList.add(formWidget);

		// Widgets are grouped by the name of their widget type. Each group keeps load order, which
		// getFormWidgetOfType indexes into.
		String type = formWidget.getWidget().getName();
		ArrayList widgetsOfType = (ArrayList)_widgetTypeToWidgets.get(type);
		if(widgetsOfType == null)
		{
			widgetsOfType = new ArrayList(5);
			_widgetTypeToWidgets.put(type, widgetsOfType);
		}
		widgetsOfType.add(formWidget);
		this.getMetadata().addOther(formWidget);
	}

	/**
	 * Gets the type of this form.
	 * @return The FormType of this form
	 */
	public com.quaretec.shr.metadata.objects.FormType getFormType()
	{
		return internal.getFormType().getWrapper();
	}

	public Parameterized getWidgetParameters()
	{
		return getFormType().getWidgetParameters();
	}

	/**
	 * Gets a FormWidget by name.
	 *
	 * @param name The name of the FormWidget to get
	 * @return The requested FormWidget
	 */
	public FormWidget getFormWidget(String name)
	{
		initFormWidgets();
		return (FormWidget)_widgetMap.get(name);
	}

	/**
	 * Gets the number of FormWidgets associated with this Form.
	 * @return The number of FormWidgets
	 */
	public int getNumFormWidgets()
	{
		initFormWidgets();
		return _widgetArrList.size();
	}

	/**
	 * Gets a FormWidget by index.
	 * @return The FormWidget at the specified index.
	 */
	public FormWidget getFormWidget(int index)
	{
		initFormWidgets();

		// Out-of-range indexes return null.
		if(index < 0 || index >= _widgetArrList.size())
			return null;
		return (FormWidget)_widgetArrList.get(index);
	}

	/**
	 * Gets a FormSlot by name.
	 *
	 * @param fsName the name of the FormSlot to get
	 * @return The named FormSlot, or null if no such FormSlot exists.
	 */
	public FormSlot getFormSlot(String fsName)
	{
		initFormSlot();
		return ( FormSlot )_formSlots.get(fsName);
	}

	public Iterator getFormSlots()
	{
		initFormSlot();
		// Iteration follows HashMap order, not load order.
		return _formSlots.values().iterator();
	}

	public int getFormSlotsCount()
	{
		initFormSlot();
		return _formSlots.values().size();
	}

	public Iterator getFormWidgetNames()
	{
		initFormWidgets();
		return _widgetMap.keySet().iterator();
	}

	/**
	 * Gets an Iterator of FormWidgets that are associated with this Form.
	 *
	 * @return An Iterator of FormWidgets in this Form.
	 */
	public Iterator getFormWidgets()
	{
		initFormWidgets();
		// Follows HashMap order. Use getFormWidget(int) for load order.
		return _widgetMap.values().iterator();
	}

	/**
	 * Get the BioDisplay  for this Form.
	 *
	 * @return bio_display for this form
	 */
	public BioDisplay getBioDisplay()
	{
		return _bioDisplay;
	}

	public Resource getResource()
	{
		return _resource;
	}

	public void setResource(Resource resource)
	{
		_resource = resource;
	}

	public GUID getAppModuleId()
	{
		// Read from the wrapped record's app module on every call.
		return internal.getAppModule().getIDasGUID();
	}

	/**
	 * Return whether the form has filter form
	 */
	public boolean hasSearchMoreFieldsForm()
	{

		// Go through all widgets
		for(Iterator widgets = getFormWidgets(); widgets.hasNext() && !hasFilterForm;)
		{
			// A missing row or col counts as 0, which never matches.
			int column = 0;
			int row = 0;

			FormWidget widget = (FormWidget)widgets.next();
			Integer val = (Integer)widget.getProperty("col");
			if(val != null)
				column = val.intValue();
			val = (Integer)widget.getProperty("row");
			if(val != null)
				row = val.intValue();
			if(row > 0 && column > 0)
				hasFilterForm = true;
		}

		// Go through each old-style slots
		for(Iterator slots = getFormSlots(); slots.hasNext() && !hasFilterForm;)
		{
			int column = 0;
			int row = 0;
			FormSlot slot = (FormSlot)slots.next();
			Integer val = (Integer)slot.getProperty("col");
			if(val != null)
				column = val.intValue();
			val = (Integer)slot.getProperty("row");
			if(val != null)
				row = val.intValue();
			if(row > 0 && column > 0)
				hasFilterForm = true;
		}

		return hasFilterForm;
	}

	public String getFilterFormResource()
	{
		Resource res = getResource();
		// Fails with this message when the form has no resource.
		Assert.assertCondition(res != null, "No resource for form " + getName() + ";\nplease make sure that the JSPs have been generated for this metadata.");
		String resName = res.getName();
		// Inserts _filterForm_ before the part after the last underscore, so "acct_list_3" becomes
		// "acct_list_filterForm_3". A name without any underscore makes substring throw.
		String filterFormName = resName.substring(0, resName.lastIndexOf('_')) + "_filterForm_" + resName.substring(resName.lastIndexOf('_') +1);

		return filterFormName;
	}

	/**
	 * Looks up a Navigation of this form.
	 *
	 * @return the matching Navigation, or null if none found
	 */
	public Navigation getNavigation(int eventCategory, int eventCode, GUID slotId, GUID bioClassID )
	{
		return _navigations.getNavigation(eventCategory, eventCode, slotId, bioClassID);
	}
	public Navigation getNavigation(int eventCategory, int eventCode, GUID slotId, GUID bioClassID, String name )
	{
		return _navigations.getNavigation(eventCategory, eventCode, slotId, bioClassID, name);
	}

	public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName )
	{
		return _navigations.getNavigation(eventCategory, eventCode, formPlacementName);
	}

	public Navigation getNavigation(int eventCategory, int eventCode, String formPlacementName, String name )
	{
		return _navigations.getNavigation(eventCategory, eventCode, formPlacementName, name);
	}

	public boolean hasToolBarSlot()
	{
    	initFormSlot();
		// True when any slot's style is TOOLBAR. Once it is set, the flag stays true for later
		// calls.
		for (Iterator iter = _formSlots.values().iterator(); iter.hasNext();) {FormSlot fs = (FormSlot) iter.next();
			if("TOOLBAR".equals(fs.getFormSlotStyle()))
				hasToolbar = true;
		}
		return hasToolbar;
	}


	/**
	 * Returns an iterator of navigations
	 */
	public Iterator iterateNavigations()
	{
		return _navigations.iterateNavigations();
	}

	/*
	 * Not supported for forms.
	*/
	public void insert() throws EpiException
	{
		// Always throws, because forms are never inserted through this class.
		throw new UnsupportedOperationException();
	}

}
