/*
 * Builds the context map that the list-form and filter-form tag generators read, then calls them
 * to write the markup. render checks that the first display row holds exactly one widget section
 * per declared column. It collects per-column lists (widths, widget types, server and client event
 * codes, widget IDs, url properties) in the same order as those sections, then hands the map to
 * ListFormGen. renderListFilterForm drives FormGen and ShellGen itself, emitting header, table
 * rows and cells, then footers in that order, and sends each cell to WidgetRenderer or
 * SlotRenderer. getWidgetEventCodes supplies the per-widget event maps used by render.
 */
package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.ui.action.ActionExtensionBase;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.metadata.FormDisplay;
import com.quaretec.shr.ui.metadata.FormRow;
import com.quaretec.shr.ui.metadata.FormSection;
import com.quaretec.shr.ui.taggen.FormGen;
import com.quaretec.shr.ui.taggen.ListFormGen;
import com.quaretec.shr.ui.taggen.ShellGen;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.StringAlgorithms;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class ListFormRenderer extends BaseFormRenderer {

	private static final String LIST_WIDGET_NAME = "list";
	/**
	 * Render the list form.
	 * 
	 * @param pageContext the JSP page context.
	 * @param form the Form object.
	 * @param context the map containing variables that will be passed into the tag handler.
	 * @throws EpiException
	 * @throws IOException 
	 */
	public static void render(PageContext pageContext, Form form, Map context) throws EpiException, IOException {
		// The context map belongs to the caller and is changed in place; every key added below is
		// in it when ListFormGen.genListForm is called at the end, so a renamed key here must
		// match what the generator looks up.
		Metadata meta = form.getMetadata();
		// Event names of category code 2 mapped to the form type, as a name-to-code map from
		// Renderer.getEventCodes; an empty map leaves validEvents empty too.
		Map events = getEventCodes(form.getFormType(), 2);
		Map validEvents = new HashMap();
		FormDisplay formDisplay = form.getFormDisplay();
		context.put("events", events);
		context.put("validEvents", validEvents);
		
		// Mark each event as valid if the form has an extension for it
		Iterator iter = events.keySet().iterator();
		while (iter.hasNext()) {
			String eventTypeName = (String) iter.next();
			Integer eventTypeCode = (Integer) events.get(eventTypeName);
            // An event counts as valid only if some extension instance registered for this form's
            // own ID maps an event type with the same code and the same category 2.
            boolean found = hasExtensionForEventType(form, eventTypeCode, 2);
            if (found) {
            	validEvents.put(eventTypeName, Boolean.TRUE);
            } else {
            	validEvents.put(eventTypeName, Boolean.FALSE);
            }
		}
		
		String formWidgetName = LIST_WIDGET_NAME;
		// Client-side event properties stored for the list widget under the form's ID become
		// top-level context keys named by their event name, such as onclick; a later property with
		// the same name replaces an earlier one.
		ClientEventProperties[] clientEventProperties = ClientEventProperties.getClientEventProperties(meta, form.getID().toString(), formWidgetName);
		for(int i=0; i < clientEventProperties.length; i++){
			context.put(clientEventProperties[i].getEventName(), clientEventProperties[i]);
		}
		
		
		boolean selectable = Algorithms.getBooleanValueFromObjectValue(form.getProperty("selectable"), false);
		if (selectable) {
			context.put("selectable", Boolean.TRUE);
		} else {
			context.put("selectable", Boolean.FALSE);
		}
		Object sortOrderObj = form.getProperty("sorting");
		// The three display labels are matched case-insensitively and mapped to NOSORT, ASC and
		// DESC; any other string is passed through unchanged, and when the property is absent no
		// sortOrder key is set at all.
		if (sortOrderObj != null) {
			String sortOrder = (String) sortOrderObj;
			if (sortOrder.equalsIgnoreCase("No Sort")) {
				sortOrder = "NOSORT";
			} else if (sortOrder.equalsIgnoreCase("Ascending First")) {
				sortOrder = "ASC";
			} else if (sortOrder.equalsIgnoreCase("Descending First")) {
				sortOrder = "DESC";
			}
			context.put("sortOrder", sortOrder);
		}
	
		// Names of the buckets the generated list uses for its values, columns, changes and sort
		// state; they are fixed strings, not derived from the form.
		context.put("listTagBucketName", "listTagBucket");
		context.put("listTagIntBucketName", "listTagIntBucket");
		context.put("listTagColBucketName", "listTagColBucket");
		context.put("listTagChangeBucket", "listTagChangeBucket");
		context.put("listTagSortColBucketName", "sortColName");
        context.put("listTagSortOldColBucketName", "sortOldColName");
        context.put("listTagSortOrderBucketName", "sortOrder");
		

		// num is the declared column count of the form display; it is checked below against the
		// widgets in the first row and sizes every per-column list.
		int num = formDisplay.getNumberOfColumns();
		
		context.put("columns", new Integer(num));
        context.put("colSpan", new Integer(1));
        context.put("columns", new Integer(1));
        context.put("colWidth", new Integer(100));
			
        Map widgetClientSideProperties = new HashMap();
        widgetClientSideProperties.put("WidgetName", LIST_WIDGET_NAME);
        widgetClientSideProperties.put("FormWidgetName", LIST_WIDGET_NAME);
        context.put("widgetClientSideProperties", widgetClientSideProperties);
		
        FormRow[] rows = formDisplay.getFormRows();
        // Only the first row defines the list columns; later rows are not read by this method.
        if (rows == null || rows.length == 0) {
        	throw new EpiException("EXP_LIST_NOROW", "Need form widgets defined in the first row to set the list columns in form [{0}]", new Object[] {form.getName()});
        }
        
        ArrayList sections = rows[0].getSections();
        // Example: a columns property of 3 with 2 widgets in the first row stops rendering here
        // with EXP_LIST_NUMCOLS.
        if (sections.size() != num) {
        	throw new EpiException("EXP_LIST_NUMCOLS", "The columns property on the list form [{0}] does not match the number of form widgets", new Object[] {form.getName()});
        }
        
		ArrayList widgetEvents = new ArrayList(num); // an arrayList of event code maps, one per widget
		ArrayList widgetClientClickEvents = new ArrayList(num);
		ArrayList widgetClientChangeEvents = new ArrayList(num);
		ArrayList formWidgetIds = new ArrayList(num);
		ArrayList widgetTypes = new ArrayList(num); // these can be null or "nonattr"
		// numFullWidth counts the columns that share the 100 percent width; image buttons are left
		// out and get a fixed width of 1.
		int numFullWidth = 0;
		ArrayList colWidths = new ArrayList(num); // a column width in percentage can be either null to mean use the average width or an integer
		ArrayList urls = new ArrayList(num); // the url property of each widget
		Integer one = new Integer(1);
		for (int i = 0; i < num; i++) {
            FormSection section = (FormSection) sections.get(i);
            // A null section means that column has no cell; slots are rejected because each list
            // column must be backed by a widget.
            if (section == null) {
            	throw new EpiException("EXP_LIST_MISSSECTION", "No form widget defined in column {0} in form [{1}]", null, new Object[] {new Integer(i + 1), form.getName()});
            } else if (!section.isWidgetSection()) {
            	throw new EpiException("EXP_LIST_SLOT", "Can't have a form slot in the form, [{0}], of type list", new Object[] {form.getName()});
            }

            FormWidget fw = section.getFormWidgetMetadata();
            String attName = fw.getAttributeName();
            String type = null;
            String widgetType = fw.getWidget().getName();
            // Widget type names are compared exactly, so case matters.
            if (widgetType.equals("link")) {
            	numFullWidth++;
            	colWidths.add(null);
            } else if (widgetType.equals("image button")) {
            	colWidths.add(one);
            } else {
            	// Other widgets share the average column width;
            	// widgets without an attribute name are marked "nonattr".
            	numFullWidth++;
            	colWidths.add(null);
            	if (attName == null) {
            		type = "nonattr";
            	}
            }
            // Only events for which the widget has a navigation, plus the url event when a url
            // property is a String, remain in this map.
            Map widgetEvent = getWidgetEventCodes(fw);
            widgetEvents.add(widgetEvent);
            widgetTypes.add(type);
            formWidgetIds.add(fw.getID());


			// Client properties are looked up by the widget's own ID and name; each onclick and
			// onchange script found is appended, and a widget with neither gets empty strings so
			// it still takes a position in both lists.
			ClientEventProperties[] clientWidgetEventProperties = ClientEventProperties.getClientEventProperties(fw.getMetadata(), fw.getID().toString(), fw.getName());
			
			boolean clickFound = false;
			boolean changeFound = false;
			for(int j=0; j < clientWidgetEventProperties.length; j++){
				if("onclick".equals(clientWidgetEventProperties[j].getEventName())){
					widgetClientClickEvents.add(clientWidgetEventProperties[j].getJavascript());
					clickFound = true;
				}
				if("onchange".equals(clientWidgetEventProperties[j].getEventName())){
					widgetClientChangeEvents.add(clientWidgetEventProperties[j].getJavascript());
					changeFound = true;
				}
			}
			if (!clickFound) {
				widgetClientClickEvents.add("");
			}
			if (!changeFound) {
				widgetClientChangeEvents.add("");
			}
			
            // The raw url property is stored even when null, so urls keeps one entry per column.
            Object url = fw.getProperty("url");
            urls.add(url);
        }
        // Shared columns split 100 percent by integer division: with four columns of which one is
        // an image button, numFullWidth is 3, each is 33, and the widths become 33, 33, 33 and 1
        // in column order. The guard avoids dividing by zero when every column is an image button,
        // in which case all widths stay 1.
        if (numFullWidth != 0) {
        	Integer each = new Integer(100 / numFullWidth);
            for (int i = 0; i < num; i++) {
            	if (colWidths.get(i) == null) {
            		colWidths.set(i, each);
            	}
            }
        }
        context.put("colWidths", colWidths);
        context.put("widgetTypes", widgetTypes);
        context.put("widgetEvents", widgetEvents);
        context.put("widgetClientClickEvents", widgetClientClickEvents);
        context.put("widgetClientChangeEvents", widgetClientChangeEvents);
        context.put("formWidgetIds", formWidgetIds);
        ArrayList jsClickCodes = new ArrayList(num);
        context.put("jsClickCodes", jsClickCodes);
        ArrayList jsChangeCodes = new ArrayList(num);
        context.put("jsChangeCodes", jsChangeCodes);        
        context.put("urls", urls);
		// Generation runs last, after every key is in place.
		ListFormGen.genListForm(pageContext, context);  
	}


	/**
	 * This will generate the search filter form for the given list form.
	 * 
	 * @param pageContext the JSP page context.
	 * @param form the Form object.
     */
	public static void renderListFilterForm(PageContext pageContext, Form form)
			throws EpiException, IOException {
		// Builds its own fresh context instead of taking one, so no keys from the list rendering
		// reach the filter form.
		GUID formId = form.getID();
		String formTypeName = form.getFormType().getName();
		try {
			// The display is built with the flag true, separately from the form.getFormDisplay()
			// instance that render uses.
			FormDisplay formDisplay = new FormDisplay(form, true);

			Map context = new HashMap();
			// stringEncoder
			context.put("stringEncoder", StringAlgorithms.getInstance());
			context.put("formId", formId.toString());
			context.put("formType", formTypeName);
			context.put("labelWidgetTagName", "bucketValue");
		    // isListFilterForm is set only for the header call and cleared right after, so later
		    // generators see no value for it.
		    context.put("isListFilterForm", Boolean.TRUE);
			int retCode = FormGen.genFormHeader(pageContext, context);
		    context.put("isListFilterForm", null);
			// The table body is written only when the header generator returns 2; otherwise only
			// the form footer follows.
			if (retCode == 2) {
				ShellGen.genSectionHeader(pageContext, context);
			
				context.put("cellspacing", "7");
				context.put("isToolbar", Boolean.FALSE);
				FormGen.genTableHeader(pageContext, context);
			
				FormRow[] rows = formDisplay.getFormRows();
				int numCols = formDisplay.getNumberOfColumns();


				context.put("columns", new Integer(numCols));
				context.put("isLogin", Boolean.FALSE);
				context.put("bucketName", "SearchFilter");
					
				boolean border = Algorithms.getBooleanValueFromObjectValue(form
						.getProperty("border"), true);
			
				ArrayList rowArr = new ArrayList();
				for (int i = 0; i < rows.length; ++i) {
					// Without a border the outer edges get zero padding: for three rows tpad is 0,
					// 2, 2 and bpad is 2, 2, 0; with a border every value is 2.
					int tPad = ((i == 0) && !border) ? 0 : 2;
					int bPad = ((i == (rows.length - 1)) && !border) ? 0 : 2;
			
					context.put("tpad", new Integer(tPad));
					context.put("bpad", new Integer(bPad));
			
					FormGen.genFormRowStart(pageContext, context);
			
					ArrayList sections = rows[i].getSections();
					ArrayList colArr = new ArrayList();
					for (int j = 0; j < numCols; ++j) {
						int lPad = ((j == 0) && !border) ? 0 : 2;
						int rPad = ((j == (numCols - 1)) && !border) ? 0 : 2;
			
						context.put("lpad", new Integer(lPad));
						context.put("rpad", new Integer(rPad));
						context.put("colNum", new Integer(j));
			
						// Each row is expected to hold numCols entries. A null entry becomes an
						// empty 1 by 1 cell, while the shared ROWSPAN_COLSPAN_FORM_SECTION marker,
						// compared by identity, produces no cell at all.
						FormSection section = (FormSection) sections.get(j);
						if (section == null) {
							context.put("rowSpan", new Integer(1));
							context.put("colSpan", new Integer(1));
							FormGen.genEmpty(pageContext, context);
						} else if (section != FormSection.ROWSPAN_COLSPAN_FORM_SECTION) {
							context.put("rowSpan", new Integer(section
									.getRowspan()));
							int colSpan = section.getColspan();
							int labelColSpan = section.getLabelColspan();
							// colArr records the span left for the widget after its label: colspan
							// 3 with label colspan 1 gives 2.
							if (labelColSpan > 0) {
								colArr.add(new Integer(colSpan - labelColSpan));
							} else {
								colArr.add(new Integer(colSpan));
							}
							context.put("colSpan", new Integer(colSpan));
			
							// WidgetRenderer works on a copy of this context, while SlotRenderer
							// writes slotId and slotUsage straight into it, so those keys stay set
							// for later cells.
							if (section.isWidgetSection()) {
								FormWidget formWidget = section.getFormWidgetMetadata();
								WidgetRenderer.render(pageContext, formWidget,
										context);
							} else {
								FormSlot slot = section.getSlotMetadata();
								SlotRenderer.renderSlot(pageContext, slot, context);
							}
						}
					}
					rowArr.add(colArr);
					FormGen.genFormRowEnd(pageContext, context);
				}
	
				// rowArr holds one span list per row and decides through shouldAddBlankRow whether
				// a row of numCols blank cells is added before the table closes.
				if (shouldAddBlankRow(rowArr)) {
					FormGen.genFormRowStart(pageContext, context);
				
					for (int i = 0; i < numCols; ++i) {
						FormGen.genBlankTableCol(pageContext, context);
					}
					FormGen.genFormRowEnd(pageContext, context);
				}
					
				// Footers close in reverse order of the headers: table, section, then form.
				FormGen.genTableFooter(pageContext, context);
				ShellGen.genSectionFooter(pageContext, context);
			}
			FormGen.genFormFooter(pageContext, context);
		} catch (Throwable e) {
			throw e;
		}
	}


	/**
	 * Starts from the widget type's category-2 event codes and removes, through the iterator so
	 * the map stays consistent while looping, every event for which the form widget has no
	 * navigation.
	 */
	protected static Map getWidgetEventCodes(FormWidget fw) {
		Map events = getEventCodes(fw.getWidget(), 2);
		Iterator iter = events.keySet().iterator();
		while (iter.hasNext()) {
    		Integer eventTypeCode = ((Integer)events.get(iter.next()));
			Navigation nav = fw.getNavigation(2,
					eventTypeCode.intValue(), (GUID) null, null);
			if (nav == null) {
				iter.remove();
			}
		}
		// If a url property is defined for the widget,
		// register the first event code for it
		Object potentialUrl = fw.getProperty("url");
		// Only a String url counts; the first entry of EVENT_CODE_STRINGS is then added or
		// overwritten with code 0, whether or not it had a navigation.
		if (potentialUrl instanceof String) {
			events.put(ActionExtensionBase.EVENT_CODE_STRINGS[0], new Integer(0));    		
		}
		return events;
	}

}
