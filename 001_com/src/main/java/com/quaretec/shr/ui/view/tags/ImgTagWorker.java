/*
 * Renders an image tag. It resolves the image source against a static or dynamic content base URL
 * taken from the request and URI-encodes the result. It then puts the source, alignment, CSS
 * settings, event handlers and client-side properties into a template context and merges it into
 * the ImgTagWorker.vm template.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.util.algorithm.URIEncoder;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class ImgTagWorker extends BaseHandlerTagWorker {
    
    public ImgTagWorker() {
    }

    public void render() throws EpiTagException {
        HttpServletRequest request = state.getRequest();
        String fullsrc = (String)tagData.getValue("src");
        String base = (String)tagData.getValue("base");
        // If base is neither "static" nor "dynamic", or the matching request attribute is absent,
        // src is used exactly as given, with no prefix.
        if ("static".equals(base)) {
            String staticContentUrl = (String)request.getAttribute("com.quaretec.shr.ui.controller.StaticContentUrl");
            if (staticContentUrl != null)
                fullsrc = new StringBuffer().append(staticContentUrl).append(fullsrc).toString();
        } else
        if ("dynamic".equals(base)) {
            String dynamicContentUrl = (String)request.getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl");
            if (dynamicContentUrl != null)
                fullsrc = new StringBuffer().append(dynamicContentUrl).append(fullsrc).toString();
        }
        // Encoding runs after the prefix is added, so the base URL and the source are encoded
        // together as one URI.
        fullsrc = URIEncoder.encodeURI(fullsrc);
        String uniqueId = makeUnique((String)tagData.getValue("objectId"));
        TagsTemplateContext context = getBasicTagsContext();
        context.put("src", fullsrc);
        context.put("align", tagData.getValue("align"));
        String hidden = getHiddenStyle();
        HashMap cssInfos = new HashMap();
        // The hidden-style string is passed only to the inline style entry. The class entry gets
        // the extra flag set to true instead.
        cssInfos.put("widget style", new CSSInfo(tagData, "widget style", false, null, hidden));
        cssInfos.put("widget class", new CSSInfo(tagData, "widget class", true, null));
        context.put("cssInfos", cssInfos);
        prepareEventHandlers(context);
        prepareClientSideProperties(context, uniqueId);
        merge("ImgTagWorker.vm", context);
    }
}
