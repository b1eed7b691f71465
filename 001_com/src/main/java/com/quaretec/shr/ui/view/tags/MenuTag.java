/*
 * Renders a menu form widget (navigation, dropdown or tree menu) from menu metadata into markup.
 * doEpnyEndTag resolves the Menu metadata and wraps it in a runtime menu element. MenuTagHelper
 * then builds the child elements, and the render methods walk them recursively, calling
 * MenuTagWorker for open, close, item and separator markup. All render methods share one mutable
 * renderContext map holding level, suffix, hasNext, clickability flags and client-side properties,
 * and they save and restore entries around recursion. There are two modes: a top-level render,
 * which for tree menus may re-expand a node recorded in a state bucket, and a sub-menu render
 * keyed by a bio reference string.
 */
package com.quaretec.shr.ui.view.tags;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeFormInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.RuntimeMenu;
import com.quaretec.shr.ui.view.RuntimeMenuElement;
import com.quaretec.shr.ui.view.RuntimeMenuItem;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renders a form widget of type navigation menu, dropdown menu or tree menu.
 */

public final class MenuTag extends BaseHandlerTag
{
    /**
     * Shared logger for this tag class.
     */
    protected static ILoggerCategory _logger = LoggerFactory.getInstance( MenuTag.class);

    /**
     * Prefix of the state bucket name; getInvalidatedMenuElement appends the form widget's ID to
     * read the stored state of the tree node to redraw.
     */
    public static final String MENU_TAG_BUCKET = "menuTagBucket";
    /**
     * Appended to the widget type to form the client-side widget name of an item, e.g. "tree menu"
     * becomes "tree menu item".
     */
    public static final String ITEM = " item";

    /**
     * Numeric widget type codes, chosen in initializeRenderContext from the widget type string and
     * passed to the worker. Any type other than dropdown or tree falls back to TYPE_NAV.
     */
    public static final int TYPE_NAV = 0;
    public static final int TYPE_TREE = 1;
    public static final int TYPE_DROP = 2;

    // UI action event codes defined in the metadata for menus and menu items
    public static final Map MENU_EVENTS =
        getUIActionEventCodes(new GUID("MENU").toString());
    /**
     * Built once at class load from metadata. If an event name is absent from the mapping, the
     * Integer constants below are null, and nothing here checks for that.
     */
    public static final Map MENU_ITEM_EVENTS =
        getUIActionEventCodes(new GUID("MENU_ITEM").toString());

    /**
     * Lookups keyed by the metadata event type name, so a renamed event in metadata yields null
     * here.
     */
    public static final Integer MENU_MENU_CLICK_EVENT =
        (Integer)MENU_EVENTS.get("menuClickEvent");
    public static final Integer MENU_DYNAMIC_MENU_CLICK_EVENT =
        (Integer)MENU_EVENTS.get("dynamicMenuClickEvent");
    public static final Integer MENU_ITEM_MENU_CLICK_EVENT =
        (Integer)MENU_ITEM_EVENTS.get("menuClickEvent");

    /**
     * Builds a map from event type name to event type code for the given metadata object, keeping
     * only events whose category code is 2. A null mapping array yields an empty map. If two
     * mappings share a name, the later one overwrites the earlier.
     */
    private static HashMap getUIActionEventCodes(String objectId)
    {
        HashMap hash = new HashMap();
        EventTypeMapping[] evts = Metadata.getInstance().getEventTypeMappingsForObject(objectId);
        // Guards against metadata returning null for objects without event mappings.
        int len = evts == null ? 0 : evts.length;
        for (int i = 0; i < len; i++)
        {
            EventType et = evts[i].getEventType();
            // category 2 holds the UI action events
            if (et.getEventTypeCategory().getEventCategoryCode().intValue() == 2)
            {
                // Keys are names and values are the Integer codes that the MENU_* constants read
                // back.
                hash.put(et.getEventTypeName(), et.getEventTypeCode());
            }
        }
        return hash;
    }

    //===============================================================
    //== BEGIN: TAG ATTRIBUTES
    //===============================================================

    //  - tag attributes
    //------------------------------------------------------------------------

    /**
     * Set the name of the field in the html form.
     */
    public void setFieldName( String name){
        // Stored in the tag's value map and later put into renderContext and passed to every open
        // and item markup call.
        this.setValue("fieldName", name);
    }

