package com.quaretec.shr.ui.element;

import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.state.ScreenflowContext;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeScreen;
import com.quaretec.shr.ui.view.RuntimeSlot;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

/**
 * Context information for a form.
 */

public class FormContext implements Externalizable {
    private static final ILoggerCategory _logger = LoggerFactory.getInstance(FormContext.class);
    private static final Long JAVA_MAX_UTF_STRING_LEN = new Long(65535L); //64K
    private RuntimeForm loginForm;
    private Stack formStack = new Stack();
    private RuntimeForm currentForm;

    /**
     * Maps a slot id to the set of runtime slot ids registered under it. It is not serialized;
     * readExternal rebuilds it from the keys of slots.
     */
    private HashMap slotIdToRuntimeIdsMap = new HashMap(); 
    /**
     * Maps a runtime slot id to an ArrayList of forms indexed by form number. Positions skipped by
     * addForm hold null.
     */
    private HashMap slots = new HashMap();
    /**
     * Runtime slot ids marked by pushForm. Key and value are the same id, and only the keys are
     * consulted.
     */
    private HashMap activeSlots = new HashMap();

    private HashMap screens = new HashMap (); // Screens

    private String activeScreen; // Currently active screen

    // A composite of all of the active objects for each of the forms.
    private UIBeanManager beanManager;
    private String screenErrorMessage;

    /**
     * clear() replaces this with a fresh context; clearForms() leaves it as it is.
     */
    ScreenflowContext screenflowState = new ScreenflowContext();

    public FormContext () {
    }

    public FormContext(UIBeanManager ubm) {
        this.beanManager = ubm;
    }

    /**
     * The bean manager must already be set, through the constructor or setBeanManager. The user
     * bean is set up first. Then every form held in slots, the login form and every screen receive
     * the same state, and null entries are skipped.
     */
    public void init(String modelFileLocation, EpnyControllerState state) {
         beanManager.setModelFile(modelFileLocation);
         setupUserBean(state);

        // Pass the state to all forms and screens.
        Iterator iterator =  slots.keySet().iterator();
        Object runtimeSlotId;
        ArrayList forms;
        RuntimeForm rf = null;
        while(iterator.hasNext() )
        {
            runtimeSlotId = iterator.next();
            forms = (ArrayList ) slots.get(runtimeSlotId);
            if(forms != null) {
                for(int i=0;i<forms.size(); i++) {
                    rf = (RuntimeForm)forms.get(i);
                    if(rf != null)
                        rf.setState(state);
                }
            }
        }
        if(loginForm != null) {
            loginForm.setState(state);
        }

        for(iterator = screens.values().iterator(); iterator.hasNext(); ) {
            RuntimeScreen screen = (RuntimeScreen) iterator.next();
            if(screen != null) {
                screen.setState(state);
            }
        }
    }

    /**
     * An existing UserBean is reused. Otherwise an assignment is created from the type name.
     * Saving it lets later getBeanOfType lookups find it.
     */
    private void setupUserBean(EpnyControllerState state) {
       // Register default user (guest)
       DataBean uiBean = (DataBean) beanManager.getBeanOfType("UserBean");
       UIBeanAssignment uba = null;
       if (uiBean != null) {
          uba = new UIBeanAssignment(uiBean.getId(),getBeanManager());

       } else {
         uba = new UIBeanAssignment("UserBean",null,getBeanManager());
      }

        // Save the user bean so it can be accessed using getBeanOfType()
       Bucket userBucket = BucketFactory.getUIBeanBucket(uba);
       ((UIBeanBucket) userBucket).getUIBean().save();

    }


    public RuntimeForm getLoginForm()        { return loginForm;  }

    private void setLoginForm(RuntimeForm rf) {
        loginForm = rf;
    }

	public void garbageCollect() {
		beanManager.garbageCollect();
	}

    /**
     * The form must have a containing slot. Its slot is marked active, it is stored at its number
     * (a different form already there is reset), and it becomes current and the top of the stack.
     */
    public void pushForm(RuntimeForm f)     {
        String runtimeSlotId = f.getContainingSlot().getRuntimeId();
        activeSlots.put(runtimeSlotId, runtimeSlotId);
        f.setActive();
        
        int formNumber = f.getFormNumberInContainingSlot();
		addForm(runtimeSlotId, formNumber, f);
        formStack.push(f);
        currentForm = f;
    }
    
