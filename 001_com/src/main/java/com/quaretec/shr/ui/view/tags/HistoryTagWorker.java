/*
 * Writes the history control in two template merges that share the same tag data. The first fills
 * HistoryTagWorker.vm with menu and frame CSS, event flags, client-side properties keyed on the
 * interaction id, a localized label and an Alt-key tooltip. The second starts from a context
 * obtained anew and fills HistoryItemTagWorker.vm with menu-item CSS and handlers under the fixed
 * id "history_menu_item".
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.HashMap;

public class HistoryTagWorker extends BaseHandlerTagWorker{
    public void getMarkup() throws EpiTagException {
        String interactionId =(String)tagData.getValue("interactionId");
        
        TagsTemplateContext context = getBasicTagsContext();
        HashMap cssInfos = new HashMap();
        context.put("cssInfos", cssInfos);
        cssInfos.put("menu style", new CSSInfo(tagData, "menu style", false, null));
        cssInfos.put("menu class", new CSSInfo(tagData, "menu class", true, null));
        cssInfos.put("frame style", new CSSInfo(tagData, "frame style", false, null));
        cssInfos.put("frame class", new CSSInfo(tagData, "frame class", true, null));
        
        context.put("clientSideOnmouseout", "1");
        context.put("clientSideOnmouseover", "1");
        context.put("clientSideOnmousedown", "1");
        context.put("clientSideOnmouseup", "1");
        context.put("clientSideOnkeydown", "1");
			
        prepareEventHandlers(context);
        // The interaction id is made unique to name the menu button's client-side properties; the
        // items below use their own fixed id instead.
        prepareClientSideProperties(context, makeUnique(interactionId));
        String historyLabel = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_HISTORY", "History");
		context.put("historyLabel", historyLabel);
		context.put("interactionId", interactionId);
		// With the default texts, the pattern "{1} (Alt+{0})" receives this key as {0} and the
		// tooltip text as {1}, giving "History (Alt+H)".
		String accessKey = "H";
		context.put("accessKey",accessKey);
		String historyTooltip = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_HISTORY_TOOLTIP", "History");		
		String tooltip = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_ACCESS_KEY_WITH_TITLE", "{1} (Alt+{0})",
				new Object[]{accessKey, historyTooltip});
		context.put("tooltip", tooltip);
		
        merge("HistoryTagWorker.vm", context);
        
        // render history item tags
        context = getBasicTagsContext();
        
        cssInfos = new HashMap();
        context.put("cssInfos", cssInfos);
        cssInfos.put("menu item style", new CSSInfo(tagData, "menu item style", false, "Style"));
        cssInfos.put("menu item class", new CSSInfo(tagData, "menu item class", true, "Class"));
        cssInfos.put("menu item mouseover style", new CSSInfo(tagData, "menu item mouseover style", false, "MouseoverStyle"));
        cssInfos.put("menu item mouseover class", new CSSInfo(tagData, "menu item mouseover class", true, "MouseoverClass"));
        
        context.put("clientSideOnmouseover", "1");
        context.put("clientSideOnmouseout", "1");
        context.put("clientSideOnkeydown", "1");
        // Set in tagData rather than the context, replacing any earlier "onclick" value there
        // before the item handlers are prepared.
        tagData.setValue("onclick", "1");
        prepareEventHandlers(context);
        prepareClientSideProperties(context, makeUnique("history_menu_item"));
        merge("HistoryItemTagWorker.vm", context);
    }
   
}
