/*
 * Renders a menu widget by filling a TagsTemplateContext with values and merging it into a named
 * Velocity template for each piece: widget open and close, menu open and close, menu item and
 * separator. The menu-open and menu-item methods first clear "onclick" and "onopen" on tagData and
 * then call triggerTagWorker. That method runs a nested TriggerTag against the page context and
 * copies any script it leaves back onto tagData. Whether a script came back sets is_clickable or
 * is_openable and decides which CSS entries and client-side handler flags go into the context.
 * Open and close markup are merged separately, so nesting in the output follows the order in which
 * callers make these calls.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

public class MenuTagWorker extends BaseHandlerTagWorker
{

	/**
	 * Read once when the class loads. When true, the open and item markup put the caller's
	 * "FormWidgetName" property into "testModeMenuID"; otherwise that key holds Boolean.FALSE.
	 */
	private static final boolean _isTestModeOn = ConfigService.getInstance().safeGetBoolean("UIFrameworkTest", "StingTestScript");
	
	/**
	 * A zero-length typed array is passed to toArray so the result is a String[]; toArray
	 * allocates a correctly sized new array whenever the collection is not empty.
	 */
	private static final String[] EMPTY_STRING_ARR = new String[0];


	/**	Writes the markup for the beginning of the widget
	 */ 
	 public void getWidgetOpenMarkup(String formWidgetName, HashMap widgetClientSideProperties) throws EpiTagException
	{
		String defName = "MenuTagWorkerWidgetOpen.vm";
		String uniqueName = makeUnique(formWidgetName);
		TagsTemplateContext ctx = getBasicTagsContext();    
    	// The caller's properties are copied onto tagData before the context is prepared under the
    	// unique name.
    	setClientSideProperties(tagData, widgetClientSideProperties);
    	prepareClientSideProperties(ctx, uniqueName);  

		merge(defName, ctx);
	}
	 
	/**	Writes the markup for the end of the widget
	 */ 
	 public void getWidgetCloseMarkup() throws EpiTagException
	{
		String defName = "MenuTagWorkerWidgetClose.vm";
		// The close template is merged with a null context, so it gets no per-call values.
		merge(defName, null);
	}
 	
	/**	Writes the markup for the beginning of the menu
	 */ 
	 public void getMenuOpenMarkup(
		String formWidgetName,
		int widgetType,
		String bioRef,
		String uniqueSuffix,
		String fieldName,
		boolean isDataDriven,
		String menuId, 
		boolean hasMeta,
		String parentId, 
		int index, 
		String menuElemName, 
		String label,
		String tooltip,
		int level,
		String image,
		boolean showChildren,
		boolean opened,
		HashMap widgetClientSideProperties,
		Integer menuClickEvent,
		boolean isClickable,
		boolean isOpenable,
		String appUrlKey
	) throws EpiTagException
	{
		String defName = "MenuTagWorkerOpen.vm";
		// The unique name joins menuId and uniqueSuffix, so the same menu id rendered with
		// different suffixes gets distinct names.
		String uniqueName = makeUnique(menuId + uniqueSuffix);
		TagsTemplateContext ctx = getBasicTagsContext();
		ctx.put("widgetType", IntegerConstants.getInteger(widgetType));
		ctx.put("isDataDriven", isDataDriven ? Boolean.TRUE : Boolean.FALSE);
		ctx.put("label", label);
		ctx.put("tooltip", tooltip);
		ctx.put("image", image);
		ctx.put("level", IntegerConstants.getInteger(level));
		ctx.put("fieldName", fieldName);
		ctx.put("bioRef", bioRef);
		ctx.put("showChildren", showChildren ? Boolean.TRUE : Boolean.FALSE);
		ctx.put("opened", opened ? Boolean.TRUE : Boolean.FALSE);
		
		//in test mode, expose the form widget name as the menu ID for test scripts
		ctx.put("testModeMenuID", _isTestModeOn? widgetClientSideProperties.get("FormWidgetName") : Boolean.FALSE);
		
		setExpandCollapseTooltips(ctx);	
		// These are cleared so that a script left on tagData by an earlier menu or item is not
		// reused; triggerTagWorker sets them again only when the trigger produced a non-empty
		// script.
		tagData.setValue("onclick", null);
		tagData.setValue("onopen", null);
		try
		{	
			// If clickable, trigger
			if (isClickable && hasMeta)
			{
				// The trigger runs only when the entry is clickable and has meta. A level-0 entry
				// of widget type 2 skips it and keeps isClickable as passed in.
				if (!(widgetType == 2 && level == 0)) //No menu item on horizontal menu has an onclick event
					isClickable = triggerTagWorker(formWidgetName, "onclick", menuId, hasMeta, parentId, 
												   index, menuElemName, widgetClientSideProperties, menuClickEvent, Boolean.FALSE, appUrlKey);
			}
			// From here on isClickable means that the trigger produced script, except where the
			// trigger was skipped above.
			ctx.put("is_clickable", isClickable ? Boolean.TRUE : Boolean.FALSE);
						
			// If openable, trigger
			if (isOpenable && showChildren)
			{
				// For onopen the target id is menuId when there is meta and parentId otherwise. No
				// event code is passed, and needAction is FALSE here, whereas menu items pass
				// TRUE.
				isOpenable = triggerTagWorker(formWidgetName, "onopen", hasMeta ? menuId : parentId, hasMeta, parentId, index, 
												     menuElemName, widgetClientSideProperties, null, Boolean.FALSE, appUrlKey);
			}
			ctx.put("is_openable", isOpenable ? Boolean.TRUE : Boolean.FALSE);
			
			String style = getHiddenStyle();
			// The map is put into the context before it is filled; because it is the same object,
			// every entry added below is visible when the template is merged.
			HashMap cssInfos = new HashMap();
			ctx.put("cssInfos",  cssInfos);
			if (widgetType == 0) // it is a tree
			{
				// Only the tree type passes the expand and collapse icons from the caller's
				// properties.
				ctx.put("menuExpandedIcon", widgetClientSideProperties.get("MenuExpandedIcon"));
				ctx.put("menuCollapsedIcon", widgetClientSideProperties.get("MenuCollapsedIcon"));
				if (level == 0)
				{
					// Level 0 of a tree gets only a style and class with no property suffix and no
					// client-side handler flags. Levels 1 and deeper also get mouseover entries
					// and the four handler flags.
					cssInfos.put("level 0 style", new CSSInfo(tagData, "level 0 style", false, null, style));
					cssInfos.put("level 0 class", new CSSInfo(tagData, "level 0 class", true, null));
				}
				else
				{
					ctx.put("clientSideOnmouseover", "1");
					ctx.put("clientSideOnmouseout", "1");
					ctx.put("clientSideOnclick", "1");
					ctx.put("clientSideOnkeydown", "1");
					if (level == 1)
					{
						cssInfos.put("level 1 style", new CSSInfo(tagData, "level 1 style", false, "Style", style));
						cssInfos.put("level 1 class", new CSSInfo(tagData, "level 1 class", true, "Class"));
						cssInfos.put("level 1 mouseover style", new CSSInfo(tagData, "level 1 mouseover style", false, "MouseoverStyle"));
						cssInfos.put("level 1 mouseover class", new CSSInfo(tagData, "level 1 mouseover class", true, "MouseoverClass"));
					}
					else // level 2 and deeper
					{
						// Level 2 keys serve every level from 2 down, so level 3 looks the same as
						// level 2.
						cssInfos.put("level 2 style", new CSSInfo(tagData, "level 2 style", false, "Style", style));
						cssInfos.put("level 2 class", new CSSInfo(tagData, "level 2 class", true, "Class"));
						cssInfos.put("level 2 mouseover style", new CSSInfo(tagData, "level 2 mouseover style", false, "MouseoverStyle"));
						cssInfos.put("level 2 mouseover class", new CSSInfo(tagData, "level 2 mouseover class", true, "MouseoverClass"));
					}
				}
			}
			else if (widgetType == 1)
			{
				if (isClickable)
				{
					ctx.put("clientSideOnclick", "1");
					ctx.put("clientSideOnkeydown", "1");
					ctx.put("clientSideOnmouseover", "1");
					ctx.put("clientSideOnmouseout", "1");
					// Both branches use the same "menu style" and "menu class" keys but read
					// different tagData entries ("clickable" versus "non clickable"). The template
					// can therefore use one key whichever state applies.
					cssInfos.put("menu style", new CSSInfo(tagData, "clickable style", false, "Style", style));
					cssInfos.put("menu class", new CSSInfo(tagData, "clickable class", true, "Class"));
					cssInfos.put("menu mouseover style", new CSSInfo(tagData, "clickable mouseover style", false, "MouseoverStyle"));
					cssInfos.put("menu mouseover class", new CSSInfo(tagData, "clickable mouseover class", true, "MouseoverClass"));
					
					// Only clickable entries of this type get the highlighted variants.
					cssInfos.put("highlighted menu style", new CSSInfo(tagData, "highlighted style", false, "HighlightedStyle", style));
					cssInfos.put("highlighted menu class", new CSSInfo(tagData, "highlighted class", true, "HighlightedClass"));
					cssInfos.put("highlighted menu mouseover style", new CSSInfo(tagData, "highlighted mouseover style", false, "HighlightedMouseoverStyle"));
					cssInfos.put("highlighted menu mouseover class", new CSSInfo(tagData, "highlighted mouseover class", true, "HighlightedMouseoverClass"));
				}
				else
				{
					// A non-clickable entry that can open its children still gets click and
					// keydown flags, so it can be expanded.
					if (isOpenable && showChildren)
					{
						ctx.put("clientSideOnclick", "1");
						ctx.put("clientSideOnkeydown", "1");
					}	
					cssInfos.put("menu style", new CSSInfo(tagData, "non clickable style", false, null, style));
					cssInfos.put("menu class", new CSSInfo(tagData, "non clickable class", true, null));
				}
			}
			else if (widgetType == 2) // it is a horizontal menu
			{
				if (level == 0)
				{
					// The top level of the horizontal menu registers both menu and frame entries
					// and seven client-side handler flags, the most of any branch.
					cssInfos.put("menu style", new CSSInfo(tagData, "menu style", false, null, style));
					cssInfos.put("menu class", new CSSInfo(tagData, "menu class", true, null));
					cssInfos.put("frame style", new CSSInfo(tagData, "frame style", false, null, style));
					cssInfos.put("frame class", new CSSInfo(tagData, "frame class", true, null));
					ctx.put("clientSideOnclick", "1");
					ctx.put("clientSideOnmouseout", "1");
					ctx.put("clientSideOnmouseover", "1");
					ctx.put("clientSideOnmousedown", "1");
					ctx.put("clientSideOnmouseup", "1");
					ctx.put("clientSideOnkeydown", "1");
					ctx.put("clientSideOnblur", "1");
				}
				else // nested levels
				{
					// This rewrites "WidgetName" in the caller's own map to "nested " plus the old
					// value. The change outlives this call, so a map passed in again gains another
					// prefix, for example "Main" becomes "nested Main" and then "nested nested
					// Main".
					String compositeWidgetName = (String)widgetClientSideProperties.get("WidgetName");
					widgetClientSideProperties.put("WidgetName", "nested " + compositeWidgetName);
					cssInfos.put("menu style", new CSSInfo(tagData, "nested menu style", false, "Style", style));
					cssInfos.put("menu class", new CSSInfo(tagData, "nested menu class", true, "Class"));
					cssInfos.put("menu mouseover style", new CSSInfo(tagData, "nested menu mouseover style", false, "MouseoverStyle"));
					cssInfos.put("menu mouseover class", new CSSInfo(tagData, "nested menu mouseover class", true, "MouseoverClass"));
					ctx.put("clientSideOnmouseover", "1");
					ctx.put("clientSideOnmouseout", "1");
					ctx.put("clientSideOnclick", "1");
					ctx.put("clientSideOnkeydown", "1");
				}
			}
			// The properties are pushed onto tagData again after the branch so that a rewritten
			// WidgetName reaches the tag.
			setClientSideProperties(tagData, widgetClientSideProperties);
			prepareClientSideProperties(ctx, uniqueName);      	
			// Event handlers are prepared only after the triggers have set or left cleared the
			// "onclick" and "onopen" values.
			prepareEventHandlers(ctx);
			merge(defName, ctx);
		}
		catch (EpiException re)
		{
			// Merge or trigger failures are rethrown as tag exceptions; the message fills {0} with
			// the form widget name and {1} with the current form's name.
			throwTagException("EXP_MERGE", "Exception in velocity macro while rendering form widget {0} in form {1}", re, 
                new Object[] { tagData.getValue("formWidgetName"), state.getCurrentForm().getName() } );
        }
	}
	
	/**	Writes the markup for the end of the menu
	 */ 
	 public void getMenuCloseMarkup( int widgetType, int level, boolean hasNext) throws EpiTagException
	{
		String defName = "MenuTagWorkerClose.vm";
		TagsTemplateContext ctx = getBasicTagsContext();
		ctx.put("widgetType", IntegerConstants.getInteger(widgetType));
		ctx.put("level", IntegerConstants.getInteger(level));
		// The close template gets type, level and hasNext so it can choose the closing structure
		// and whether something follows.
		ctx.put("hasNext", hasNext ? Boolean.TRUE : Boolean.FALSE);
		merge(defName, ctx);
	}
	

	/**	Writes the markup for a menu item
	 */ 
	 public void getMenuItemMarkup(
		String formWidgetName,
		int widgetType, 
		String bioRef, 
		String uniqueSuffix,
		String fieldName,
		String menuItemId, 
		boolean hasMeta,
		String parentId, 
		boolean hasNext, 
		int index, 
		String menuItemName, 
		String label, 
		String tooltip,
		int level,
		String image,
		HashMap widgetClientSideProperties,
		Integer menuClickEvent,
		boolean isClickable,
		String confirmationMessage,
		boolean showConfirmationMessage,
		String appUrlKey,
		boolean showProgressBar,
		String progressBarMsg,
		String progressBarImg
	) throws EpiTagException
	{
		String defName = "MenuItemTagWorker.vm";
		String uniqueName = makeUnique(menuItemId + uniqueSuffix);
		TagsTemplateContext ctx = getBasicTagsContext();                    
		ctx.put("widgetType", IntegerConstants.getInteger(widgetType));
		ctx.put("label", label);
		ctx.put("tooltip", tooltip);
		ctx.put("image", image);
		ctx.put("level", IntegerConstants.getInteger(level));
		ctx.put("hasNext", hasNext ? Boolean.TRUE : Boolean.FALSE);
		// These match the values triggerTagWorker gives its TriggerTag, for example "jscode_save"
		// for item id "save".
		ctx.put("type", "javascript");
		ctx.put("codeId", "jscode_" + menuItemId);
		ctx.put("fieldName", fieldName);
		ctx.put("bioRef", bioRef);
		
		//in test mode, expose the form widget name as the menu item ID for test scripts
		ctx.put("testModeMenuID", _isTestModeOn? widgetClientSideProperties.get("FormWidgetName") : Boolean.FALSE);
		
		// Confirmation and progress-bar settings are placed in the context before the trigger
		// runs.
		setConfirmationDialogInfo(showConfirmationMessage, confirmationMessage, ctx);
		setProgressBarInfo(showProgressBar, progressBarMsg, progressBarImg, ctx);  
		tagData.setValue("onclick", null);
		tagData.setValue("onopen", null);
		try
		{
			// Unlike menu open, the item trigger runs whenever the item is clickable, with or
			// without meta. It passes needAction TRUE.
			if (isClickable)
			{			
				isClickable = triggerTagWorker(formWidgetName, "onclick", menuItemId, hasMeta, parentId, index, 
											   menuItemName, widgetClientSideProperties, menuClickEvent, Boolean.TRUE, appUrlKey);
		    }
			
			ctx.put("is_clickable", isClickable ? Boolean.TRUE : Boolean.FALSE);
			String style = getHiddenStyle();
			HashMap cssInfos = new HashMap();
			ctx.put("cssInfos",  cssInfos);
			
			// A tree item has no level-0 branch: level 1 gets the level 1 keys and every other
			// level, 0 included, gets the level 2 keys.
			if (widgetType == 0) // it is a tree
			{
				ctx.put("clientSideOnmouseover", "1");
				ctx.put("clientSideOnmouseout", "1");
				ctx.put("clientSideOnkeydown", "1");
				if (level == 1)
				{
					cssInfos.put("level 1 style", new CSSInfo(tagData, "level 1 style", false, "Style", style));
					cssInfos.put("level 1 class", new CSSInfo(tagData, "level 1 class", true, "Class"));
					cssInfos.put("level 1 mouseover style", new CSSInfo(tagData, "level 1 mouseover style", false, "MouseoverStyle"));
					cssInfos.put("level 1 mouseover class", new CSSInfo(tagData, "level 1 mouseover class", true, "MouseoverClass"));
				}
				else // other levels
				{
					cssInfos.put("level 2 style", new CSSInfo(tagData, "level 2 style", false, "Style", style));
					cssInfos.put("level 2 class", new CSSInfo(tagData, "level 2 class", true, "Class"));
					cssInfos.put("level 2 mouseover style", new CSSInfo(tagData, "level 2 mouseover style", false, "MouseoverStyle"));
					cssInfos.put("level 2 mouseover class", new CSSInfo(tagData, "level 2 mouseover class", true, "MouseoverClass"));
				}	
			}
			else if (widgetType == 1)
			{
				if (isClickable)
				{
					ctx.put("clientSideOnmouseover", "1");
					ctx.put("clientSideOnmouseout", "1");
					ctx.put("clientSideOnkeydown", "1");
					cssInfos.put("menu item style", new CSSInfo(tagData, "clickable style", false, "Style", style));
					cssInfos.put("menu item class", new CSSInfo(tagData, "clickable class", true, "Class"));
					cssInfos.put("menu item mouseover style", new CSSInfo(tagData, "clickable mouseover style", false, "MouseoverStyle"));
					cssInfos.put("menu item mouseover class", new CSSInfo(tagData, "clickable mouseover class", true, "MouseoverClass"));
					
					cssInfos.put("highlighted menu item style", new CSSInfo(tagData, "highlighted style", false, "HighlightedStyle", style));
					cssInfos.put("highlighted menu item class", new CSSInfo(tagData, "highlighted class", true, "HighlightedClass"));
					cssInfos.put("highlighted menu item mouseover style", new CSSInfo(tagData, "highlighted mouseover style", false, "HighlightedMouseoverStyle"));
					cssInfos.put("highlighted menu item mouseover class", new CSSInfo(tagData, "highlighted mouseover class", true, "HighlightedMouseoverClass"));
				}
				else
				{	
					cssInfos.put("menu item style", new CSSInfo(tagData, "non clickable style", false, null, style));
					cssInfos.put("menu item class", new CSSInfo(tagData, "non clickable class", true, null));
				}
			}
			else if (widgetType == 2) // it is a horizontal menu
			{
				// Horizontal menu items use the same keys at every level and set only the
				// mouseover and mouseout flags.
				cssInfos.put("menu item style", new CSSInfo(tagData, "menu item style", false, "Style", style));
				cssInfos.put("menu item class", new CSSInfo(tagData, "menu item class", true, "Class"));
				cssInfos.put("menu item mouseover style", new CSSInfo(tagData, "menu item mouseover style", false, "MouseoverStyle"));
				cssInfos.put("menu item mouseover class", new CSSInfo(tagData, "menu item mouseover class", true, "MouseoverClass"));
				
				ctx.put("clientSideOnmouseover", "1");
				ctx.put("clientSideOnmouseout", "1");
			}
			setClientSideProperties(tagData, widgetClientSideProperties);
			prepareClientSideProperties(ctx, uniqueName);      	
			prepareEventHandlers(ctx);
			merge(defName, ctx);
		}
		catch (EpiException re)
		{
			throwTagException("EXP_MERGE", "Exception in velocity macro while rendering form widget {0} in form {1}", re, 
            new Object[]{ tagData.getValue("formWidgetName"), state.getCurrentForm().getName() } );
		}
	}

	/**	Writes the markup for a separator menu item
	 */ 
	 public void getSeparatorMarkup(int level) throws EpiTagException
	{
		String defName = "MenuItemTagWorkerSeparator.vm";
		TagsTemplateContext ctx = getBasicTagsContext();                    
		ctx.put("level", IntegerConstants.getInteger(level));
		merge(defName, ctx);
	}
 	
    // trigger tag worker
	public boolean triggerTagWorker(String formWidgetName, String eventName, String id, boolean hasMeta, String parentId, 
										int index, String menuItemName, HashMap widgetClientSideProperties, Integer eventCode,
										Boolean needAction, String appUrlKey)
										throws EpiTagException
	{
		// The method builds a TriggerTag for the given id, with code id "jscode_" plus the id, and
		// runs its start and end against this page context. It then looks for the script under
		// that code id: id "file" is read from attribute "jscode_file". Only a non-empty string
		// makes the method return true and stores the script on tagData under eventName ("onclick"
		// or "onopen"); otherwise tagData keeps the value the callers cleared.
		boolean retVal = false;
		
		// An entry without meta is marked dynamic.
		Boolean dynamic = hasMeta ? Boolean.FALSE : Boolean.TRUE;
		String itemName = (String)widgetClientSideProperties.get("FormWidgetName");
		String type = "javascript";
		String codeID = "jscode_" + id;

		com.quaretec.shr.ui.view.tags.TriggerTag tag = new com.quaretec.shr.ui.view.tags.TriggerTag();
		tag.setObjectId(id);
		tag.setType(type);
		tag.setCodeId(codeID);
		tag.setEventName(eventName);
		tag.setValue("itemName", itemName);
		tag.setFormWidgetName(formWidgetName);
		tag.setValue("index", IntegerConstants.getInteger(index));
		tag.setValue("menuItemName", menuItemName);
		tag.setValue("dynamic", dynamic);
		tag.setValue("parentId", parentId);
		tag.setValue("needAction", needAction);
		tag.setValue("appUrlKey", appUrlKey);
		
		// The event code is passed as text, and only when one is given; onopen triggers never pass
		// one.
		if(eventCode!=null)
			tag.setValue("eventCode", eventCode.toString());
		
		setClientSideProperties(tag, widgetClientSideProperties);        
		if (tag != null)
		{
			tag.setPageContext(pageContext);
			// The parent is cast to MenuTag, so tagData must be a MenuTag or this line throws
			// ClassCastException.
			tag.setParent((com.quaretec.shr.ui.view.tags.MenuTag)this.tagData);
			try
			{
				tag.doStartTag();
				tag.doEndTag();
				
				// The nested tag hands its script back through this page-context attribute, which
				// is keyed by the code id set above.
				String onclickStr = (String)pageContext.getAttribute(codeID);
				if(onclickStr!=null && onclickStr.length()>0)
				{
					retVal = true;
					tagData.setValue(eventName, onclickStr);
				}
			}
			catch (JspException je) 
			{
				// A JspException from the nested tag becomes a form exception with the
				// "EXP_FILTER" key.
				throwFormException("EXP_FILTER", "Exception while including filter tag", je, null);
			}
			tag.release();
		}
		return retVal;
	}
	

	private void setClientSideProperties(EpnyBodyTagSupport tag, Map map)
	{
	    // Names and values come from keySet and values of the same unchanged map, which iterate in
	    // matching order, so the two arrays line up by index. Every value must be a String, or
	    // toArray throws ArrayStoreException.
	    BaseHandlerTag bht = (BaseHandlerTag)tag;
	    bht.setClientSidePropertyNames((String[])map.keySet().toArray(EMPTY_STRING_ARR));
	    bht.setClientSidePropertyValues((String[])map.values().toArray((EMPTY_STRING_ARR)));
	}

}
