package com.quaretec.shr.ui.view;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for runtime menus and menu items, backed either by metadata or created dynamically.
 */

public abstract class RuntimeMenuElement implements RuntimeMenuElementInterface {

    /**
     * Sentinel stored in the override maps to mark an explicit null. Checks use equals, so any
     * string with the same text counts as the sentinel.
     */
    public static final String NULL_OBJ = new String ("_____EPNY_NULL");


    //*************************************************
    // MEMBER VARIABLES  
    //*************************************************

    // This member represents the properties that were set by the user through
    // the api.  These properties override the defined properties and add to them.
    protected final Map _overrideProperties = new HashMap();

    // This member represents the labels that were set by the user through
    // the api.  These labels override the defined labels.  This map only
    // store user set labels.
    protected final Map _overrideLabels       = new HashMap(); 

    // This is the global ID created if the menuItem is dynamically created
    protected GUID _dynamicGUID = null;
    /**
     * Used only without metadata; getName prefers the metadata name.
     */
    protected String _dynamicName = null;

    // Fallback parent menu id, used when no element in the parent chain has metadata
    protected GUID parentMenuID = null;
    
    //To handle error scenarios for a runtime element
  	protected String _errorMessage;
  	protected String _errorKey;
  	protected Object[] _errorArgs;
  	
  	// Boolean used to determine if a MenuItem with ally MetaData should not return its Menu's BioReference
  	protected boolean _ignoreBioReference = false;

    /**
     * Non-null means the element is backed by metadata. hasMetadata, getID and getName all depend
     * on it.
     */
    protected Table _menuElement = null;
    
    /**
     * Any widget passed in must be a RuntimeWidget, because the constructor and
     * setRuntimeFormWidget cast to it.
     */
    protected RuntimeWidget _rFormWidget  = null;
    // Focus passed from the parent form.
    protected DataBean _focus = null;
    /**
     * Set by RuntimeMenu when the element is added or loaded. It stays null for a top-level
     * element.
     */
    protected RuntimeMenu parentMenu;
    
    //*************************************************
    // Constructors 
    //*************************************************

    public RuntimeMenuElement() {

    }
    
    public RuntimeMenuElement(Table menuElement, RuntimeFormWidgetInterface rfw) {       
        _menuElement = menuElement;
        _rFormWidget = (RuntimeWidget) rfw;
    }
    
    public RuntimeMenuElement(String name){
    	// A dynamic element gets a fresh GUID. A null name falls back to that GUID's string.
    	_dynamicGUID = new GUID();
    	if(name == null){
    		_dynamicName = _dynamicGUID.toString();
    	}else{
    		_dynamicName = name;
    	}
    	
    	
    }
    
    public GUID getDynamicID(){
    	// Delegates to getID(), so a metadata-backed element returns its metadata ID, not
    	// _dynamicGUID.
    	return getID();
    }
    
    public void setDynamicID(GUID guid){
    	// Has no effect on getID while metadata is attached.
    	_dynamicGUID = guid;
    }

    /**
     * Method shall return the newly created GUID if this is not metadata backed other wise 
     * pass back the metadata id.
     */
    public GUID getID() {
       if(hasMetadata()){//meta data override 
    	   return _menuElement.getID();
       }
       return _dynamicGUID;
    }


    /** 
     * @see RuntimeMenuElementInterface#getName
     */
    public String getName() { 
    	if(hasMetadata()){
    		return _menuElement.getName();
    	}
    	return _dynamicName;
    }

    
    /**
     * @see RuntimeMenuElementInterface#getWidget()
     */
    public RuntimeFormWidgetInterface getWidget() {
        // Returns this element's own widget first, then the nearest ancestor's. Returns null when
        // no element in the chain has one.
        if (_rFormWidget != null) {
            return _rFormWidget;
        }
        
        if(this.parentMenu!=null){
            RuntimeFormWidgetInterface rfwi = null;
            rfwi = this.parentMenu.getWidget();
            if(rfwi!=null){
            	return rfwi;
            }
        }
        return null;
    }
    
	
	/**
	 * @see RuntimeMenuElementInterface#getFocus()
	 */
	public DataBean getFocus() {
		return _focus;
	}

	/* (non-Javadoc)
	 * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#setFocus(DataBean)
	 */
	public void setFocus(DataBean focus) {
		// Focus is kept per element; getFocus never reads the parent's focus.
		_focus = focus;
	}

	/* (non-Javadoc)
	 * @see com.datanetics.epiphany.client.metadata.model.RuntimeMetaDataElementInterface#setIgnoreBioReference()
	 */
	public void setIgnoreBioReference() {
		_ignoreBioReference = true;
    }
	
