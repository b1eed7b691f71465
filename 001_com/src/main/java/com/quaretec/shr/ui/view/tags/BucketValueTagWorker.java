/*
 * Renders the bucketValue tag's markup by filling a template context from the tag's attributes and
 * merging it with BucketValueTagWorker.vm. getTagMarkup builds a unique element name and the
 * value. It then adds the html flag, CSS style and class entries chosen by cssType, the hidden
 * state, event handlers, onclick and a localized hover text, and merges them. The three small
 * helpers at the end read the click-related attributes it uses.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.util.internationalization.StringDisplay;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class represents the worker of BucketValueTag class.
 */

public class BucketValueTagWorker extends BaseHandlerTagWorker {

    /**
     * Retrives the tag's markup.
     * @param value
     * @param objectId
     * @param isField true if the value comes from a bucket attribute
     *        
     * @throws EpiTagException
     */
    public void getTagMarkup(String value, String objectId, boolean isField) 
    throws EpiTagException {
        
        TagsTemplateContext context = getBasicTagsContext();
        
        String name;
        // For widget labels, the object id plus "L" is passed to makeUnique, so the label's name
        // is built from a different base than the widget's own name.
        if (isWidgetLabel()) {
            name = makeUnique(objectId + "L");
        } else {
            name = makeUnique(objectId);
        }
        
        // Only values read from a bucket attribute go through match; plain label text is used as
        // given.
        if (isField) {
            value = match(value);
        }
        
        String html = (String) tagData.getValue("html");
        // Only the exact string "1" turns html on; null or any other value puts Boolean.FALSE.
        if (html != null && html.equals("1")) {
            context.put("html", Boolean.TRUE);
        } else {
            context.put("html", Boolean.FALSE);
        }
        
        context.put("value", value);
       
        if (isWidgetLabel()) {
            context.put("labelImage", tagData.getValue("label image"));
        }
        
        String hidden = getHiddenStyle();
        HashMap cssInfos = new HashMap();
        String cssType = (String) tagData.getValue("cssType");
        // cssType picks which style and class entries are filled. A null or unknown cssType leaves
        // cssInfos empty, while cssStyleType below still becomes, for example, "null style".
        if ("widget".equals(cssType)) {
            cssInfos.put("widget style", 
                    new CSSInfo(tagData, "widget style", false, null, hidden));
            cssInfos.put("widget class", 
                    new CSSInfo(tagData, "widget class", true, null));
        } else if ("label".equals(cssType)) {
            cssInfos.put("label style", 
                    new CSSInfo(tagData, "label style", false, "LabelStyle", 
                            hidden));
            cssInfos.put("label class", 
                    new CSSInfo(tagData, "label class", true, "LabelClass"));
            // A clickable label overwrites the plain label style and class entries under the same
            // keys with the clickable variants, adds mouseover entries, and turns on the
            // client-side mouseover and mouseout flags.
            if (isLabelClickable()) {
                context.put("clientSideOnmouseout", "1");
                context.put("clientSideOnmouseover", 
                        "1");
                cssInfos.put("label style", 
                            new CSSInfo(tagData, "label clickable style", 
                                    false, "LabelStyle", hidden));
                cssInfos.put("label class", 
                            new CSSInfo(tagData, "label clickable class", 
                                    true, "LabelClass"));
                cssInfos.put("label mouseover style", 
                            new CSSInfo(tagData, 
                                    "label clickable mouseover style", 
                                    false, 
                                    "LabelMouseoverStyle", hidden));
                cssInfos.put("label mouseover class", 
                            new CSSInfo(tagData, 
                                    "label clickable mouseover class", 
                                    true, 
                                    "LabelMouseoverClass"));
            }
        } else if ("option".equals(cssType)) {
            cssInfos.put("option style", 
                    new CSSInfo(tagData, "option style", false, "OptionStyle", 
                            hidden));
            cssInfos.put("option class", 
                    new CSSInfo(tagData, "option class", true, "OptionClass"));
        }
        // hidden here follows getHiddenStyle. Below it can be replaced by the String "true", not a
        // Boolean, when the hidden attribute is a positive Integer or Boolean.TRUE.
        if (hidden == null) {
            context.put("hidden", Boolean.FALSE);
        } else {
            context.put("hidden", Boolean.TRUE);    
        }
        
        context.put("cssInfos", cssInfos);
        context.put("cssStyleType", cssType + " style");
        context.put("cssClassType", cssType + " class");
        
        Object isHidden = tagData.getValue("hidden");
        if ((isHidden instanceof Integer && ((Integer) isHidden).intValue() > 0)
                || ((isHidden instanceof Boolean) && ((Boolean) isHidden))) {
            context.put("hidden", "true");
        }
        
        prepareEventHandlers(context);
        prepareClientSideProperties(context, name);
        
        String labelPopup = getLabelPopup();
        // A widget label with a popup gets the popup call as onclick, and this takes precedence
        // over labelonclick.
        if (isWidgetLabel() && labelPopup != null) {
            context.put("onclick", 
                    "this.doLabelPopup('" + labelPopup + "');");
        } else if (getLabelOnClick() != null) {
            context.put("onclick", getLabelOnClick());
        }
        
        
        Object inputType = tagData.getValue("input type");
        context.put("inputtype", inputType);
        
        UserBean userBean = state.getUserBean();
        LocaleInterface locale = userBean.getLocale();
        Locale javaLocale = locale.getJavaLocale();
        // The input type is cast to String and compared ignoring case. Values other than the three
        // known ones leave hoverText unset.
        if (inputType != null) {
            if(((String)inputType).equalsIgnoreCase("required")){
                context.put("hoverText",StringDisplay.getText(javaLocale, "TOOLTIP_REQUIRED", "Required"));
            }
            else if(((String)inputType).equalsIgnoreCase("required in subgroup")){
                context.put("hoverText",StringDisplay.getText(javaLocale, "TOOLTIP_REQUIRED_IN_GROUP", "Required In Group"));
            }
            else if(((String)inputType).equalsIgnoreCase("provided")){
                context.put("hoverText",StringDisplay.getText(javaLocale, "TOOLTIP_PROVIDED", "Provided"));
            }
        }
        
        makeSureReadOnly(isField, context);
        
        merge("BucketValueTagWorker.vm",
                context);
    }

    /**
     * A label counts as clickable when onclick or labelonclick is set, or when a widget label has
     * a label popup.
     */
    protected boolean isLabelClickable() {
        return tagData.getValue("onclick") != null 
                || tagData.getValue("labelonclick") != null
                    || (isWidgetLabel() && getLabelPopup() != null);
    }   
    
    protected String getLabelPopup() {
        return (String) tagData.getValue("label popup");
    }
    
    protected String getLabelOnClick() {
        return (String) tagData.getValue("labelonclick"); 
    }    
}
