/*
 * Renders an IFrame widget through IFrameTagWorker.vm in one of four modes chosen in order, each
 * marked by "widgetSubType". With the "dbl editor" flag set, it builds a dbl editor from the
 * widget's bio type and expression id ("dbl"). With the "content" flag and a bio focus, it shows a
 * content-management item either by its stored URL ("src") or through a file-download URL
 * ("content"). With no src, it binds the frame to the field value as an html editor or a read-only
 * frame ("value"); otherwise it shows src, optionally prefixed by a base URL ("src").
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.cm.bio.CMSHandle;
import com.quaretec.shr.cm.exception.CMSException;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.email.ui.InlineContentToURL;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.model.data.QBEBioBean;
import com.quaretec.shr.ui.view.RuntimeForm;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.algorithm.Algorithms;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * A rendering class that renders an IFrame.
 * 
 */
public class IFrameTagWorker extends BaseInputTagWorker {

	private final static int BUFFER_SIZE = 128;
	/**
	 * Content type that makes a content item render as a download link instead of inline; it is
	 * also forced when the mime type is missing or "Unknown".
	 */
	private final static String LINK = "link";
    
    /**
     * Generate markup for this Input Tag 
     */
    public void getMarkup(String type) throws EpiTagException {
        // render as a dbl editor if the dbl editor property is set
        boolean dbl = tagData.getBooleanValue("dbl editor", false);
        // Dbl editor mode: the bio type is required, while a null expression id is passed on as
        // null.
        if(dbl) {
        	populateField();
        	SingleValueInputField tagField = (SingleValueInputField)tagData.getValue("tagField");
        	RuntimeFormWidgetInterface formWidget = (RuntimeFormWidgetInterface)tagData.getValue("formWidget");
        	String bioType = (String)formWidget.getProperty("dbl bio type");
        	if(bioType == null)
        	    throwTagException("EXP_DBLBT", "Must set the dbl bio type property at runtime", null, null);	
        	GUID expressionId = (GUID)formWidget.getProperty("dbl expression id");
	        TagsTemplateContext context = getBasicTagsContext();
	        String locale = state.getLocale().getName();
	        context.put("locale", locale);
	        String hidden = getHiddenStyle();
	        HashMap cssInfos = new HashMap();
	        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null, hidden));
	        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));
	        context.put("cssInfos", cssInfos);  
	        prepareEventHandlers(context);
	        String name = tagField.getShortName();
	        // The dbl editor's client-side properties use the field's short name directly, while
	        // content and src frames use a unique id made from objectId.
	        prepareClientSideProperties(context, name);
	        context.put("type", type );
	        // Bio type, expression id and field name are passed URI-component encoded, so reserved
	        // characters such as & or ? in them cannot break a query string.
	        context.put("bioType", URIEncoder.encodeURIComponent(bioType));
	        context.put("expressionId", expressionId == null ? null : URIEncoder.encodeURIComponent(expressionId.getStringForInsert()));
	        context.put("nameUrl", URIEncoder.encodeURIComponent(name));
	        // The dynamic content URL comes from a request attribute and is passed on as null if
	        // that attribute is absent.
	        String dynamicUrl = (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
	        context.put("dynamicUrl", dynamicUrl);
	        context.put("widgetSubType", "dbl");
	        
	        // A null widget value leaves "value" unset in the context.
	        Object value = formWidget.getValue();
	        if (value != null) 
	        	context.put("value", value);
	
	        // false: the dbl editor stays editable, unlike the content and src frames.
	        makeSureReadOnly(false, context);
	        
	        merge("IFrameTagWorker.vm", context);
        } else {
	        String fullsrc = (String) tagData.getValue("src");
	        boolean content = tagData.getBooleanValue("content", false);
	        RuntimeForm currentForm = state.getCurrentForm();
	        // The current form must exist, since its focus is read without a null check.
	        DataBean focus = currentForm.getFocus();
	        // Content mode needs both the "content" flag and a BioBean focus; a content flag with
	        // any other focus falls through to the src-based branches.
	        if(content && focus instanceof BioBean) {
	            CMSHandle cmsHandle = null;
		        try {
		            // A BioBean focus whose data type is not "content" is rejected with EXP_CMS.
		            if(!focus.getDataType().equals("content"))
		                throwTagException("EXP_CMS", "The focus is not a content bio. " + 
		                			      "Only a content bio can be displayed in " + 
		                			      "an iframe widget that has content property set to true.", null);
		            BioBean bioBean = (BioBean)focus;
		            cmsHandle = new CMSHandle(bioBean.getBioRef());
		            // A content item holding a URL is shown directly as a src frame, with the
		            // handle's stored data, read as a string, as the address.
		            if (cmsHandle.isURL()) {
		            	fullsrc = new String(cmsHandle.get());
		            	mergeSrcFrame(type, fullsrc, makeUnique((String)tagData.getValue("objectId")));
		            } else {
			            String contentType = (String) tagData.getValue("content type");
			            String fileName = cmsHandle.getFileName();
			            String mimeType = null;
			            
			            // Without a file name, the handle's plain mime type is used; with one, its
			            // IFrame mime type is used.
			            if (fileName == null)
			                mimeType = cmsHandle.getMimeType();
			            else
			                mimeType = cmsHandle.getIFrameMimeType();
			            
			            if(mimeType == null || "Unknown".equals(mimeType))
			            	contentType = LINK;
			            
			            String dynamicUrl = (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
		            	String bioRefString = cmsHandle.getContentBioRef().getBioRefString();
		            	TagsTemplateContext context = getBasicTagsContext();
		            	// Example: with dynamic URL D, request suffix S and content bio ref R, the
		            	// result is D + S + "?FILEDOWNLOAD_REQUEST=true&CONTENT_BIO_REF=" +
		            	// encoded R. Then "&TYPE=link" or "&TYPE=iframe" is appended, depending on
		            	// the content type.
		            	fullsrc = new StringBuffer().append(dynamicUrl).append(state.getRequestURISuffix()).append(
		            		"?FILEDOWNLOAD_REQUEST=true&CONTENT_BIO_REF=").append(URIEncoder.encodeURIComponent(bioRefString)).toString();
		            	// Link rendering also passes the item's mime type and a localized "Click
		            	// here to download" text to the template.
		            	if(LINK.equals(contentType)) {
		            		fullsrc = new StringBuffer().append(fullsrc).append("&TYPE=link").toString();
		            		context.put("mimeType", cmsHandle.getMimeType());
		            		String msg = StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_CLICK_DOWN",  "Click here to download", null);
		            		context.put("linkText", msg);
		            	} else
		            		fullsrc = new StringBuffer().append(fullsrc).append("&TYPE=iframe").toString(); 
			            
				        String hidden = getHiddenStyle();
				        HashMap cssInfos = new HashMap();
				        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null, hidden));
				        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));
				        cssInfos.put("body style", new CSSInfo(tagData, "body style", false, "BodyStyle"));
				        context.put("cssInfos", cssInfos);
				        
				        prepareEventHandlers(context);
				        String uniqueId = makeUnique((String)tagData.getValue("objectId"));
				        prepareClientSideProperties(context, uniqueId);
				        context.put("src", fullsrc);
				        context.put("type", type );
				        context.put("widgetSubType", "content");
				        context.put("contentType", contentType);
				        
				        // true: downloaded content is always rendered read-only.
				        makeSureReadOnly(true, context);
				        
				        merge("IFrameTagWorker.vm", context);
		            }
		        } catch(CMSException cmse) {
		            throwTagException("EXP_CMS_DATA_MISSING", "Content could not be found", cmse, null);
		        } catch(Exception ex) {
		            throwTagException("EXP_CMS_FILE_DOWN", "Exception rendering file download widget", ex, null);
		        } finally{
		            // The handle is closed on every exit from the block, including after an
		            // exception.
		            if(cmsHandle != null) cmsHandle.close();
		        }
	        } else if (fullsrc == null) {
	        	StringBuffer errorsb = populateField();
		        SingleValueInputField tagField = (SingleValueInputField)tagData.getValue("tagField");
		        TagsTemplateContext context = getBasicTagsContext();
		        String hidden = getHiddenStyle();
		        prepareEventHandlers(context);
		        prepareClientSideProperties(context, tagField.getShortName());
		        context.put("type", type );
		        
		        // Only the html editor is editable; every other value frame is forced read-only.
		        boolean forceReadOnly = true;
		        boolean useOtherValue = false;
		        if ("html editor".equals(type))
		        {
		        	forceReadOnly = false;
			        context.put("htmleditortype", tagData.getValue("type"));
			        context.put("spell", tagData.getBooleanValue("spell check", false) ? "true" : "false");       	
			       	//setup CSS info
				    HashMap cssInfos = new HashMap();
				    cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null, hidden));
				    cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));
				    cssInfos.put("html style", new CSSInfo(tagData, "html style", false, "HtmlStyle"));
				    
				    RuntimeFormWidgetInterface formWidget = (RuntimeFormWidgetInterface)tagData.getValue("formWidget");
				    Object readOnlyProp = formWidget.getProperty("readonly");
				    // The widget's "readonly" property may hold any object; Algorithms converts it
				    // to a boolean, with false as the default.
				    boolean readOnly = Algorithms.getBooleanValueFromObjectValue(readOnlyProp, false);

				    // Must come before the "html class" CSSInfo below, which reads this overriding
				    // class from tagData.
				    if (readOnly)
				    	tagData.setValue("html class", "epnyHtmlEditorHtmlReadOnly");
				    
				    cssInfos.put("html class", new CSSInfo(tagData, "html class", true, "HtmlClass"));
				    cssInfos.put("textarea style", new CSSInfo(tagData, "textarea style", false, "TextareaStyle"));
				    cssInfos.put("textarea class", new CSSInfo(tagData, "textarea class", true, "TextareaClass"));	
				    cssInfos.put("text style", new CSSInfo(tagData, "text style", false, "TextStyle"));
				    cssInfos.put("text class", new CSSInfo(tagData, "text class", true, "TextClass"));	
				    cssInfos.put("html body style", new CSSInfo(tagData, "html body style", false, "HtmlBodyStyle"));    
			        cssInfos.put("text image style", new CSSInfo(tagData, "text image style", false, "TextImageStyle"));
				    cssInfos.put("text image class", new CSSInfo(tagData, "text image class", true, "TextImageClass"));	
			        
				    context.put("cssInfos", cssInfos);
				    
				    // When an html bio attribute is configured, a second field is populated for it
				    // and named in the context. Its value replaces the main one only if "html bio
				    // att is initial value" is true.
				    AttributeType bioAttrib = (AttributeType)tagData.getValue("html bio attribute");
				    if (bioAttrib != null)
				    {
				    	populateField(bioAttrib.getName());
				    	SingleValueInputField otherTagField = 
				    					(SingleValueInputField)tagData.getValue("otherTagField");
				    	context.put("otherFieldName", otherTagField.getName());
				    	context.put("hasOtherField", Boolean.TRUE);
				    	
				    	useOtherValue = tagData.getBooleanValue("html bio att is initial value", false);
				    }
				    else
				    	context.put("hasOtherField", Boolean.FALSE); 
				    
				    context.put("clientSideOnselect", "1");
			        context.put("clientSideOnclick", "1");
			        context.put("clientSideOnkeyup", "1");
		        }
		        else
		        {
		        	HashMap cssInfos = new HashMap();
				    cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null, hidden));
				    cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));
				    cssInfos.put("body style", new CSSInfo(tagData, "body style", false, "BodyStyle"));
				    context.put("cssInfos", cssInfos);
				    
				    // Without a static content URL, src stays null; with one, it points to
				    // blank.html under that URL, e.g. "/static/" gives "/static/blank.html".
				    String staticContentUrl = (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
				    if(staticContentUrl != null)
				        fullsrc = new StringBuffer(staticContentUrl).append("blank.html").toString();
		        	context.put("src", fullsrc);
		        	context.put("frameborder", tagData.getBooleanValue("frameborder", true) ? "1" : "0");
		        }
		        
		        // The other field's current and old values are used together and are never mixed
		        // with the main field's values.
		        Object value = null;
		        Object oldValue = null;
		        if (useOtherValue)
		        {
		        	value = tagData.getValue("otherValue");
		        	oldValue = tagData.getValue("otherOldValue");
		        }
		        else
		        {
		        	value = tagData.getValue("value");
		        	oldValue = tagData.getValue("oldValue");
		        }
		        
		        // Stays false unless a message body is actually rewritten, so the template is told
		        // whether the value holds expanded content-id URLs.
		        Boolean epnyUnparseContentID = Boolean.FALSE;
		        if (focus != null && focus.getDataType().equals("message") && 
		        	(focus instanceof BioBean || focus instanceof QBEBioBean))
		        {
		        	// expand contentid refs only for the alternate attribute or the html_body attribute
		        	if (useOtherValue || (tagData.getValue("attribute") != null && 
		        			tagData.getValue("attribute").equals("html_body")))
		        	{
			        	// pull message cid image url's
			        	try
			        	{
					        // pull cid image url's
					        String dynamicUrl = (String)state.getRequest().getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
					        InlineContentToURL inlineContentTransformer = null;
					        // A QBEBioBean supplies its query bio stub; for a BioBean, the focus
					        // itself is passed as the Bio.
					        if (focus instanceof BioBean)
						        inlineContentTransformer = new InlineContentToURL((Bio)focus, dynamicUrl);
					        else if (focus instanceof QBEBioBean)
					        	inlineContentTransformer = new InlineContentToURL(((QBEBioBean)focus).getQueryBioStub(), 
					        													  dynamicUrl);
					        																 
					        if (inlineContentTransformer != null)
					        {
						        String valueWithURL = inlineContentTransformer.getMessageBodyWithURL();
					        	// The value is replaced only when the transformer returns text and
					        	// reports that the message changed; otherwise the original value
					        	// is kept.
					        	if (valueWithURL != null && inlineContentTransformer.hasMessageChanged())
					        	{	        		
						        	epnyUnparseContentID = Boolean.TRUE;
						        	value = valueWithURL;
					        	}
					        }
			        	}
			        	catch(EpiException e)
						{
							throwTagException("EXP_MESSAGE_CID_UI",
											  "Could not transform inline image URL''s", 
											  e, null);
						}					        
		        	}
		        }	
				context.put("epnyUnparseContentID", epnyUnparseContentID);
				context.put("value", value);
			    context.put("oldValue", oldValue);
			    context.put("widgetSubType", "value");
			    if (errorsb != null)
			    	context.put("error", errorsb.toString());
			    makeSureReadOnly(forceReadOnly, context);
			        
		        merge("IFrameTagWorker.vm", context);
	        } else {
		        // Src mode: a "static" or "dynamic" base prefixes src with the matching request
		        // URL attribute, e.g. static URL "/static/" and src "help/a.html" give
		        // "/static/help/a.html". A missing URL attribute, or any other base, leaves src as
		        // given.
		        HttpServletRequest request = state.getRequest();
		        String uniqueId = makeUnique((String)tagData.getValue("objectId"));
		        String base = (String) tagData.getValue("base");
		        if("static".equals(base)) {
		            String staticContentUrl = (String)request.getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
		            if(staticContentUrl != null)
		                fullsrc = new StringBuffer(staticContentUrl).append(fullsrc).toString();
		        } else if("dynamic".equals(base)) {
		            String dynamicContentUrl = (String)request.getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
		            if(dynamicContentUrl != null)
		                fullsrc = new StringBuffer(dynamicContentUrl).append(fullsrc).toString();
		        }
		        mergeSrcFrame(type, fullsrc, uniqueId);
	        }
        }
    }

    /**
     * Renders the frame with fullsrc as its source. Content and src frames are always rendered
     * read-only.
     */
    private void mergeSrcFrame(String type, String fullsrc, String uniqueId) throws EpiTagException {
        TagsTemplateContext context = getBasicTagsContext();
        String hidden = getHiddenStyle();
		HashMap cssInfos = new HashMap();
		cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null, hidden));
		cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));
		cssInfos.put("body style", new CSSInfo(tagData, "body style", false, "BodyStyle"));
		context.put("cssInfos", cssInfos);
		prepareEventHandlers(context);
		prepareClientSideProperties(context, uniqueId);
        context.put("src", fullsrc);
        context.put("type", type );
        context.put("widgetSubType", "src");
        // Borders are on by default: an unset "frameborder" yields "1".
        context.put("frameborder", tagData.getBooleanValue("frameborder", true) ? "1" : "0");
        makeSureReadOnly(true, context);
        merge("IFrameTagWorker.vm", context);
    }
}
