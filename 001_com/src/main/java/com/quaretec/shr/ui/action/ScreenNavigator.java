package com.quaretec.shr.ui.action;

import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.ui.element.HashMapBucket;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;

public class ScreenNavigator extends BaseNavigator {

	public ScreenNavigator(ActionContext context, ActionResult result) {
		super(context, result);
	}

	protected boolean isNavigationAllowed() {
		return true;
	}

	protected void populateScreen() throws EpiException {
		String targetScreen = navInfo.getScreenName();
		if(_logger.isEnabledFor(10000)) {
			_logger.debug("LOG_SETSCREENNAME", "Setting screen name to be: {0}", SuggestedCategory.UI, targetScreen);
		}


		if(targetScreen != null)
			state.setCurrentScreen(targetScreen);

		String navName=navInfo.getName();

		if(state.getCurrentScreen() == null) {
			throw new EpiRuntimeException("EXP_MISSING_SCREEN_PROPERTY", "No screen property defined for the navigation [{0}]. To fix this, go to Studio and specify the screen property for this navigation", new String[]{navName});
		}

		// for each slot specified to be changed target in this navigation - get the target slot and set the form on that slot
	    Iterator iterator = navInfo.listNavigationDefs();
		if(iterator != null) {
			while(iterator.hasNext()) {
				NavigationDef nav = (NavigationDef)iterator.next();
				ScreenSlot ss = nav.getScreenSlot();
				if(ss == null) {
					throw new EpiRuntimeException("EXP_MISSING_SCREEN_SLOT_NAV_DEF", "One of the navigation definitions of the navigation {0}, attached to the object {1}, has an empty value for the container. Fix this by defining a container for the navigation definition.", new String[]{navName, state.getActionObject().getName()});
				}
				GUID slotId = ss.getID();
				String screenSlotName = ss.getName();
				if(_logger.isEnabledFor(10000)) {
					_logger.debug("LOG_POPULATINGSCREENSLOT", "Populating screen slot {0}", SuggestedCategory.UI, screenSlotName);
				}
				RuntimeSlot slot = state.getRuntimeScreen(state.getCurrentScreen()).getRuntimeSlot(slotId.toString());
				setTargetSlot(slot, screenSlotName, nav, result, state, form, 0);
			}
		}
		state.setScreenNavigation(true);
	}

	/**
	 * This method is used to purge buckets specific to screen.
	 * Eg: when you have a bio lists on each screen where the buckets used to store
	 * selected states for the bios, these buckets need to be cleared for valid navigation.
	 */
	public void purgeBuckets() {
    	
		HashMapBucket selectedTabBucket = (HashMapBucket)state.getBucket("selectedTabBucket");
		if(selectedTabBucket != null)
			selectedTabBucket.clear();
		
		HashMapBucket slotCollapsedBucket = (HashMapBucket)state.getBucket("slotCollapsedBucket");
		if(slotCollapsedBucket != null)
			slotCollapsedBucket.clear();
		
		HashMapBucket expandedListBucket = (HashMapBucket)state.getBucket("expandedListBucket");
		if(expandedListBucket != null)
			expandedListBucket.clear();

	}

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.ui.action.BaseNavigator#preserveScreenContextDefault()
     */
    public boolean preserveScreenContextDefault() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.quaretec.shr.ui.action.BaseNavigator#shouldReuseForm()
     */
    protected boolean shouldReuseForm() {
        return false;
    }
}