    /**
     * Set the id of the menu metadata object.
     */
    public void setMenuId( String menuId){
        // When set, this id takes precedence over the widget's own menuID property in
        // getMenuMetadata.
        this.setValue("menuId", menuId);
    }

    /**
     * Set a bio reference. It identifies the bio on whose behalf a dynamic
     * menu is created. The menu tag will only render the list of menu items
     * included in the menu, it will not render the menu header.
     */
    public void setBioRef( String bioRef){
        // A non-null value switches doEpnyEndTag into sub-menu mode. The literal string "null"
        // means no associated bio.
        this.setValue("bioRef", bioRef);
    }

    /**
     * Set the level depth along a speicific branch of a tree menu.
     */
    public void setLevel( String level){
        // Kept as a string and parsed with Integer.valueOf in initializeRenderContext, so it must
        // hold a decimal integer.
        this.setValue("level", level);
    }

    /**
     * Set a string suffix used to unique identify a menu or menu item along a
     * specific branch of a tree menu.
     */
    public void setSuffix( String suffix){
        // Becomes the prefix of the Suffix object that numbers the rendered elements.
        this.setValue("suffix", suffix);
    }

    /**
     * Set the row number.
     */
    public void setRow( int row){
        // Boxed so that initializeRenderContext can tell an unset row (null) from row 0.
        this.setValue("rowNum", new Integer(row));
    }

    //===============================================================
    //== BEGIN: EPINY TAG EXECUTION
    //===============================================================

    //  - execution / helper methods
    //------------------------------------------------------------------------
    protected int doEpnyStartTag()
    {
        // Nothing is emitted at start; all rendering happens in doEpnyEndTag after the tag body.
        return 0;
    }

