/*
 * Models a menu node at runtime, either backed by a metadata Menu or created dynamically from just
 * a name. Properties and labels are looked up in the override maps inherited from
 * RuntimeMenuElement first, then in metadata. An explicit null is stored as the NULL_OBJ sentinel,
 * so it hides the metadata value instead of falling through to it. Children are built lazily on
 * the first getAllMenuElements call, with each child's parent set to this menu; addElement appends
 * to that same list.
 */
package com.quaretec.shr.ui.view;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.BioFormat;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuElement;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.algorithm.Algorithms;

import java.util.ArrayList;
import java.util.Iterator;

public class RuntimeMenu extends RuntimeMenuElement implements RuntimeMenuInterface {
    

    /**
     * Null means the children have not been built yet. Once built, this list is never rebuilt, and
     * both getElements and addElement work on it.
     */
    private ArrayList _childMenuElements = null;

   

    //*************************************************
    // Constructors 
    //*************************************************

    public RuntimeMenu() {
        super();
    }

    /**
     * @param menuElement
     * @param rfw
     */
    public RuntimeMenu(Menu menuElement, RuntimeFormWidgetInterface rfw) {
        super(menuElement, rfw);
        
        
    }

    
	/**
	 * Dynamic menu with no metadata; the base constructor generates a GUID and uses its string
	 * form as the name when name is null.
	 */
	public RuntimeMenu(String name) {
		super(name);		
	}

	//*************************************************
    // RuntimeMenuInterface methods 
    //*************************************************

    /**
	* @see com.quaretec.shr.ui.view.RuntimeMenuElement#getType()
	*/
    public String getType() {
        // This literal is what getAllMenuElements compares metadata element types against to
        // decide whether a child becomes a RuntimeMenu.
        return "menu";
    }


    //*************************************************
    // Internal methods 
    //*************************************************

    /**
     * @see RenderableObject#setInPreRenderElement
     */
    public void setInPreRenderElement(boolean val) {
        // do nothing
    }

    
    //*************************************************
    // Properties methods 
    //*************************************************
    
    
    /**
     * Stores an override for the given property; a null value is recorded as an explicit null.
     * 
     * @see RuntimeMenuElementInterface#getProperty
     */
    public void setProperty(String propertyName, Object value) {        
        // A plain null cannot be told apart from a missing key by Map.get, so NULL_OBJ records
        // that the property was deliberately cleared.
        if(value==null) {
			_overrideProperties.put(propertyName, NULL_OBJ);
		} else {
			_overrideProperties.put(propertyName, value);		
		}
    }

    /**
     * If there is metadata for this menu, it will call MetaData.getProperty(), using the tableID and name
     * of the underlying element as a key.
     * 
     * @see RuntimeMenuElementInterface#getProperty
     */
    public Object getProperty(String propertyName) {
		// Lookup order: an override wins; a missing key falls back to metadata; NULL_OBJ becomes
		// null without consulting metadata. Example: after setProperty("hidden", null),
		// getProperty("hidden") returns null even if the metadata menu defines hidden.
		Object retValue = _overrideProperties.get(propertyName);
		if (retValue==null && hasMetadata()) retValue = getMenu().getProperty(propertyName);
		else if (NULL_OBJ.equals(retValue)) retValue = null;
		return retValue;		
    }

    /**
	* Returns propertyValue if not null, else the defaultValue
	* @see com.quaretec.shr.ui.view.RuntimeMenuElementInterface#getBooleanProperty(String, boolean)
	*/
    public boolean getBooleanProperty(String name, boolean defaultValue) {        
        return Algorithms.getBooleanValueFromObjectValue(getProperty(name), defaultValue);        
    }

    /**
	 * @see com.quaretec.shr.ui.view.RuntimeMenuElementInterface#setProperty(String, boolean)
	 */
    public void setBooleanProperty(String name, boolean newValue) {
        // Stored as the RuntimeForm ONE or ZERO constant, and decoded again by
        // Algorithms.getBooleanValueFromObjectValue in getBooleanProperty.
        setProperty(name, newValue ? RuntimeForm.ONE : RuntimeForm.ZERO);       
    }

    /* (non-Javadoc)
	 * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#iterateDefinedProperties()
	 */
    public Iterator iterateDefinedProperties() {
        // Returns null, not an empty iterator, for a dynamic menu, and never includes the override
        // properties.
        Iterator retVal = null;        
        if(hasMetadata()) { 
            retVal = getMenu().iterateDefinedProperties();
        }
        return retVal;
    }

    /**
     * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#iterateAllProperties()
     */
    public Iterator iterateAllProperties() {
        Iterator retVal = null;
        if(hasMetadata()) {
            retVal = getMenu().iterateAllProperties();             
        }
        return retVal;
    }


