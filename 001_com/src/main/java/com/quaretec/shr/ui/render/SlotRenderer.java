/*
 * Fills the slot keys in the caller's context map and asks SlotGen to write the slot markup,
 * either from a FormSlot's metadata or for a fixed toolbar slot.
 */
package com.quaretec.shr.ui.render;

import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.ui.taggen.SlotGen;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * Renderer class for form slots.
 */
public class SlotRenderer extends Renderer {

	/**
	 * Render the form slot.
	 * @param pageContext
	 * @param slot
	 * @param context
	 * @throws IOException
	 */
	public static void renderSlot(PageContext pageContext, FormSlot slot, Map context) throws IOException {
		context.put("slotId", slot.getID());
		String slotUsage = slot.getFormSlotUsage().getName();
		context.put("slotUsage", slotUsage);
		
		SlotGen.genSlot(pageContext, context);
	}

	/**
	 * Uses fixed values instead of slot metadata: a TOOLBAR slot whose only form definition name
	 * is blank toolbar; the keys it sets remain in the caller's map afterwards.
	 */
	public static void renderListToolBarSlot(PageContext pageContext, Map context) throws IOException {
		context.put("slotId", "Dynamic Toolbar Slot");
		context.put("slotUsage", "TOOLBAR");
		context.put("formDefNames", new String[] {"blank toolbar"});
		
		SlotGen.genSlot(pageContext, context);
	}


}