    /**
     * Every path, including hidden widgets and empty output, returns the same code 6. The menu is
     * resolved before the hidden check only if it is not hidden, so a hidden widget never needs
     * menu metadata.
     */
    protected int doEpnyEndTag() throws EpiTagException
    {
        // validation checks
        EpnyState state = getState();
        RuntimeFormWidgetInterface menuWidget = getFormWidget();

        if (menuWidget.getBooleanProperty("hidden", false))
        {
            return 6;
        }

        // May raise a tag exception when neither a menuId attribute nor a widget menuID property
        // is present.
        Menu menu = getMenuMetadata();

        // buildContext carries build options (dda, invalidated) to MenuTagHelper. renderContext
        // carries per-element rendering state and is shared by the whole recursive render.
        Map buildContext = new HashMap();
        Map renderContext = new HashMap();

        MenuTagHelper helper = new MenuTagHelper(state);
        MenuTagWorker worker = (MenuTagWorker)super.getWorker();

        // Must run before any element is built or rendered because it creates the suffix, level
        // and client-side property map that the invalidated-node lookup and the renderers read or
        // overwrite.
        initializeRenderContext(renderContext);

        Object output = null;

        String bioRef = (String)getValue("bioRef");

        if (bioRef == null)
        {
            //====================================================================
            // top level menu, menu item or tree
            //====================================================================
            RuntimeMenuElement rMenuElement = null;
            // Only tree menus can redraw a single node; for other widget types rMenuElement stays
            // null and a full menu is built.
            if ("tree menu".equals(menuWidget.getType()))
            {
                String redrawExpansion = (String)getValue("redraw expansion");
                if ("invalidate".equals(redrawExpansion))
                {
                    // Also overwrites suffix and level in renderContext with the stored node's
                    // values, so the redrawn node keeps its original position id.
                    rMenuElement = getInvalidatedMenuElement(renderContext);
                    // set the default dda
                    buildContext.put("dda", new Integer(1));
                    // set the invalidated flag
                    buildContext.put("invalidated", Boolean.TRUE);
                    // The render flag is set only when a stored node was found. It makes
                    // renderRuntimeMenuElement skip one suffix advance so the restored suffix is
                    // used unchanged.
                    if (rMenuElement != null)
                        renderContext.put("invalidated", Boolean.TRUE);
                }
            }

            // Covers both a normal render and an invalidation request with no stored node; the
            // latter still has invalidated set in buildContext.
            if ( rMenuElement == null)
            {
                // Defaults to 1 when the attribute is absent. It is passed as "dda" to the helper,
                // which decides how many levels to build.
                Integer dda = (Integer)getValue("initial number of levels", new Integer(1));
                String initialExpansion = (String)getValue("initial expansion");
                // Only the exact value "root opened" marks the root as open; any other or missing
                // value leaves it closed.
                boolean opened = "root opened".equals(initialExpansion);
                DataBean focus = getFocusFromBucketName();
                // create the runtime menu object
                rMenuElement = new RuntimeMenu(menu, menuWidget);
                rMenuElement.setFocus(focus);
                rMenuElement.setProperty("opened", new Boolean(opened));
                // set the dda
                buildContext.put("dda", dda);
            }
            // build all submenu elements
            output = helper.buildRuntimeMenuElement(rMenuElement, buildContext);
        }
        else
        {
            //===================
            // sub-menu or sub-menu item
            //===================
            Integer dda = (Integer)getValue("subsequent number of levels", new Integer(1));
            // Throws a tag exception if the referenced bio no longer exists.
            DataBean focus = getFocusFromBioRef(bioRef, state);
            // The menu header is never rendered in this mode; only its children are built here and
            // rendered later.
            RuntimeMenu rMenuElement = new RuntimeMenu(menu, menuWidget);
            rMenuElement.setFocus(focus);

            // set the dda
            buildContext.put("dda", dda);
            // build all submenu elements
            helper.buildSubMenuElements(rMenuElement, buildContext);

            // set the return value to be the menu itself
            output = rMenuElement;
        }

        // The top-level build can return null; the sub-menu branch always sets output to the menu
        // itself.
        if (output == null)
            return 6; // nothing to render

        // render the output
        if (bioRef == null)
        {
            // Created by initializeRenderContext. For tree menus the placeholder properties are
            // written first and later overwritten per element during rendering.
            HashMap widgetClientSideProperties = (HashMap)renderContext.get("widgetClientSideProperties");
            if ("tree menu".equals(menuWidget.getType()))
            {
                widgetClientSideProperties.put("WidgetName", "menu placeholder");
                widgetClientSideProperties.put("FormWidgetName", menuWidget.getName());
                widgetClientSideProperties.put("RedrawExpansion", getValue("redraw expansion"));
                // Tree menus are wrapped in a widget placeholder element so a single node can
                // later be redrawn inside it.
                worker.getWidgetOpenMarkup(menuWidget.getName(), widgetClientSideProperties);
            }
            // Output may be a list of elements or a single element; renderOutputObject ignores
            // anything else.
            renderOutputObject(output, renderContext);
            if ("tree menu".equals(menuWidget.getType()))
            {
                worker.getWidgetCloseMarkup();
            }
        }
        else
        {
            // Renders one level deeper than the context level with a child suffix, because
            // renderSubMenuElements nests them.
            renderSubMenuElements((RuntimeMenu)output, renderContext);
        }
        return 6;
    }

    //===============================================================
    //== BEGIN: RUNTIME MENU BUILDING
    //===============================================================

    //  - main helper methods
    //------------------------------------------------------------------------

    private Menu getMenuMetadata() throws EpiTagException
    {
        // Resolution order: an explicit menuId attribute first, otherwise the Menu object held in
        // the widget's menuID property.
        RuntimeFormWidgetInterface menuWidget = getFormWidget();
        Menu menu = null;
        String menuId = (String)getValue("menuId");
        if (menuId != null)
        {
            // look up the menu metadata by the given id
            menu = Metadata.getInstance().lookupMenu(menuId);
        }
        else
        {
            // check that the menu is available on the form
            menu = (Menu)menuWidget.getProperty("menuID");
            if (menu == null)
            {
                RuntimeFormInterface form = menuWidget.getForm();
                // The message names both the widget and its form to locate the misconfiguration.
                throwTagException("EXP_MISS_MENUID",
                    "Form widget {0} is missing required property menuID. Current form: {1}",
                    new Object[] {menuWidget.getName(), form.getName()});
            }
        }
        return menu;
    }

