/*
 * Describes one CSS setting of a tag (a style or a class) and works out the text to render for it
 * from the tag's stored value. getInitialValue gives the value for the first render and appends
 * the optional default style to styles. getDynamicValue gives the same value without that default.
 * Both read the value under the same name from the tag data at the time of the call, so they
 * reflect whatever the tag holds then.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.objects.CssClass;
import com.quaretec.shr.metadata.objects.CssStyle;

public class CSSInfo {
    
    /**
     * Holds the tag data that both value getters read, using the name field as the key.
     */
    EpnyBodyTagSupport tagData;
    private String name;
    private boolean isClass;
    private String clientSideName;
    private String defaultStyle;
    
    /**
     * Returned in place of null so callers always get a string; an unset value renders as the
     * empty string.
     */
    private static final String NULL = "";
    
    public CSSInfo(EpnyBodyTagSupport tagData, String name, boolean isClass, String clientSideName) {
        this.tagData = tagData;
        this.name = name;
        this.isClass = isClass;
        this.clientSideName = clientSideName;
    }
    
    /**
     * The default style is only used for styles; for classes it is stored but never read.
     */
    public CSSInfo(EpnyBodyTagSupport tagData, String name, boolean isClass, String clientSideName, String defaultStyle) {
        this.tagData = tagData;
        this.name = name;
        this.isClass = isClass;
        this.clientSideName = clientSideName;
        this.defaultStyle = defaultStyle;
    }
    
    public String getName() {
        return name;
    }
    
    public String getClientSideName() {
        // A missing client-side name reads as the empty string, while isClientSideAccessible still
        // reports the null.
        if (clientSideName == null) {
            return NULL;
        }
        return clientSideName;
    }
    
    public boolean isClientSideAccessible() {
        return clientSideName != null;
    }
    
    public boolean isClass() {
        return isClass;
    }
    
    public String getInitialValue() {
        // A null value means nothing is set: a class renders empty and a style falls back to the
        // default style.
        Object propertyValue = tagData.getValue(name);
        if (propertyValue == null) {
            if (isClass) {
                return NULL;
            } else {
                return defaultStyle == null ? NULL : defaultStyle;
            }
        } else {
            if (isClass) {
                // A class may be stored as its plain name; any other non-String value must be a
                // CssClass or the cast throws.
                if (propertyValue instanceof String) {
                    return (String) propertyValue;
                }
                String name = ((CssClass) propertyValue).getName();
                return name == null ? NULL : name;   
            } else {
                String style = ((CssStyle) propertyValue).getStyle();
                if (defaultStyle == null) {
                    return style == null ? NULL : style;
                } else {
                    // The default is appended after the stored style, so "color:red;" with default
                    // "display:none;" gives "color:red;display:none;".
                    String value = style + defaultStyle;
                    return value == null ? NULL : value;
                }
                  
            }
        }
    }
    
    public String getDynamicValue() {
        Object propertyValue = tagData.getValue(name);
        // With no stored value both cases give the empty string; unlike getInitialValue, the
        // default style is not used here.
        if (propertyValue == null) {
            if (isClass) {
                return NULL;
            } else {
                return NULL;
            }
        } else {
            if (isClass) {
                if (propertyValue instanceof String) {
                    return (String) propertyValue;
                }
                String name = ((CssClass) propertyValue).getName();
                return name == null ? NULL : name;   
            } else {
                String style = ((CssStyle) propertyValue).getStyle();
                return style == null ? NULL : style;
            }
        }
    }
}
