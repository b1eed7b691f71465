package com.quaretec.shr.ui.view;

import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.util.GUID;

/**
 * This interface represents dynamic access to a MetaDataElement.
 */
public interface RuntimeMenuElementInterface extends RenderableObject {

    /** The visibility of this item */
	public final static String PROP_HIDDEN      = "hidden";    
    /** The read only state of this item */
	public final static String PROP_READONLY    = "readonly";
    /** The read only state de facto of this item */
	public final static String PROP_CLICKABLE_ON_READONLY_FORMS    = "clickable on readonly forms";
	/** Indicates this menu is openable in a readonly form. Read-only de facto if null */
	public final static String PROP_OPENABLE_ON_READONLY_FORMS     = "openable on readonly forms";

    /**
     * @see MetaDataElement#getID
     */
    public GUID getID();
    
    
    /**
     * @see MetaDataElement#getName
     */
    public String getName();
    
    /**
     * @see MetaDataElement#getType
     */
    public String getType();


    /**
     * @return the widget bound to the parent menu.
     */
    public RuntimeFormWidgetInterface getWidget();
    
    
    /**
     * 
     * @return the focus which is passed from parent form.
     */
    public DataBean getFocus();
        
    /**
     * 
     * @return the parent menu of this menu/menuItem
     */
    public RuntimeMenu getParentMenu(); 

}