    /**
     * Fills renderContext with the starting state for a render: level, suffix, row number, field
     * name, widget type code and the shared client-side property map with highlight flags.
     */
    private void initializeRenderContext(Map renderContext)
    {
        RuntimeFormWidgetInterface menuWidget = getFormWidget();

        // get the row number from attribute
        Integer rowNum = (Integer)getValue("rowNum");

        String levelStr = (String)getValue("level");
        String suffixStr = (String)getValue("suffix");

        // A null suffix string gives a Suffix without prefix, whose string form is just its
        // number.
        Suffix suffix = new Suffix(suffixStr);
        // Each row gets its own numeric range of suffixes. For example, row 3 starts at 3 * 131072
        // = 393216, and the first element rendered advances it to 393217.
        if (rowNum != null)
            suffix.num = rowNum.intValue() * 131072;

        // Level defaults to 0, which renderRuntimeMenu treats as the top level for dropdown images
        // and hidden roots.
        Integer level = new Integer(0);
        if (levelStr != null)
            level = Integer.valueOf(levelStr);

        // determine the widget type
        int widgetType = TYPE_NAV;
        if ("dropdown menu".equals(menuWidget.getType()))
        {
            widgetType = TYPE_DROP;
        }
        else if ("tree menu".equals(menuWidget.getType()))
        {
            widgetType = TYPE_TREE;
        }

        // The highlight flags are passed to the client as the strings "true" or "false", not as
        // booleans.
        boolean hm = menuWidget.getBooleanProperty("highlight menus", false);
        boolean hmi = menuWidget.getBooleanProperty("highlight menu items", false);

        Map widgetClientSideProperties = new HashMap();
        widgetClientSideProperties.put("HighM", (hm ? "true" : "false"));
        widgetClientSideProperties.put("HighMI", (hmi ? "true" : "false"));
        renderContext.put("widgetClientSideProperties", widgetClientSideProperties);

        renderContext.put("level", level);
        renderContext.put("suffix", suffix);
        renderContext.put("rowNum", rowNum);
        renderContext.put("fieldName", (String)getValue("fieldName"));
        renderContext.put("widgetType", new Integer(widgetType));
    }

    /**
     * Rebuilds the single tree node to redraw from the state bucket named by MENU_TAG_BUCKET plus
     * the widget ID. Returns null when the bucket holds no entries.
     */
    private RuntimeMenuElement getInvalidatedMenuElement(Map renderContext)
    {
        EpnyState state = getState();
        RuntimeFormWidgetInterface menuWidget = getFormWidget();

        //====================================================================
        // get the re-expanded menu element from metadata
        //====================================================================
        String formWidgetId = ((RuntimeWidget)menuWidget).getID().toString();

        // When non-empty, the list must hold at least six strings in this order: bio reference,
        // suffix, element id, level, opened flag, and an is-item flag.
        ArrayList arr = state.getBucketValueStringArray(MENU_TAG_BUCKET + formWidgetId);
        if (arr != null && arr.size() > 0)
        {
            String bioRefString = (String)arr.get(0);
            // tree suffix
            Suffix suffix = new Suffix((String)arr.get(1));
            // menu or menu item id
            String id = (String)arr.get(2);
            String levelStr = (String)arr.get(3);
            String openedStr = (String)arr.get(4);
            String isItemStr = (String)arr.get(5);

            BioBean bioBean = null;
            // A bio that cannot be found leaves the focus null instead of failing, so the node is
            // still redrawn without a bio.
            try {
                BioRef bRef = BioRef.createBioRefFromString(bioRefString);
                bioBean = state.getDefaultUnitOfWork().getBioBean(bRef);
            } catch (BioNotFoundException bioEx) { /* do nothing */ }

            RuntimeMenuElement rMenuElement;
            // Only the exact string "true" selects a menu item; anything else is looked up as a
            // menu.
            if ("true".equals(isItemStr))
            {
                MenuItem menuItemMD = Metadata.getInstance().lookupMenuItem(id);
                rMenuElement = new RuntimeMenuItem(menuItemMD, menuWidget);
            }
            else
            {
                Menu menuMD = Metadata.getInstance().lookupMenu(id);
                rMenuElement = new RuntimeMenu(menuMD, menuWidget);
            }
            rMenuElement.setFocus(bioBean);
            // new Boolean(String) is true only for "true", ignoring case; any other value,
            // including null, gives false.
            rMenuElement.setProperty("opened", new Boolean(openedStr));
            // Replaces the suffix and level set by initializeRenderContext so the redrawn node
            // keeps its original id and indent.
            renderContext.put("suffix", suffix);
            renderContext.put("level", Integer.valueOf(levelStr));
            return rMenuElement;
        }
        return null;
    }