    /**
     * Resets the given form stored in the form context.
     * If the form contains slots with compositions it passes the resetForm() call to its child forms
     * @param f the form to reset
     */
    public void resetForm(RuntimeForm f) {
        // A null form is a no-op.
        if(f == null)
            return;
        
        EpnyControllerState state = (EpnyControllerState)getBeanManager().getState();
        // The unload event only fires for forms that have been displayed before.
        if(f.hasBeenDisplayedPreviously()) {
            boolean sameInteraction = !state.hasInteractionIdChanged();
            String navType = state.getActionContext().getNavType();
            // Fire the unload event only within the same interaction or on screen/shell navigation
            if (sameInteraction || "SCREEN".equals(navType) || "SHELL".equals(navType)) {
                try {
                    _logger.debug("LOG_FRM_CTX_UNLOAD_FORM", "Firing the unloadForm event for form: {0}", SuggestedCategory.UI, f.getName());
                    Object[] args = new Object[] { state.getActionContext(), f};
                    f.fireExtensions(6, 16, args);
                } catch (EpiException ne) {
                    _logger.warn("EXP_FRM_CTX_UNLOAD_FORM", "Error executing extensions attached to the unloadForm event of the form: {0}", ne, new String[] {f.getName()});
                }
            }
        }
        String[] slotIds = f.getSlots();
        if(slotIds != null) {
            for(int i=0;i<slotIds.length; i++) {
                // Each child slot is removed from slots before its forms are reset recursively, so
                // nested slots are emptied depth first. activeSlots and the slot id map are left
                // as they are.
                ArrayList al = (ArrayList)slots.remove( slotIds[i]);
                _logger.debug("LOG_CLEAR_SLOT", "Clearing slot {0}", 0L, slotIds[i]);
                if(al != null) {
                    for(int j=0;j<al.size(); j++) {
                        RuntimeForm rf = (RuntimeForm) al.get(j);
                        if(rf != null) {
                            resetForm(rf);
                        }
                    }
                }
            }
        }
        // The form itself is cleared last, after its unload event and its children.
        f.clear();
    }

    /**
     * Popping an empty stack does nothing. currentForm follows the new top, or becomes null once
     * the stack is empty.
     */
    public void popForm()     {
        if (!formStack.empty()) {
            formStack.pop();
            if (!formStack.empty()) {
                currentForm = (RuntimeForm) formStack.peek();
            } else {
                currentForm = null;
            }
        }
    }

   /**
     * Sets the key of the active screen.
     */

    public void setActiveScreen(String screenName) {
         activeScreen = screenName;
    }

   /**
     * Adds the screen to the screen context
     * A screen is part of a form context 
     */
    public void addScreen(RuntimeScreen screen, boolean active) {
       String screenKey = screen.getScreenKey();
       if (active) {
          activeScreen = screenKey;
       }
        screens.put(screenKey,screen);
    }
    
    public RuntimeScreen getScreen(String screenName)  {
        return (RuntimeScreen) screens.get(screenName);
    }

    public RuntimeForm getCurrentForm()     {
        return currentForm;
    }

    /**
     * Matches by id string, scanning the whole stack from bottom to top.
     */
    public boolean isAncestor(String formId) {
        Enumeration en = formStack.elements();

        while (en.hasMoreElements()) {
            RuntimeForm f = (RuntimeForm) en.nextElement();
            // form id id a string and not an object
            if (f.getId().equals(formId)) { 
                return true;
            }
        }
        return false;
    }
    
    //Returns true if any form on the form stack should be redisplayed.
    public boolean isAncestorRedisplayed() {
        Enumeration en = formStack.elements();
        while (en.hasMoreElements()) {
            RuntimeForm f = (RuntimeForm) en.nextElement();
            if (f.shouldRedisplay()) { 
                return true;
            }
        }
        return false;
    }

    public void setBucket(String name, Bucket value) {
        if (currentForm != null) {
            currentForm.setBucket(name, value);
        }
    }

    /**
     * Form buckets take precedence. The active screen's bucket is used only when no form is
     * current or the form has no bucket by this name.
     */
    public Bucket getBucket(String name)     {
	Bucket b = null;
        if (currentForm != null) {
            b = currentForm.getBucket(name);
        }
	if(b == null)
		b = getScreenBucket(name);
        return b;
    }
    
