/*
 * Prepares a calendar form by filling the shared context map, then hands the map to
 * CalendarFormGen, which writes the markup. It records the event codes for the form type and which
 * of them the form has extensions for. It also records the client-side event properties of the
 * calendar widget and the widget names the generator needs.
 */
package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.ui.action.client.ClientEventProperties;
import com.quaretec.shr.ui.taggen.CalendarFormGen;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public class CalendarRenderer extends BaseFormRenderer
{
    private static final String CALENDAR_WIDGET_NAME = "calendar";

    public static void render(PageContext pageContext, Form form, Map context)
                              throws EpiException, IOException
    {
        // setting calendar events
        Metadata meta = form.getMetadata();

        // events maps event type names to Integer codes. validEvents gets one Boolean per name,
        // which is TRUE only where the form has an extension for that code.
        Map events = getEventCodes(form.getFormType(), 2);
        Map validEvents = new HashMap();
        Iterator iter = events.keySet().iterator();

        while (iter.hasNext())
        {
            String eventTypeName = (String)iter.next();
            Integer eventTypeCode = (Integer)events.get(eventTypeName);

            boolean found = hasExtensionForEventType(form, eventTypeCode, 2);
            if (found)
                validEvents.put(eventTypeName, Boolean.TRUE);
            else
                validEvents.put(eventTypeName, Boolean.FALSE);
        }
        context.put("events", events);
        context.put("validEvents", validEvents);
        context.put("calendarTagBucketName",
                    "calendarTagBucket");

        // getting client side event properties
        String formWidgetName = CALENDAR_WIDGET_NAME;
        // Each client event property object is stored under its own event name. A later entry with
        // the same name replaces an earlier one, and it can also overwrite any other context key
        // that has that name.
        ClientEventProperties clientEventProperties[] =
            ClientEventProperties.getClientEventProperties(meta,
                                                        form.getID().toString(),
                                                        formWidgetName);

        for (int i = 0; i < clientEventProperties.length; i++)
        {
            context.put(clientEventProperties[i].getEventName(),
                        clientEventProperties[i]);
        }

        // setting client-side properties
        Map widgetClientSideProperties = new HashMap();
        widgetClientSideProperties.put("WidgetName", CALENDAR_WIDGET_NAME);
        widgetClientSideProperties.put("FormWidgetName",
                                       CALENDAR_WIDGET_NAME);
        context.put("widgetClientSideProperties", widgetClientSideProperties);

        // This call must come last, because the generator reads from context every key set above.
        CalendarFormGen.genCalendarForm(pageContext, context);
    }
}