    /**
     * Finds the bean that a top-level menu acts on from the bucket named by the bucketName
     * attribute. Returns null when there is no such bucket.
     */
    private DataBean getFocusFromBucketName() throws EpiTagException
    {
        EpnyState state = getState();
        RuntimeFormWidgetInterface menuWidget = getFormWidget();

        //=================================================================
        // get the focus from the bucket:
        //   (a) if an attribute is given, the bean held by that attribute
        //   (b) otherwise the bean whose id is held by the bucket
        //   (c) no bucket, no focus
        //=================================================================
        DataBean focus = null;

        String bucketName = (String)getValue("bucketName");
        Bucket bucket = state.getBucket(bucketName);
        if(bucket != null)
        {
            String attribute = (String)getValue("attribute");
            if (attribute != null)
            {
                Object valueObj = bucket.getValue(attribute);
                // A null attribute value is allowed and gives no focus; only a non-null value of
                // another type is rejected.
                if(valueObj != null && !(valueObj instanceof DataBean))
                {
                    RuntimeFormInterface form = menuWidget.getForm();
                    throwTagException("EXP_BADBIOATTMENU",
                        "Bio attribute {0} of form widget {1} must be a bio or bio collection. Current form: {2}",
                        new Object[] {attribute, menuWidget.getName(), form.getName()});
                }
                focus = (DataBean)valueObj;
            }
            else
            {
                // Without an attribute, the bucket's value is read as a bean id and resolved
                // through the bean manager.
                String beanId = (String)bucket.getValue();
                focus = (DataBean)state.getBeanManager().getBeanFromId(beanId);
            }
        }
        return focus;
    }

    /**
     * Resolves the focus bio for sub-menu mode. Unlike getInvalidatedMenuElement, a missing bio
     * here raises a tag exception instead of yielding null.
     */
    private DataBean getFocusFromBioRef(String bioRef, EpnyState state) throws EpiTagException
    {
        // The sub-menu markup encodes a missing bio as the literal text "null", which is distinct
        // from a null attribute.
        if ("null".equals(bioRef))
            return null; // no associated bio

        DataBean focus = null;
        try {
            focus = state.getDefaultUnitOfWork().getBioBean(BioRef.createBioRefFromString(bioRef));
        } catch (BioNotFoundException bioNotFoundException) {
            throwTagException("EXP_BNF_TREEREF",
                    "Could not expand the tree for this object which has probably been deleted",
                    bioNotFoundException, null);
        }
        return focus;
    }

    //===============================================================
    //== BEGIN: RUNTIME MENU RENDERING
    //===============================================================

    //  - rendering methods
    //------------------------------------------------------------------------

    private void renderOutputObject(Object output, Map renderContext) throws EpiTagException
    {
        // A List is rendered as siblings at the current level; a single element is rendered alone.
        if (output instanceof List)
            renderRuntimeMenuElements((List)output, renderContext);
        else if (output instanceof RuntimeMenuElement)
            renderRuntimeMenuElement((RuntimeMenuElement)output, renderContext);
    }

    /**
     * Renders sibling elements in order. Before each one it records in renderContext whether
     * another sibling follows, which the close and item markup use.
     */
    private void renderRuntimeMenuElements(List rMenuElements, Map renderContext) throws EpiTagException
    {
        if (rMenuElements == null)
            return;
        Iterator iter = rMenuElements.iterator();
        while (iter.hasNext())
        {
            RuntimeMenuElement rMenuElement = (RuntimeMenuElement)iter.next();
            // Nested renders overwrite this key, so renderRuntimeMenu and renderRuntimeMenuItem
            // read it into a local before recursing.
            renderContext.put("hasNext", new Boolean(iter.hasNext()));
            renderRuntimeMenuElement(rMenuElement, renderContext);
        }
    }

