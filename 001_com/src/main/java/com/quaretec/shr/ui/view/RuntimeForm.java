/*
 * Runtime instance of a UI form that ties form metadata to a data focus, a containing slot and a
 * tree of child slots, and builds that tree recursively. setupRuntimeSlots creates a RuntimeSlot
 * for each metadata form slot, applies view and active permissions, fires slot extensions and
 * calls determineFormForSubSlot, which picks or reuses a form per tab from the form slot
 * definitions, registers it in the shared EpnyControllerState and recurses into it. A stack of UI
 * handler keys in that state is pushed and popped around each level so that a form repeating an
 * ancestor is detected. Per-request overrides for properties, labels and widget settings are
 * carried across serialization by writeExternal and readExternal, and override properties are
 * restored only once setState supplies the state. List forms also hold row arrays, set by
 * setListInfo and read or written per attribute, and subclasses decide isListForm.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.view.View;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.interfaces.SlotInterface;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormPlacement;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormSlotUsage;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.Resource;
import com.quaretec.shr.metadata.objects.Slot;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.TabIdentifier;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.BioNotFoundException;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.DataBeanException;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.IntegerConstants;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This class corresponds to the run-time instance of an EPNY Form. This class
 * wraps a -Form class and contains information about the parent form in which
 * it is rendered.
 *
 */

