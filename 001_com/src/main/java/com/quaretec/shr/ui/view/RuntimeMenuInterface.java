package com.quaretec.shr.ui.view;

import com.quaretec.shr.ui.model.data.DataBean;

/**
 * This interface represents dynamic access to a MetaDataElement.
 */
public interface RuntimeMenuInterface extends RuntimeMenuElementInterface{  
            
    
    /** 
     * @see MetaDataElement#addElement
     */
    public void addElement(RuntimeMenuElementInterface element);

    /**
     * Stores focus on this menu only; child elements keep their own focus.
     */
    public void setFocus(DataBean bean);
    
    public void setIgnoreBioReference();
    
}
