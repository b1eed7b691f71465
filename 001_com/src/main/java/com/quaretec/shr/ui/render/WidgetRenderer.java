package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.taggen.TagGen;
import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.util.exceptions.EpiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * Base class renderer for form widgets.
 */
public class WidgetRenderer extends Renderer {
	/**
	 * Renders the form widget with a copy of the given context,
	 * unless the context says it should not be displayed.
	 * 
	 * @param pageContext the page context.
	 * @param formWidget the FormWidget object.
	 * @param context the map that contains all the state information. 
	 */
	public static void render(
		PageContext pageContext,
		FormWidget formWidget,		
		Map context)
		throws IOException, EpiException {
			
		// The display check runs on the shared context before any copy is made.
		if (!TagGen.shouldDisplay(context)) {
			return;
		}
		// The copy is shallow. Keys the widget generator adds do not leak into the shared context
		// used by the other cells, but mutable values inside it are still shared.
		Map widgetContext = new HashMap();
		widgetContext.putAll(context);		
		WidgetGen wg = getInstance(formWidget);
		wg.initialize(formWidget, pageContext, widgetContext);				
		wg.genWidgetInNormalForm();
	}
	
	public static WidgetGen getInstance(FormWidget fw) throws EpiException {
		try {
			// The widget's class needs an accessible no-argument constructor. Any failure,
			// including a failed cast to WidgetGen, is wrapped in an EpiException.
			Class clazz = fw.getWidget().getJavaClassObject();
			WidgetGen wg = (WidgetGen) clazz.newInstance();
			return wg;
		} catch (Exception e) {
			throw new EpiException("ERR_WIDG_REN_GET_INST",
				"Error creating an instance of WidgetGen sub-class: {0}",
				e,
				new Object[] { fw.getWidget().getJavaClass()});
		} 
	}
}
