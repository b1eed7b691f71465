/*
 * Abstract base for input tags that keeps each tag attribute (cols, maxlength, attribute, rows,
 * value, nameId) in the inherited value map under a string key, so worker code can read them by
 * name through getValue. Size has no key of its own: it reads and writes cols. Subclasses keep
 * their bound input field in tagField.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.field.SingleValueInputField;

public abstract class BaseInputTag extends BaseHandlerTag {

    /**
     * Starts null; the class itself never assigns it.
     */
    protected SingleValueInputField tagField = null;

    /**
     * Only stored here; BaseInputTagExtraInfo reads the same attribute to declare a page variable
     * named by it.
     */
    public void setNameId(String id) {
        setValue("nameId", id);
    }

    public String getCols() {
        return (String) getValue("cols");
    }

    public void setCols(String cols) {
        setValue("cols", cols);
    }

    public String getMaxlength() {
        return (String) getValue("maxlength");
    }

    public void setMaxlength(String maxlength) {
        setValue("maxlength", maxlength);
    }

    public String getAttribute() {
        return (String) getValue("attribute");
    }

    public void setAttribute(String theAttribute) {
        setValue("attribute", theAttribute);
    }

    public String getRows() {
        return (String) getValue("rows");
    }

    public void setRows(String rows) {
        setValue("rows", rows);
    }

    /**
     * Size and cols share the "cols" key, so setting either one changes both.
     */
    public String getSize() {
        return this.getCols();
    }

    public void setSize(String size) {
        this.setCols(size);
    }

    public String getValue() {
        return (String) getValue("value");
    }

    /**
     * Stores the tag's value attribute under the key "value"; the two-argument overload stores a
     * boxed Boolean under any key.
     */
    public void setValue(String value) {
        setValue("value", value);
    }

    public void setValue(String key, boolean value) {
        setValue(key, value ? Boolean.TRUE : Boolean.FALSE);
    }

}