    /**
     * Assigns the element its suffix, sets the per-element client-side properties, computes its
     * clickable and openable flags, and dispatches by type to the menu or item renderer.
     */
    private void renderRuntimeMenuElement(RuntimeMenuElement rMenuElement, Map renderContext) throws EpiTagException
    {
        RuntimeFormWidgetInterface menuWidget = getFormWidget();
        HashMap widgetClientSideProperties = (HashMap)renderContext.get("widgetClientSideProperties");
        Suffix suffix = (Suffix)renderContext.get("suffix");

        // The flag is consumed by the first element rendered, so only the redrawn node reuses its
        // stored suffix; every later element advances the counter.
        if (Boolean.TRUE.equals(renderContext.get("invalidated")))
            renderContext.remove("invalidated");
        else
            suffix.next();

        widgetClientSideProperties.put("MenuId", rMenuElement.getID().toString());
        // Builds a unique client-side name per element. For example, widget "nav" with suffix
        // "5~2" becomes "nav$$$5~2".
        widgetClientSideProperties.put("FormWidgetName", menuWidget.getName() + "$$$" + suffix.toString());

        // check the clickability of a widget
        boolean isWidgetReadOnly = ((RuntimeWidget)menuWidget).isReadOnly();
        boolean isWidgetClickable = menuWidget.getBooleanProperty("clickable on readonly forms", false);
        boolean isWidgetOpenable = menuWidget.getBooleanProperty("openable on readonly forms", false);

        // An element is read-only if its widget is read-only or the element itself is marked
        // read-only.
        boolean isMenuReadOnly = (isWidgetReadOnly || rMenuElement.getBooleanProperty("readonly", false));

        // a read-only element is still clickable (openable) if the element enables it,
        // or if the widget enables it and the element does not set the property
        boolean isMenuClickable = !isMenuReadOnly ||
            rMenuElement.getBooleanProperty("clickable on readonly forms", false) ||
            (isWidgetClickable && rMenuElement.getProperty("clickable on readonly forms") == null);

        boolean isMenuOpenable = !isMenuReadOnly ||
            rMenuElement.getBooleanProperty("openable on readonly forms", false) ||
            (isWidgetOpenable && rMenuElement.getProperty("openable on readonly forms") == null);

        // store these values for using later
        renderContext.put("is_clickable", isMenuClickable ? Boolean.TRUE : Boolean.FALSE);
        // Stored in renderContext because the type-specific renderers read them from there instead
        // of taking them as parameters.
        renderContext.put("is_openable", isMenuOpenable ? Boolean.TRUE : Boolean.FALSE);

        // Any type other than "menu" is treated as a menu item, and the cast fails if the element
        // is not a RuntimeMenuItem.
        if ("menu".equals(rMenuElement.getType()))
        {
            renderRuntimeMenu((RuntimeMenu)rMenuElement, renderContext);
        }
        else
        {
            renderRuntimeMenuItem((RuntimeMenuItem)rMenuElement, renderContext);
        }
    }

