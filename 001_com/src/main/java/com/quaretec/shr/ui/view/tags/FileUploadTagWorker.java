/*
 * Renders a file upload widget by filling a template context and merging FileUploadTagWorker.vm.
 * getMarkup first populates the field, which may produce an error message. It then adds CSS
 * settings and localized button text. Next come the names of any companion form widgets for MIME
 * type, file name, byte size and charset, then event handlers and client side properties. Last it
 * adds the input type and the existing blob's reference, and marks the context as not read only
 * before merging.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.ui.controller.field.SingleValueInputField;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.HashMap;
import java.util.Map;

public class FileUploadTagWorker extends BaseInputTagWorker {

    public void getMarkup() throws EpiTagException {
        // When the returned buffer is not null, it becomes the template's error entry just before
        // the merge.
        StringBuffer msg = populateField();

        SingleValueInputField tagField = (SingleValueInputField)tagData.getValue("tagField");

        //create context
        TagsTemplateContext context = getBasicTagsContext();
        
        //css
        String hiddenCssStyle = getHiddenStyle( );
        // The upload button and widget style entries receive the hidden style as an extra
        // argument, while the iframe style does not; every class entry passes true as its third
        // argument.
        Map<String,CSSInfo> cssInfoMap = new HashMap<String,CSSInfo>();
        cssInfoMap.put("upload button style", new CSSInfo(tagData, "upload button style", false, null, hiddenCssStyle));
        cssInfoMap.put("upload button class", new CSSInfo(tagData, "upload button class", true, null));
        cssInfoMap.put("widget style", new CSSInfo(tagData, "widget style", false, null, hiddenCssStyle));
        cssInfoMap.put("widget class", new CSSInfo(tagData, "widget class", true, null));
        cssInfoMap.put("iframe style", new CSSInfo(tagData, "iframe style", false, null));
        cssInfoMap.put("iframe class", new CSSInfo(tagData, "iframe class", true, null));
        context.put("cssInfos", cssInfoMap);

        //i18n stuff
        context.put("uploadStr", StringDisplay.getText(state.getLocale().getJavaLocale(), "TXT_UPLOAD_BUTTON", "Upload"));

        //upload form
        FormWidget mimetypeFormWidget = (FormWidget) tagData.getValue("mime type form widget");
        // Each companion widget name is added only when that widget is configured, so the template
        // must handle each key being absent.
        if(mimetypeFormWidget != null) {
        	context.put("mimeTypeFormWidgetName", mimetypeFormWidget.getName());
        }

        FormWidget filenameFormWidget = (FormWidget) tagData.getValue("file name form widget");
        if(filenameFormWidget != null) {
        	context.put("fileNameFormWidgetName", filenameFormWidget.getName());
        }

        FormWidget sizeFormWidget = (FormWidget) tagData.getValue("byte size form widget");
        if(sizeFormWidget != null) {
        	context.put("byteSizeFormWidgetName", sizeFormWidget.getName());
        }

        FormWidget charsetFormWidget = (FormWidget) tagData.getValue("charset form widget");
        if(charsetFormWidget != null) {
        	context.put("charsetFormWidgetName", charsetFormWidget.getName());
        }

        context.put("clientSideOnclick", "1");
        
        //event handlers
        prepareEventHandlers(context);
        // Uses the short name of the "tagField" value, so that value must be set on the tag data.
        prepareClientSideProperties(context, tagField.getShortName());

        //include mime selection for upload page
        Object inputType = tagData.getValue("input type");
        context.put("inputtype",inputType);

        // include the existing blob's bio ref for upload
        Object bioBeanObject = tagData.getValue("valueObj");
        // Only a BioBean value supplies a reference; any other or null value, or a bean without a
        // reference, leaves existingBioref unset.
        if (bioBeanObject instanceof BioBean)
        {
                  BioRef existingBioref = ( (BioBean) bioBeanObject ).getBioRef();
                  if (existingBioref != null) {
                      context.put("existingBioref", existingBioref.deconstructToString());
                  }
        }

        if (msg != null) {
            context.put("error", msg.toString());
        }
        makeSureReadOnly(false,context);
        merge("FileUploadTagWorker.vm", context);
    }
}
