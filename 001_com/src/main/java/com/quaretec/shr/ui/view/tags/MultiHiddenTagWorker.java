/*
 * Writes a hidden field for a multi-valued attribute. It asks the controller for the field from
 * the tag's bucket and attribute, builds the field value, and merges it under the field's short
 * name into "MultiHiddenTagWorker.vm".
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.ui.controller.Controller;
import com.quaretec.shr.ui.controller.field.InputField;
import com.quaretec.shr.ui.util.UserShellPreferences;
import com.quaretec.shr.util.algorithm.URIEncoder;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.ArrayList;

public class MultiHiddenTagWorker extends BaseHandlerTagWorker 
{

    public void getMarkup() throws EpiTagException
    {
        Controller controller = super.getController();
        String bucketName = (String) tagData.getValue("bucketName");
        String attribute = (String) tagData.getValue("attribute");
        InputField tagField = controller.getField(state, bucketName, attribute, true);
        // A missing field is a runtime error rather than a tag exception.
        if(tagField == null){
            throw new EpiRuntimeException("EXP_POPUPLATE_NULL_MULTI"
                ,"MultiHiddenTagWorker::getMarkup() Controller returned a null Field");
        }

        String valueObj = null;
        // A field in error shows its own value as is, not the stored list.
        if(tagField.hasError()){
            valueObj = tagField.getValue();
        }else{
            ArrayList values = null;
            // shell preferences are read from the user's shell preferences instead of the bucket
            if(attribute != null && attribute.startsWith("epnyShellPreferences")){
                UserShellPreferences usp = new UserShellPreferences(this.state);
                values = (ArrayList)usp.getPreference();                
            }else{
                values = (ArrayList)controller.getBucket(state, bucketName).getValue(attribute); 
            }
            StringBuffer sb = new StringBuffer();
            
            // A null list leaves the value null, and an empty list gives "". Otherwise each value
            // is URI-encoded and joined with '|', so three values give "v1|v2|v3" with each part
            // encoded.
            if(values != null){
                for(int i=0; i<values.size(); i++){
                    if(i!=0){
                        sb.append('|');
                    }
                    sb.append(URIEncoder.encodeURIComponent((String)values.get(i)));
                }
                
                valueObj = sb.toString();
            }
        }
        String nameId = (String)tagData.getValue("nameId");
        // When nameId is given, the field's short name is published as a page attribute under that
        // key for later use on the page.
        if(nameId != null){
            pageContext.setAttribute(nameId, tagField.getShortName());
        }
            

        TagsTemplateContext ctx = getBasicTagsContext();
        ctx.put("value", valueObj);
        
        String  name;
        name = tagField.getShortName();
        prepareClientSideProperties(ctx, name);
        makeSureReadOnly(false, ctx);
        merge("MultiHiddenTagWorker.vm", ctx);
    }
}