    /**
     * Emits the open markup for a menu, renders its children between open and close when "show
     * children" is set, then emits the close markup. A hidden navigation root emits neither open
     * nor close markup.
     */
    private void renderRuntimeMenu(RuntimeMenu rMenu, Map renderContext) throws EpiTagException
    {
        RuntimeFormWidgetInterface menuWidget = getFormWidget();
        HashMap widgetClientSideProperties = (HashMap)renderContext.get("widgetClientSideProperties");
        LocaleInterface loc = getState().getLocale();
        DataBean focus = rMenu.getFocus();
        MenuTagWorker worker = (MenuTagWorker)super.getWorker();

        Integer level = (Integer)renderContext.get("level");
        Suffix suffix = (Suffix)renderContext.get("suffix");
        Integer widgetType = (Integer)renderContext.get("widgetType");
        // Read into locals now because rendering the children below overwrites these shared
        // context entries.
        boolean hasNext = Boolean.TRUE.equals(renderContext.get("hasNext"));
        boolean isClickable = Boolean.TRUE.equals(renderContext.get("is_clickable"));
        boolean isOpenable = Boolean.TRUE.equals(renderContext.get("is_openable"));

        boolean opened = rMenu.getBooleanProperty("opened", false);

        // get the menu or menu item label
        String title = rMenu.getLabel("label", loc);
        String tooltip = rMenu.getLabel("tooltip", loc);
        // Data-driven menus take raw label and tooltip properties in place of the localized
        // metadata labels.
        if (rMenu.isDataDriven())
        {
            title = (String)rMenu.getProperty("label");
            tooltip = (String)rMenu.getProperty("tooltip");
        }

        widgetClientSideProperties.put("WidgetName", menuWidget.getType());
        if ("navigation menu".equals(menuWidget.getType()))
        {
            widgetClientSideProperties.put("MenuExpandedIcon", menuWidget.getProperty("menu expanded icon"));
            widgetClientSideProperties.put("MenuCollapsedIcon", menuWidget.getProperty("menu collapsed icon"));
        }

        // the order of the statements below is important:
        // the top level menu of a dropdown menu takes its image from the widget,
        // otherwise the menu's own image is used; an opened menu shows the opened image
        String image = null;
        // The widget's image applies only to the top level of a dropdown menu. If it is null, the
        // menu's own image is used.
        if (level.intValue() == 0 && "dropdown menu".equals(menuWidget.getType()))
        {
            image = (String)menuWidget.getProperty("image");
        }
        if (image == null) image = (String)rMenu.getProperty("image src");
        String openedImage = (String)rMenu.getProperty("opened image src");
        // used in client-side scripting
        widgetClientSideProperties.put("OpenedImage", openedImage);
        // Image is sent only when an opened image exists, so the client can swap between the two.
        // Without an opened image both entries are null.
        widgetClientSideProperties.put("Image", openedImage != null ? image : null);

        // The image rendered server-side reflects the current state: an opened menu with an opened
        // image shows that image.
        if (opened && openedImage != null)
        {
            image = openedImage;
        }

        String bioRef = null;
        // The bio reference is passed only when the focus is a bio; other beans or no focus give
        // null.
        if (focus != null && focus.isBio())
            bioRef = ((BioBean)focus).getBioRef().getBioRefString();

        // Only the level-0 menu of a navigation menu can be hidden, and only when the widget
        // enables it.
        boolean hideRootMenu = "navigation menu".equals(menuWidget.getType()) && level.intValue() == 0 && menuWidget.getBooleanProperty("hide root menu", false);

        if (hideRootMenu)
        {
            // set the hide property to false for descendants
            getFormWidget().setProperty("hide root menu", Boolean.FALSE);
            // decrease the level for all children (keeps indenting from being incremented)
            renderContext.put("level", new Integer(level.intValue()-1));
        }
        else
        {
            worker.getMenuOpenMarkup(
                menuWidget.getName(),
                widgetType,
                bioRef,
                suffix.toString(),
                (String)getValue("fieldName"),
                rMenu.isDataDriven(),
                rMenu.getID().toString(),
                rMenu.hasMetadata(),
                rMenu.getParentMenuID().toString(),
                suffix.num,
                rMenu.getName(),
                title,
                tooltip,
                level,
                image,
                rMenu.getBooleanProperty("show children", true),
                opened,
                widgetClientSideProperties,
                (Integer)rMenu.getProperty("menuElementClickEvent"),
                isClickable,
                isOpenable,
                (String)rMenu.getProperty("appUrlKey")
            );
        }

        // The same property is passed to the open markup, so the client and the rendered children
        // agree on whether children are shown.
        if (rMenu.getBooleanProperty("show children", true))
        {
            renderSubMenuElements(rMenu, renderContext);
        }

        if (hideRootMenu)
        {
            // restore the hide property
            getFormWidget().setProperty("hide root menu", Boolean.TRUE);
        }
        else
        {
            // The close markup receives hasNext as captured before the children overwrote it in
            // renderContext.
            worker.getMenuCloseMarkup(
                widgetType,
                level,
                hasNext
            );
        }
    }

