/*
 * Renders and inspects the editable cells of a list, with one RuntimeWidget per column and a null
 * entry marking a column without an editable widget. The constructor derives per-column required
 * flags and picks up optional per-cell readonly, style and class tables. generateWidget then
 * builds a select, text or checkbox tag for one cell, binds it to a row bucket named
 * "editableRow_" plus the row index, and runs its start and end phases under the list tag. Row
 * buckets live in the list tag's state and are created on demand from the bio reference at that
 * row of the current window, so error lookup and rendering share the same bucket.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.element.UIBeanBucket;
import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class EditableListInfo {

	/**
	 * Indexed by column; a null entry means the column has no editable widget, and every
	 * per-column array here is read with the same index.
	 */
	private RuntimeWidget[]	_editableColumns;
	/**
	 * Must be non-null, because the constructor reads three tables from it by key.
	 */
	private HashMap			_editableCellProperties;

	private PageContext		_pageContext;
	private ListTag			_listTag;
	private String			_formId;
	/**
	 * Indexed like the widget array; generateWidget reads the entry for every cell it renders.
	 */
	private String[]		_onChangeList;
	private String[]		_onClickList;
	/**
	 * Identifies this list on the client and is embedded in the row-click script prefixed to cell
	 * handlers.
	 */
	private String			_clientSideId;

	/**
	 * Stays false for null columns, since a new array starts all false and only non-null columns
	 * are assigned.
	 */
	private boolean[]		_requiredColumns;

	/**
	 * Indexed [row][column]; null when the property map has no "readonly" entry.
	 */
	private String[][] _readOnly;

	private String[][] _widgetStyle;

	private String[][] _widgetClass;

	public EditableListInfo(RuntimeWidget[] editableColumns,
			HashMap editableCellProperties, PageContext pageContext,
			ListTag listTag, String formId, String clientSideId,
			String[] onClickList, String[] onChangeList) {
		_editableColumns = editableColumns;
		_editableCellProperties = editableCellProperties;
		_pageContext = pageContext;
		_listTag = listTag;
		_formId = formId;
		_clientSideId = clientSideId;
		_onClickList = onClickList;
		_onChangeList = onChangeList;
		// Both steps read fields assigned above, so they must stay after the assignments.
		setRequiredColumns();
		setWidgetProperties();
	}

	public boolean isEditableColumn(int columnIndex) {
		if (_editableColumns[columnIndex] != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isRequiredColumn(int columnIndex) {
		return _requiredColumns[columnIndex];
	}

	/**
	 * Returns false for non-editable columns; for any other widget type except checkbox, the cell
	 * is shown only when hasWidgetError finds an error on its field.
	 */
	public boolean showEditableColumn(int row, int column) {
		boolean flag = false;
		RuntimeWidget fw = _editableColumns[column];
		if (fw != null) {
			// Checkboxes are always shown, regardless of errors
			if (fw.getWidgetName().equals("checkbox")) {
				flag = true;
			}
			else {
				flag = hasWidgetError(row, column);
			}
		}
		return flag;
	}
	
	/**
	 * Makes sure the row bucket exists, then asks the state for the field bound to this widget's
	 * attribute in that bucket. Row -1 skips bucket creation, so a missing field there simply
	 * yields false.
	 */
	private boolean hasWidgetError(int row, int column) {
		RuntimeWidget fw = _editableColumns[column];
		EpnyState state = _listTag.getState();
		String bucketName = "editableRow_" + row;
		String attribute = fw.getAttribute();
		UIBeanBucket b = (UIBeanBucket) state.getBucket(bucketName);
		// The bucket is created when it is absent or holds no value, the same condition
		// generateWidget uses.
		if (row != -1 && (b ==null || b.getValue() == null )) {
			try {			
				generateBucket(row, state);
			}
			catch (EpiTagException e) {
				// ignored: the error lookup below simply finds no field
			}
		}
		SingleValueInputField svif = (SingleValueInputField) state.getField(bucketName, attribute,false);
		return (svif != null && svif.hasError());
	}

	/**
	 * The current form decides dirtiness from the widget name and the row's bucket name.
	 */
	private boolean isWidgetDirty(int row, int column) {
		RuntimeWidget fw = _editableColumns[column];
		String widgetName = fw.getName();
		String bucketName = "editableRow_" + row;
		EpnyState state = _listTag.getState();
		RuntimeForm form = state.getCurrentForm();
		return form.isWidgetDirty(widgetName, bucketName);
	}

	/**
	 * The column must be editable; a null entry fails with NullPointerException.
	 */
	public String getID(int row, int column) {
		RuntimeWidget fw = _editableColumns[column];
		return fw.getID().toString();
	}
	
	/**
	 * A widget whose "input type" property is "Required" marks its column required because the
	 * comparison ignores case; any other value, or none, leaves it false.
	 */
	private void setRequiredColumns() {
		_requiredColumns = new boolean[_editableColumns.length];
		for (int i = 0; i < _editableColumns.length; i++) {
			RuntimeWidget fw = _editableColumns[i];
			if (fw != null) {
				String inputType = (String) fw.getProperty("input type");
				if (inputType != null
						&& inputType.equalsIgnoreCase("required")) {
					_requiredColumns[i] = true;
				}
				else {
					_requiredColumns[i] = false;
				}
			}
		}
	}
	
	/**
	 * 
	 * @param row
	 * @param column
	 * @return String the id attribute of the widget for this cell
	 * @throws EpiTagException
	 */
	public String generateDummyWidget(int row, int column) throws EpiTagException {
		// Computes the same client id generateWidget derives for this cell without rendering
		// anything, and returns null for widget names that map to no tag.
		RuntimeWidget fw = _editableColumns[column];
		String widgetName = fw.getWidgetName();
		String formWidgetName = fw.getName();
		String objId = fw.getID().toString();
		fw.setInFilterRow(false);
		BaseHandlerTag tag = null;
		if (widgetName.equals("dropdown") 
			|| widgetName.equals("lookup")) {
			tag = new SelectTag();
		}
		else if (widgetName.equals("date picker")
			|| widgetName.equals("datetime picker")
			|| widgetName.equals("text")) {
			tag = new TextTag();
		}
		else if (widgetName.equals("checkbox")) {
			tag = new CheckboxTag();
		}
		if (tag == null) {
			return null;
		}
		// The page context and parent are set before the state is read through the tag.
		tag.setPageContext(_pageContext);
		tag.setParent(_listTag);
		tag.setObjectId(objId);
		EpnyState state = tag.getState();
		RuntimeForm currentForm = state.getCurrentForm();
		// The key joins the slot runtime id, the form number in the slot, the row bucket and the
		// widget name with '|', so each cell of each form instance gets its own key.
		StringBuffer sb = new StringBuffer(currentForm.getContainingSlot().getRuntimeId());
		sb.append('|');
		sb.append(currentForm.getFormNumberInContainingSlot());
		sb.append('|');
		sb.append("editableRow_" + row + '|');
		sb.append(formWidgetName);
		int val = sb.toString().hashCode();
		// The hash is made non-negative and written in base 36 after an "I"; a hash of -71 gives
		// "I1z".
		return "I" + Integer.toString(val < 0 ? -val : val, 36);
	}
	
	/**
	 * Row 0 always generates. For other rows, lookup, date picker and datetime picker widgets
	 * always generate, and every other type generates only when the form reports the cell dirty.
	 */
	public boolean shouldGenerateWidget(int row, int column) {
		RuntimeWidget fw = _editableColumns[column];
		String widgetName = fw.getWidgetName();
		boolean flag = true;
		if (row != 0) {
			flag = ! isGeneratedInFirstRowOnly(widgetName) || isWidgetDirty(row, column);
		}
		return flag;
	}
	
	/**
	 * True for every name except lookup, date picker and datetime picker.
	 */
	private boolean isGeneratedInFirstRowOnly(String widgetName) {
		return ! ("lookup".equals(widgetName) 
			|| "date picker".equals(widgetName) 
			|| "datetime picker".equals(widgetName));
	}
	
	/**
	 * Unknown widget names return without output. Otherwise the tag receives the row bucket, the
	 * widget identity, client-side properties, optional handlers and per-cell properties, and the
	 * bucket is created if needed before the tag runs.
	 */
	public void generateWidget(int row, int column) throws EpiTagException {
		RuntimeWidget fw = _editableColumns[column];
		String widgetName = fw.getWidgetName();
		fw.setInFilterRow(false);
		BaseHandlerTag tag = null;
		if (widgetName.equals("dropdown") 
			|| widgetName.equals("lookup")) {
			tag = new SelectTag();
		}
		else if (widgetName.equals("date picker")
				|| widgetName.equals("datetime picker")
				|| widgetName.equals("text")) {
			tag = new TextTag();
		}
		else if (widgetName.equals("checkbox")) {
			tag = new CheckboxTag();
		}
		if (tag == null) {
			return;
		}
		tag.setPageContext(_pageContext);
		tag.setParent(_listTag);
		tag.setBucketName("editableRow_" + row);
		tag.setObjectId(fw.getID().toString());
		tag.setFormWidgetName(fw.getName());
		tag.setRowIndex(row);
		// Names and values are paired by position, so both arrays must keep the same order and
		// length.
		tag.setClientSidePropertyNames(new String[] { "Bucket", "FormWidgetId", 
													  "WidgetName", "BioAttributeName",
													  "FormWidgetName", "Row" });
		tag.setClientSidePropertyValues(
			new String[] { "editableRow_" + row,
						   fw.getID().toString(), 
						   fw.getWidgetName(),
						   fw.getAttribute(),
						   fw.getName(), 
						   new Integer(row).toString() });
		
		// prefix the configured onclick/onchange handlers with the row-click notification
		String eoc = "gEWM.getWI('" + _clientSideId + "').setRowClicked(" + row + ");";
		// For client id L1 and row 3 the prefix is gEWM.getWI('L1').setRowClicked(3); followed by
		// the configured handler; null, empty and "nonattr" entries leave the tag handler unset.
		if (_onClickList[column] != null && !_onClickList[column].equals("") && !_onClickList[column].equals("nonattr")) {
			tag.setOnclick(eoc + _onClickList[column]);
		}
		if (_onChangeList[column] != null && !_onChangeList[column].equals("") && !_onChangeList[column].equals("nonattr")) {
			tag.setOnchange(eoc + _onChangeList[column]);
		}
		// Per-cell values apply only when all three tables exist and the row is a real one. They
		// are written onto the column's shared widget, so a later call that skips this step sees
		// the last row's values.
		if (row != -1 && _readOnly != null && _widgetStyle != null && _widgetClass != null) {
			updateWidgetProperties(fw, row, column);
		}
		tag.setValue("formWidget", fw);
		// A cell that should not generate still runs the tag, which receives the "GENERATE" flag
		// set to "false".
		if (! shouldGenerateWidget(row, column)) {
			tag.setValue("GENERATE", "false");
		}
		EpnyState state = tag.getState();
		RuntimeForm currentForm = state.getCurrentForm();
		StringBuffer sb = new StringBuffer(currentForm.getContainingSlot().getRuntimeId());
		sb.append('|');
		sb.append(currentForm.getFormNumberInContainingSlot());
		sb.append('|');
		sb.append("editableRow_" + row + '|');
		sb.append(fw.getName());
		int val = sb.toString().hashCode();
		String id = "I" + Integer.toString(val < 0 ? -val : val, 36);
		UIBeanBucket bucket = (UIBeanBucket) state.getBucket("editableRow_" + row);
		// The bucket must exist before doStartTag so the tag can bind to it; failures here
		// propagate as EpiTagException, unlike in hasWidgetError.
		if (row != -1 && (bucket ==null || bucket.getValue() == null )) {			
			generateBucket(row,state);
		}
		try {
			tag.doStartTag();
			tag.doEndTag();
		}
		catch (JspException je) {
			// A JspException from either tag phase is wrapped with STOP_FORM.
			throw new EpiTagException("EXP_EDITABLE_LIST", "Exception while including editable list tag", je, null, EpiTagException.STOP_FORM);
		}
		// Release is reached only when both phases return normally.
		tag.release();
	}

	/**
	 * The row indexes the bio references of the current window. The current form must therefore be
	 * a RuntimeListForm and the row must lie within that window's list, or a cast or index
	 * exception escapes.
	 */
	private void generateBucket(int row, EpnyState state) throws EpiTagException {
		RuntimeListForm currentForm = (RuntimeListForm) state.getCurrentForm();
		ArrayList arr = null;
		try {
			arr = currentForm.getBioRefsForCurrentWindow();
		}
		catch (EpiDataException de) {
			throw new EpiTagException("EXP_EDITABLE_LIST", "Exception while including editable list tag", de, null, EpiTagException.STOP_FORM);
		}
		String sBioRef = (String) arr.get(row);
		BioRef bioRef = BioRef.createBioRefFromString(sBioRef);
		UIBeanManager uiBeanMgr = state.getBeanManager();
		String beanId = null;
		try {
			// Data-layer failures here and above are rewrapped as STOP_FORM tag exceptions.
			beanId = UnitOfWorkBean.getDefaultUOW(uiBeanMgr).getBioBean(bioRef).getId();
		}
		catch (BioNotFoundException be) {
			throw new EpiTagException("EXP_EDITABLE_LIST", "Exception while including editable list tag", be, null, EpiTagException.STOP_FORM);
		}
		UIBeanAssignment beanAssignment = new UIBeanAssignment(beanId,
				uiBeanMgr);
		UIBeanBucket bucket = (UIBeanBucket) BucketFactory.getUIBeanBucket(beanAssignment);
		DataBean bean = (DataBean) bucket.getUIBean();
		// A bucket without a bean is still stored in the state, only without the form
		// registration.
		if (bean != null) {
			bean.registerForm(currentForm);
		}
		state.setBucket("editableRow_" + row, bucket);
	}

	/**
	 * Assigns readonly, style and class for each col in the list in terms
	 * of 2 dimensional array that resembles list rows and cols
	 * 
	 */
	private void setWidgetProperties() {
		// Any of the three may be null when its key is absent, and generateWidget then skips
		// per-cell updates.
		_readOnly = (String[][]) _editableCellProperties.get("readonly");
		_widgetStyle = (String[][]) _editableCellProperties.get("widgetStyles");
		_widgetClass= (String[][]) _editableCellProperties.get("widgetClasses");
	}

	/**
	 * Updates widget's readonly, style and class properties based on the
	 * individual properties for each cell in list
	 * @param fw The Widget
	 * @param row The row in list
	 * @param column The col in list
	 */
	private void updateWidgetProperties(RuntimeWidget fw, int row, int column) {
		// The readonly cell value is converted to a boolean with false as the default, while style
		// and class are copied as given.
		fw.setBooleanProperty("readonly", Algorithms.getBooleanValueFromObjectValue(_readOnly[row][column], false));
		fw.setProperty("widgetStyle", _widgetStyle[row][column]);
		fw.setProperty("widgetClass", _widgetClass[row][column]);
	}
}
