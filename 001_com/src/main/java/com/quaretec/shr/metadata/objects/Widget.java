/*
 * Wraps a WidgetType metadata object as a parameterized table entry, exposing its Java class name,
 * a lazily loaded Class object, and a bit mask of attributes. The int constants are bit indices
 * into that mask, and hasLeftLabelPos tests the LABEL_ON_LEFT bit with Algorithms.isBitSet.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.objects.generated.np.WidgetType;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.exceptions.EpiException;

public class Widget extends ParametrizedTable implements Parameterized {
    
    public final static String LABEL_POS_LEFT   = "left";
    public final static String LABEL_POS_TOP    = "top";
    public final static String LABEL_POS_HIDDEN = "hidden";
    public final static String LABEL_POS_RIGHT  = "right";
    
    public final static String LABEL_ALIGN_LEFT = "left";
    public final static String LABEL_ALIGN_RIGHT= "right";
    
    /**
     * These are bit indices passed to Algorithms.isBitSet, not mask values; for example,
     * hasLeftLabelPos passes 3 for LABEL_ON_LEFT.
     */
    public final static int USED_IN_LIST_FORMS = 0;
    public final static int USED_IN_SEARCH_FORMS = 1;
    public final static int USED_IN_DETAIL_FORMS = 2;
    public final static int LABEL_ON_LEFT = 3;
    public final static int SIMPLE_BUCKET = 4;
    public final static int ARRAY_BUCKET = 5;
    public final static int CALENDAR_BUCKET = 6;
    
    private int _maskedAttribs;

    WidgetType internal;
    
    public Widget(WidgetType widgetType) {
        super(widgetType.getMetaFactory().getMetadata(), widgetType.getIDasGUID(), widgetType.getWidgetTypeName());
        internal = widgetType;
        // A null mask from the widget type is treated as 0, so no bit tests true.
        if( internal.getMaskedAttributes() != null ) {
            _maskedAttribs = internal.getMaskedAttributes();
        } else {
            _maskedAttribs = 0;
        }
    }
    
    public String getJavaClass() {
        return internal.getWidgetTypeJavaClass();
    }
	
    private Class javaClassObject = null;
	
    /**
     * The class is loaded once through the calling thread's context class loader and then cached.
     * An unknown class name throws ClassNotFoundException and leaves the cache empty, so the next
     * call tries the load again.
     */
    public Class getJavaClassObject() throws ClassNotFoundException {
        if(javaClassObject == null) {
            javaClassObject = Thread.currentThread().getContextClassLoader().loadClass(getJavaClass());
        }
        return javaClassObject;
    }
	
    public String getObjectTypeName() {
        return "WIDGET_TYPE";
    }
    
    public int getMaskedAttributes() {
        return _maskedAttribs;
    }
    
    public void insert() throws EpiException {
        // Widgets are built only from a WidgetType, and this method always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
    
    public boolean hasLeftLabelPos() {
        if( Algorithms.isBitSet(getMaskedAttributes(), LABEL_ON_LEFT) ) {
            return true;
        } else {
            return false;
        }
    }
}
