package com.quaretec.shr.ui.taggen.widgets;

import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.ui.taggen.WidgetGen;
import com.quaretec.shr.ui.view.tags.BucketTag;
import com.quaretec.shr.ui.view.tags.MenuTag;
import com.quaretec.shr.ui.view.tags.MultiHiddenTag;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract class BaseMenuGen extends WidgetGen
{
    /**
     * Menus never put bucketName or forceBioAttributeName, so their tags read whatever context
     * already holds.
     */
    protected void initializeBucket()
    {
        // override the base behavior so no bucket is created
    }

    public void genWidget() throws EpiException
    {
        Menu menu = (Menu)formWidget.getProperty("menuID");
        // menuID is required; without it the widget throws instead of rendering.
        if (menu == null)
            throw new EpiException("EXP_MISS_MENUID", "Form widget {0} is missing required property menuID. Current form: {1}", new Object[] {formWidget.getName(), formWidget.getForm().getName()});

        // bucket for the menu tag, one per form widget so several menus can be rendered together
        String  menuTagBucketName = "menuTagBucket"+formWidgetId;

        // create the bucket for the <mt:menu> tag
        BucketTag buckTag = new BucketTag();
        // The bucket name includes the widget id, so several menus on one page keep separate
        // buckets.
        buckTag.setName(menuTagBucketName);
        buckTag.setType("string[]");
        processTag(pageContext, buckTag);

        // generate a hidden tag for the id
        String menuID = menu.getID().toString();

        // rename the menu field name so if we have two menus the request scope key will not collide
        String fieldName = "menuField_" + formWidgetId + "_" + menuID;
        MultiHiddenTag mTag = new MultiHiddenTag();
        mTag.setBucketName(menuTagBucketName);
        // Example: widget id abc and menu id m1 give "menuField_abc_m1".
        mTag.setNameId(fieldName);
        mTag.setClientSidePropertyNames(new String[] {"Bucket"});
        mTag.setClientSidePropertyValues(new String[] {menuTagBucketName});
        processTag(pageContext, mTag);

        // create an <mt:menu> tag
        MenuTag tag = new MenuTag();
        tag.setObjectId(formWidgetId);
        tag.setBucketName(getStringFromContext(context, "bucketName"));
        tag.setFormWidgetName(formWidget.getName());
        // Looked up after the MultiHiddenTag is processed; null when no scope holds fieldName.
        tag.setFieldName((String)pageContext.findAttribute(fieldName));
        processTag(pageContext, tag);
    }
}