    public void setScreenBucket(String name, Bucket value) {
		// When activeScreen maps to no screen, the value is dropped.
		RuntimeScreen screen = (RuntimeScreen) screens.get(activeScreen);
		if(screen != null)
        		screen.setBucket(name, value);
    }
    
    public Bucket getScreenBucket(String name) {
		RuntimeScreen screen = (RuntimeScreen) screens.get(activeScreen);
        	if(screen != null) {
				return screen.getBucket(name);
	    	}
            return null;
    }
    
    public void setFormErrorMessage(String msg) {
       if (currentForm != null) {
          currentForm.setLocalizedErrorMessage(msg);
       }
    }
    
    public String getFormErrorMessage() {
       if (currentForm != null) {
          return currentForm.getLocalizedErrorMessage();
       }
       else {
           return null;
       }
    }
    
    public void setScreenErrorMessage(String msg) {
        screenErrorMessage = msg;
    }
    
    public String getScreenErrorMessage() {
       return screenErrorMessage;
    }
    
    /**
     * This clears the error on every form in every slot, active or not. The screen error message
     * is kept.
     */
    public void clearErrorMessages() {
       Iterator slotIter = slots.keySet().iterator();
       String runtimeSlotId = null;
       ArrayList fs = null;
       RuntimeForm f = null;
       Iterator formIter = null;
       while(slotIter.hasNext()) {
          runtimeSlotId = (String) slotIter.next();
          fs = (ArrayList) slots.get(runtimeSlotId);
             if(fs != null) {
                formIter = fs.iterator();
                while(formIter.hasNext()) {
                   f = (RuntimeForm) formIter.next();
                   if(f != null) {
                      f.setError(null);
                   }
                }
            }
       } 
    }
    
    public UIBeanManager getBeanManager() {
        return beanManager;
    }
    
    public void setBeanManager(UIBeanManager bm) {
        beanManager = bm;
    }
    
    public RuntimeForm getForm(String runtimeSlotId, int formNumber) {
        ArrayList forms = (ArrayList) slots.get(runtimeSlotId);
        if(forms == null)
            return null;
        // A number past the end of the list returns null instead of throwing.
        if(formNumber >= forms.size())
            return null;
        return (RuntimeForm) forms.get(formNumber);
    }

    public ArrayList getForm(String runtimeSlotId) {
        return (ArrayList) slots.get(runtimeSlotId);
    }
    
    /**
     * Sets the form corresponding to the runtimeSlotId and formNumber in the Form context
     * If resetForm is TRUE the form is also reset,
     * otherwise leaves the existing data in the form.
     * @param runtimeSlotId The RuntimeSlotId associated with the form to replace in the form context
     * @param formNumber The formNumber associated with the form to replace in the form context
     * @param f The form to replace in the form context
     * @param resetForm Whether to reset the form
     */
    public void setForm(String runtimeSlotId, int formNumber, RuntimeForm f, boolean resetForm) {
        // addForm may already reset a different form that was stored at this position. resetForm
        // then clears f as well.
        addForm(runtimeSlotId, formNumber, f);
        if(resetForm)
            this.resetForm( f);
    }   

    /**
     * Clears the form context of all references to objects in its slots, forms, etc
     */
    public void clearForms() {
        // Resources are released before the maps are emptied, because the release walks the slots
        // map.
        releaseFormResources();
        currentForm = null;
        formStack.clear();
        
        slotIdToRuntimeIdsMap.clear();
        slots.clear();
        activeSlots.clear();
        screens.clear();
    }
    
    /**
     * Clear the current state of the form context.
     */
    public void clear() {
    	
    	// Resources are released before the maps are emptied. Unlike clearForms, this also
    	// collects beans and drops the login form and the screenflow state.
    	releaseFormResources();
    	garbageCollect();
                
        loginForm = null;

    	currentForm = null;
    	formStack.clear();
        
        slotIdToRuntimeIdsMap.clear();
        slots.clear();
        activeSlots.clear();
        
        screens.clear();
        
        screenflowState = new ScreenflowContext();
    }
 