public abstract class RuntimeForm extends RuntimeBucketContainer implements RuntimeFormInterface,
        RuntimeFormExtendedInterface {

    /**
     * Sentinel stored in the override maps when a property or label is set to null, so the key
     * stays present. getOverrideProperty turns it back into null, after which getProperty falls
     * through to the metadata value, whereas getLabel returns null for it without consulting the
     * metadata.
     */
    private static final String NULL_OBJ = new String("_____EPNY_NULL"); //$NON-NLS-1$

    /**
     * getName and getFormType tolerate a null value here; other accessors such as getId,
     * getProperty and equals dereference it directly. readExternal restores it by looking the form
     * up by its GUID.
     */
    private Form _formMD; // the Form meta data associated with this form
    /**
     * Supplies the slot suffix that prefixes the runtime IDs of child slots, and the slot usage
     * that setSelected, inMultiFormSlot and isFormInHiddenTabOrLinkedItem examine.
     */
    private RuntimeSlot _slot; // the RuntimeSlot this form is contained in
    /**
     * Index of this form among the forms of its containing slot, such as the tab position in a tab
     * group; it becomes part of every child slot suffix.
     */
    private int _formNumber; // used when the slot could contain more than one
    // form
    private RuntimeSlot _parentSlot; // the RuntimeSlot that is the parent of
    // this form
    private int _parentFormNumber; // the form number of this form in its parent
    // slot
    private FormSlot _dynamicToolBarSlot;
    /**
     * Filled lazily by getPerspective from the metadata when null and a focus exists;
     * getUIHandlerKey and equals read the field directly, so they can see null before
     * getPerspective has run.
     */
    private String _perspective;
    /**
     * When set, takes precedence over the focus and perspective in getUIHandlerKey and equals.
     */
    private String _specialFormType;
    /**
     * setFocus keeps the bean's form registration in step with this field, unregistering the form
     * from the previous bean.
     */
    protected DataBean _focus;

    /**
     * Names of properties a form takes from its parent form's overrides when it has no value of
     * its own; the static block registers only "readonly", and a parent value is passed on only
     * when it reads as true.
     */
    private static HashMap _inheritedProps = null;
    static {
        _inheritedProps = new HashMap();
        _inheritedProps.put("readonly", "readonly"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    /**
     * Combined with the flag of every ancestor by canViewForm, so a false anywhere up the chain
     * hides the form.
     */
    private boolean _canViewForm = true;
    private boolean _fieldNameMapPushed;
    private boolean _currentlyShowingError = false;

    public static final String PROP_SECURITY_HIDDEN = "security_hidden";

    private static final String UI_HANDLER_SEPARATOR = ":";

    /**
     * Cache of runtime widgets keyed by runtime widget name, filled on first access through
     * registerRuntimeWidget and emptied by onResetSlots; getWidgetProperties and getWidgetLabels
     * harvest overrides from it.
     */
    private final Map _widgetNameMap = new HashMap();
    /**
     * Per-widget override property maps keyed by widget name; after deserialization they are
     * applied to each widget as registerRuntimeWidget recreates it.
     */
    private Map _widgetProps;
    private Map _widgetLabels;

    /**
     * Runtime property overrides consulted before the form metadata by getProperty; values are the
     * stored objects or NULL_OBJ.
     */
    private final Map _overrideProperties = new HashMap();
    /**
     * Runtime label overrides keyed by label type; values are user-defined text that getLabel
     * localizes, or NULL_OBJ.
     */
    private Map _overrideLabels = new HashMap();

    /**
     * Sticky once shouldRedisplay sets it; only setRedisplay(false) and releaseResources lower it
     * again.
     */
    private boolean _shouldRedisplay;
    private boolean _isDivThatWillBeCopied;

    /**
     * Set by setFocus when the focus is a temporary QBE bio that holds values; releaseResources
     * clears it.
     */
    private boolean _isFormDirty;
    private boolean _isSelected;
    /**
     * True until the child slots have been populated; with the OptimizeTabGroup constant,
     * setupRuntimeSlots skips unselected forms still in this state.
     */
    private boolean _notRenderedYet;
    /**
     * Raised by setFocus when the focus bean ID changes and resetForm is requested; onResetSlots
     * lowers it.
     */
    private boolean _shouldClearSlots;
    /**
     * Set by addFieldChanged when a changed field matches a widget attribute of this form;
     * shouldRedisplay relies on it until a save is done.
     */
    private boolean _fieldsChanged;
    private boolean _isActive;
    /**
     * Lazily collected list forms found beneath this form; it stays null when none exist, so
     * getChildListForms rescans on every call in that case.
     */
    private ArrayList _listForms;
    /**
     * Slots whose forms were replaced through setFocus or setSpecialFormType, used as a set;
     * determineFormForSubSlot keeps the existing form for such slots even after a save or on link
     * and script requests.
     */
    private final Map _overrideChildForms = new HashMap();

    /**
     * Localized text of the form-level error; setError recomputes it from the key and arguments,
     * while setLocalizedErrorMessage sets it without touching the key.
     */
    private String _errorMessage;
    private String _errorKey;
    private Object _errorArgs[];

    /**
     * Runtime slots of this form keyed by the metadata FormSlot ID string; filled by
     * setupRuntimeSlots, getRuntimeSlotForName and generateDynamicToolbarSlot, and overwritten by
     * key on repopulation rather than cleared by onResetSlots.
     */
    private Map _childSlots;
    /**
     * Controller state shared by the whole form tree: it holds registered forms by slot runtime ID
     * and form number, the form stack used for cycle detection, buckets and services.
     * writeExternal does not write it, so setState must supply it again.
     */
    protected EpnyControllerState state = null;
    protected FormDisplay _formDisplay;
    protected static ILoggerCategory _logger = LoggerFactory.getInstance(RuntimeForm.class);
    /**
     * Tri-state selection: null means inherit from the parent form, FALSE means not selected;
     * setSelectedInTabOrLink never stores TRUE.
     */
    private Boolean _selectedInTabOrLink;
    /**
     * Used as a set of changed field names, each stored as both key and value in the raw form
     * passed to addFieldChanged, for example "bucket|attr".
     */
    private Map _fieldsChangedMap;
    /**
     * Converts override properties to and from a serializable map; both directions need the state,
     * which is why readExternal keeps a pending map.
     */
    private PropertyMapSerializer _propertySerializer = new PropertyMapSerializer();
    /**
     * Override properties read by readExternal but not yet converted; setState converts them into
     * _overrideProperties and drops this map.
     */
    private Map _serializedProperties;
    /**
     * Caches of widget grids built once by getFormWidgetsByColumn and getFormWidgetsByRow; nothing
     * here resets them.
     */
    private ArrayList _cols;
    private ArrayList _rows;

    // constants
    protected static final Integer ONE = IntegerConstants.getInteger(1);
    /**
     * Boolean properties are stored as these Integer values by setBooleanProperty and read back
     * through Algorithms.getBooleanValueFromObjectValue.
     */
    protected static final Integer ZERO = IntegerConstants.getInteger(0);

    /**
     * Leaves metadata, slot, state and child slot map null; readExternal fills all of them except
     * the state, which setState supplies.
     */
    public RuntimeForm() {
    }

    /**
     * Starts with an empty child slot map and marks the form as not rendered, so setupRuntimeSlots
     * has to populate the slots; the state is assigned after setFocus, which therefore does not
     * use it here.
     */
    public RuntimeForm(
            RuntimeSlot slot,
            int formNumber,
            DataBean focus,
            String perspective,
            Form fmd,
            EpnyControllerState state) {
        _formMD = fmd;
        _slot = slot;
        _perspective = perspective;
        _childSlots = new HashMap();
        _notRenderedYet = true; // slot map is not populated
        _formNumber = formNumber;
        setFocus(focus);
        this.state = state;
    }

    public RuntimeForm(RuntimeSlot slot, int formNumber, Form fmd, EpnyControllerState state) {
        this(slot, formNumber, (DataBean) null, null, fmd, state);
    }

    /* For Special forms */
    public RuntimeForm(
            RuntimeSlot slot,
            String perspective,
            Form fmd,
            Map childSlots,
            EpnyControllerState state) {
        // Special forms receive a ready child slot map, so they count as already rendered, keep
        // form number 0 until setFormNumberInContainingSlot changes it, and get no focus.
        _formMD = fmd;
        _slot = slot;
        _perspective = perspective;
        _childSlots = childSlots;
        _notRenderedYet = false; // slot map is populated
        this.state = state;
    }

    public RuntimeForm(RuntimeSlot slot, Form fmd, Map childSlots, EpnyControllerState state) {
        this(slot, null, fmd, childSlots, state);
    }

    /**
     * Must follow readExternal: override properties read from the stream can only be converted
     * once the state exists, so they are restored here rather than during deserialization.
     */
    public void setState(EpnyControllerState state) {
        this.state =
                state;
        deserializeProperties();
    }

    /**
     * Merges into the existing label overrides, unlike addOverrideProperties; a null map makes
     * HashMap.putAll throw a NullPointerException.
     */
    public void addOverrideLabels(Map labels) {
        _overrideLabels.putAll(labels);
    }

    /**
     * Runs at most once per pending map: the map is cleared and dropped after conversion, so a
     * later setState does not overwrite overrides set in between.
     */
    private void deserializeProperties() {
        if (_serializedProperties != null) {
            _propertySerializer.deserializeProperties(state, _serializedProperties, _overrideProperties);
            _serializedProperties.clear();
            _serializedProperties = null;
        }
    }

    /**
     * Does not touch the live overrides: the map is kept pending, replacing any earlier pending
     * map, and takes effect only at the next setState; a null argument is ignored.
     */
    public void addOverrideProperties(Map props) {
        if (props != null) _serializedProperties = props;
    }

    /**
     * Returns the serializer's conversion of the live overrides, computed anew on each call.
     */
    public Map getOverrideProperties() {
        return _propertySerializer.serializeProperties(state, _overrideProperties);
    }

    /**
     * Returns the live map, which callers therefore share with the form.
     */
    public Map getOverrideLabels() {
        return _overrideLabels;
    }

    /**
     * Forgets everything tied to the previous slot population: widget cache, property and label
     * overrides, restored widget overrides and the container's bucket data. Because overrides are
     * wiped, form placement and slot definition parameters must be set after this call, as
     * determineFormForSubSlot and reinitializeSlots do.
     */
    public void onResetSlots() {
        _notRenderedYet = true;
        _shouldClearSlots = false;
        _widgetNameMap.clear();
        _overrideProperties.clear();
        _overrideLabels.clear();
        if (_widgetLabels != null) {
            _widgetLabels.clear();
        }
        if (_widgetProps != null) {
            _widgetProps.clear();
        }
        clear(); // clear any previous bucket data...
    }

    /**
     * Full rebuild that clears all overrides before repopulating.
     */
    public final void setupRuntimeSlots() {
        setupRuntimeSlots(true);
    }

    public final void setupRuntimeSlots(boolean resetSlots) {
        // With iframes enabled and the OptimizeTabGroup global constant set, a form neither
        // selected in its tab or linked item nor rendered before is left unpopulated, which defers
        // its whole subtree.
        if (state.isIFrameEnabled()) {
            if (Metadata.getInstance().getGlobalConstantBoolean("OptimizeTabGroup")
                    && !isSelectedInTabOrLink() && !hasBeenDisplayedPreviously()) {
                return;
            }
        }
        // The UI handler key pushed here stays on the form stack while child forms are set up, so
        // a descendant with the same key is reported as a cycle; the finally block pops it even
        // when an extension or a child fails.
        try {
            setVisitedFlag();

            if (resetSlots) {
                onResetSlots();
            }

            // populate the RuntimeSlot map.
            // iterate the slot map to get the forms. We create the run time
            // slots but assign the forms one by one
            Iterator slots = _formMD.getFormSlots();
            int ctr = 0;
            while (slots.hasNext()) // while on child slots.
            {
                FormSlot fs = (FormSlot) slots.next();
                // Child slot suffixes nest the containing suffix and this form's number: a
                // containing suffix of "~0" and form number 2 give "~0~2", keeping runtime IDs of
                // the same metadata slot distinct under different tabs.
                StringBuffer slotSuffix = new StringBuffer(_slot.getSlotSuffix()).append("~"); //$NON-NLS-1$
                slotSuffix.append(_formNumber);
                // ctr is the slot's position in metadata order.
                RuntimeSlot rs =
                        new RuntimeSlot(fs.getID().toString(), slotSuffix.toString(), ctr);
                // A missing VIEW permission hides the slot through the security property; a
                // missing ACTIVE permission makes it read-only.
                boolean slotVisible =
                        state.getServiceManager().hasPermission(fs.getID(), "VIEW");
                boolean slotActive =
                        state.getServiceManager().hasPermission(fs.getID(), "ACTIVE");
                if (!slotVisible) {
                    rs.setProperty(PROP_SECURITY_HIDDEN, Boolean.TRUE);
                }
                if (!slotActive) {
                    rs.setProperty(RuntimeForm.PROP_READONLY, Boolean.TRUE);
                }
                // Registered before the extensions run so that they and the following form lookup
                // find the slot by its metadata ID.
                _childSlots.put(fs.getID().toString(), rs);
                // fire the prePopulateForm extension
                Object[] args = new Object[3];
                // Both extension events receive the action context, the new slot and this form in
                // that order; by their exception texts, the first runs prePopulate slot extensions
                // and the second modifySlotProperties extensions.
                args[0] = state.getActionContext();
                args[1] = rs;
                args[2] = this;
                try {
                    rs.fireExtensions(
                            19,
                            0,
                            args);
                } catch (EpiException epiEx) {
                    // A checked extension failure is rethrown unchecked with the slot name,
                    // aborting population of this form; the finally block still pops the form
                    // stack.
                    throw new EpiRuntimeException(
                            "EXP_RUNNING_PRE_POPULATE_SLOT_EVENTS",
                            "There was an exception when running prePopulate slot extensions on the slot {0}",
                            epiEx,
                            new Object[] { rs.getName()});
                }
                // get dynamic properties
                try {
                    rs.fireExtensions(
                            19,
                            1,
                            args);
                } catch (EpiException epiEx) {
                    throw new EpiRuntimeException(
                            "EXP_RUNNING_MOD_SLOT_PROPS_EVENTS",
                            "There was an exception when running modifySlotProperties extensions on the slot {0}",
                            epiEx,
                            new Object[] { rs.getName()});
                }
                // Chooses and recursively populates the forms of this child slot, using the
                // containing slot's ID to select form slot definitions when no form placement is
                // set.
                determineFormForSubSlot(getFocus(), _slot.getSlotId(), fs);
                ctr++;
            } // end of while on child slots.
        } finally {
            resetVisitedFlag();
        }
    } // end of method

    public void setSpecialType(String sft) {
        _specialFormType = sft;
    }

    public RuntimeSlot getContainingSlot() {
        return _slot;
    }

    /**
     * The order follows HashMap iteration, not the metadata order of the slots.
     */
    public String[] getSlots() {
        int size = _childSlots.size();
        String[] slotIDs = new String[size];
        Iterator iter = _childSlots.values().iterator();
        int i = 0;
        while (iter.hasNext()) {
            SlotInterface slot = (SlotInterface) iter.next();
            slotIDs[i++] = slot.getId();
        }
        return slotIDs;
    }

    /**
     * Creates and registers the RuntimeWidget for the given FormWidget.
     */
    private RuntimeWidget registerRuntimeWidget(FormWidget fw) {
        if (fw == null) return null;
        String name = fw.getWidgetName();
        RuntimeWidget rw;
        // The three menu widget names get a RuntimeMenuWidget and any other name a plain
        // RuntimeWidget; overrides restored from the session are looked up under the runtime
        // widget name, and the widget is cached under that name.
        if ("navigation menu".equals(name) //$NON-NLS-1$
                || "tree menu".equals(name) //$NON-NLS-1$
                || "dropdown menu".equals(name)) { //$NON-NLS-1$
            rw = new RuntimeMenuWidget(fw, this, state);
        } else {
            rw = new RuntimeWidget(fw, this, state);
        }
        String rwName = rw.getName();
        if (_widgetProps != null) {
            rw.addOverrideProperties((Map) _widgetProps.get(rwName));
        }
        if (_widgetLabels != null) {
            rw.addOverrideLabels((Map) _widgetLabels.get(rwName));
        }
        _widgetNameMap.put(rwName, rw);
        return rw;
    }

    /**
     * Returns null when neither the cache nor the metadata knows the name, because
     * registerRuntimeWidget returns null for a missing metadata widget.
     */
    public RuntimeWidget getFormWidget(String name) {
        //maintaining a widget runtime map.
        RuntimeWidget rw = (RuntimeWidget) _widgetNameMap.get(name);
        if (rw == null) {
            rw = registerRuntimeWidget(_formMD.getFormWidget(name));
        }
        return rw;
    }

    public RuntimeFormWidgetInterface getFormWidgetByName(String name) {
        return getFormWidget(name);
    }

    public int getNumFormWidgets() {
        return _formMD.getNumFormWidgets();
    }

    public int getNumFormWidgets(String type) {
        return _formMD.getNumFormWidgets(type);
    }

    public RuntimeFormWidgetInterface getFormWidgetByListorder(int listorder) {
        FormWidget fw = _formMD.getFormWidget(listorder);
        return formWidgetToRuntimeWidget(fw);
    }

    /**
     * List forms expose no typed detail widgets, so this returns null for them.
     */
    public RuntimeFormWidgetInterface getFormWidgetByIndex(String type, int index) {
        if (isListForm()) {
            return null; //Not valid in a ListForm.
        }
        FormWidget fw = _formMD.getFormWidgetOfType(type, index);
        return formWidgetToRuntimeWidget(fw);
    }

    /**
     * Shared by the index and list-order lookups: reuses the cached runtime widget for the
     * metadata widget or creates and caches one; a null metadata widget gives null.
     */
    private RuntimeWidget formWidgetToRuntimeWidget(FormWidget fw) {
        if (fw == null) {
            return null;
        }
        RuntimeWidget rw = (RuntimeWidget) _widgetNameMap.get(fw.getName());
        if (rw == null) {
            rw = registerRuntimeWidget(fw);
        }
        return rw;
    }

    public RuntimeFormWidgetInterface getFormWidgetByIndex(int index) {
        return getFormWidget(index);
    }

    public RuntimeWidget getFormWidget(int index) {
        FormWidget fw = _formMD.getFormWidget(index);
        return formWidgetToRuntimeWidget(fw);
    }

    /**
     * Asserts that the form metadata names a resource before dereferencing it.
     */
    public String getResource() {
        Resource res = _formMD.getResource();
        Assert.assertCondition(res != null,
                "No resource for form " + _formMD.getName() + ";\nplease make sure that the JSPs have been generated for this metadata."); //$NON-NLS-1$//$NON-NLS-2$
        return res.getName();
    }

    public String getName() {
        if (_formMD != null) {
            return _formMD.getName();
        }
        return null;
    }

    public String getFormType() {
        if (_formMD != null) {
            return _formMD.getFormType().getName();
        }
        return null;
    }

    // get the Form metadata corresponding to this run-time form
    public Form getFormMetadata() {
        return _formMD;
    }

    public RuntimeSlot getParentSlot() {
        return _parentSlot;
    }

    public void setParentSlot(RuntimeSlot pid) {
        _parentSlot = pid;
    }

    public int getParentFormNumber() {
        return _parentFormNumber;
    }

    public void setParentFormNumber(int parentFormNumber) {
        _parentFormNumber = parentFormNumber;
    }

    public int getFormNumberInContainingSlot() {
        return _formNumber;
    }

    public void setFormNumberInContainingSlot(int num) {
        _formNumber = num;
    }

    public DataBean getFocus() {
        return _focus;
    }

    public FormSlot getSlot(String slotId) {
        // return the slot definition
        // note that to obtain the run-time instance you would
        // need to use the getRuntimeSlot(String slotId)
        Iterator slots = _formMD.getFormSlots();
        while (slots.hasNext()) {
            FormSlot slot = (FormSlot) slots.next();
            if (slot.getID().toString().equals(slotId)) {
                return slot;
            }
        }
        return null;
    }

    public RuntimeSlot getRuntimeSlot(String slotId) {
        return (RuntimeSlot) _childSlots.get(slotId);
    }

    public void setFocus(DataBean focus) {
        setFocus(focus, true);
    }

    /**
     * Moves the focus registration from the old bean to the new one, skipping unregistration when
     * the same bean is set again. A temporary bio focus is treated as a QBEBioBean and marks the
     * form dirty when it holds values. If the container has a "_focus" bucket whose stored ID
     * differs, for example "b1" against a new "b2", the bucket is updated and, with resetForm
     * true, the form is flagged for clearing its slots; a null focus leaves the bucket alone.
     */
    public void setFocus(DataBean focus, boolean resetForm) {
        if (_focus != null && _focus != focus) {
            _focus.unRegisterForm(this);
        }
        _focus = focus;
        if (_focus != null) {
            _focus.registerForm(this);
            if (_focus.isTempBio() && !((QBEBioBean) _focus).isEmpty()) {
                _isFormDirty = true;
            }
            Bucket focusBucket = getBucket("_focus"); //$NON-NLS-1$
            if (focusBucket != null) {
                String newFocusBeanId = _focus.getId();
                String oldFocusBeanId = (String) focusBucket.getValue();
                if (oldFocusBeanId == null || !oldFocusBeanId.equals(newFocusBeanId)) {
                    focusBucket.setValue(newFocusBeanId);
                    if (resetForm) {
                        setShouldClearSlots();
                    }
                }
            }
        }
    }

    public Map getChildSlotsMap() {
        return _childSlots;
    }

    public boolean isFormDirty() {
        return _isFormDirty;
    }

    public String getSpecialType() {
        return _specialFormType;
    }

    public String getType() {
        return getFocus() == null ? null : getFocus().getDataType();
    }

    /**
     * Computed once from the form metadata and the focus data type, then cached; with no focus it
     * stays null.
     */
    public String getPerspective() {
        if (_perspective == null && _focus != null) {
            _perspective =
                    MetaDataAccess.getInstance().getPerspective(getFormMetadata(), _focus.getDataType());
        }
        return _perspective;
    }

    public void setLocalizedErrorMessage(String msg) {
        _errorMessage = msg;
    }

    public void setError(String msg) {
        setError(msg, null);
    }

    /**
     * The message is recomputed only for a non-null key; setError(null) clears key and arguments
     * but leaves the previous localized message in place.
     */
    public void setError(String msg, Object[] args) {
        _errorKey = msg;
        _errorArgs = args;
        if (_errorKey != null) {
            _errorMessage =
                    MetaDataAccess.getInstance().getLocalizedErrorMessage(null,
                            _errorKey,
                            _errorArgs,
                            state.getLocale());
        }
    }

    /**
     * @param errorkey the error code to lookup in the resources file for the localized error message
     * @param errormsg message used when no localized message is found
     * @param args arguments of the message
     */
    public void setError(String errorkey, String errormsg, Object args[]) {
        _errorKey = errorkey;
        _errorArgs = args;
        if (_errorKey != null) {
            _errorMessage =
                    MetaDataAccess.getInstance().getLocalizedErrorMessage(null, _errorKey,
                            _errorArgs, state.getLocale());
            // The caller's message is used only when no localized text exists for the key: the
            // lookup then hands back the key itself.
            if ((_errorMessage == null || _errorMessage.equals(_errorKey)) && errormsg != null) {
                _errorMessage = errormsg;
            }
        }
    }

    public String getError() {
        return _errorKey;
    }

    public String getLocalizedErrorMessage() {
        return _errorMessage;
    }

    public void setActive() {
        _isActive = true;
    }

    public boolean isActive() {
        return _isActive;
    }

    /**
     * null is stored as NULL_OBJ so the key stays present; getOverrideProperty then reads it as
     * null.
     */
    public void setProperty(String propertyName, Object value) {
        // This effectively "removes" the property.
        if (value == null) {
            _overrideProperties.put(propertyName, NULL_OBJ);
        } else {
            _overrideProperties.put(propertyName, value);
        }
    }

    /**
     * Override first when overrideFlag is true, metadata otherwise; an override that reads as
     * null, such as one set to null or an inherited parent value that is false, falls through to
     * the metadata value.
     */
    public Object getProperty(String propertyName, boolean overrideFlag) {
        Object retValue = null;

        if (overrideFlag) {
            retValue = getOverrideProperty(propertyName);
        }

        // if unable to find the value in the runtime property map get it from the metadata
        if (retValue == null) {
            retValue = _formMD.getProperty(propertyName);
        }
        return retValue;
    }

    public Object getProperty(String propertyName) {
        return getProperty(propertyName, true);
    }

    /**
     * For an inherited name such as "readonly" with no own value, the parent form is located in
     * the state by parent slot ID and parent form number and its override is read recursively up
     * the chain. The parent's value is passed on only when it evaluates to true, e.g. ONE, while
     * ZERO yields null here and the caller falls back to metadata.
     */
    protected final Object getOverrideProperty(String propertyName) {
        Object retValue = _overrideProperties.get(propertyName);

        if (NULL_OBJ.equals(retValue)) {
            retValue = null;
        }

        // The property has been inherited from the parent slot
        if (isPropertyInherited(propertyName) && retValue == null && _parentSlot != null) {
            RuntimeForm parentForm = state.getForm(_parentSlot.getId(), _parentFormNumber);
            if (parentForm != null) {
                Object parentValue = parentForm.getOverrideProperty(propertyName);
                if (Algorithms.getBooleanValueFromObjectValue(parentValue, false)) {
                    return parentValue;
                }
            }
        }
        return retValue;
    }

    public void setBooleanProperty(String name, boolean newValue) {
        setProperty(name, newValue ? ONE : ZERO);
    }

    public boolean getBooleanProperty(String name, boolean def) {
        return getBooleanProperty(name, def, true);
    }

    /**
     * Conversion of the raw value, an Integer from setBooleanProperty or a metadata value, is left
     * to Algorithms with def as the fallback.
     */
    public boolean getBooleanProperty(String name, boolean def, boolean overrideFlag) {
        return Algorithms.getBooleanValueFromObjectValue(getProperty(name, overrideFlag), def);
    }

    public Iterator iterateDefinedProperties() {
        return _formMD.iterateDefinedProperties();
    }

    public Iterator iterateAllProperties() {
        return _formMD.iterateAllProperties();
    }

    /**
     * Without a bio format the form's label of the requested type is used. With one, the format's
     * attribute values are read from the focus only when it is a bio; otherwise null values are
     * passed and the format resolves the label itself. A null result is logged as a warning and
     * still returned.
     */
    public String getDisplayLabel(String labelType, LocaleInterface locale) throws EpiException {
        BioFormat bioFormat = getFormMetadata().getBioFormat();
        DataBean focus = getFocus();
        String label = null;
        if (bioFormat == null) {
            _logger.info("LOG_NO_BIO_FORMAT_NOT_FOUND",//$NON-NLS-1$
                    "There is no bio_format defined on the form - {0}.Will use the form label instead",//$NON-NLS-1$
                    0L,
                    new Object[] { getName()});
            label = getLabel(labelType, locale);
        } else {
            String attributes[] = bioFormat.getAttributeNames();
            Object[] attVals = null;
            if (attributes != null && attributes.length > 0 && focus != null && focus.isBio()) {
                BioBean bb = (BioBean) focus;
                attVals = bb.get(attributes);
            }
            label = bioFormat.resolveLabel(attVals, labelType, (EpnyLocale) locale);
        }
        if (label == null) {
            _logger.warn("LOG_LABEL_NOT_FOUND",//$NON-NLS-1$
                    "Label of type-{0} on form - {1} not found.",//$NON-NLS-1$
                    SuggestedCategory.UI,
                    new Object[] { labelType, getName()});
        }
        return label;
    }

    /**
     * List forms use the list caption, a null focus or a BioBean focus uses the existing record
     * caption, and any other focus gets null.
     */
    public String getHistoryLabel(LocaleInterface locale) throws EpiException {
        if (isListForm()) {
            return getDisplayLabel("list caption", locale);
        }
        DataBean focus = getFocus();
        if (focus == null || focus instanceof BioBean) {
            return getDisplayLabel("existing record caption", locale);
        }
        return null;
    }

    public String getNewCaptionLabel(LocaleInterface locale) throws EpiException {
        return getDisplayLabel("new record caption", locale);
    }

    public String getExistingCaptionLabel(LocaleInterface locale) throws EpiException {
        return getDisplayLabel("existing record caption", locale);
    }

    public String getListCaptionLabel(LocaleInterface locale) throws EpiException {
        return getDisplayLabel("list caption", locale);
    }

    /**
     * null is stored as NULL_OBJ, which makes getLabel return null instead of the metadata label.
     */
    public void setLabel(String labelTypeName, String newLabel) {
        if (newLabel == null) {
            _overrideLabels.put(labelTypeName, NULL_OBJ);
        } else {
            _overrideLabels.put(labelTypeName, newLabel);
        }
    }

    /**
     * An override is treated as user-defined text and localized through the form's metadata ID;
     * when there is no override or its localization is null, the metadata label for the type and
     * locale is returned.
     */
    public String getLabel(String labelTypeName, LocaleInterface locale) {
        String retValue = (String) _overrideLabels.get(labelTypeName);

        if (NULL_OBJ.equals(retValue)) {
            retValue = null;
        } else {
            if (retValue != null) {
                retValue =
                        MetaDataAccess.getInstance().getLocalizedUserDefinedText(_formMD.getID(), retValue, null, locale);
            }
            if (retValue == null) {
                retValue = _formMD.getLabel(labelTypeName, (EpnyLocale) locale);
            }
        }
        return retValue;
    }

    public boolean isDivThatWillBeCopied() {
        return _isDivThatWillBeCopied;
    }

    public void setDivThatWillBeCopied(boolean flag) {
        _isDivThatWillBeCopied = flag;
    }

    public boolean shouldRedisplay() {
        return shouldRedisplay(false);
    }

    public boolean shouldRedisplay(boolean checkAncestor) {
        // Without iframes every form is redisplayed on each request.
        if (!state.isIFrameEnabled()) {
            return true;
        } else {
            // With field errors pending, a form other than the current one is marked for redisplay
            // when one of its widgets is bound to an attribute in its focus's error map, e.g. a
            // widget on attribute "qty" while the map holds "qty".
            if (state.hasFieldErrors() && !_shouldRedisplay && this != state.getCurrentForm()
                    && getFocus() != null) {
                HashMap errorMap = state.getFieldErrorMap(getFocus());
                if (errorMap != null && errorMap.size() > 0) {
                    Collection errorKeys = errorMap.keySet();
                    for (Iterator widgets = _formMD.getFormWidgets(); widgets.hasNext();) {
                        FormWidget fw = (FormWidget) widgets.next();
                        String attribName = fw.getAttributeName();
                        if (attribName != null && errorKeys.contains(attribName)) {
                            _shouldRedisplay = true;
                            break;
                        }
                    }
                }
            }
        }
        // Once true the flag stays true. Unsaved field changes mark any form except the current
        // one; otherwise, with checkAncestor, the nearest parent decides, recursively up to the
        // root.
        if (_shouldRedisplay
                || (!state.wasSaveDone() && _fieldsChanged && this != state.getCurrentForm())) {
            _shouldRedisplay = true;
            return true;
        } else if (checkAncestor && getParentForm() != null) {
            return getParentForm().shouldRedisplay(checkAncestor);
        }
        return false;
    }

    public void setRedisplay(boolean flag) {
        _shouldRedisplay = flag;
    }

    /**
     * Extensions are looked up by this form's metadata ID and the extension manager's result is
     * returned unchanged.
     */
    public int fireExtensions(int catCode, int eventCode, Object[] args) throws EpiException {
        IExtension extensions =
                ExtensionManager.getExtensions(_formMD.getID(), true);
        return extensions.fireEvent(catCode, eventCode, args);
    }

    public String getId() {
        return _formMD.getID().toString();
    }

    /**
     * Only non-blank forms in TAB GROUP or TOGGLE slots record their number as the slot's selected
     * form in the state; elsewhere the call does nothing, not even setting the local flag.
     */
    public void setSelected(boolean flag) {
        if (_slot == null || !(_slot.getSlotMD() instanceof FormSlot)) {
            return;
        }
        FormSlot fs = (FormSlot) (_slot.getSlotMD());
        // will remember the selected Form for the following types only
        if (("TAB GROUP".equals(fs.getFormSlotUsage().getName()) || "TOGGLE".equals(fs //$NON-NLS-1$ //$NON-NLS-2$
                .getFormSlotUsage().getName()))
                && !isBlank()) {
            state.setSelectedFormNumber(_slot, _formNumber);
            _isSelected = flag;
        }
    }

    public boolean isSelected() {
        return _isSelected;
    }

    /**
     * true stores null so the form inherits selection from its parent; false stores FALSE.
     */
    public void setSelectedInTabOrLink(boolean flag) {
        _selectedInTabOrLink = flag ? (null) : Boolean.FALSE;
    }

    public boolean isSelectedInTabOrLink() {
        return isSelectedInTabOrLink(true);
    }

    /**
     * Walks up the form tree: in a single-form slot the parent's answer is returned. In a
     * multi-form slot a blank form, or a form whose number differs from the slot's selected form
     * number, counts as hidden; an unset selection of -1 counts as the first form, so form 1 of a
     * tab group with nothing selected is hidden. A form without a parent is never hidden.
     */
    public boolean isFormInHiddenTabOrLinkedItem() {
        RuntimeForm parentForm = getParentForm();
        if (parentForm == null) {
            return false;
        } else if (!supportMultipleForms(((FormSlot) _slot.getSlotMD()).getFormSlotUsage().getName())) {
            return parentForm.isFormInHiddenTabOrLinkedItem();
        }
        if (isBlank()) {
            return true;
        } else {
            int selectedTab = state.getSelectedFormNumber(_slot);
            if (selectedTab == -1) {
                selectedTab = 0;
            }
            if (_formNumber != selectedTab) {
                return true;
            } else {
                return parentForm.isFormInHiddenTabOrLinkedItem();
            }
        }
    }

    /**
     * An unset value is inherited from the parent when checkInherited is true; a root form, or an
     * unset value when inheritance is not checked, counts as selected.
     */
    public boolean isSelectedInTabOrLink(boolean checkInherited) {

        if (_selectedInTabOrLink == null && checkInherited && getParentForm() != null) {
            return getParentForm().isSelectedInTabOrLink(checkInherited);
        }
        return _selectedInTabOrLink != null ? _selectedInTabOrLink.booleanValue() : true;
    }

    public String getSlotId() {
        return getContainingSlot().getRuntimeId();
    }

    public int getFormNumber() {
        return _formNumber;
    }

    public SlotInterface getSlot() {
        return getContainingSlot();
    }

    /**
     * Returns the parent form for this form.
     */
    public RuntimeFormInterface getParentForm(StateInterface state) {
        // Looks the parent up in the given state rather than the form's own; both variants use the
        // parent slot's runtime ID and the parent form number.
        RuntimeFormInterface parentForm = null;
        if (_parentSlot != null) {
            EpnyControllerState epnyState = (EpnyControllerState) state;
            parentForm = epnyState.getForm(_parentSlot.getRuntimeId(), _parentFormNumber);
        }
        return parentForm;
    }

    public RuntimeForm getParentForm() {
        RuntimeForm parentForm = null;
        if (_parentSlot != null) {
            parentForm = state.getForm(_parentSlot.getRuntimeId(), _parentFormNumber);
        }
        return parentForm;
    }

    /**
     * Created on first use from the form metadata and reused afterwards.
     */
    protected FormDisplay getFormDisplay() {
        if (_formDisplay == null) {
            _formDisplay = new FormDisplay(_formMD);
        }
        return _formDisplay;
    }

    /**
     * List forms yield no widgets here, while getFormWidgetsUnrestricted always iterates every
     * metadata widget.
     */
    public Iterator getFormWidgets() {
        if (isListForm()) {
            return new ArrayList().iterator();
        }
        return new RTWidgetIterator(this, _formMD.getFormWidgets());
    }

    public Iterator getFormWidgetsUnrestricted() {
        return new RTWidgetIterator(this, _formMD.getFormWidgets());
    }

    public Iterator getFormWidgetsByRow() {
        // Builds once a sparse row-major grid from each widget's 1-based "row" and "col"
        // properties: in a form three columns wide, row 2 column 1 lands in cell 0 + 3 * 1 = 3.
        // Widgets lacking either property are left out, and WidgetIterator skips empty cells.
        verifyNotInListForm();
        if (_rows == null) {
            int numCols = getMaxCols();
            _rows = new ArrayList(numCols);
            for (Iterator widgets = _formMD.getFormWidgets(); widgets.hasNext();) {
                FormWidget widget = (FormWidget) widgets.next();
                int column = -1;
                Integer val = (Integer) widget.getProperty("col");

                if (val != null) {
                    column = val.intValue() - 1;
                }
                int row = -1;
                val = (Integer) widget.getProperty("row");
                if (val != null) {
                    row = val.intValue() - 1;
                }
                if (column != -1 && row != -1) {
                    // The list is grown through Algorithms.ensureSize before set, since
                    // ArrayList.set throws for an index past the end.
                    if (column + numCols * row >= _rows.size() - 1) {
                        Algorithms.ensureSize(_rows, column + numCols * row + 1);
                    }
                    _rows.set(column + numCols * row, getFormWidget(widget.getName()));
                }
            }
        }
        return new WidgetIterator(_rows);
    }

    /**
     * Column-major variant whose cell index is row + numRows * column, so with four rows, row 2
     * column 3 goes to 1 + 4 * 2 = 9 and iteration runs down each column in turn.
     */
    public Iterator getFormWidgetsByColumn() {
        verifyNotInListForm();
        if (_cols == null) {
            int numRows = getMaxRows();
            _cols = new ArrayList(numRows); //note numCols not available
            for (Iterator widgets = _formMD.getFormWidgets(); widgets.hasNext();) {
                FormWidget widget = (FormWidget) widgets.next();
                int column = -1;
                Integer val = (Integer) widget.getProperty("col");

                if (val != null) {
                    column = val.intValue() - 1;
                }
                int row = -1;
                val = (Integer) widget.getProperty("row");
                if (val != null) {
                    row = val.intValue() - 1;
                }
                if (column != -1 && row != -1) {
                    if (row + numRows * column >= _cols.size() - 1) {
                        Algorithms.ensureSize(_cols, row + numRows * column + 1);
                    }
                    _cols.set(row + numRows * column, getFormWidget(widget.getName()));
                }
            }
        }
        return new WidgetIterator(_cols);
    }

    /**
     * Throws for list forms, so the grid iterators work only on forms that are not lists.
     */
    private void verifyNotInListForm() {
        if (isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
    }

    /**
     * Column order serves as list order.
     */
    public Iterator getFormWidgetsByListorder() {
        return getFormWidgetsByColumn();
    }

    /**
     * Iterates a sparse list and skips null entries: hasNext looks ahead and buffers the next
     * non-null element, and next returns null instead of throwing once the list is exhausted.
     */
    public static class WidgetIterator implements Iterator {

        final Iterator iter;
        Object next;

        WidgetIterator(List items) {
            iter = items.iterator();
        }

        public boolean hasNext() {
            while (next == null && iter.hasNext()) {
                next = iter.next();
            }
            return next != null;
        }

        public Object next() {
            Object ret = null;
            if (hasNext()) {
                ret = next;
                next = null;
            }
            return ret;
        }

        public void remove() {
            throw new UnsupportedOperationException("Remove not supported in Widget Iterator");
        }
    }

    /**
     * Adapts an iterator over metadata widgets to the form's cached runtime widgets, looked up by
     * name; remove is forwarded to the metadata iterator.
     */
    public static class RTWidgetIterator implements Iterator {

        final Iterator iter;
        final RuntimeForm form;

        RTWidgetIterator(RuntimeForm form, Iterator iterator) {
            iter = iterator;
            this.form = form;
        }

        public boolean hasNext() {
            return iter.hasNext();
        }

        public Object next() {
            FormWidget next = (FormWidget) iter.next();
            return form.getFormWidget(next.getName());
        }

        public void remove() {
            iter.remove();
        }
    }

    /**
     * Names follow the metadata order of the slots.
     */
    public List getSubSlotNames() {
        ArrayList subSlotNames = new ArrayList();
        Iterator iter = _formMD.getFormSlots();
        while (iter.hasNext()) {
            FormSlot formSlot = (FormSlot) iter.next();
            subSlotNames.add(formSlot.getName());
        }
        return subSlotNames;
    }

    /**
     * Creates the runtime slot when missing; an unknown slot name yields null rather than an
     * exception.
     */
    public SlotInterface getSubSlot(String slotName) {
        try {
            return getRuntimeSlotForName(slotName);
        } catch (EpiException ex) {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, when the form has no child slots.
     */
    public List getSubSlots() {
        if (!_childSlots.isEmpty()) {
            Iterator i = _childSlots.values().iterator();
            ArrayList al = new ArrayList();
            while (i.hasNext()) {
                al.add(i.next());
            }
            return al;
        }
        return null;
    }

    public Iterator getSubSlotsIterator() {
        return _childSlots.values().iterator();
    }

    public void setFocus(
            StateInterface state,
            String slotName,
            int tabIndex,
            DataBean focus,
            String perspective) throws EpiException {
        SlotInterface slot = getRuntimeSlotForName(slotName);
        setFocus(state, slot, tabIndex, focus, perspective);
    }

    public void setFocus(
            StateInterface state,
            String slotName,
            String tabIdentifier,
            DataBean focus,
            String perspective) throws EpiException {
        SlotInterface slot = getRuntimeSlotForName(slotName);
        setFocus(state, slot, tabIdentifier, focus, perspective);
    }

    public void setSpecialFormType(
            StateInterface state,
            String slotName,
            int tabIndex,
            String sftName) throws EpiException {
        SlotInterface slot = getRuntimeSlotForName(slotName);
        setSpecialFormType(state, slot, tabIndex, sftName);
    }

    public void setSpecialFormType(
            StateInterface state,
            String slotName,
            String tabIdentifier,
            String sftName) throws EpiException {
        SlotInterface slot = getRuntimeSlotForName(slotName);
        setSpecialFormType(state, slot, tabIdentifier, sftName);
    }

    /**
     * A tab identifier is resolved to its form number through the runtime slot; a null identifier
     * means the first form.
     */
    public void setFocus(
            StateInterface state,
            SlotInterface slot,
            String tabIdentifier,
            DataBean focus,
            String perspective) throws EpiException {
        int tabIndex = 0;
        if (tabIdentifier != null) {
            tabIndex = ((RuntimeSlot) slot).getFormNumber(tabIdentifier);
        }
        setFocus(state, slot, tabIndex, focus, perspective);
    }

    public void setFocus(
            StateInterface state,
            SlotInterface slot,
            int tabIndex,
            DataBean focus,
            String perspective) throws EpiException {
        if (_logger.isInfoEnabled()) {
            String[] args =
                    { slot != null ? slot.getName() : null, String.valueOf(tabIndex),
                            focus != null ? focus.getDataType() : null, perspective };
            _logger.info("LOG_POPULATE_SLOT_DYN_001", //$NON-NLS-1$
                    "Modifying slot [{0}] and tab identifier [{1}] dynamically. The bio type of the focus passed in is [{2}] and perspective is [{3}]",//$NON-NLS-1$
                    SuggestedCategory.UI,
                    args);
        }
        String formSlotId = slot.getId();
        String childType = null;
        if (focus == null) {
            throw new EpiException("EXP_FOCUS_CANNOT_NULL", //$NON-NLS-1$
                    "Focus for the form slot {0} cannot be null",
                    new Object[] { slot.getName()});
        }
        childType = focus.getDataType();
        // The tab index only counts for multi-form slots; every other slot uses form number 0.
        int formNumber = 0;
        if (supportMultiple(slot.getName())) {
            formNumber = tabIndex;
        }
        //see if the form is already set for the given form slot
        //if so reuse it and set the focus on it.
        EpnyControllerState epnyState = (EpnyControllerState) state;
        RuntimeForm oldForm = epnyState.getForm(formSlotId, formNumber);
        // A new child form is built when the slot has no form yet or the existing one shows a
        // different data type or perspective; otherwise the existing form is kept and only
        // refocused and repopulated when the focus ID changed.
        if (oldForm == null || !childType.equals(oldForm.getType())
                || !perspective.equals(oldForm.getPerspective())) {
            RuntimeSlot fs = (RuntimeSlot) slot;
            RuntimeForm childForm =
                    MetaDataAccess.getInstance().getForm(epnyState,
                            focus,
                            perspective,
                            fs,
                            formNumber, true);
            childForm.setFormNumberInContainingSlot(formNumber);
            // add it to the form context here so if it is referenced within populateSlots it will be found and 
            // not an infinite recursion will occur.
            epnyState.setForm(formSlotId, formNumber, childForm, true);
            // set the focus here as the next populateSlots needs the focus
            childForm.setFocus(focus);
            childForm.setRedisplay(true);
            // The replacement takes over the old form's parent linkage and position, which
            // determineFormForSubSlot had set when populating the parent.
            if (oldForm != null) {
                childForm.setParentSlot(oldForm.getParentSlot());
                childForm.setParentFormNumber(oldForm.getParentFormNumber());
                childForm.setFormNumberInContainingSlot(oldForm.getFormNumberInContainingSlot());
            }
            // Populates the new form's subtree with a full reset of its overrides.
            childForm.setupRuntimeSlots();
        } else {
            if (oldForm.getFocus() == null || !oldForm.getFocus().getId().equals(focus.getId())) {
                oldForm.setFocus(focus);
                oldForm.setupRuntimeSlots();
            }
        }
        // Recording the slot stops later population of this form from replacing the chosen child
        // form.
        _overrideChildForms.put(slot, slot);
    }

    public void setSpecialFormType(
            StateInterface state,
            SlotInterface slot,
            String tabIdentifier,
            String sftName) throws EpiException {
        FormSlot fs = (FormSlot) ((RuntimeSlot) slot).getSlotMD();
        int tabIndex = 0;
        if (tabIdentifier != null) {
            tabIndex = ((RuntimeSlot) slot).getFormNumber(tabIdentifier);
        }
        setSpecialFormType(state, slot, tabIndex, sftName);
    }

    public void setSpecialFormType(
            StateInterface state,
            SlotInterface slot,
            int tabIndex,
            String sftName) throws EpiException {
        if (_logger.isInfoEnabled()) {
            String[] args = { sftName, slot != null ? slot.getName() : null, String.valueOf(tabIndex) };
            _logger.info("LOG_POPULATE_SLOT_DYN_002", //$NON-NLS-1$
                    "Modifying slot [{1}] and tab identifier [{2}] dynamically. Using special form type [{0}]",//$NON-NLS-1$
                    SuggestedCategory.UI,
                    args);
        }
        String formSlotId = slot.getId();
        int formNumber = 0;
        if (supportMultiple(slot.getName())) {
            formNumber = tabIndex;
        }
        //See if the special form was already set on the slot and if so do not do anything
        EpnyControllerState epnyState = (EpnyControllerState) state;
        RuntimeForm oldForm = epnyState.getForm(formSlotId, formNumber);
        // Nothing happens when the slot already shows the same special form type; a new form is
        // registered and populated before it takes over the old form's parent linkage and
        // position.
        if (oldForm == null || !sftName.equals(oldForm.getSpecialType())) {
            RuntimeSlot fs = (RuntimeSlot) slot;
            RuntimeForm childForm =
                    MetaDataAccess.getInstance().getSpecialForm(epnyState,
                            sftName,
                            fs,
                            formNumber, true);
            childForm.setFormNumberInContainingSlot(formNumber);
            epnyState.setForm(formSlotId, formNumber, childForm, true);
            childForm.setupRuntimeSlots();
            if (oldForm != null) {
                childForm.setParentSlot(oldForm.getParentSlot());
                childForm.setParentFormNumber(oldForm.getParentFormNumber());
                childForm.setFormNumberInContainingSlot(oldForm.getFormNumberInContainingSlot());
            }
            childForm.setRedisplay(true);
        }
        _overrideChildForms.put(slot, slot);
    }

    /**
     * Creates and registers a runtime slot on demand, indexed after the existing ones and using
     * the same suffix scheme as setupRuntimeSlots; an unknown slot name raises EXP_NO_FS_IN_FORM.
     */
    private RuntimeSlot getRuntimeSlotForName(String slotName) throws EpiException {
        FormSlot fs = _formMD.getFormSlot(slotName);
        if (fs == null) {
            throw new EpiException("EXP_NO_FS_IN_FORM", //$NON-NLS-1$
                    "Form Slot {0} cannot be found in form {1}",
                    new Object[] { slotName, _formMD.getName()});
        }
        String formSlotId = fs.getID().toString();
        RuntimeSlot rs = getRuntimeSlot(formSlotId);
        if (rs == null) {
            StringBuffer slotSuffix = new StringBuffer(_slot.getSlotSuffix()).append("~"); //$NON-NLS-1$
            slotSuffix.append(_formNumber);
            rs = new RuntimeSlot(formSlotId, slotSuffix.toString(), _childSlots.size());
            _childSlots.put(formSlotId, rs);
        }

        return rs;
    }

    /**
     * Decides by the named slot's usage through supportMultipleForms, failing for names the form
     * metadata does not know.
     */
    private boolean supportMultiple(String slotName) throws EpiException {
        FormSlot fs = _formMD.getFormSlot(slotName);
        if (fs == null) {
            throw new EpiException("EXP_NO_FS_IN_FORM", //$NON-NLS-1$
                    "Form Slot {0} cannot be found in form {1}",
                    new Object[] { slotName, _formMD.getName()});
        }
        return supportMultipleForms(fs.getFormSlotUsage().getName());
    }

    /** @return  true if the current form is in a form slot that supports multiple forms */
    public boolean inMultiFormSlot() {
        Slot slotMD = _slot.getSlotMD();
        if (slotMD instanceof FormSlot) {
            return supportMultipleForms(((FormSlot) slotMD).getFormSlotUsage().getName());
        }
        return false;
    }

    /**
     * Field errors come from the focus bean; a collection focus or a missing focus gives null.
     */
    public String getErrorMessage(String bioAttributeName) {
        if (getFocus() != null && !(getFocus() instanceof BioCollectionBean)) {
            return getFocus().getErrorMessage(state, bioAttributeName);
        }
        return null;
    }

    public LocaleInterface getLocale() {
        return state.getLocale();
    }

    /**
     * Exactly these four usages hold several forms per slot; any other usage, null included, holds
     * one.
     */
    public static boolean supportMultipleForms(String slotUsage) {
        if (!("TAB GROUP".equals(slotUsage) //$NON-NLS-1$
                || "LINKED ITEMS".equals(slotUsage) //$NON-NLS-1$
                || "TOGGLE".equals(slotUsage) //$NON-NLS-1$
        || "WIZARD".equals(slotUsage))) { //$NON-NLS-1$
            return false;
        }
        return true;
    }

    /**
     * Attributes backed by a HashMapBucket are non-bio values keyed by the record reference
     * string. Any other name is taken as a widget whose bio attribute is read from the record
     * loaded through the default unit of work, and any failure there yields null.
     */
    public Object getValue(BioRef ref, String attrName) {
        if (!isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
        //First validate whether the attrName is a bio attribute.
        //If not get the value from hashmap bucket. Else get it from the db.
        HashMapBucket bucket = (HashMapBucket) getBucket(attrName);
        if (bucket == null) {
            RuntimeFormWidgetInterface fw = getFormWidgetByName(attrName);
            String attr = fw.getAttribute();
            try {
                BioBean bioBean = state.getDefaultUnitOfWork().getBioBean(ref);
                return bioBean.get(attr);
            } catch (Exception ex) {
                return null;
            }
        } else {
            return bucket.getValue(ref.toString());
        }
    }

    /**
     * Only bucket-backed non-bio attributes can be written. After the bucket, the cached row array
     * is updated as well when setListInfo supplied rows, the reference is among them and the
     * attribute has a non-bio column, so later getDisplayValues calls see the value.
     */
    public void setValue(BioRef ref, String attrName, String value) {
        if (!isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
        //First validate whether the attrName is a bio attribute.
        //If not set the value into hashmap bucket
        HashMapBucket bucket = (HashMapBucket) getBucket(attrName);
        if (bucket == null) {
            throw new EpiRuntimeException("EXP_SETLISTFORMVALUENOTSUPPORTED", //$NON-NLS-1$
                    "Set value is not supported for attributes that correspond to a bio attribute");
        }
        bucket.setValue(ref.toString(), value);
        //Synchronize the arrays of values
        if (refs != null) {
            int row = refs.indexOf(ref);
            Integer colInt = (Integer) nonBioAttrIndex.get(attrName);
            if (row != -1 && colInt != null) {
                nonBioRowValues[row][colInt.intValue()] = value;
            }
        }
    }

    private Object[] values; // set of attribute values for each record.
    private Object[][] nonBioRowValues;
    private ArrayList refs; // refs index by all the records which has bio attributes.
    private HashMap attrIndex; // index by attribute: map that holds the index in values of various attributes
    private HashMap nonBioAttrIndex; // nonBioAttrIndex corresponds to the nonBioRowValues indexed by the attribute name.
    private int windowStart;

    /**
     * Sets the values of various parameters that will be used when rendering a tablular form. 
     * It includes the current data in the result set and any updated values taken from the UI - after a round trip.
     * @param values -- an Array of Arrays of attribute values, one array for each record.
     * @param nonBioRowValues -- Array of Arrays of values for Non bio attributes. 
     * @param refs -- ArrayList of BioRef for Bio attributes.
     * @param attrIndex -- HashMap holding the index in values of various attributes.
     * @param nonBioAttrIndex -- Map holding the index in nonBioRowValues.
     * @param windowStart -- Index of the row in the result set that is at the top when the table is rendered.
     */
    public void setListInfo(
            Object[] values,
            Object[][] nonBioRowValues,
            ArrayList refs,
            HashMap attrIndex,
            HashMap nonBioAttrIndex,
            int windowStart) {
        this.values = values;
        this.nonBioRowValues = nonBioRowValues;
        this.refs = refs;
        this.attrIndex = attrIndex;
        this.nonBioAttrIndex = nonBioAttrIndex;
        this.windowStart = windowStart;
    }

    public Object[] getAttrVals() {
        return values;
    }

    public Object[][] getNonBioAttrVals() {
        return nonBioRowValues;
    }

    /**
     * Reads one column of a two-dimensional array as strings; every cell of that column must be
     * non-null.
     */
    private String[] getColumnFromArray(Object[][] arr, int column) {
        String[] colVals = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            colVals[i] = (arr[i][column]).toString();
        }
        return colVals;
    }

    /**
     * Same for values, whose elements are the per-record Object[] rows.
     */
    private String[] getColumnFromArray(Object[] arr, int column) {
        String[] colVals = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            Object[] rowVals = (Object[]) arr[i];
            colVals[i] = (rowVals[column]).toString();
        }
        return colVals;
    }

    private void setColumnInArray(Object[][] arr, int column, String[] newVals) {
        for (int i = 0; i < arr.length; i++) {
            arr[i][column] = newVals[i];
        }
    }

    /**
     * Writes the new strings into each row in place; newVals needs at least one entry per row.
     */
    private void setColumnInArray(Object[] arr, int column, String[] newVals) {
        for (int i = 0; i < arr.length; i++) {
            Object[] rowVals = (Object[]) arr[i];
            rowVals[column] = newVals[i];
            arr[i] = rowVals;
        }
    }

    /**
     * Subclasses say whether the form is a list; widget lookups, grid iterators and the list data
     * methods branch on it.
     */
    public abstract boolean isListForm();

    /**
     * An attribute is looked up first in attrIndex and read from values; only when absent there is
     * the column taken from nonBioAttrIndex and the non-bio rows.
     */
    public String[] getDisplayValues(String attrName) {
        if (!isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
        boolean useAttrs = true;
        Integer indexInt = ((Integer) attrIndex.get(attrName));
        if (indexInt == null) {
            indexInt = ((Integer) nonBioAttrIndex.get(attrName));
            useAttrs = false;
        }
        int index = indexInt.intValue();
        if (useAttrs) {
            return getColumnFromArray(values, index);
        } else {
            return getColumnFromArray(nonBioRowValues, index);
        }
    }

    /**
     * Same index resolution as getDisplayValues, but the strings are written into the cached rows
     * in place.
     */
    public void setDisplayValues(String attrName, String[] newVals) {
        if (!isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
        //since display values are string we need some sort of conversion mechanism. Currently only String. 
        boolean useAttrs = true;
        Integer indexInt = ((Integer) attrIndex.get(attrName));
        if (indexInt == null) {
            indexInt = ((Integer) nonBioAttrIndex.get(attrName));
            useAttrs = false;
        }
        int index = indexInt.intValue();
        if (useAttrs) {
            setColumnInArray(values, index, newVals);
        } else {
            setColumnInArray(nonBioRowValues, index, newVals);
        }

    }

    /**
     * The "listWindow" property must hold an Integer.
     */
    public int getWindowSize() {
        if (!isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
        return ((Integer) getProperty("listWindow")).intValue();
    }

    public int getWindowStart() {
        if (!isListForm()) {
            throw new EpiRuntimeException("EXP_ONLYSUPPORTEDONLISTS", //$NON-NLS-1$
                    "This method is only supported on forms of type list");
        }
        return windowStart;
    }

    /**
     * The bucket must be a UIBeanBucket holding a BioBean; when it is absent or empty a warning is
     * logged and null returned.
     */
    public BioBean getSecondaryFocus(String bucketName) {
        UIBeanBucket bucket = (UIBeanBucket) getBucket(bucketName);
        BioBean secondaryFocus = null;
        if (bucket != null) {
            secondaryFocus = (BioBean) bucket.getUIBean();
        }
        //If bio is not found in the session bucket, log message.
        if (secondaryFocus == null) {
            _logger.warn("LOG_SEC_FOCUS_BIO_NOT_FOUND_001", //$NON-NLS-1$
                    "Cannot find the secondary focus bio bucket with name [{0}] in the form [{1}]."//$NON-NLS-1$
                            + "Please make sure make this call in conjunction with the SetSecondaryFocus Extension.", //$NON-NLS-1$
                    0L,
                    new String[] { bucketName, getName()});
        }
        return secondaryFocus;
    }

    /**
     * Key of the UI handler: the special form type when set, else the focus data type and the raw
     * perspective field joined by a colon, so type "T" and perspective "P" give "T:P" and a null
     * part prints as "null"; with neither, "DEFAULT_KEY". Cycle detection compares these keys, so
     * different forms with equal keys count as the same.
     */
    public String getUIHandlerKey() {
        if (_specialFormType != null) {
            return _specialFormType;
        }
        if (_focus != null) {
            String dataType = null;
            try {
                // the data type may not be available; the key then uses null
                dataType = _focus.getDataType();
            } catch (Throwable t) {
            }
            return new StringBuffer().append(dataType).append(UI_HANDLER_SEPARATOR).append(
                    _perspective).toString();
        }
        return "DEFAULT_KEY"; //$NON-NLS-1$
    }

    public boolean isPropertyInherited(String name) {
        return _inheritedProps.containsKey(name);
    }

    /**
     * Pops the top of the form stack and must pair with setVisitedFlag, which setupRuntimeSlots
     * ensures through try and finally; an empty stack is logged rather than failing.
     */
    public void resetVisitedFlag() {
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_SET_REVISITED", "Resetting Form [{0}] with UIHandler [{1}]", //$NON-NLS-1$ //$NON-NLS-2$
                    SuggestedCategory.UI, getName(), getUIHandlerKey());
        }
        Stack formStack = state.getFormStack();
        Assert.assertCondition(formStack != null,
                "Sanity check. formStack can never be null in the resetVisited method");
        if (!formStack.isEmpty()) {
            formStack.pop();
        } else {
            _logger.warn("LOG_POP_EMPTY_FS", "Trying to pop from an empty form stack when trying to reset the visited flag of form {0}", SuggestedCategory.UI, new String[] { getName()}); //$NON-NLS-1$
        }
    }

    /**
     * Pushes this form's UI handler key, which isVisited of descendants searches for until the
     * matching pop.
     */
    public void setVisitedFlag() {
        Stack formStack = state.getFormStack();
        if (_logger.isDebugEnabled()) {
            _logger.debug("LOG_SET_VISITED", "Set Form [{0}] with UIHandler [{1}] to visited", //$NON-NLS-1$ //$NON-NLS-2$
                    SuggestedCategory.UI, getName(), getUIHandlerKey());
        }
        formStack.push(getUIHandlerKey());
    }

    /**
     * True when this form's key is anywhere on the stack, meaning an ancestor being set up has the
     * same key; Stack.search returns -1 when it is absent.
     */
    public boolean isVisited() {
        boolean visited = false;
        Stack formStack = state.getFormStack();
        if (formStack != null) {
            visited = (formStack.search(getUIHandlerKey()) != -1);
        }
        return visited;
    }

    /**
     * Same name as the inherited property, so a read-only flag set with it also reaches descendant
     * forms through getOverrideProperty.
     */
    private static final String PROP_READONLY = "readonly"; //$NON-NLS-1$

    /**
     * Chooses, per form slot definition, the form for one child slot, registers it in the state
     * under the child slot's runtime ID and the tab index, and recurses into it. Definitions are
     * selected by the form placement when one is set, otherwise by the current slot ID and the
     * focus data type.
     */
    private void determineFormForSubSlot(DataBean focus, String currSlotId, FormSlot childSlot) {
        String bioClassType = null; // the bio class type (obtained from the data bean)
        boolean setReadOnly = false;
        boolean setHidden = false;
        if (focus != null) {
            bioClassType = focus.getDataType();
        }

        // The runtime slot was registered by setupRuntimeSlots just before this call.
        RuntimeSlot childRuntimeSlot = getRuntimeSlot(childSlot.getID().toString());

        Iterator childSlotDefs = null;
        int number = -1;
        // The placement comes from a slot definition of the parent or from setFormPlacementName,
        // and overrides selection by slot ID and data type.
        if (getFormPlacementName() != null) {
            childSlotDefs = childSlot.getFormSlotDefs(getFormPlacementName());
            number = childSlot.getFormSlotDefsCount(getFormPlacementName());
        } else {
            childSlotDefs = childSlot.getFormSlotDefs(currSlotId, bioClassType);
            number = childSlot.getFormSlotDefsCount(currSlotId, bioClassType);
        }

        String slotStyle = childSlot.getFormSlotStyle();
        FormSlotUsage slotUsage = childSlot.getFormSlotUsage();
        String childSlotId = childSlot.getID().toString();
        String childSlotRuntimeId = childRuntimeSlot.getRuntimeId();

        // first reset the values in the collapsed, expanded and selected tab buckets
        resetFormSlotBuckets(childRuntimeSlot.getRuntimeId());

        // Slots that hold one form are cut down to a single definition, with a warning when the
        // metadata defines more.
        if (!supportMultipleForms(slotUsage == null ? null : slotUsage.getName())) {
            if (number > 1) {
                number = 1;
                _logger.warn("LOG_MULTIPLE_FORM_SLOT_DEFS", //$NON-NLS-1$
                        "There were multiple form slot definitions found in the form slot {0} of type {1}. This type of slot supports only a single form.",//$NON-NLS-1$
                        SuggestedCategory.UI,
                        childSlot.getName(),
                        slotStyle);
            }
        }

        RuntimeForm childForm = null;
        FormSlotDef childSlotDef = null;

        //Allow the process to continue for slots with no Def
        //for each toolbar slot without a definition, force the creation to occur on the blank toolbar form
        //rather than the blank form.
        boolean fInsertBlankToolbar = false;
        boolean fInsertBlank = false;

        // A slot without definitions still gets one form: a blank toolbar in toolbar slots, a
        // blank form elsewhere.
        if (number == 0) {
            if ("TOOLBAR".equals(slotUsage.getName())) { //$NON-NLS-1$
                number = 1;
                fInsertBlankToolbar = true;
            } else {
                number = 1;
                fInsertBlank = true;
            }
        }

        for (int i = 0; i < number; i++) {
            setHidden = false; // reset for each subSlot Def
            setReadOnly = false; // reset for each subSlot Def
            if (_logger.isEnabledFor(10000)) {
                _logger.debug("LOG_POP_RT__SUB_SLOT", //$NON-NLS-1$
                        "Populating sub slot {0} in form {1}", //$NON-NLS-1$
                        SuggestedCategory.UI,
                        childSlot.getName(),
                        getName());
            }
            if (fInsertBlankToolbar) {
                _logger.info("LOG_DET_RT_FORM_NULL_TOOLBAR", //$NON-NLS-1$
                        "Cannot determine the toolbar form to place in toolbar slot {0} in form {1}." + //$NON-NLS-1$
                                "  Check that some form slot def exists and obtains.  A blank toolbar will " + //$NON-NLS-1$
                                "be displayed in this slot instead.", //$NON-NLS-1$
                        SuggestedCategory.UI,
                        new String[] { childSlot.getName(), getName()});
                childForm = getBlankToolbarForm(childRuntimeSlot);
            } else if (fInsertBlank) {
                _logger.info("LOG_DET_RT_FORM_NULL_FORM", //$NON-NLS-1$
                        "Cannot determine the form to place in slot {0} in form {1}." + //$NON-NLS-1$
                                "  Check that some form slot def exists.  A blank form will " + //$NON-NLS-1$
                                "be displayed in this slot instead.", //$NON-NLS-1$
                        SuggestedCategory.UI,
                        new String[] { childSlot.getName(), getName()});
                // If no form found, then use the blank form.
                childForm = getBlankForm(childRuntimeSlot, i);
            } else {
                childForm = state.getForm(childRuntimeSlot.getRuntimeId(), i);
            }
            boolean wasSaveCalled = state.wasSaveDone() || state.hasSaveFailed();
            // the form is reinitialized after a save and on link or js requests
            boolean reuseChildForm = !wasSaveCalled
                    && !state.isUrlRequest()
                    && !state.isJsRequest();
            // A form already registered for this slot and tab is kept unless a save was done or
            // failed or the request is a link or script request; slots overridden through setFocus
            // or setSpecialFormType keep it in every case.
            if ((_overrideChildForms.get(childRuntimeSlot) != null || reuseChildForm)
                    && childForm != null) {
                if (_logger.isEnabledFor(10000)) {
                    _logger.debug("LOG_FOUND_EXISTING_FORM", //$NON-NLS-1$
                            "Found a form in form context. Using existing form : {0}", //$NON-NLS-1$
                            SuggestedCategory.UI,
                            childForm.getName());
                }
            } else {
                if (!fInsertBlankToolbar && !fInsertBlank) {
                    childForm = null;
                    // The next definition is taken from the iterator only when a new form has to
                    // be built.
                    childSlotDef = (FormSlotDef) childSlotDefs.next();

                    // Missing ACTIVE or VIEW permission on the tab identifier is stored per tab
                    // index on the runtime slot.
                    TabIdentifier ti = childSlotDef.getTabIdentifier();
                    if (ti != null) {
                        if (!state.getServiceManager().hasPermission(ti.getID(), "ACTIVE")) {
                            childRuntimeSlot.setTabIdentifierPermission(
                                    i,
                                    "ACTIVE",
                                    false);
                        }
                        if (!state.getServiceManager().hasPermission(ti.getID(), "VIEW")) {
                            childRuntimeSlot.setTabIdentifierPermission(
                                    i,
                                    "VIEW",
                                    false);
                        }
                    }
                    // Permissions on the definition itself decide read-only and hidden for this
                    // tab; both flags were reset at the top of the iteration.
                    if (!state.getServiceManager().hasPermission(childSlotDef.getID(), "ACTIVE")) {
                        setReadOnly = true;
                    }
                    if (!state.getServiceManager().hasPermission(childSlotDef.getID(), "VIEW")) {
                        setHidden = true;
                    }
                    SpecialFormType sft = childSlotDef.getSpecialFormType();
                    BioReference bioRef = childSlotDef.getBioReference();
                    Perspective defP = childSlotDef.getPerspective();
                    String defPerspective = null;
                    if (defP != null) {
                        defPerspective = childSlotDef.getPerspective().getName();
                    }
                    // for the case of List forms default the focus as an empty Q bio 
                    // this should happen only when list form is present in an NORMAL slot with single slot def
                    if (isListForm()
                            && childSlot.getFormSlotUsage().getName().equalsIgnoreCase("NORMAL")) {
                        // focus is replaced by the filter bio, and the replacement persists for
                        // later iterations of this loop. A collection focus supplies its stored
                        // QBE bio; otherwise an empty one of the focus data type comes from the
                        // default unit of work, and a collection focus becomes the filter's base
                        // collection when it has none.
                        QBEBioBean filterBio = null;
                        if (focus instanceof BioCollectionBean) {
                            // persisted focus - may not exist
                            filterBio = ((BioCollectionBean) focus).getQBEBioBean();
                        }
                        if (filterBio == null) {
                            // no filter found - get the default empty one
                            UnitOfWorkBean uowb = UnitOfWorkBean.getDefaultUOW(state.getBeanManager());
                            try {
                                filterBio = uowb.getQBEBio(focus.getDataType());
                            } catch (DataBeanException dbe) {
                                throw new EpiRuntimeException("EXP_DATAEX_FILTER_BUCKET",
                                        "exception while fetching the filter bio", dbe, null);
                            }
                        }
                        // attach the base collection to the filter if it has none
                        if (focus instanceof BioCollectionBean
                                && filterBio.getBaseBioCollectionBean() == null) {
                            try {
                                filterBio.setBaseBioCollectionForQuery((BioCollectionBean) focus);
                            } catch (EpiDataException epiEx) {
                                throw new EpiRuntimeException("EXP_DATAEX_SET_BASE_COLL",
                                        "Exception setting the base biocollection on the query object",
                                        epiEx, null);
                            }
                        }
                        focus = filterBio;
                    }
                    // Visible tabs resolve their content; a hidden tab or hidden definition gets a
                    // blank or blank toolbar form instead.
                    if (childRuntimeSlot.getTabIdentifierPermission(i, "VIEW") && !setHidden) {
                        DataBean childFocus = focus;
                        // A bio reference navigates from the focus to the child focus; without a
                        // focus, as inside special forms, the tab gets a blank form.
                        if (bioRef != null) {
                            try {
                                if (focus != null) {
                                    childFocus = (DataBean) (focus.get(bioRef));
                                } else {
                                    _logger.warn("LOG_INVALID_FSD", //$NON-NLS-1$
                                            "It is not valid to use a bio reference/perspective combination in a form slot definition for a form slot that belongs to a special form. The form slot that has this invalid definition is the slot - {0}, tab - {2} in  form - {1}. A blank form will be displayed in this slot instead.",
                                            //$NON-NLS-1$
                                            SuggestedCategory.UI,
                                            new String[] { childSlot.getName(), getName(),
                                                    String.valueOf(i)});
                                    childForm = getBlankForm(childRuntimeSlot, i);
                                }
                            } catch (BioNotFoundException bioEx) {
                                // A missing referenced bio is logged and rethrown unchecked,
                                // aborting population of the whole subtree.
                                LoggerFactory.getInstance(this.getClass()).error(bioEx);
                                throw new EpiRuntimeException("EXP_FOCUS_NOT_FOUND",
                                        "System Exception: Could not get focus for form using bio reference {0}",
                                        new String[] { bioRef.getName()});
                            }
                        }
                        if (childForm == null) {
                            // Without a child focus or a perspective the definition's special form
                            // type is used; if it has none, a warning naming the missing part is
                            // logged and a blank form used. With both, the form is found by data
                            // type and perspective and focused on the child bio, with a blank form
                            // when no UI handler matches.
                            if (childFocus == null || defPerspective == null) {
                                if (sft != null) {
                                    if (_logger.isEnabledFor(10000)) {
                                        _logger.debug("LOG_DET_RT_FORM_002", //$NON-NLS-1$
                                                "Looking for form using SFT {0}", //$NON-NLS-1$
                                                SuggestedCategory.UI,
                                                sft.getName());
                                    }
                                    childForm =
                                            MetaDataAccess.getInstance().getSpecialForm(state,
                                                    sft.getName(),
                                                    childRuntimeSlot,
                                                    i, true);
                                } else // invalid FSD - both SFT and bio ref was null
                                {
                                    if (defPerspective != null) {
                                        _logger.warn("LOG_DET_RT_FORM_004", //$NON-NLS-1$
                                                "Error displaying form slot definition {3} for slot {0}, tab {2} in form {1}. The perspective {4} was provided, but no bio was found at runtime to include, possibly because a related external biocollection is null. A blank form will be displayed in this slot instead.",
                                                //$NON-NLS-1$
                                                SuggestedCategory.UI,
                                                new String[] { childSlot.getName(), getName(),
                                                        String.valueOf(i),
                                                        childSlotDef.getName(), defPerspective});
                                    } else {
                                        _logger.warn("LOG_DET_RT_FORM_005", //$NON-NLS-1$
                                                "Invalid form slot definition {2} found for slot {0}, tab {3} in form {1}. The content to display should be specified in the form slot definition. A blank form will be displayed in the slot instead.",
                                                //$NON-NLS-1$
                                                SuggestedCategory.UI,
                                                childSlot.getName(),
                                                getName(),
                                                childSlotDef.getName(),
                                                String.valueOf(i));
                                    }
                                    childForm = getBlankForm(childRuntimeSlot, i);
                                }
                            } else {
                                String childType = null;
                                childType = childFocus.getDataType();
                                if (_logger.isEnabledFor(10000)) {
                                    _logger.debug("LOG_DET_RT_FORM_001", //$NON-NLS-1$
                                            "Looking for form using type {0} and perspective {1}", //$NON-NLS-1$
                                            SuggestedCategory.UI,
                                            childType,
                                            defPerspective);
                                }
                                try {
                                    childForm =
                                            MetaDataAccess.getInstance().getForm(state,
                                                    childFocus,
                                                    defPerspective,
                                                    childRuntimeSlot,
                                                    i, true);
                                    // ensure focus is set
                                    childForm.setFocus(childFocus);
                                } catch (EpiException epiEx) {
                                    _logger.warn("LOG_DET_RT_FORM_003", //$NON-NLS-1$
                                            "Cannot determine the form to placed in slot {2}, tab {5} in form {3} using the form slot definition : {4}. Check that a UI handler exists for the following combination: bio type {0} and perspective {1}. A blank form will be displayed in this slot instead.",
                                            //$NON-NLS-1$
                                            SuggestedCategory.UI,
                                            new String[] { childType, defPerspective,
                                                    childSlot.getName(), getName(),
                                                    childSlotDef.getName(), String.valueOf(i)});
                                    childForm = getBlankForm(childRuntimeSlot, i);
                                }
                            }
                        }
                        if (_logger.isEnabledFor(10000)) {
                            _logger.debug("LOG_FOUND_FORM", //$NON-NLS-1$
                                    "Retrieved form {0} for slot {1} and tab {2} from metadata",//$NON-NLS-1$
                                    SuggestedCategory.UI,
                                    childForm.getFormMetadata().getName(),
                                    childSlotId,
                                    com.quaretec.shr.util.math.IntegerConstants.getInteger(i));
                        }
                    } else {
                        if (("TOOLBAR").equals(((FormSlot) childRuntimeSlot.getSlotMD())
                                .getFormSlotUsage().getName())) {
                            childForm = getBlankToolbarForm(childRuntimeSlot);
                        } else {
                            childForm = getBlankForm(childRuntimeSlot, i);
                        }
                    }
                    // Records the tab identifier's name against index i so it can later be
                    // resolved by getFormNumber, as setFocus and hideTab do.
                    if (childSlotDef.getTabIdentifier() != null) {
                        childRuntimeSlot.setIndexForTab(childSlotDef.getTabIdentifier().getName(), i);
                    }
                }
            }
            // A child whose UI handler key is already on the form stack would repeat an ancestor
            // and recurse without end.
            if (childForm.isVisited()) {
                throw new EpiRuntimeException(
                        "EXP_CYCLE_DETECTED", //$NON-NLS-1$
                        "There was a potential infinite loop detected while rendering the forms. The form {0} in the slot {1} is identical to one of the ancestors in the form tree. Please check the metadata to make sure that a form does not include itself in one of its subslots.", //$NON-NLS-1$
                        new String[] { childForm.getName(), childRuntimeSlot.getName()});
            }

            // Read-only is applied as a property override; a hidden form is then swapped for a
            // blank form.
            if (setReadOnly) {
                childForm.setProperty(RuntimeForm.PROP_READONLY, Boolean.TRUE);
            }
            if (setHidden) {
                childForm = getBlankForm(childRuntimeSlot, i);
            }
            // if it is going to be set we need to set the parent id and slot here
            childForm.setParentSlot(_slot);
            childForm.setParentFormNumber(_formNumber);
            childForm.setFormNumberInContainingSlot(i);
            if (_logger.isDebugEnabled()) {
                _logger.debug("LOG_REGISTER_FORM_IN_SUB_SLOT", //$NON-NLS-1$
                        "Setting form {0} in slot {1} and tab {2}", //$NON-NLS-1$
                        SuggestedCategory.UI,
                        new String[] { childForm.getName(), childSlot.getName(), String.valueOf(i)});
            }
            //save the child form that is rendered into the form context map.
            state.setForm(childSlotRuntimeId, i, childForm, false);
            // If the form is already there then we need to reset the runtime slots.
            childForm.onResetSlots();
            // onResetSlots has just wiped the overrides, so the definition's values for the form
            // type parameters and the form placement are applied afterwards, and the recursive
            // setup below passes false to keep them.
            if (childSlotDef != null) {
                Iterator iter = childForm.getFormMetadata().getFormType().iterateParameterNames();
                while (iter.hasNext()) {
                    String paramName = (String) iter.next();
                    Object propVal = childSlotDef.getProperty(paramName);
                    if (propVal != null) {
                        childForm.setProperty(paramName, propVal);
                    }
                }
                FormPlacement fp =
                        (FormPlacement) childSlotDef.getProperty("form placement");
                if (fp != null) {
                    childForm.setFormPlacementName(fp.getName());
                }
            }
            // Recursion into the child; it pushes the child's key, so its own children are checked
            // against this form and its ancestors.
            childForm.setupRuntimeSlots(false);
            // for login also we need to setFocus
            if (childForm.getFormType().equals("LOGIN")) {
                childForm.setFocus(state.getUserBean());
            }
        }
    }

    /**
     * Returns the blank form metadata.
     */
    private RuntimeForm getBlankForm(RuntimeSlot childRuntimeSlot, int formNumber) {
        return MetaDataAccess.getInstance().getSpecialForm(state,
                "blank", childRuntimeSlot, formNumber, false);
    }

    /**
     * Returns the blank toolbar form metadata.
     */
    private RuntimeForm getBlankToolbarForm(RuntimeSlot childRuntimeSlot) {
        // Toolbar blanks always use form number 0.
        return MetaDataAccess.getInstance().getSpecialForm(state,
                "blank toolbar", childRuntimeSlot, 0, false);
    }

    /**
     * Determines if the current form is a blank form
     */
    public boolean isBlank() {
        // Identified by name only, ignoring case.
        return "blank".equalsIgnoreCase(getName());
    }

    /**
     * Stored as a String override, which survives until the next onResetSlots.
     */
    public void setFormPlacementName(String formPlacementName) {
        setProperty("form placement", formPlacementName);
    }

    /** 
     * 
     * @return the string name of the form placement.
     */
    public String getFormPlacementName() {
        // The property holds either a FormPlacement copied from a slot definition or a String from
        // setFormPlacementName; anything else gives null, which makes determineFormForSubSlot
        // select definitions by slot ID and data type.
        Object fp = getProperty("form placement");
        if (fp instanceof FormPlacement) {
            return ((Table) fp).getName();
        } else if (fp instanceof String) {
            return fp.toString();
        }
        return null;
    }

    /**
     * Distinct forms are equal only when they share the metadata ID and either have the same
     * special form type, decided when this form has one, or have the same focus ID and
     * perspective; a null focus or perspective on either side makes them unequal.
     */
    public boolean equals(Object form) {
        if (form == null || !(form instanceof RuntimeForm)) {
            return false;
        }

        RuntimeForm f = (RuntimeForm) form;
        if (this == f) {
            return true;
        }

        if (_formMD.getID().equals(f._formMD.getID())) {
            if (_specialFormType != null) {
                return _specialFormType.equals(f._specialFormType);
            } else if (_focus != null && _perspective != null && f._focus != null
                    && f._perspective != null) {
                return _focus.getId().equals(f._focus.getId()) && _perspective.equals(f._perspective);
            }
        }
        return false;
    }

    /**
     * Clears the entries for one runtime slot ID in the three state buckets that remember
     * collapsed slots, expanded lists and the selected tab; absent buckets are skipped.
     */
    private void resetFormSlotBuckets(String runtimeId) {
        Bucket slotCollapsedBucket = state.getBucket("slotCollapsedBucket");
        Bucket expandedListBucket = state.getBucket("expandedListBucket");
        Bucket selectedTabBucket = state.getBucket("selectedTabBucket");
        if (slotCollapsedBucket != null) {
            slotCollapsedBucket.setValue(runtimeId, null);
        }
        if (expandedListBucket != null) {
            expandedListBucket.setValue(runtimeId, null);
        }
        if (selectedTabBucket != null) {
            selectedTabBucket.setValue(runtimeId, null);
        }
    }

    public final boolean hasBeenDisplayedPreviously() {
        return !_notRenderedYet;
    }

    public final boolean shouldClearSlots() {
        return _shouldClearSlots;
    }

    /**
     * Keeps the form placement across the reset, which would otherwise clear it, then repopulates
     * without a second reset.
     */
    public void reinitializeSlots() {
        String fpName = getFormPlacementName();
        onResetSlots();
        setFormPlacementName(fpName);
        setupRuntimeSlots(false);
    }

    public void setShouldClearSlots() {
        _shouldClearSlots = true;
    }

    /**
     * Refreshes the map from cached widgets whose override labels are non-empty before returning
     * it; entries for widgets not created in this request stay as restored until onResetSlots
     * clears them.
     */
    public Map getWidgetLabels() {
        if (_widgetLabels == null) {
            _widgetLabels = new HashMap();
        }
        for (Iterator i = _widgetNameMap.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            RuntimeWidget rw = (RuntimeWidget) _widgetNameMap.get(key);
            if (!rw.getOverrideLabels().isEmpty()) {
                _widgetLabels.put(key, rw.getOverrideLabels());
            }
        }
        return _widgetLabels;
    }

    public void setWidgetLabels(Map map) {
        _widgetLabels = map;
    }

    /**
     * Same harvesting as getWidgetLabels, for override properties.
     */
    public Map getWidgetProperties() {
        if (_widgetProps == null) {
            _widgetProps = new HashMap();
        }
        for (Iterator i = _widgetNameMap.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            RuntimeWidget rw = (RuntimeWidget) _widgetNameMap.get(key);
            Map map = rw.getOverrideProperties();
            if (!map.isEmpty()) {
                _widgetProps.put(key, map);
            }
        }
        return _widgetProps;
    }

    public void setWidgetProperties(Map map) {
        _widgetProps = map;
    }

    /**
     * Matches the name against the bio attributes of the form's widgets by index, ignoring case.
     */
    private boolean shouldAddField(String fieldName) {
        boolean match = false;
        for (int j = 0; j < getNumFormWidgets(); j++) {
            RuntimeWidget widget = getFormWidget(j);
            if (widget != null && widget.getAttribute() != null
                    && widget.getAttribute().equalsIgnoreCase(fieldName)) {
                match = true;
                break;
            }
        }
        return match;
    }

    /**
     * A name like "bucket|attr" is matched by its second token and a plain name by itself, while
     * the full original name is recorded; fields no widget of this form shows are ignored. An
     * empty name makes StringTokenizer.nextToken throw NoSuchElementException.
     */
    public void addFieldChanged(String fieldName) {
        StringTokenizer st = new StringTokenizer(fieldName, "|");
        String paramName = st.nextToken();
        if (st.hasMoreTokens()) {
            paramName = st.nextToken();
        }
        if (shouldAddField(paramName)) {
            _fieldsChanged = true;
            if (_fieldsChangedMap == null) {
                _fieldsChangedMap = new HashMap();
            }
            _fieldsChangedMap.put(fieldName, fieldName);
        }
    }

    /**
     * Dirty flags lapse once a save was done in the request.
     */
    public boolean isWidgetDirty(String fieldName) {
        return !state.wasSaveDone() && _fieldsChangedMap != null
                && _fieldsChangedMap.containsKey(fieldName);
    }

    /**
     * Rebuilds the key addFieldChanged stored, e.g. bucket "b" and widget "w" give "b|w".
     */
    public boolean isWidgetDirty(String widgetName, String bucketName) {
        String fieldName = null;
        if (bucketName != null) {
            fieldName = new StringBuffer().append(bucketName).append("|").append(widgetName).toString();
        } else {
            fieldName = widgetName;
        }
        return isWidgetDirty(fieldName);
    }

    /**
     * Walks the registered forms of each child runtime slot: list forms are collected directly and
     * other forms contribute their own list forms recursively, appended to any existing list.
     */
    private void setChildListForms() {
        Iterator slots = getSubSlotsIterator();
        while (slots.hasNext()) {
            RuntimeSlot rs = (RuntimeSlot) slots.next();
            ArrayList forms = state.getAllForms(rs.getRuntimeId());
            Iterator iter = forms.iterator();
            while (iter.hasNext()) {
                RuntimeForm childForm = (RuntimeForm) iter.next();
                if (childForm != null) {
                    if (childForm.isListForm()) {
                        if (_listForms == null) {
                            _listForms = new ArrayList();
                        }
                        _listForms.add(childForm);
                    } else {
                        ArrayList arr = childForm.getChildListForms();
                        if (arr != null) {
                            if (_listForms == null) {
                                _listForms = new ArrayList();
                            }
                            _listForms.addAll(arr);
                        }
                    }
                }
            }
        }
    }

    /**
     * Built once: reuses the toolbar slot of the "Dynamic Toolbar Form" metadata when present,
     * otherwise creates a TOOLBAR slot attached to this form's metadata. Its runtime slot is
     * registered after the metadata slots, at an index equal to their count, with the suffix
     * scheme of setupRuntimeSlots.
     */
    public FormSlot generateDynamicToolbarSlot() {
        if (_dynamicToolBarSlot == null) {
            Form f =
                    state.getMetadata().getForm("Dynamic Toolbar Form");
            if (f != null) {
                _dynamicToolBarSlot =
                        f.getFormSlot("Dynamic Toolbar Form Toolbar");
            }
            if (_dynamicToolBarSlot == null) {
                _dynamicToolBarSlot =
                        new FormSlot(
                                state.getMetadata(),
                                "Dynamic Toolbar Slot",
                                null,
                                getFormMetadata(),
                                MetaDataAccess.getInstance().getFormSlotUsage("TOOLBAR"));
            }
            StringBuffer slotSuffix = new StringBuffer(_slot.getSlotSuffix()).append("~"); //$NON-NLS-1$
            slotSuffix.append(_formNumber);
            int ctr = getFormMetadata().getFormSlotsCount();
            RuntimeSlot rs =
                    new RuntimeSlot(_dynamicToolBarSlot.getID().toString(), slotSuffix.toString(), ctr++);
            _childSlots.put(_dynamicToolBarSlot.getID().toString(), rs);
        }
        return _dynamicToolBarSlot;
    }

    public ArrayList getChildListForms() {
        // Computed on the first call that finds list forms; null when there are none.
        if (_listForms == null) {
            setChildListForms();
        }
        return _listForms;
    }

    /**
     * Null when the form has no focus, the focus has no data type, or the metadata knows no such
     * bio type.
     */
    public GUID getBioClassID() {
        GUID bioClassID = null;
        if (getFocus() != null) {
            String bioClassType = getFocus().getDataType();
            if (bioClassType != null) {
                BioType bt = state.getMetadata().getBioType(bioClassType);
                if (bt != null) {
                    bioClassID = bt.getID();
                }
            }
        }
        return bioClassID;
    }

    boolean _alignTBWithTabGroup = false;

    /**
     * Turns true when the containing slot is a TAB GROUP and, like setAlignToolbarWithTabGroup,
     * never turns back.
     */
    public boolean alignToolbarWithTabGroup() {
        if (getContainingSlot().getSlotMD() instanceof FormSlot) {
            _alignTBWithTabGroup |=
                    ((FormSlot) getContainingSlot().getSlotMD()).getFormSlotUsage().getName().equals(
                            "TAB GROUP");
        }
        return _alignTBWithTabGroup;
    }

    public void setAlignToolbarWithTabGroup() {
        _alignTBWithTabGroup = true;
    }

    /**
     * -1 marks an uncomputed value; determineMaxRowsColumns fills both and floors them at 0.
     */
    private int maxRows = -1;
    private int maxCols = -1;

    private int getMaxRows() {
        if (maxRows == -1) {
            determineMaxRowsColumns();
        }
        return maxRows;
    }

    private int getMaxCols() {
        if (maxCols == -1) {
            determineMaxRowsColumns();
        }
        return maxCols;
    }

    /**
     * For LIST forms the maximum column is the largest "listCol" and rows are fixed at 1; other
     * forms take the largest "row" and "col", so widgets at row 1 col 2 and row 3 col 1 give 3
     * rows and 2 columns. Without widgets both become 0.
     */
    private void determineMaxRowsColumns() {
        Iterator iter = _formMD.getFormWidgets();
        Integer val = null;
        while (iter.hasNext()) {
            FormWidget formWidget = (FormWidget) iter.next();
            if (_formMD.getFormType().getName().equals("LIST")) {
                // Get the column corresponding to the listCol of the widget
                val = (Integer) formWidget.getProperty("listCol");
                // Set the max Rows to 1
                maxRows = 1;
            } else {
                // Get the maxRows for a Detail Form
                // Get the row corresponding to the row of the widget
                val = (Integer) formWidget.getProperty("row");
                if (val != null) {
                    //If the current value is greater assign it...
                    if (val.intValue() > maxRows) {
                        maxRows = val.intValue();
                    }
                }
                // Get the column corresponding to the col of the widget
                val = (Integer) formWidget.getProperty("col");
            }
            if (val != null) {
                //If the current value is greater assign it...
                if (val.intValue() > maxCols) {
                    maxCols = val.intValue();
                }
            }
        }
        maxRows = Math.max(maxRows, 0);
        maxCols = Math.max(maxCols, 0);
    }

    /**
     * Clears the per-request flags and releases each runtime widget; for list forms getFormWidgets
     * yields no widgets here.
     */
    public void releaseResources() {
        super.releaseResources();
        _shouldRedisplay = false;
        _isFormDirty = false;
        _isSelected = false;
        _fieldsChanged = false;
        _isActive = false;
        _fieldNameMapPushed = false;
        Iterator i = getFormWidgets();
        while (i.hasNext()) {
            RuntimeWidget widget = (RuntimeWidget) i.next();
            widget.releaseResources();
        }
    }

    public void setCanViewForm(boolean flag) {
        this._canViewForm = flag;
    }

    /**
     * Visible only when this form and every ancestor allow it.
     */
    public boolean canViewForm() {
        if (getParentForm() == null) {
            return _canViewForm;
        } else {
            if (_canViewForm) {
                return getParentForm().canViewForm();
            } else {
                return false;
            }
        }
    }

    public boolean isCurrentlyShowingError() {
        return _currentlyShowingError;
    }

    public void setCurrentlyShowingError(boolean currentlyShowingError) {
        this._currentlyShowingError = currentlyShowingError;
    }

    public void setNotRenderedYet(boolean flag) {
        this._notRenderedYet = flag;
    }

    public void setFieldNameMapPushed(boolean flag) {
        this._fieldNameMapPushed = flag;
    }

    public boolean isFieldNameMapPushed() {
        return _fieldNameMapPushed;
    }

    /**
     * Preserve the form before saving off to session 
     */
    public void preserve() {
        // A temporary bio already saved is only logged, not saved again; any other focus bean is
        // saved along with the form.
        super.preserve();
        DataBean bean = getFocus();
        if (bean != null) {
            if (bean.isTempBio() && ((QBEBioBean) bean).isSaved()) {
                QBEBioBean qbeBean = (QBEBioBean) bean;
                _logger.warn("LOG_SAVED_QBE_FOCUS_NOT_GC", //$NON-NLS-1$
                        "The focus (QBEBioBean: Type - {0} Id - {3}) of the form {1} in slot {2} and tab {4} was already persisted. It will be garbage collected. The navigation that led to this state should have cleared the contents of this slot {2} as well", //$NON-NLS-1$//$NON-NLS-2$
                        SuggestedCategory.UI,
                        new String[] { qbeBean.getDataType(), getName(), getSlot().getName(),
                                qbeBean.getId(), String.valueOf(getFormNumberInContainingSlot())});
            } else {
                bean.save();
            }
        }
    }

    /**
     * When the "help index slot" property names a child slot of this form holding a form at index
     * 0, that form's help index is used, recursively. Otherwise the "helpIndex" property applies,
     * or the trimmed form name with spaces turned into underscores, e.g. "Order Detail" becomes
     * "Order_Detail".
     */
    public String getHelpIndex() {
        String helpIndex = "";
        FormSlot slot = (FormSlot) getProperty("help index slot");
        if (slot != null && _childSlots.containsKey(slot.getID().toString())) {
            RuntimeSlot rts = (RuntimeSlot) _childSlots.get(slot.getID().toString());
            RuntimeForm f = state.getForm(rts.getId(), 0);
            if (f != null) {
                helpIndex = f.getHelpIndex();
            } else {
                helpIndex = (String) getProperty("helpIndex");
                if (helpIndex == null) {
                    String s = getName();
                    helpIndex = s.trim().replace(' ', '_');
                }
            }
        } else {
            helpIndex = (String) getProperty("helpIndex");
            if (helpIndex == null) {
                String s = getName();
                helpIndex = s.trim().replace(' ', '_');
            }
        }
        return helpIndex;
    }

    /**
     * Field order must match readExternal exactly; form numbers travel as shorts and the state is
     * not written.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        _formMD.getID().writeToDataOutput(out);
        EpiSerializer.writeObject(out, _perspective);
        EpiSerializer.writeObject(out, getFocus());
        EpiSerializer.writeObject(out, getContainingSlot());
        EpiSerializer.writeObject(out, getParentSlot());
        out.writeShort(getParentFormNumber());
        EpiSerializer.writeObject(out, getSpecialType());
        out.writeShort(getFormNumber());
        EpiSerializer.writeObject(out, getChildSlotsMap());
        EpiSerializer.writeObject(out, getOverrideProperties());
        EpiSerializer.writeObject(out, getOverrideLabels());
        EpiSerializer.writeObject(out, getWidgetProperties());
        EpiSerializer.writeObject(out, getWidgetLabels());
        EpiSerializer.writeObject(out, new Boolean(isCurrentlyShowingError()));
        out.writeBoolean(shouldClearSlots());
        out.writeBoolean(_notRenderedYet);
        super.writeExternal(out);
    }

    /**
     * Reads in writeExternal's order. setFocus runs during reading and registers the form with the
     * restored bean; override properties stay pending until setState, while labels and widget maps
     * are installed directly.
     */
    public void readExternal(ObjectInput in) throws IOException {
        _formMD = Metadata.getInstance().lookupForm(new GUID(in));
        _perspective = (String) EpiSerializer.readObject(in);
        setFocus((DataBean) EpiSerializer.readObject(in));
        _slot = (RuntimeSlot) EpiSerializer.readObject(in);
        _parentSlot = (RuntimeSlot) EpiSerializer.readObject(in);
        _parentFormNumber = in.readShort();
        _specialFormType = (String) EpiSerializer.readObject(in);
        _formNumber = in.readShort();
        _childSlots = (Map) EpiSerializer.readObject(in);
        addOverrideProperties((Map) EpiSerializer.readObject(in));
        _overrideLabels = (Map) EpiSerializer.readObject(in);
        setWidgetProperties((Map) EpiSerializer.readObject(in));
        setWidgetLabels((Map) EpiSerializer.readObject(in));
        setCurrentlyShowingError(((Boolean) EpiSerializer.readObject(in)).booleanValue());
        _shouldClearSlots = in.readBoolean();
        _notRenderedYet = in.readBoolean();
        super.readExternal(in);
    }

    /**
     * Null when the form has no parent slot or the parent slot's metadata is not a FormSlot.
     */
    public FormSlot getParentSlotMD() {
        RuntimeSlot parentSlot = getParentSlot();
        if (parentSlot != null) {
            Slot slotMD = parentSlot.getSlotMD();
            if (slotMD instanceof FormSlot) {
                return (FormSlot) slotMD;
            }
        }
        return null;
    }

    /**
     * Generates prefobjectName for query filter and list sorting preference
     * Format of prefobjectName is as follows
     *  UI Handler key + form placement + slot id
     * @return the preference object name
     */
    public String getListFilterPreferenceKey() {
        // The parts are joined without separators, so key "T:P", placement "fp1" and slot ID "s~0"
        // give "T:Pfp1s~0"; a missing placement or slot ID adds nothing.
        String uihKey = getUIHandlerKey();
        String fp = getFormPlacementName();
        String slotID = getContainingSlot().getRuntimeId();
        String prefObjectName = new StringBuffer().append(uihKey).append(
                (fp != null ? fp : "")).append((slotID != null ? slotID : "")).toString();
        return prefObjectName;
    }

    /**
     * Saves filter in UserPreference
     * @param filterBioBean - filter used
     * @param query - sorting info
     */
    public void saveFilterInUserPreference(QBEBioBean filterBioBean, Query query) {
        // Does nothing when both arguments are null. Filters are remembered only when the user's
        // "remember_last_filter" preference ends with "true"; for request window types 1 and 2, or
        // inside a tab group, "remember_last_filter_popups_tabgroups" must also end with "true".
        if (filterBioBean != null || query != null) {
            try {
                String prefObjectName = getListFilterPreferenceKey();
                String isFilterSavedStr =
                        (String) state.getUser().getPreference(
                                "remember_last_filter");
                boolean isFilterSaved = isFilterSavedStr != null && isFilterSavedStr.endsWith("true");
                boolean isFilterSavedInPopups = false;
                if (isFilterSaved) {
                    String isFilterSavedInPopupsStr =
                            (String) state.getUser().getPreference(
                                    "remember_last_filter_popups_tabgroups");
                    isFilterSavedInPopups =
                            isFilterSavedInPopupsStr != null && isFilterSavedInPopupsStr.endsWith("true");
                }
                boolean inPopup =
                        (state.getRequestWindowType() == 1
                                || (state.getRequestWindowType() == 2) ? true
                                : false);
                FormSlot parentSlotMD = getParentSlotMD();
                boolean inTabGroup =
                        parentSlotMD != null
                                && "TAB GROUP".equals(parentSlotMD.getFormSlotUsage().getName());
                if (isFilterSaved && (inPopup || inTabGroup)) {
                    isFilterSaved = isFilterSavedInPopups;
                }
                String viewData = null;
                // A non-empty, dirty filter stores a view reference of its query stub, with sort
                // orders appended after "|@QE@|", and stores null when the query has no
                // expression; otherwise only the query's sort information is stored.
                if (filterBioBean != null && isFilterSaved && !filterBioBean.isEmpty()
                        && filterBioBean.isDirty()) {
                    // Check to see if the querybio has anything in it besides the bio id
                    if (filterBioBean.getQueryWithWildcards().getQueryExpression() != null) {
                        View vw = View.createView(filterBioBean.getQueryBioStub());
                        viewData = vw.getRefString();
                    }
                    // Append sortorder to viewData
                    if (viewData != null && query != null && query.getSortOrders() != null) {
                        viewData =
                                new StringBuffer().append(viewData).append(
                                        "|@QE@|").append(
                                        query.getSortOrders()).toString();
                    }
                    state.getUser().setPreference("epnylistfilter", prefObjectName,
                            viewData);
                } else if (isFilterSaved && query != null) {
                    // if there is no query filter for the list form save sortorder
                    View vw = View.createView(query);
                    viewData = vw.getRefString();
                    state.getUser().setPreference("epnylistfilter", prefObjectName,
                            viewData);
                }
            } catch (DataBeanException e) {
                // Preference failures are logged and swallowed, so saving a filter never aborts
                // the request.
                _logger.warn("LOG_COULD_NOT_SAVE_EPNY_LIST_FILTERPREFERECE", //$NON-NLS-1$
                        "Could not save epnylistfilter preference", e);
            }
        }
    }

    /**
     * Replaces a tab's form with a blank special form. If the hidden tab was selected, the first
     * non-blank form of the slot is selected instead and populated when not yet rendered; a slot
     * with none left raises EXP_NO_NONBLANK_FORM.
     */
    public void hideTab(String subSlotName, String tabId) throws EpiException {
        FormSlot fs = _formMD.getFormSlot(subSlotName);
        if (fs == null) {
            throw new EpiException("EXP_NO_FS_IN_FORM", //$NON-NLS-1$
                    "Form Slot {0} cannot be found in form {1}",
                    new Object[] { subSlotName, _formMD.getName()});
        }
        if (!"TAB GROUP".equals(fs.getFormSlotUsage().getName())) {
            throw new EpiException("EXP_FS_NOT_TABGROUP", //$NON-NLS-1$
                    "Form Slot {0} is not a TabGroup slot",
                    new Object[] { subSlotName });
        }
        RuntimeSlot slot = getRuntimeSlotForName(subSlotName);
        int formNumber = slot.getFormNumber(tabId);
        RuntimeForm oldForm = state.getForm(slot.getId(), formNumber);
        // Read before the tab is replaced, since setSpecialFormType registers a new form in its
        // place.
        boolean wasSelected = oldForm.isSelectedInTabOrLink();
        setSpecialFormType(state, slot, tabId, "blank");
        if (wasSelected) {
            RuntimeForm newForm = getFirstNonBlankRuntimeForm(slot);
            if (newForm == null) {
                throw new EpiException("EXP_NO_NONBLANK_FORM", //$NON-NLS-1$
                        "Form Slot {0} does not have any non-blank forms",
                        new Object[] { subSlotName });
            }
            if (newForm._notRenderedYet) {
                newForm.setSelected(true);
                newForm.setSelectedInTabOrLink(true);
                newForm.setRedisplay(true);
                newForm.setupRuntimeSlots(false);
            }
        }
    }

    /**
     * Scans form numbers upward from 0 and stops at the first non-blank form or the first gap,
     * returning null in the latter case.
     */
    private RuntimeForm getFirstNonBlankRuntimeForm(RuntimeSlot slot) {
        RuntimeForm form = null;
        for (int i = 0; true; i++) {
            form = state.getForm(slot.getRuntimeId(), i);
            if (form == null || !form.isBlank()) {
                break;
            }
        }
        return form;
    }

    private static final String SEARCH_EXPRESSION_SEPARATOR = ":"; //$NON-NLS-1$

    /**
     * Breadth-first search with formsToVisit as the queue, starting with this form. A name without
     * a colon matches a form name exactly. With a colon, as in "Outer:Inner", the first dequeued
     * form is compared with the whole expression, then "Outer" is sought by a recursive call on
     * the same queue and "Inner" below the form found, with a fresh queue; null means no match.
     */
    public RuntimeForm findForm(String expr, ArrayList formsToVisit) {
        formsToVisit.add(this);
        int index = expr.indexOf(SEARCH_EXPRESSION_SEPARATOR);

        String formName = expr;
        String remainderExpr = null;
        while (!formsToVisit.isEmpty()) {
            RuntimeForm form = (RuntimeForm) formsToVisit.remove(0);
            if (form.getName().equals(formName)) {
                return form;
            }

            if (index != -1) {
                formName = expr.substring(0, index);
                remainderExpr = expr.substring(index + 1);
                RuntimeForm rf = findForm(formName, formsToVisit);
                if (rf != null) {
                    return rf.findForm(remainderExpr, new ArrayList());
                }
                return null;
            } else {
                for (Iterator iter = form.getSubSlotNames().iterator(); iter.hasNext();) {
                    String ssName = (String) iter.next();
                    // Children come from the state's registry of all forms in each sub slot,
                    // located through the runtime slot ID.
                    List subForms = state.getAllForms(form.getSubSlot(ssName).getId());
                    if (subForms != null) {
                        formsToVisit.addAll(subForms);
                    }
                }
            }

        }
        return null;
    }

    /**
     * Same traversal as findForm, but every name match is added to forms, which is returned as an
     * array; a colon expression resolves its first part with findForm and gathers the remainder
     * below that single form.
     */
    public RuntimeForm[] findForms(String expr, ArrayList formsToVisit, ArrayList forms) {
        formsToVisit.add(this);
        int index = expr.indexOf(SEARCH_EXPRESSION_SEPARATOR);

        String formName = expr;
        String remainderExpr = null;
        while (!formsToVisit.isEmpty()) {
            RuntimeForm form = (RuntimeForm) formsToVisit.remove(0);
            if (form.getName().equals(formName)) {
                forms.add(form);
            }
            if (index != -1) {
                formName = expr.substring(0, index);
                remainderExpr = expr.substring(index + 1);
                RuntimeForm rf = findForm(formName, formsToVisit);
                if (rf != null) {
                    return rf.findForms(remainderExpr, new ArrayList(), forms);
                }
                return (RuntimeForm[]) forms.toArray(new RuntimeForm[0]);
            }
            for (Iterator iter = form.getSubSlotNames().iterator(); iter.hasNext();) {
                String ssName = (String) iter.next();
                List subForms = state.getAllForms(form.getSubSlot(ssName).getId());
                formsToVisit.addAll(subForms);
            }
        }
        return (RuntimeForm[]) forms.toArray(new RuntimeForm[0]);
    }
}