    /**
     * Emits either a separator or a single item, with its labels, confirmation and progress bar
     * settings passed to the worker. Items have no children, so nothing is restored afterwards.
     */
    private void renderRuntimeMenuItem(RuntimeMenuItem rMenuItem, Map renderContext) throws EpiTagException
    {
        RuntimeFormWidgetInterface menuWidget = getFormWidget();
        HashMap widgetClientSideProperties = (HashMap)renderContext.get("widgetClientSideProperties");
        LocaleInterface loc = getState().getLocale();
        DataBean focus = rMenuItem.getFocus();

        MenuTagWorker worker = (MenuTagWorker)super.getWorker();
        Integer level = (Integer)renderContext.get("level");

        // Separators need only the level; the suffix was still advanced for them in
        // renderRuntimeMenuElement.
        if (rMenuItem.isSeparator())
        {
            worker.getSeparatorMarkup(level);
        }
        else
        {
            // Overwrites the WidgetName that a parent menu set in the shared client-side map.
            widgetClientSideProperties.put("WidgetName", menuWidget.getType() + ITEM);
            Suffix suffix = (Suffix)renderContext.get("suffix");
            Integer widgetType = (Integer)renderContext.get("widgetType");
            boolean hasNext = Boolean.TRUE.equals(renderContext.get("hasNext"));
            boolean isClickable = Boolean.TRUE.equals(renderContext.get("is_clickable"));
            
            String bioRef = null;
            if (focus != null && focus.isBio())
                bioRef = ((BioBean)focus).getBioRef().getBioRefString();

            worker.getMenuItemMarkup(
                menuWidget.getName(),
                widgetType,
                bioRef,
                suffix.toString(),
                (String)getValue("fieldName"),
                rMenuItem.getID().toString(),
                rMenuItem.hasMetadata(),
                rMenuItem.getParentMenuID().toString(),
                hasNext,
                suffix.num,
                rMenuItem.getName(),
                rMenuItem.getLabel("label", loc),
                rMenuItem.getLabel("tooltip", loc),
                level,
                (String)rMenuItem.getProperty("image src"),
                widgetClientSideProperties,
                (Integer)rMenuItem.getProperty("menuElementClickEvent"),
                isClickable,
                rMenuItem.getLabel("confirmation message", loc),
                rMenuItem.getBooleanProperty("show confirmation message", false),
                (String)rMenuItem.getProperty("appUrlKey"),
                rMenuItem.getBooleanProperty("show progress bar", false),
                rMenuItem.getLabel("progress bar message", loc),
                (String)rMenuItem.getProperty("progress bar Img")
            );
        }
    }

    /**
     * Renders a menu's children one level deeper with a nested suffix, then restores the parent's
     * suffix and level so later siblings are numbered and indented correctly.
     */
    private void renderSubMenuElements(RuntimeMenu rMenu, Map renderContext) throws EpiTagException
    {
        // skip children that were marked as hidden
        if (rMenu.getBooleanProperty("dda hide children", false))
            return;

        Suffix suffix = (Suffix)renderContext.get("suffix");
        // The child suffix uses the parent's full current string as its prefix. For example,
        // parent "7" gives children "7~0", "7~1", and so on.
        Suffix childSuffix = suffix.getChildSuffix();
        int level = ((Integer)renderContext.get("level")).intValue();

        // children get a nested suffix and one more level of indenting
        renderContext.put("suffix", childSuffix);
        renderContext.put("level", new Integer(level+1));

        // Sibling rendering sets hasNext for each child and may recurse further through this
        // method.
        renderRuntimeMenuElements(rMenu.getAllMenuElements(), renderContext);

        // set the original suffix and level back
        renderContext.put("level", new Integer(level));
        renderContext.put("suffix", suffix);
    }

    /**
     * A hierarchical counter that names each rendered element. The prefix identifies the parent
     * path and num counts siblings, starting at -1 so the first next() yields 0.
     */
    public static class Suffix
    {
        /**
         * -1 means no element has been numbered yet. toString then omits the number if a prefix
         * exists.
         */
        private int num = -1;
        private String prefix = null;

        public Suffix(String prefix)
        {
            this.prefix = prefix;
        }

        public String toString()
        {
            // Without a prefix only the number is shown, e.g. "-1" before the first next() and "0"
            // after it.
            if (prefix == null) return Integer.toString(num);
            if (num == -1) return prefix;
            // Example: prefix "3" with num 2 gives "3~2".
            return prefix + "~" + Integer.toString(num);
        }

        public void next()
        {
            // Called once per rendered element, except the redrawn node of an invalidated tree,
            // whose stored suffix is used unchanged.
            num++;
        }

        public Suffix getChildSuffix()
        {
            // The new suffix starts at -1, so the first child rendered under it becomes this
            // suffix's string plus "~0".
            return new Suffix(this.toString());
        }
    }
}