    /**
     * Add or replace the form in the slot.
     * @param runtimeSlotId runtime slot id
     * @param formNumber index number of the form.
     * @param f RuntimeForm.
     */
    public void addForm(String runtimeSlotId, int formNumber, RuntimeForm f) {

		ArrayList forms = (ArrayList) slots.get(runtimeSlotId);
        if(forms == null) {
            forms = new ArrayList();
            slots.put(runtimeSlotId, forms);
        }

        // pad the form with nulls if neccesary
        // old forms if non-null then preserve.
        if(formNumber >= forms.size()) {
            // The size is captured before the loop because the list grows inside it.
            int size = forms.size();
            for(int i=0;i<(formNumber - size); i++) {
                forms.add(null);
            }
            forms.add(formNumber, f);
        } else {
            // form exists as either null or empty
            // if there is an old form, reset it.
            RuntimeForm oldForm = (RuntimeForm) forms.get(formNumber);
            // A different form being replaced is reset first. The same form, by equals, is kept
            // without a reset.
            if(oldForm != null && !oldForm.equals(f)) {
                resetForm(oldForm);
            }
            forms.set(formNumber, f);
        }
        
        // map the slot id to its runtime id to the collection.
        registerRuntimeSlotId(runtimeSlotId);

        // Any form of type LOGIN added here also becomes the login form, replacing the earlier
        // one.
        if("LOGIN".equals(f.getFormType())){
            setLoginForm(f);
        }
    }


    /**
     * Return all forms that are considered active. A slot is not active when it has been replaced
     * and is no longer displayed in the page. This is used to prune any addtional forms and their
     * objects to free memory, or perform other form cleanup activity. 
     * @return ArrayList of forms.
     */
    public ArrayList getActiveForms() {

        Iterator iterator;
        // The result holds one form list per active slot, not a flat list of forms.
        ArrayList al = new ArrayList(slots.size());

        for(iterator = slots.keySet().iterator(); iterator.hasNext(); ) 
        {
            Object runtimeSlotId = iterator.next();
            if(activeSlots.containsKey(runtimeSlotId)) {
                Object forms = slots.get(runtimeSlotId);
                al.add(forms);
            }
        }
        return al;
    }

    public RuntimeScreen getActiveScreen() {
       return (RuntimeScreen)screens.get(activeScreen);
    }
    
    public ArrayList getAllScreens() {
        ArrayList al = new ArrayList(screens.size());

       for(Iterator iterator = screens.keySet().iterator(); iterator.hasNext(); ) 
        {
            al.add(screens.get(iterator.next()));
        }
        return al;   
    }

    public ArrayList getAllForms() {
        
        Iterator iterator;
        // The result includes the lists of inactive slots too.
        ArrayList al = new ArrayList(slots.size());

        for(iterator = slots.keySet().iterator(); iterator.hasNext(); ) 
        {
            Object runtimeSlotId = iterator.next();
            ArrayList forms = (ArrayList) slots.get(runtimeSlotId);
            al.add(forms);
        }
        return al;
    }

    /** 
     * Releases all java resources held by the form context in its object model, so that these can be used elsewhere
     */
    public void releaseFormResources() {
        
        Iterator iterator;
        Iterator formsIter;
        for(iterator = slots.keySet().iterator(); iterator.hasNext(); ) 
        {
            Object runtimeSlotId = iterator.next();
            ArrayList forms = (ArrayList) slots.get(runtimeSlotId);
            if(forms != null) {
               for (formsIter = forms.iterator(); formsIter.hasNext();) {
                  RuntimeForm form = (RuntimeForm)formsIter.next();
                  if (form != null) {
                    form.releaseResources();
                  }
               }
            }
        }
    }

    private void clearNonActiveForms() {
        ArrayList forms;
        // The keys are copied because resetForm removes entries from slots during the loop.
        Object[] slotIds = slots.keySet().toArray();

        for(int j=0;j<slotIds.length;j++)
            {
            Object slotId = slotIds[j];
            // Only inactive slots are considered, and within them only forms that are not flagged
            // active are reset.
            if(!activeSlots.containsKey(slotId)) {
                forms = (ArrayList) slots.get(slotId);
                if(forms != null) {
                    for(int i=0;i<forms.size();i++) {
                        RuntimeForm f = (RuntimeForm) forms.get(i);
                        if(f != null) {
                            if(!f.isActive() )
                                resetForm( f);
						}
                    }
                }
            }
        }
    }
    
    public Collection getRuntimeIds(String slotId) {
        return (Collection) slotIdToRuntimeIdsMap.get(slotId);
    }
    