    //*************************************************
    // LABEL METHODS
    //*************************************************
    
    /** 
     * 
	 * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#getLabel(String, LocaleInterface)
	 */
    public String getLabel(String labelTypeName, LocaleInterface locale) {
        // An override label is treated as a key. With metadata it is localized through
        // MetaDataAccess using the menu ID; without metadata it is returned as stored.
        String retValue = (String) _overrideLabels.get(labelTypeName);
        if (NULL_OBJ.equals(retValue)) retValue=null;
        else {
            if(retValue!=null && hasMetadata()) retValue = MetaDataAccess.getInstance().
                    getLocalizedUserDefinedText(getMenu().getID(), retValue, null, locale);
            // Reached when there is no override or localization yielded null. The locale is cast
            // to EpnyLocale, so a different LocaleInterface implementation throws
            // ClassCastException here.
            if (retValue==null && hasMetadata()) {
                retValue = getMenu().getLabel(labelTypeName, (EpnyLocale) locale);
            }
        }
        return retValue;
    }

    public String getElementLabel(String labelTypeName, LocaleInterface locale) {
        return getLabel(labelTypeName, locale);
    }

    /* (non-Javadoc)
	 * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#setLabel(String, String)
	 */
    public void setLabel(String labelTypeName, String newLabel) {
        // Same sentinel scheme as setProperty: NULL_OBJ makes getLabel return null and skip the
        // metadata label.
        if(newLabel==null) {
			_overrideLabels.put(labelTypeName, NULL_OBJ);
		} else {
			_overrideLabels.put(labelTypeName, newLabel);
		}             
    }
    
    

    //  methods 

    /**
     * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#addElement(RuntimeMenuElementInterface)
     */
    public void addElement(RuntimeMenuElementInterface element) {
        // The element must be a RuntimeMenuElement or the cast fails. Setting the parent lets
        // getWidget and getParentMenuID walk up to this menu.
        RuntimeMenuElement rme = (RuntimeMenuElement)element;
        rme.setParentMenu(this);
        // Going through getAllMenuElements forces the metadata children to load first, so added
        // elements come after them.
        getAllMenuElements().add(element);
    }



    
    /** 
     * (internal method)
     * Retrieves all Menu/MenuItem instances that belong to this Menu.
     * @return a list of all elements rooted by this menu, both meta data bound and not meta data bound.
     */
    public ArrayList getAllMenuElements() {
    	RuntimeMenuElement rMenuElement = null;
        // Built once. A dynamic menu, or a metadata menu whose getElements returns null, leaves an
        // empty list that later addElement calls fill.
        if (_childMenuElements == null) {
        
            _childMenuElements = new ArrayList();
            if(!hasMetadata()) {
                return _childMenuElements;
            }    
            Iterator iter = getMenu().getElements();                         
            if (iter == null) return _childMenuElements;
            
            while (iter.hasNext()) {              
                MenuElement sub = (MenuElement)iter.next();
                
                
                // Any element whose type is "menu" becomes a nested RuntimeMenu; every other
                // element is cast to MenuItem. Each child receives this menu's widget, which
                // getWidget may itself have resolved through the parent chain.
                if (sub.getType().equals("menu")) {                    
                    rMenuElement = new RuntimeMenu((Menu)sub, getWidget());
                } else {    
                    // this must be a MenuItem 
                	
                	rMenuElement = new RuntimeMenuItem((MenuItem) sub, getWidget());
                }
                rMenuElement.setParentMenu(this);
                _childMenuElements.add(rMenuElement);                
            }        
        }
        
        return _childMenuElements;
    }

    
    /** 
     * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#getElements
     */
    public Iterator getElements() {
        return getAllMenuElements().iterator();
    }

    public Menu getMenu() {       
        // Null for a dynamic menu, since _menuElement is only set by the metadata constructor.
        return (Menu) _menuElement;
    }
    
    
     
    /**
     * 
     * @return boolean stating whether or not this is considered to be data driven
     */
    public boolean isDataDriven(){
    	// Requires both metadata and a BioFormat, so a dynamic menu is never data driven.
    	return  hasMetadata() && getMenu().getBioFormat() != null;
    }

    public BioReference getBioReference() {
        return getMenu().getBioReference();
    }
    
    public BioFormat getBioFormat(){
    	return getMenu().getBioFormat();
    }
    
    
    /**
     * Produces a dynamic menu with no metadata, no widget and no parent until one is assigned.
     */
    public static RuntimeMenuInterface createMenu(String name){
    	RuntimeMenu rmi = new RuntimeMenu(name);
    	return rmi;
    }
        
}