	/**
	 * Returns the value of which this menu item should ignore the BioReference of its parent menu set via meta data.
	 * @see #setIgnoreBioReference()
	 * @return <code>true</code> if this MenuItem should NOT return the BioReference of its parent <code>Menu</code>
	 */
	public boolean getIgnoreBioReference() {
		return _ignoreBioReference;
	}

    
     /**
     * @see com.datanetics.epiphany.client.metadata.model.RuntimeMenuElementInterface#setRuntimeFormWidget(RuntimeFormWidgetInterface)
     */
    public void setRuntimeFormWidget(RuntimeFormWidgetInterface rfw) {
        this._rFormWidget = (RuntimeWidget) rfw;
    }
    
    /**
     * (internal method)
     * Sets the parent menu id returned when no element in the parent chain has metadata.
     */
    public void setParentMenuID(GUID guid) {
        parentMenuID = guid;
    }
    

    /** 
     * @see com.datanetics.epiphany.client.metadata.model.RuntimeMenuElementInterface#getParentMenuID
     */
    public GUID getParentMenuID(){        
        // The walk starts at this element, so a metadata-backed element returns its own ID rather
        // than its parent's.
        for(RuntimeMenuElement menuItem = this;menuItem!=null;menuItem = menuItem.getParentMenu()){            
            if(menuItem.hasMetadata()){
                return menuItem.getID();
            }
        }    
        // Reached only when nothing in the chain has metadata. It stays null unless
        // setParentMenuID was called.
        return parentMenuID;
    }



    //
    // FIELDS
    // 

    /** 
     * @see RuntimeMenuElementInterface#getError
     */
    public String getError() {
        return _errorMessage;
    }
	

	public RuntimeMenu getParentMenu() {
		return parentMenu;
	}

	public void setParentMenu(RuntimeMenu parentMenu) {
		this.parentMenu = parentMenu;
	}

	/** 
	 * @see RuntimeMenuElementInterface#setError(String)
	 */
	public void setError(String msg) {
		// Any args set by an earlier two-argument call are left in place.
		_errorMessage = msg;
	}
	 /** 
	 * @see RuntimeMenuElementInterface#setError(String, Object[])
	 */
	public void setError(String msg, Object[] args) {        
		_errorMessage = msg;
		_errorArgs    = args;
	}

    /** 
     * @see RenderableObject#fireExtensions
     */
    public int fireExtensions(int ext_category, int extension, Object[] args) throws  EpiException {
        // Requires metadata, because _menuElement is dereferenced here. A dynamic element throws
        // NullPointerException.
        IExtension extensions = ExtensionManager.getExtensions(_menuElement.getID(), true);
        return extensions.fireEvent(ext_category, extension, args); 
    }

   
    /**
     * @return <code>true</code> if this element is backed by metadata
     */
    public boolean hasMetadata() {
        return _menuElement != null;
    }
    

    //*************************************************
    // PROPERTIES
    //*************************************************
    
    /**
     * Get the type of the menu element
     * @see RenderableObject#getType
     */
    public abstract String getType(); 

    /** 
     * @see RuntimeMenuElementInterface#setProperty
     */
    public abstract void setProperty(String propertyName, Object value);
    
    /**
	 * @see RuntimeMenuElementInterface#getProperty
     */
    public abstract Object getProperty(String propertyName);
    
    /** 
     * @see com.datanetics.epiphany.client.metadata.model.RuntimeMenuElementInterface#getBooleanProperty
     */
    public abstract boolean getBooleanProperty(String name, boolean defaultValue);

    /**
	 * @see com.datanetics.epiphany.client.metadata.model.RuntimeMenuElementInterface#setBooleanProperty(String, boolean)
	 */
    public abstract void setBooleanProperty(String name, boolean newValue);

    /** 
     * @see RuntimeMenuElementInterface#iterateDefinedProperties
     */
    public abstract Iterator iterateDefinedProperties() ;
    
    /**
	 * @see RuntimeMenuElementInterface#iterateAllProperties
	 */
    public abstract Iterator iterateAllProperties();

    //*************************************************
    // LABELS
    //*************************************************

    /** 
     * @see RuntimeMenuElementInterface#setLabel
     */
    public abstract void setLabel(String labelType, String labelKey);

    
    /** 
     * @see RuntimeMenuElementInterface#getLabel
     */
    public abstract String getLabel(String labelType, LocaleInterface locale);

    
}
