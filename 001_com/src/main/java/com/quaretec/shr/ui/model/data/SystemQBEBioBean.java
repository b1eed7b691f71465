package com.quaretec.shr.ui.model.data;

/**
 * This QBEBioBean is a special type bio bean that is used to express the idea of
 * a QBE bio for use in the system.
 *
 */
public class SystemQBEBioBean
    extends QBEBioBean
{

    /**
     * this field stores a stable string identifier of this class.
     */
    protected static final String BEANTYPE = "SystemQBEBioBean";

}
