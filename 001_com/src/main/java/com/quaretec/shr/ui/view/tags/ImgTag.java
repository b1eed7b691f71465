/*
 * Image widget tag: its setters store align, src and base in the tag data, and it skips its body.
 * At the end tag, it has ImgTagWorker render the image.
 */
package com.quaretec.shr.ui.view.tags;

/**
 * This tag renders an image widget.
 * 
 * 
 */
public class ImgTag extends BaseHandlerTag {
	
	/**
	 * Values for the "base" attribute, which setBase stores as given.
	 */
	public final static String BASE_STATIC = "static";
	public final static String BASE_DYNAMIC = "dynamic";
	public final static String BASE_ABSOLUTE = "absolute";


    /**
     * The constructor.
     */
    public ImgTag() {
    }


    public void setAlign(String align) {
        setValue("align", align);
    }
    
    public void setSrc(String src) {
        setValue("src", src);
    }
   
    public void setBase(String base) {
        setValue("base", base);
    }



    public int doEpnyStartTag()  {
        return SKIP_BODY;
    }


    public int doEpnyEndTag() throws EpiTagException {
        ImgTagWorker worker = (ImgTagWorker) super.getWorker();
        worker.render();
    
        return EVAL_PAGE;
    }
    
  
    protected void reset() {
        super.reset();
    }
}