    private void registerRuntimeSlotId(String runtimeSlotId) {
        
        // The runtime slot must resolve through RuntimeSlot.getRuntimeSlot. Because a set is used,
        // registering the same runtime id twice has no effect.
        RuntimeSlot rs = RuntimeSlot.getRuntimeSlot(runtimeSlotId);
		String slotId = rs.getSlotId();
        
        HashSet runtimeIds = (HashSet) slotIdToRuntimeIdsMap.get(slotId);
        if(runtimeIds == null) {
            runtimeIds = new HashSet();
            slotIdToRuntimeIdsMap.put(slotId, runtimeIds);
        }
        
        runtimeIds.add(runtimeSlotId);
        rs = null;
    }

    /**
     * Compacts the form context by eliminating all non-active forms from it.
     * Active forms are those that are being displayed and not replaced.
     */
    public void compactFormContext() {

        //Clear any non-active forms in the form context
        this.clearNonActiveForms();

        //get what slots are active and then eliminate non active slots only
        Object [] slotIds = slots.keySet().toArray();
        // Slots not marked active are removed after their forms have been reset above.
        for(int i=0; i<slotIds.length;i++)
        {
          if(!activeSlots.containsKey(slotIds[i]))
             slots.remove(slotIds[i]);
        }
        
        //Removed all screens except the ActiveScreen
       Object[] keys = screens.keySet().toArray();
       // Only the active screen is kept. This relies on activeScreen naming a screen present in
       // the map.
       for (int i = 0; i <keys.length; i++ ) {
          if  (!(getActiveScreen().getScreenKey().equals(keys[i]))) { 
             screens.remove(keys[i]);
          } 
       }
    }

    /**
     * The field order here must match readExternal. currentForm, the form stack, activeSlots and
     * the screen error message are not written, so they start empty after reading.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
         EpiSerializer.writeObject(out, getBeanManager());
         EpiSerializer.writeObject(out, slots);
         EpiSerializer.writeObject(out, screens);
         EpiSerializer.writeObject(out, getActiveScreen() == null ? null : getActiveScreen().getScreenKey());
         EpiSerializer.writeObject(out, loginForm);
         EpiSerializer.writeObject(out, screenflowState);
    }

    public void readExternal(ObjectInput in) 
        throws IOException, ClassNotFoundException {
         // Fields are read in the same order writeExternal wrote them.
         beanManager = (UIBeanManager) EpiSerializer.readObject(in);
         slots = (HashMap)EpiSerializer.readObject(in);
         screens = (HashMap)EpiSerializer.readObject(in);
         setActiveScreen( (String) EpiSerializer.readObject(in));
         loginForm = (RuntimeForm) EpiSerializer.readObject(in) ;
         screenflowState = (ScreenflowContext) EpiSerializer.readObject(in);
        // Register the runtime slots objects
         Iterator iter = slots.keySet().iterator();
         // The slot id map is rebuilt from the restored slots, whose keys must be Strings.
         while(iter.hasNext()) {
            registerRuntimeSlotId( (String) iter.next());
        }
    }
    
    public ScreenflowContext getScreenFlowState() {
        return screenflowState;
    }
    
    public Object updateSlotsEntry(String key, ArrayList formsForSlot ) {
        // Replaces a slot's list directly, with no padding, reset or runtime id registration.
        // Returns the previous list or null.
        return this.slots.put(key, formsForSlot);
    }
    
     public void printFormContext()
   {
      // Writes to standard output, not to the logger.
      System.out.println("**************************************************************");
      System.out.println("**************DUMP OF FORMS IN STATE**************************");
      System.out.println("**************************************************************");
      if(currentForm != null) {
         System.out.println("---- Current Form =" + currentForm.getName() + "----");
       }
       System.out.println("---- Forms in the Form Context -----");
       ArrayList forms = getAllForms();
       for (int i = 0; i  < forms.size(); i ++) {
          ArrayList formList = (ArrayList) forms.get(i);
          for (int j = 0; j < formList.size(); j ++) {
             RuntimeForm f = (RuntimeForm) formList.get(j);
             System.out.println("Form Name=" + f.getName() );
             System.out.print(" ContainingSlotId=" + f.getContainingSlot().getSlotId());
             System.out.print(" FormNumber=" + f.getFormNumberInContainingSlot());
             System.out.println(" Focus=" +f.getFocus());
          }
       }
       System.out.println("**************************************************************");
   }
}
