/*
 * Writes a calendar widget into one cell of a generated form layout, taking its settings from the
 * shared context map. It computes the cell's width percentage and stores it in the context, then
 * opens the cell. If a click event is valid, it emits a JavaScript trigger whose code name is
 * later reused as the default client event. It then declares a string bucket and a hidden field,
 * builds and processes the calendar tag, and closes the cell.
 */
package com.quaretec.shr.ui.taggen;

import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.view.tags.CalendarTag;
import com.quaretec.shr.ui.view.tags.TriggerTag;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class CalendarFormGen 
extends FormGen
{
  public static void genCalendarForm(PageContext pageContext, Map context)
	throws IOException
	{
	if (!shouldDisplay(context)) return;

	// This is needed in order to determine the column size percentage for calendar fields

	int colWidth = (100)*getIntFromContext(context,"colSpan");
	// Integer division truncates, so colSpan 1 with columns 3 gives 100 / 3 = 33; a columns value
	// of 0 would throw ArithmeticException.
	colWidth /= getIntFromContext(context, "columns");

	// Save in context in case client side event written out. 

	context.put("colWidth", new Integer(colWidth));

	// Col tag start MUST BE FIRST THING WRITTEN OUT!!
	genFormColStart(pageContext, context);

	Map validEvents = (Map)context.get("validEvents");
	Map events = (Map)context.get("events");
	String clickCodeName = null;
		
	String formId = getStringFromContext(context, "formId");
	// The trigger's code id is recorded in clickCodeName so that the onclick branch below can look
	// up that code as the calendar's default client event.
	if (getBooleanFromContext(validEvents, "clickEvent"))
	  {
	  clickCodeName = "jscode_clickEvent_"+formId;
	  TriggerTag trigger = new TriggerTag();
	  trigger.setObjectId(formId);
	  trigger.setEventCode(((Integer)events.get("clickEvent")).toString());
	  trigger.setType("javascript");
	  trigger.setCodeId(clickCodeName);
	  processTag(pageContext, trigger);
	  }

	// This name is passed to the hidden tag as its nameId and read back below as a page attribute,
	// so the hidden tag must be processed before the calendar tag reads it.
	String bioRefBucketName = "bioRefBucketName_"+formId;
	String calendarTagBucketName =
	  (String)context.get("calendarTagBucketName");
	// A default of -1 and null bean type and lock name make genBucketTag skip those setters,
	// declaring a plain string bucket.
	genBucketTag(pageContext, calendarTagBucketName, "string", null, -1, 
		     null);
	genHiddenTag(pageContext, calendarTagBucketName, 
		     bioRefBucketName,
		     new String[]{"Bucket"},
		     new String[]{calendarTagBucketName});

	CalendarTag tag = new CalendarTag();
	tag.setObjectId(formId);
	tag.setBioRefBucketName((String)pageContext.findAttribute(bioRefBucketName));
	genClientSideProperties(context, tag, "widgetClientSideProperties");
	// The client event properties and default are handed to genClientEvent through context
	// entries; the default stays null when no click trigger was generated.
	if (context.get("onclick") != null)
	  {
	  ClientEventProperties clientEventProps =
	    (ClientEventProperties)context.get("onclick");
	  String clientEventDefault = null;
	  if (clickCodeName != null)
	    {
	    clientEventDefault = (String)pageContext.findAttribute(clickCodeName);
	    }
	  context.put("clientEventProps", clientEventProps);
	  context.put("clientEventDefault", clientEventDefault);
	  genClientEvent(context, tag);
	  }
	processTag(pageContext, tag);
	
	// Must be called after processing the calendar tag so that the widget sits inside the cell
	// opened by genFormColStart.
	genFormColEnd(pageContext, context);
	}
}
