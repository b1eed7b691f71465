/*
 * Exercises the FIST prototype and the application metadata behind it, mostly by printing what it
 * finds to the console or to text files. testFirstPoc loads system properties from an XML file
 * with setFistProps. It then gives FistFirstPoc the scenario file named by one of those
 * properties, sets this test case as its server action delegate, and calls generateScript. The
 * other tests read the Metadata singleton's object model (forms, widgets, menus, navigations,
 * screens), open units of work through BioTestUtil with the _useEJBs flag, or send SQL to the
 * metadata database through queryAppMetadata and setQueryCriterion. The menu lookups pass their
 * results through the _menuItem and _menu fields instead of return values, so those fields hold
 * whatever the latest search stored.
 */
package com.quaretec.shr.qa.fist.proto.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.test.BioTestUtil;
import com.quaretec.shr.data.dm.test.IBIOTestConstants;
import com.quaretec.shr.data.query.AndQueryExpression;
import com.quaretec.shr.data.query.AttributeDomainLookupElement;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.framework.MetadataObject;
import com.quaretec.shr.metadata.objects.BioDisplayAttribute;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.Form;
import com.quaretec.shr.metadata.objects.FormSlot;
import com.quaretec.shr.metadata.objects.FormSlotDef;
import com.quaretec.shr.metadata.objects.FormWidget;
import com.quaretec.shr.metadata.objects.Menu;
import com.quaretec.shr.metadata.objects.MenuItem;
import com.quaretec.shr.metadata.objects.Navigation;
import com.quaretec.shr.metadata.objects.NavigationDef;
import com.quaretec.shr.metadata.objects.Navigator;
import com.quaretec.shr.metadata.objects.Perspective;
import com.quaretec.shr.metadata.objects.Propertied;
import com.quaretec.shr.metadata.objects.PropertiedTable;
import com.quaretec.shr.metadata.objects.Screen;
import com.quaretec.shr.metadata.objects.ScreenSlot;
import com.quaretec.shr.metadata.objects.SpecialFormType;
import com.quaretec.shr.metadata.objects.Table;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.fist.proto.FistFirstPoc;
import com.quaretec.shr.qa.fist.proto.TsdlParser;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

/**
 *
 * <pre>
 * <p><b>Title:</b><br>
 * <b>FistFirstPocTest</b>
 * </p>
 *
 * <p><b>Description:</b><br>
 * Test cases for first BIO/FIST prototype.
 * </p>
 * </pre>
 *
 */
public class FistFirstPocTest extends ServerSideEpnyTestCase
							  implements IBIOTestConstants {
   /**
    * Initial capacity of the two HashMap fields below. Field initializers read it when each
    * instance is built, so changing it affects only instances created afterwards.
    */
   public static int HASH_TABLE_MAGIC_NUMBER = 101;


   public static String TEST_APP_NAME = "OCELOT";
   public static String TEST_APP_VERSION = "1.0";

   private HashMap _bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

   /**
    * Passed to every BioTestUtil.getUOW call and to BioTestUtil.closeUOW, so this one flag decides
    * how each test obtains and releases its unit of work. Nothing in the class reassigns it.
    */
   private boolean _useEJBs = true;
   private HashMap _ejbs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

   /**
    * Result slot for the recursive getMenuItem(Menu, String) search, written through setMenuItem
    * and returned by getMenuItem(Form, String). Nothing clears it between lookups, so after a
    * search that matches nothing it still holds the previous match, or null on a new instance.
    */
   private MenuItem _menuItem;
   /**
    * Result slot for the menu searches, written by setMenu and directly by getMenu(Form, String),
    * which returns it. Like _menuItem, it keeps its value until another match replaces it.
    */
   private Menu _menu;

   String formName = "Blank With Toolbar";

   /**
    * Create the test case
    *
    * @param testName name of the test case
    */
   public FistFirstPocTest(String testName) {
      super( testName );
   }


   /**
    * Prepare for individual tests (set up environment)
    *
    * @throws Exception
    */
   public void setUp() throws Exception {
      super.setUp();
   }

   /**
    * Tear down after individual tests have completed
    *
    * @throws Exception
    */
   public void tearDown() throws Exception {
      super.tearDown();
   }


   /**
    * Drives the prototype end to end: system properties first, then the input file and the
    * delegate, then script generation.
    */
   public void testFirstPoc() {
      FistFirstPoc firstPoc = new FistFirstPoc();
      // Must run before the next line: setFistProps copies the XML properties into System
      // properties, which is where scenario.file is read from; the value can come from that file
      // or from the JVM's own system properties.
      setFistProps();

      // System.getProperty returns null when neither the properties file nor the JVM defines
      // scenario.file, and that null is what setInputFile then receives.
      firstPoc.setInputFile(System.getProperty("scenario.file"));
      // The test case itself is registered as the server action delegate before generateScript is
      // called.
      firstPoc.setServerActionDelegate(this);
      firstPoc.generateScript();
   }


   /**
    * Looks a form up by name in the Metadata singleton. Any Throwable is printed and turned into a
    * JUnit failure, and fail throws, so a caller only gets a return value when the lookup itself
    * did not throw.
    */
   public Form getSpecialForm(String formName) {
      Form f = null;

      try {
         Metadata appMd = Metadata.getInstance();
         f = appMd.getForm(formName);

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }

      return f;
   }


   /**
    * Dumps a Navigator to the console: for each Navigation its type, screen name and state
    * handling and its property values, then each NavigationDef with its fields and property
    * values. Only the values are printed under the propName label; the keys serve just for the
    * lookup.
    */
   private void printNavigationMd(Navigator navigator) {

      Iterator navIt = navigator.iterateNavigations();
      Navigation n = null;
      ListIterator navDefIt = null;
      NavigationDef nd = null;
      Set propKeys = null;
      Iterator propKeyIt = null;
      String propKey = null;
      HashMap navProps = null;
      HashMap navDefProps = null;

      while (navIt.hasNext()) {
         n = (Navigation)navIt.next();
         System.out.println("  ** Navigation " + n.getName() + " **\n");
         System.out.println("    navType: " + n.getNavigationType());
         System.out.println("    screenName: " + n.getScreenName());
         System.out.println("    stateHndl: " + n.getStateHandling() + "\n");

         // get navigation properties
         System.out.println("      ~ Navigation Props ~");
         navProps = n.getProperties();
         propKeys = navProps.keySet();
         propKeyIt = propKeys.iterator();

         while (propKeyIt.hasNext()) {
            propKey = (String)propKeyIt.next();
            // The value is cast to String, so a navigation property holding any other type stops
            // the dump with a ClassCastException.
            System.out.println("        propName: " + (String)navProps.get(propKey));
         }

         // get the navigation defs
         navDefIt = n.listNavigationDefs();
         while (navDefIt.hasNext()) {
            nd = (NavigationDef)navDefIt.next();

            System.out.println("      \n-- NavDef " + nd.getName() + " --");
            System.out.println("          bioRef: " + nd.getBioReference());
            System.out.println("          formRefType: " + nd.getFormReferenceType());
            System.out.println("          formSlot: " + nd.getFormSlot());
            // getPerspective and getScreenSlot are dereferenced without a check, so every
            // NavigationDef reached here needs both; printFormNavigationInfo guards each reference
            // instead.
            System.out.println("          perspective: " + nd.getPerspective().getName());
            System.out.println("          screenSlot: " + nd.getScreenSlot().getName());
            System.out.println("          specialFormType: " + nd.getSpecialFormType());
            System.out.println("          tabListOrder: " + nd.getTabListOrder() + "\n");

            // get navigation def properties
            navDefProps = nd.getProperties();
            propKeys = navDefProps.keySet();
            propKeyIt = propKeys.iterator();

            System.out.println("        ~ NavDef Props ~");
            while (propKeyIt.hasNext()) {
               propKey = (String)propKeyIt.next();
               System.out.println("        propName: " + (String)navDefProps.get(propKey));
            }
         }
      }
   }




   /**
    * Prints the navigations attached to the new_button widget of a toolbar form. Handing the
    * widget to printNavigationMd compiles only because FormWidget is a Navigator.
    */
   public void testGetFormWidgetNavDefs() {
      String formName = "individual_customer_list_view Toolbar";
      Form toolbar = Metadata.getInstance().getForm(formName);
      // The getForm and getFormWidget results are used directly, so this test assumes both names
      // exist in the loaded metadata.
      FormWidget newBtn = toolbar.getFormWidget("new_button");

      System.out.println("\n**** Form Widget: " + newBtn.getName() + " ****\n");
      printNavigationMd(newBtn);
   }




   /**
    * Finds a menu item by its dotted path under the Navigation form and prints its navigations in
    * the same layout that printNavigationMd uses.
    */
   public void testGetMenuItemNavDefs() {
      Form navMenu = Metadata.getInstance().getForm("Navigation");

      String menuPath = "CRM Home.Accounts.Individuals";
      // Trace: getMenuItem(Form, String) takes CRM Home as the root widget of the Navigation form,
      // then searches that widget's menu for Accounts.Individuals, one segment per level.
      MenuItem mi = getMenuItem(navMenu, menuPath);

      // mi is whatever _menuItem held after the search, so on a fresh instance a path that matches
      // nothing makes this line throw a NullPointerException.
      System.out.println("\n**** Menu Item: " + mi.getName() + " ****\n");

      // The loop below repeats printNavigationMd line for line, so a change to the output format
      // needs making in both places.
      Iterator navIt = mi.iterateNavigations();
      Navigation n = null;
      ListIterator navDefIt = null;
      NavigationDef nd = null;
      Set propKeys = null;
      Iterator propKeyIt = null;
      String propKey = null;
      HashMap navProps = null;
      HashMap navDefProps = null;

      while (navIt.hasNext()) {
         n = (Navigation)navIt.next();
         System.out.println("  ** Navigation " + n.getName() + " **\n");
         System.out.println("    navType: " + n.getNavigationType());
         System.out.println("    screenName: " + n.getScreenName());
         System.out.println("    stateHndl: " + n.getStateHandling() + "\n");

         // get navigation properties
         System.out.println("      ~ Navigation Props ~");
         navProps = n.getProperties();
         propKeys = navProps.keySet();
         propKeyIt = propKeys.iterator();

         while (propKeyIt.hasNext()) {
            propKey = (String)propKeyIt.next();
            System.out.println("        propName: " + (String)navProps.get(propKey));
         }

         // get the navigation defs
         navDefIt = n.listNavigationDefs();
         while (navDefIt.hasNext()) {
            nd = (NavigationDef)navDefIt.next();

            System.out.println("      \n-- NavDef " + nd.getName() + " --");
            System.out.println("          bioRef: " + nd.getBioReference());
            System.out.println("          formRefType: " + nd.getFormReferenceType());
            System.out.println("          formSlot: " + nd.getFormSlot());
            System.out.println("          perspective: " + nd.getPerspective().getName());
            System.out.println("          screenSlot: " + nd.getScreenSlot().getName());
            System.out.println("          specialFormType: " + nd.getSpecialFormType());
            System.out.println("          tabListOrder: " + nd.getTabListOrder() + "\n");

            // get navigation def properties
            navDefProps = nd.getProperties();
            propKeys = navDefProps.keySet();
            propKeyIt = propKeys.iterator();

            System.out.println("        ~ NavDef Props ~");
            while (propKeyIt.hasNext()) {
               propKey = (String)propKeyIt.next();
               System.out.println("        propName: " + (String)navDefProps.get(propKey));
            }
         }
      }
   }


   public MenuItem getMenuItem(Form menuContainer, String qualifiedItemName) {
      // the menu container is typically the Navigation form
      // the menu item name is fully qualified (ex. "Customer Home.Customer Functions.Manage Customers")
      // so parse the name, get the FormWidget representing the root menu name
      // then recursively search through the hierachical menu structure
      // for the appropriate menu item

      int rootIdx = qualifiedItemName.indexOf(".");
      // The first segment names a form widget, not a menu. rootIdx must not be -1: a name without
      // a dot makes substring(0, -1) throw StringIndexOutOfBoundsException, so this entry point
      // needs at least two segments.
      String root = qualifiedItemName.substring(0, rootIdx);
      FormWidget menuRoot = menuContainer.getFormWidget(root);

      // The widget's menuID property is cast straight to Menu, so the root widget must carry a
      // menu there.
      Menu menu = (Menu)menuRoot.getProperty("menuID");

      // The recursive call's return value is ignored. The match arrives through setMenuItem, which
      // is why the field is what gets returned below.
      getMenuItem(menu,
                  qualifiedItemName.substring(rootIdx + 1,
                                              qualifiedItemName.length()));

      return _menuItem;
   }


   /**
    * Called from a recursive search to retrieve a menu item.
    * This should only be called from within this.getMenuItem()
    *
    * @param menuItem
    */
   private void setMenuItem(MenuItem menuItem) {
      _menuItem = menuItem;
   }


   /**
    * This method is called internally from this.getMenuItem(Form, String)
    */
   public MenuItem getMenuItem(Menu menu, String qualifiedItemName) {
      // Stays null; the result of this search reaches callers only through _menuItem.
      MenuItem menuItem = null;
      PropertiedTable elem = null;
      // Splits off one path segment per call. Trace for Accounts.Individuals: rootIdx is 8 and
      // root is Accounts, so a matching submenu is searched for Individuals. At that level rootIdx
      // is -1, so root is the whole name and is compared with the menu items.
      int rootIdx = qualifiedItemName.indexOf(".");
      String root = null;

      if (rootIdx == -1) {
         root = qualifiedItemName;
      } else {
         root = qualifiedItemName.substring(0, rootIdx);
      }

      // Only the direct elements of this menu are compared with root; deeper levels are reached
      // only through a submenu whose name matches the current segment.
      Iterator elemIt = menu.getElements();
      while (elemIt.hasNext()) {
         elem = (PropertiedTable)elemIt.next();

         if (elem instanceof Menu) {
            if (elem.getName().equals(root)) {
               // At the last segment rootIdx + 1 is 0, so a submenu that shares the item's name is
               // searched again for that same name.
               getMenuItem((Menu)elem,
                           qualifiedItemName.substring(rootIdx + 1));
            }
         } else if (elem instanceof MenuItem) {
            // The loop keeps going after a match. When several elements match, the last
            // setMenuItem call wins, including any made inside a recursive call.
            if (elem.getName().equals(root)) {
               setMenuItem((MenuItem)elem);
            }
         }
      }

      return menuItem;
   }


   /**
    * Resolves a menu from a form. An undotted name is looked up as a form widget whose menuID
    * property gives the menu. A dotted name takes its first segment as the widget and hands the
    * rest to getMenu(Menu, String). Either way the answer is read back from _menu.
    */
   public Menu getMenu(Form menuContainer, String qualifiedMenuName) {

      // if the menuName was not fully qualified, then find the menu
      int rootIdx = qualifiedMenuName.indexOf(".");
      Menu menu = null;

      if (rootIdx != -1) {
         String root = qualifiedMenuName.substring(0, rootIdx);
         FormWidget menuRoot = menuContainer.getFormWidget(root);

         // In the dotted case the root widget must exist and carry a menu, since neither is
         // checked before the cast and the recursive call.
         menu = (Menu)menuRoot.getProperty("menuID");
         getMenu(menu,
                 qualifiedMenuName.substring(rootIdx + 1,
                                             qualifiedMenuName.length()));

      } else {
         FormWidget menuRoot = menuContainer.getFormWidget(qualifiedMenuName);
         // When getFormWidget gives null, _menu is left as it was and its earlier value is
         // returned.
         if (menuRoot != null) {
            menu = (Menu)menuRoot.getProperty("menuID");
            _menu = menu;
         }
      }

      return _menu;
   }

   /**
    * Called from within this.getMenu(Form, String).
    */
   public Menu getMenu(Menu menu, String qualifiedMenuName) {
      Menu men = null;
      PropertiedTable elem = null;
      // Splits off the first segment the same way getMenuItem(Menu, String) does, taking the whole
      // name when there is no dot.
      int rootIdx = qualifiedMenuName.indexOf(".");
      String root = null;

      if (rootIdx == -1) {
         root = qualifiedMenuName;
      } else {
         root = qualifiedMenuName.substring(0, rootIdx);
      }

      // Only child Menus are examined, and only one level down; a child whose name equals the
      // first segment is stored through setMenu.
      Iterator elemIt = menu.getElements();
      while (elemIt.hasNext()) {
         elem = (PropertiedTable)elemIt.next();

         if (elem instanceof Menu) {
            if (elem.getName().equals(root)) {
               setMenu((Menu)elem);
            } else {
               getMenuItem((Menu)elem,
                           qualifiedMenuName.substring(rootIdx + 1));
            }
         }
      }

      // Returns the menu it was given, not the match; getMenu(Form, String) ignores this value and
      // reads _menu.
      return menu;
   }

   /**
    * Called from within this.getMenu(Menu, String).
    *
    * @param menu
    */
   private void setMenu(Menu menu) {
      _menu = menu;
   }


   /**
    * Finds the widget on a form that displays a given attribute of a bio class. The third argument
    * is used as a form name, for example workflow_task_qbe. That Form supplies the GUID that
    * restricts the SQL, and later resolves the widget name back to a FormWidget.
    */
   public FormWidget getFormWidgetByBioAttrName(String bioClassName,
                                                String bioAttrName,
                                                String perspectiveSemantic) throws Exception {

      // first get the Form object
      Metadata appMd = Metadata.getInstance();
      Form f = appMd.getForm(perspectiveSemantic);

      // Join path: the bio class by name, its attribute by name, the display attribute for that
      // attribute within one of the class's bio displays, then the widget on this form bound to
      // that display attribute. The three ? marks are the class name, the attribute name and the
      // form id, in that order.
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT FW.form_widget_id, FW.form_widget_name");
      sql.append(" FROM form_widget FW, form F, bio_class BC,");
      sql.append(" bio_display BD, bio_attribute BA, bio_display_attribute BDA");
      sql.append(" WHERE ((BC.bio_class_name = ?) AND");
      sql.append(" (BA.bio_class_id = BC.bio_class_id)) AND");
      sql.append(" ((BA.bio_attribute_name = ?) AND");
      sql.append(" (BDA.bio_attribute_id = BA.bio_attribute_id)) AND");
      sql.append(" ((BD.bio_class_id = BC.bio_class_id) AND");
      sql.append(" (BDA.bio_display_id = BD.bio_display_id)) AND");
      sql.append(" ((FW.form_id = F.form_id) AND (F.form_id = ?)) AND");
      sql.append(" FW.bio_display_attribute_id = BDA.bio_display_attribute_id;");
      List criterion = new LinkedList();
      criterion.add(bioClassName);
      criterion.add(bioAttrName);
      // The form id goes in as raw bytes, so setQueryCriterion passes it through setObject rather
      // than its GUID branch.
      criterion.add(f.getID().getByteValueOfGuid());

      ResultSet rs = queryAppMetadata(sql.toString(), criterion);
      String widgetName = null;
      // If several rows come back, the last name wins. With no rows widgetName stays null, and
      // null is what getFormWidget receives.
      while (rs.next()) {
         widgetName = rs.getString("form_widget_name");
      }

      return f.getFormWidget(widgetName);
   }




   /**
    * assertNotNull sits inside the try, so its failure is caught by the Throwable handler and
    * reported again through fail with the assertion's text.
    */
   public void testGetFormWidgetByBioAttrName() {

      try {
         FormWidget fw = getFormWidgetByBioAttrName("workflow_task",
                                                    "determined_priority_lkp",
                                                    "workflow_task_qbe");
         assertNotNull("FormWidget was null", fw);
         System.out.println("** FOUND A FORM WIDGET - " + fw.getName() + " **");
      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }



   /**
    * Prints the widget's name and id and the widget_type_id rows that the join finds for it, then
    * answers from the widget object itself. getWidget is called first, and the widget class
    * property is returned as a string.
    */
   public String getFormWidgetTypeName(FormWidget fw) throws Exception {

      System.out.println("**** FW Name: " + fw.getName() + " ****");
      System.out.println("    widgetId: " + fw.getID());
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT WT.widget_type_id");
      // Matches the widget by its GUID bytes and follows widget_type_id into widget_type; the
      // value printed for each row is that id column.
      sql.append(" FROM form_widget FW, widget_type WT");
      sql.append(" WHERE (FW.form_widget_id = ?) AND");
      sql.append(" (FW.widget_type_id = WT.widget_type_id);");
      List criterion = new LinkedList();
      criterion.add(fw.getID().getByteValueOfGuid());

      ResultSet rs = queryAppMetadata(sql.toString(), criterion);
      String widgetTypeName = null;
      while (rs.next()) {
         widgetTypeName = rs.getString("widget_type_id");
         System.out.println("**** WT Name: " + widgetTypeName + " ****");
      }

      // HACK - FIXME!
      fw.getWidget();
      return fw.getPropertyAsString("widget class");
   }



   /**
    * Chains the two lookups on the same workflow_task attribute. The widget must be found before
    * its type name is asked for, and both results must be non-null.
    */
   public void testGetFormWidgetTypeName() {

      try {
         FormWidget fw = getFormWidgetByBioAttrName("workflow_task",
                                                    "determined_priority_lkp",
                                                    "workflow_task_qbe");
         assertNotNull("FormWidget was null", fw);

         String typeName = getFormWidgetTypeName(fw);
         assertNotNull("FormWidget type name was null", typeName);

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * Looks the form up by name and returns the form_slot_id of the first row, or null when there
    * is no row. Errors are only printed, so null also comes back after a failed query and the
    * calling test does not fail here.
    */
   public String getFormSlotId(Form f) {
      String slotId = null;
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();

         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT FS.form_slot_id");
         sql.append(" FROM form_slot FS, form F, form_slot_def FSD");
         sql.append(" WHERE (F.form_name = ?) AND");
         sql.append(" FS.form_id = F.form_id;");

         stmt = conn.prepareStatement(sql.toString());
         stmt.setString(1, f.getName());

         rs = stmt.executeQuery();
         if (rs.next()) {
            slotId = rs.getString("form_slot_id");
         }

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {

      }

      return slotId;
   }






   /**
    * Returns the id of the widget with the given name on the form that owns the given form slot,
    * going from form slot to form and then from form to widget. Only the first row is used; null
    * comes back when nothing matches or when the query throws, since errors are only printed.
    */
   public String getFormWidgetId(String formSlotId, String widgetName) {
      String fwId = null;
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();

         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT FW.form_widget_id");
         sql.append(" FROM form_widget FW, form F, form_slot FS");
         sql.append(" WHERE (((FS.form_slot_id = ?) AND");
         sql.append(" (FS.form_id = F.form_id)) AND");
         sql.append(" (FW.form_id = F.form_id)) AND");
         sql.append(" FW.form_widget_name = ?;");

         stmt = conn.prepareStatement(sql.toString());
         // The slot id is bound as a String here, while GUID criteria passed through
         // queryAppMetadata go in as bytes.
         stmt.setString(1, formSlotId);
         stmt.setString(2, widgetName);

         rs = stmt.executeQuery();
         if (rs.next()) {
            fwId = rs.getString("form_widget_id");
         }

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {

      }

      return fwId;
   }




   /**
    * Follows form slot to form, the form's bio display to its display attributes, keeps the one
    * whose bio attribute has the given name, and returns the name of a widget bound to that
    * display attribute. Only the first row is used; null comes back on no match or on any error,
    * which is only printed.
    */
   public String getFormWidgetNameByBioAttrName(String formSlotId, String bioAttrName) {
      String widgetName = null;
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT FW.form_widget_name");
         sql.append(" FROM form F, form_widget FW, form_slot FS,");
         sql.append(" bio_display BD, bio_display_attribute BDA,");
         sql.append(" bio_attribute BA");
         sql.append(" WHERE (((FS.form_slot_id = ?) AND");
         sql.append(" (FS.form_id = F.form_id)) AND");
         sql.append(" (F.bio_display_id = BDA.bio_display_id)) AND");
         sql.append(" ((BDA.bio_attribute_id = BA.bio_attribute_id) AND");
         sql.append(" (BA.bio_attribute_name = ?)) AND");
         sql.append(" FW.bio_display_attribute_id = BDA.bio_display_attribute_id;");

         stmt = conn.prepareStatement(sql.toString());
         stmt.setString(1, formSlotId);
         stmt.setString(2, bioAttrName);

         rs = stmt.executeQuery();
         if (rs.next()) {
            widgetName = rs.getString("form_widget_name");
         }

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {

      }

      return widgetName;
   }




   /**
    * Thin wrapper over Metadata.getBioType. Unlike getSpecialForm, it does not fail the test on
    * error; it prints the error and returns null.
    */
   public BioType getBioTypeByName(String bioTypeName) {
      BioType bt = null;

      try {
         Metadata appMd = Metadata.getInstance();
         bt = appMd.getBioType(bioTypeName);

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {

      }

      return bt;
   }




   /**
    * Finds agents whose user_data.user_name is LIKE the given value and returns the first. userId
    * is passed through unchanged, so the caller supplies any % wildcards. Any Throwable, including
    * one raised by elementAt(0), is printed and turns into a test failure.
    */
   public Bio getUser(String userId) {
      UnitOfWork uow = null;
      BioCollection agentBios = null;
      Bio agentBio = null;
      try {
         Metadata md = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, md.getApplicationName());
         ComparisonExpression queryExpression = new ComparisonExpression(
                  new AttributeElement("agent.user_data.user_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_LIKE),
                  new ConstantElement(userId));
         // The comparison is rendered to its string form and given to Query together with the
         // agent bio type.
         Query query = new Query("agent", queryExpression.getString(), null);
         agentBios = uow.findByQuery(query);
         agentBio = agentBios.elementAt(0);
         Bio user = null;
      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
      return agentBio;
   }



   /**
    * Runs the same subject pattern once for inbound and once for outbound email interactions; the
    * % on both sides make it a substring match on the subject.
    */
   public void testGetInteractionAttrs() {
      System.out.println("INBOUND QUERY");
      Bio msg = getEmailInteraction("%1060032572580%", true);
      System.out.println("OUTBOUND QUERY");
      msg = getEmailInteraction("%1060032572580%", false);
   }




   /**
    * Builds three comparisons and ANDs them for a query on interaction: the channel lookup equal
    * to email, message.outbound_flag equal to the direction flag, and the subject LIKE
    * subjectExpr. Any failure is printed and fails the test.
    */
   private Bio getEmailInteraction(String subjectExpr, boolean inbound) {
      UnitOfWork uow = null;
      BioCollection interactions = null;
      Bio interaction = null;

      try {
         uow = BioTestUtil.getUOW(_useEJBs,
                                  Metadata.getInstance().getApplicationName());

         // query on interaction channel id
         List expressions = new ArrayList();

         // create a channel lookup element
         AttributeDomainLookupElement channelLookup =
                  new AttributeDomainLookupElement(4,
                                                   "interaction",
                                                   "interaction_channel_lkp",
                                                   "90DF28F30A03FFFF003EE849BA2B8284"
                  );

         ComparisonExpression channelExpression =
                  new ComparisonExpression(channelLookup,
                                           BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
                                           new ConstantElement("email")
                  );

         expressions.add(channelExpression);

         // query on the direction flag
         int directionFlag = 0; // 'in'
         if (!inbound)
            directionFlag = 1; // 'out'

         ComparisonExpression directionExpression =
                  new ComparisonExpression(new AttributeElement("message.outbound_flag"),
                                           BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
                                           new ConstantElement(new Integer(directionFlag))
                  );

         expressions.add(directionExpression);

         // query on the message subject
         String subjectPath = "interaction.message.subject";
         ComparisonExpression subjectExpression =
                  new ComparisonExpression(new AttributeElement(subjectPath),
                                           BooleanOperator.createOperator(BooleanOperator.OPERATOR_LIKE),
                                           new ConstantElement(subjectExpr)
                  );

         expressions.add(subjectExpression);

         // run the actual query
         AndQueryExpression queryExpression = new AndQueryExpression(expressions);
         Query query = new Query("interaction", queryExpression.getString(),  null);
         interactions = uow.findByQuery(query);

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }

      return interaction;
   }




   /**
    * Queries interaction with no expression and prints the attribute names from a bio's metadata,
    * casting each name to String.
    */
   private Bio getInteractions() {
      UnitOfWork uow = null;
      BioCollection interactions = null;
      Bio interaction = null;

      try {
         uow = BioTestUtil.getUOW(_useEJBs,
                                  Metadata.getInstance().getApplicationName());

         Query query = new Query("interaction", null, null);
         interactions = uow.findByQuery(query);

         Set attrs = null;
         for (int i = 0; i < interactions.size(); i++) {
            interaction = interactions.elementAt(0);

            attrs = interaction.getBioMetadata().getAttributes();
            System.out.println(" **** Interaction Attributes ****");

            Iterator attrIt = attrs.iterator();
            while (attrIt.hasNext()) {
               System.out.println("    " + (String)attrIt.next());
            }
         }

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }

      return interaction;
   }



   /**
    * <b>testCreateBio</b>
    *
    * <pre>
    * <p><b>Description:</b><br>
    * Create and save a new Bio.
    *
    * </p>
    * </pre>
    *
    */
   public void testCreateBio() {
      UnitOfWork uow = null;
      Metadata md = null;

      try {
         md = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, md.getApplicationName());
         // Prints the attribute metadata of individual before the bio is created and filled from
         // the file.
         printBioAttrMd(uow, "individual");

         // need to parse the xml input file to get the values to set on the bio
         Bio b = uow.createBio("individual");


         // The input file location is fixed. TsdlParser turns it into a JDOM Document whose root
         // is read for Individual children, each holding Attr children.
         String file = "C:\\home\\fist\\ocelot\\data\\customer.xml";
         TsdlParser parser = TsdlParser.newInstance(new BufferedInputStream(
                  new FileInputStream(file)));

         Document doc = parser.parseDocument();
         Element docRoot = doc.getRootElement();

         // Only one bio exists, and every Attr of every Individual element is set on it, so a path
         // repeated across Individual elements keeps the value read last.
         List indivElems = docRoot.getChildren("Individual");
         Element indiv = null;
         List attrs = null;
         Element attr = null;
         String attrPath = "path";
         String attrValue = "value";
         Iterator it = indivElems.iterator();
         while (it.hasNext()) {
            indiv = (Element)it.next();
            attrs = indiv.getChildren("Attr");

            Iterator attrIt = attrs.iterator();
            while (attrIt.hasNext()) {
               attr = (Element)attrIt.next();
               // JDOM's getAttribute returns null for a missing attribute, so every Attr element
               // needs both path and value or getValue throws a NullPointerException.
               attrPath = attr.getAttribute("path").getValue();
               attrValue = attr.getAttribute("value").getValue();

               // HACK, FIXME!
               if ( attrPath.equals("date_entered") ) {
                  // Skips date_entered, so that attribute is never set from the file.
                  continue;
               }

               // Every value reaches set as the raw string read from the file.
               b.set(attrPath, attrValue);
            }
         }

         // save runs while the unit of work is still open. The unit of work is then closed
         // directly rather than through BioTestUtil.closeUOW.
         uow.save();
         uow.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }


   }


   /**
    * Prints the name, bio type and type of each attribute of the named bio class, as reported by
    * the unit of work. An empty array prints only the two banner lines.
    */
   private void printBioAttrMd(UnitOfWork uow, String bioClassName) throws Exception {
      BioAttributeMetadata[] bioAttrMd = uow.getBioAttributeMetadata(bioClassName);
      BioAttributeMetadata attrMd = null;

      System.out.println("**** " + bioClassName + " Attribute Metadata ****\n");
      for (int i = 0; i < bioAttrMd.length; i++) {
         attrMd = bioAttrMd[i];
         System.out.println("    name: " + attrMd.getName() +
                            " bioType: " + attrMd.getBioType() +
                            " type: " + attrMd.getType()
         );
      }
      System.out.println("\n**************************************\n");
   }




   /**
    * Collects every screen_screen_slot_id of the screen with this name, in result order. An
    * unknown name gives an empty list, and a query error fails the test. The capacity of 10 is
    * only a starting size; the list grows as needed.
    */
   public List getScreenScreenSlotIdsForScreen(String screenName) {
      List sssIds = new ArrayList(10);
      try {
         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT SSS.screen_screen_slot_id");
         sql.append(" FROM screen S, screen_screen_slot SSS");
         sql.append(" WHERE (S.screen_name = ?) AND");
         sql.append(" (SSS.screen_id = S.screen_id);");

         List criterion = new ArrayList();
         criterion.add(screenName);
         ResultSet rs = queryAppMetadata(sql.toString(), criterion);

         while (rs.next()) {
            sssIds.add(rs.getString("screen_screen_slot_id"));
         }

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }

      return sssIds;
   }


   /**
    * Writes the unit of work's bio type names to a text file, one per line under a banner.
    */
   public void testViewBioTypes() {
      BufferedWriter bw = null;
      try {
         Metadata md = Metadata.getInstance();
         UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, md.getApplicationName());
         String[] bioTypeNames = uow.getBioTypeNames();
         String outfile = "C:\\Temp\\bioTypeNames.txt";
         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         bw.write("**** BioTypes ****");
         bw.newLine();

         for (int i = 0; i < bioTypeNames.length; i++) {
            bw.write(bioTypeNames[i]);
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         // On failure the writer is flushed and closed so the lines already written stay in the
         // file, then the test fails. If closing throws an IOException, fail is raised from the
         // inner catch with the original error. The other file-writing tests repeat this pattern.
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }

         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }



   /**
    * Writes a metadata report for agent: the application name, the attribute names from a real
    * agent bio's BioMetadata, the unit of work's attribute metadata, then one section per agent
    * found by a query with no expression.
    */
   public void testViewBioAttrMetadata() {
      BufferedWriter bw = null;
      HelperBio helperBio = null;
      UnitOfWork uow = null;
      Bio realBio = null;

      try {
         Metadata md = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, md.getApplicationName());

         // A helper bio is created first and turned into a real bio. realBio is used only for its
         // toString and its BioMetadata.
         helperBio = uow.createHelperBio("agent");
         realBio = uow.createBio(helperBio);

         String outfile = "C:\\Temp\\bioMetadata.txt";

         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         bw.write(" Summary Info ");
         bw.newLine();

         bw.write("    App Name: " + uow.getApplicationName());
         bw.newLine();
         bw.newLine();

         bw.write("**** The BIO Metadata for bio: " + realBio.toString() + " ****");
         bw.newLine();
         bw.newLine();

         BioMetadata bioMd = realBio.getBioMetadata();

         // print the Bio Metadata attribute
         if (bioMd != null) {
            Set attrs = bioMd.getAttributes();
            bw.write("    *** Bio Metadata Attributes *** ");
            bw.newLine();

            String attr = null;
            for (Iterator it = attrs.iterator(); it.hasNext(); ) {
               attr = (String)it.next();
               bw.write("        " + attr);
               bw.newLine();
            }

         } else {
            // A missing BioMetadata is reported on standard error and in the file, and the report
            // then continues with the attribute metadata.
            System.err.println("NO METADATA!");
            bw.write("NO METADATA!");
         }


         // print the Bio Attribute Metadata
         BioAttributeMetadata[] bioAttrMd = uow.getBioAttributeMetadata("agent");
         BioAttributeMetadata attrMd = null;

         bw.newLine();
         bw.write("**** Attribute Metadata ****");
         bw.newLine();
         for (int i = 0; i < bioAttrMd.length; i++) {
            attrMd = bioAttrMd[i];
            bw.write("    name: " + attrMd.getName() +
                     " bioType: " + attrMd.getBioType() +
                     " type: " + attrMd.getType()
            );
            bw.newLine();
         }


         // now, lets get a collection of Bios and pull their attributes
         Query query = new Query("agent", null, null);
         BioCollection customers = uow.findByQuery(query);
         Bio b = null;

         for (int i = 0; i < customers.size(); i++) {
            b = customers.elementAt(i);

            // print the Bio Metadata attribute
            if (bioMd != null) {
               bw.write("**** Attrs for BIO in collection: ****");
               bw.newLine();
               bw.newLine();

               Set attrs = bioMd.getAttributes();
               bw.write("    *** Bio Metadata Attributes *** ");
               bw.newLine();

               String attr = null;
               for (Iterator it = attrs.iterator(); it.hasNext(); ) {
                  attr = (String)it.next();
                  bw.write("        " + attr);
                  bw.newLine();
               }

            } else {
               System.err.println("NO METADATA!");
               bw.write("NO METADATA!");
            }
         }

         bw.close();

         // let the UOW go gracefully into that good night...
         BioTestUtil.closeUOW(_useEJBs, uow);

      } catch (Throwable t) {
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }

         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }

   /**
    * Writes the GUID of each bio type and the id of each perspective from the Metadata singleton
    * to a file.
    */
   public void testViewMetadata() {

      UnitOfWork uow = null;
      BufferedWriter bw = null;

      try {
         Metadata md = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, md.getApplicationName());

         String outfile = "C:\\Temp\\metadataViewer.txt";
         String formOutFile = "C:\\Temp\\agentFormViewer.txt";

         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         // display the bio types and guids
         Iterator it = md.getBioTypes();

         bw.write("**** BIO_CLASS GUIDs ****");
         bw.newLine();
         while (it.hasNext()) {
            bw.write("    bio class guid: " + ((BioType)it.next()).getID());
            bw.newLine();
         }

         // print the perspective GUIDs
         it = md.getPerspectives();

         bw.write("**** PERSPECTIVE GUIDs ****");
         bw.newLine();
         while (it.hasNext()) {
            // Perspectives are read as MetadataObject and report getId, while bio types above are
            // BioType and report getID; each cast must match what its iterator returns.
            bw.write("    perspective guid: " + ((MetadataObject)it.next()).getId());
            bw.newLine();
         }

         bw.flush();

      } catch (Throwable t) {
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }

         t.printStackTrace();
         fail("\nError: " + t.toString());

      }
   }




   /**
    * Queries agents whose user_data.user_name is LIKE a, and writes the rendered query expression
    * and the result count. It then writes, for each agent, its attribute metadata and a line of
    * selected values.
    */
   public void testGetAgent() {

      UnitOfWork uow = null;
      BufferedWriter bw = null;

      try {
         Metadata md = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, md.getApplicationName());

         String outfile = "C:\\Temp\\agentViewer.txt";

         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement("agent.user_data.user_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_LIKE), new ConstantElement("a"));
         Query query = new Query("agent", queryExpression.getString(), null);

         bw.write("Query Expression: " + query.getQueryExpression());
         // get the "agent" bios
         BioCollection agentBios = uow.findByQuery(query);

         // print the attr values
         if (agentBios != null) {

            bw.write("**** Found BioCollection ****");
            bw.newLine();
            bw.write("    size= " + agentBios.size());
         }

         Bio agent = null;
         for (int i = 0; i < agentBios.size(); i++) {
            agent = agentBios.elementAt(i);
            // Attribute metadata is taken from the bio itself here, whereas printBioAttrMd asks
            // the unit of work for it by class name.
            BioAttributeMetadata[] bioAttrMds = agent.getBioAttributeMetadata();


            bw.write("** Agent Bio **");
            bw.newLine();
            bw.newLine();

            bw.write("  bioType: " + agent.getTypeName());
            bw.newLine();

            BioAttributeMetadata bioAttrMd = null;
            for (int j = 0; j < bioAttrMds.length; j++) {
               bioAttrMd = bioAttrMds[j];

               StringBuffer sb = new StringBuffer();
               sb.append("    bioType: ");
               sb.append(bioAttrMd.getBioType());
               sb.append("    attrName: ");
               sb.append(bioAttrMd.getName());
               sb.append("    attrType: ");
               sb.append(bioAttrMd.getType());
               bw.write(sb.toString());
               bw.newLine();
            }

            bw.write(" ** Agent Bio attr values **");
            bw.newLine();
            StringBuffer sb = new StringBuffer();
            sb.append("   ref_code: ");
            sb.append(agent.getString("reference_code"));
            sb.append("    agent_id: ");
            sb.append(agent.getString("agent_id"));

            sb.append("    user_data");
            // user_data is fetched as a nested Bio to print its type name, and user_name is read
            // on the agent through the dotted path user_data.user_name. A null user_data makes
            // b.getTypeName() throw.
            Bio b = (Bio)agent.get("user_data");

            sb.append("   user_data bio type: ");
            sb.append(b.getTypeName());
            sb.append("    user_data.user_name: ");
            sb.append(agent.getString("user_data.user_name"));

            bw.write(sb.toString());
            bw.newLine();

         }
         bw.close();
      } catch (Throwable t) {
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }

         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * Each of these tests writes the forms bound to one bio type to its own file through
    * printBioForms.
    */
   public void testGetAgentForms() {
      printBioForms("agent", "C:\\Temp\\agentForms.txt");
   }

   public void testGetRequestForms() {
      printBioForms("request", "C:\\Temp\\requestForms.txt");
   }


   public void testGetTaskForms() {
      printBioForms("workflow_task", "C:\\Temp\\taskForms.txt");
   }




   /**
    * Two queue bio types go to two output files. The second still runs when the first bio type is
    * unknown, because printBioForms writes a message instead of failing in that case.
    */
   public void testGetQueueForms() {
      printBioForms("agnt_oper_grp_queue", "C:\\Temp\\queueFormsAgtOpGrp.txt");
      printBioForms("agnt_profile_grp_queue", "C:\\Temp\\queueFormsAgtProfGrp.txt");
   }



   /**
    * Dumps the menu tree hanging off the home widget of the Navigation form.
    */
   public void testPrintTreeMenu() {
      printTreeMenu("Navigation", "home", "C:\\Temp\\treeMenu.txt");
   }



   /**
    * Writes the Navigation form's property names. It then writes, for each of the form's widgets,
    * all property names and values and the names of the direct elements of the menu in its menuID
    * property.
    */
   public void testGetMenuItem() {

      UnitOfWork uow = null;
      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\menuItemForms.txt";
      try {
         Metadata bioMetadata = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, bioMetadata.getApplicationName());
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         bw.write(" **** Menu Items ****");
         bw.newLine();

         Form f = bioMetadata.getForm("Navigation");

         // print the attributes in the form object
         bw.write("    ** Form Properties **");
         Iterator propIt = f.iterateAllProperties();
         while (propIt.hasNext()) {
            bw.write("    Property: " + (String)propIt.next());
            bw.newLine();
         }

         // print the form widgets
         FormWidget fw = null;
         Iterator fwIt = f.getFormWidgets();

         while (fwIt.hasNext()) {
            fw = (FormWidget)fwIt.next();
            bw.write("        ** Form Widget Properties ** - " + fw.getName());
            bw.newLine();

            HashMap props = fw.getAllProperties();
            Set keys = props.keySet();
            String key = null;
            for (Iterator propIt1 = keys.iterator(); propIt1.hasNext(); ) {
               key = (String)propIt1.next();
               bw.write("            name: " + key + " value: " + props.get(key));
               bw.newLine();
            }


            // Every widget of this form is expected to carry a Menu under menuID; a null there
            // makes getElements throw, which ends the dump through the catch below.
            Menu menu = (Menu)fw.getProperty("menuID");

            bw.write("    **** Menu Elements ****");
            bw.newLine();
            Iterator elemIt = menu.getElements();
            while (elemIt.hasNext()) {
               bw.write("        element: " + ((PropertiedTable)elemIt.next()).getName());
               bw.newLine();
            }
         }

         bw.close();

      } catch (Throwable t) {
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }



   /**
    * Prints metadata for all the forms in the app.
    */
   public void testGetAllForms() {

      UnitOfWork uow = null;
      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\allFormsMetadata.txt";
      try {
         Metadata bioMetadata = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, bioMetadata.getApplicationName());
         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         bw.write(" FORM METADATA ****");
         bw.newLine();

         // get all the forms
         Form f = null;

         Iterator bioFormIt = bioMetadata.getForms();
         while (bioFormIt.hasNext()) {

            f = (Form)bioFormIt.next();
            // printForm picks what goes in the widgetName column by whether the form is bound to a
            // bio type.
            printForm(f, bw);
         }

         bw.close();

      } catch (Throwable t) {

         // close the file, if open
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Writes a form's name and type on one line, then one line per widget. Forms bound to a bio
    * display with a bio type show getWidgetName in the widgetName column; other forms show the
    * widget's own name there.
    */
   private void printForm(Form f, BufferedWriter bw) throws IOException {

      FormWidget fw = null;

      bw.write("    FormName: " + f.getName());
      // getFormType must not be null for any form passed in, or the whole dump stops here.
      bw.write("    FormType: " + f.getFormType().getName());
      bw.newLine();

      bw.write("    ** Form Widgets **");
      bw.newLine();
      if ((f.getBioDisplay() != null) &&
          (f.getBioDisplay().getBioType() != null)) {

         Iterator fwIt = f.getFormWidgets();
         while (fwIt.hasNext()) {
            fw = (FormWidget)fwIt.next();
            bw.write("        name: " + fw.getName() + " widgetName: " +
                     fw.getWidgetName() + " guid: " + fw.getID());
            bw.newLine();
         }
      } else {
         // OK, now iterate over the widgets in this form
         Iterator fwIt = f.getFormWidgets();
         while (fwIt.hasNext()) {
            fw = (FormWidget)fwIt.next();
            bw.write("        name: " + fw.getName() + " widgetName: " +
                     fw.getName() + " guid: " + fw.getID());
            bw.newLine();
         }
      }
   }



   /**
    * Like printForm but without the bio-binding test. Each widget line also names the bio display
    * attribute when the widget has one.
    */
   private void printBioForm(String bioTypeName,
                             Form f,
                             BufferedWriter bw) throws IOException {

      FormWidget fw = null;

      bw.write("    FormName: " + f.getName());
      bw.write(" FormType: " + f.getFormType().getName());
      bw.newLine();

      bw.write("    ** Form Widgets **");
      bw.newLine();

      // OK, now iterate over the widgets in this form
      Iterator fwIt = f.getFormWidgets();
      while (fwIt.hasNext()) {
         fw = (FormWidget)fwIt.next();
         bw.write("        name: " + fw.getName() + " widgetName: " +
                  fw.getWidgetName() + " guid: " + fw.getID());
         BioDisplayAttribute bda = fw.getBioDisplayAttribute();

         if (bda != null) {
            bw.write(" bioAttributeName: " + bda.getName());
         }

         bw.newLine();
      }
   }



   /**
    * Writes every form whose bio display belongs to the named bio type. The bio type is checked
    * first; if Metadata does not know it, a message is written instead and the file is still
    * closed normally.
    */
   private void printBioForms(String bioTypeName, String outfile) {
      UnitOfWork uow = null;
      BufferedWriter bw = null;

      try {
         Metadata appMd = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());
         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         bw.write(" BIO TYPE METADATA ****");
         bw.newLine();

         BioType bioType = appMd.getBioType(bioTypeName);
         if (bioType != null) {
            Metadata bioMetadata = Metadata.getInstance();


            // get all the forms
            Form f = null;

            bw.write("**** " + bioTypeName.toUpperCase() + " BIOTYPE FORMS ****");
            bw.newLine();

            Iterator bioFormIt = bioMetadata.getForms();
            while (bioFormIt.hasNext()) {
               f = (Form)bioFormIt.next();

               // The three conditions are evaluated left to right. Forms without a bio display, or
               // with one that has no bio type, are therefore skipped before getName is reached.
               if ((f.getBioDisplay() != null) &&
                   (f.getBioDisplay().getBioType() != null) &&
                   (f.getBioDisplay().getBioType().getName().equals(bioTypeName))) {

                  printBioForm(bioTypeName, f, bw);
               }
            }
         } else {
            bw.write("  couldn't find " + bioTypeName + " bio type!!  ");
            bw.newLine();
         }
         bw.close();

      } catch (Throwable t) {

         // close the file, if open
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * Writes a metadata table's name and its column descriptors to a file named after the object.
    * Columns are written with no line breaks, so they all follow the table name on one line.
    */
   private void printMetadataObjTableInfo(Table tbl) {
      BufferedWriter bw = null;
      String objName = tbl.getName();
      String outfile = "C:\\Temp\\" + objName + "MetadataTblInfo.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         // print the table name and then the columns
         bw.write("Table: " + tbl.getTableName());

         Table.TableColumnDescriptor[] cols = tbl.getTableColumns();
         for (int i = 0; i < cols.length; i++) {
            bw.write("    " + cols[i]);
         }

         bw.close();
      } catch (Throwable t) {
         try {
            bw.flush();
            bw.close();
         } catch (IOException ioe) {
            t.printStackTrace();
            fail("\nError: " + t.toString());
         }

         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * Finds the menu on the given widget of the given form and writes it as an indented tree,
    * starting at level 0.
    */
   private void printTreeMenu(String formName, String formWidgetName, String outfile) {

      UnitOfWork uow = null;
      BufferedWriter bw = null;

      try {
         Metadata appMd = Metadata.getInstance();
         uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         Form menuContainer = appMd.getForm(formName);
         FormWidget menuRoot = menuContainer.getFormWidget(formWidgetName);
         Menu menu = (Menu)menuRoot.getProperty("menuID");

         bw.write(" root: " + menu.getName());
         bw.newLine();

         printTreeMenu(menu, bw, 0);
         bw.close();

      } catch (Throwable t) {

         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Writes one menu's elements, recursing into submenus. A submenu gets a Menu line and an
    * objType line. An item gets one line with its type, one line per navigation name, then a blank
    * line.
    */
   private void printTreeMenu(Menu menu, BufferedWriter bw, int recurseLevel) throws IOException {

      // The pad is built once per call from recurseLevel, one space per level, so level 3 gives
      // three spaces. Every line for this menu's own elements uses it.
      String pad = "";
      for (int i = 0; i < recurseLevel; i++ ) {
         pad = pad + " ";
      }

      PropertiedTable elem = null;
      Iterator elemIt = menu.getElements();
      Navigation nav = null;

      while (elemIt.hasNext()) {
         elem = (PropertiedTable)elemIt.next();

         if (elem instanceof Menu) {
            bw.write(pad + "Menu-> " + elem.getName());
            bw.newLine();
            bw.write(pad + " objType: " + ((Menu)elem).getObjectTypeName());
            bw.newLine();

            printTreeMenu((Menu)elem, bw, ++recurseLevel);
         } else if (elem instanceof MenuItem) {
            bw.write(pad + "MenuItem-> " + elem.getName());
            bw.write(" objType: " + ((MenuItem)elem).getObjectTypeName());
            bw.newLine();

            Iterator navIt = ((MenuItem)elem).iterateNavigations();

            while (navIt.hasNext()) {
               nav = (Navigation)navIt.next();

               bw.write(pad + " navigation:" + nav.getName());
               bw.newLine();
            }
            bw.newLine();
         }
      }
   }




   /**
    * Writes the form names returned by queryFormMetadata. That helper returns null when its query
    * throws; rs.next() then throws and the catch fails the test.
    */
   public void testQueryFormMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\metadataQueryRes.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         ResultSet rs = queryFormMetadata();
         while (rs.next()) {
            bw.write("formName: " + rs.getString("form_name"));
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }



   /**
    * Queries the names of the forms whose name contains "request".
    */
   private ResultSet queryFormMetadata() {

      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();
         StringBuffer sql = new StringBuffer();

         sql.append("SELECT form_name FROM form");
         sql.append(" WHERE form_name LIKE '%request%';");

         stmt = conn.prepareStatement(sql.toString());
         // The statement and connection are left open because the caller reads the ResultSet after
         // this method returns, and JDBC closes a ResultSet together with its statement.
         rs = stmt.executeQuery();

      } catch (Exception sqe) {
         sqe.printStackTrace();
      } finally {

      }

      return rs;
   }


   /**
    * <b>testFindFormQuery</b>
    *
    * <pre>
    * <p><b>Description:</b><br>
    * Find the qbe forms of the workflow_task bio type.
    *
    * </p>
    * </pre>
    *
    */
   public void testFindFormQuery() {

      UnitOfWork uow = null;
      BioCollection agentBios = null;
      Bio agentBio = null;

      try {
         // findForm catches and prints its own errors, so this test's catch sees nothing from it
         // and the forms found appear only on the console.
         findForm("workflow_task", "qbe");

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Lists the forms that a ui_handler row links to the named bio class under any perspective
    * whose name contains actionSemantic. Trace: workflow_task with qbe binds workflow_task and
    * %qbe% to the two placeholders.
    */
   private void findForm(String bioTypeName, String actionSemantic) {

      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Form f = null;

      try {
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();
         StringBuffer sql = new StringBuffer();

         sql.append("SELECT F.form_name FROM form F, ");
         sql.append("ui_handler UIH, perspective P, bio_class BC ");
         sql.append("WHERE ");
         sql.append("((BC.bio_class_name = ?) AND ");
         sql.append("(UIH.bio_class_id = BC.bio_class_id)) AND ");
         sql.append("((P.perspective_name LIKE ?) AND ");
         sql.append("(UIH.perspective_id = P.perspective_id)) AND ");
         sql.append("UIH.form_id = F.form_id;");

         stmt = conn.prepareStatement(sql.toString());
         stmt.setString(1, bioTypeName);
         stmt.setString(2, toSqlLikeString(actionSemantic));

         rs = stmt.executeQuery();
         System.out.println("**** getFormByBioTypeAndPerspectiveName ****");
         System.out.println("**** ------------------------------------------ ****");

         while (rs.next()) {
            System.out.println("       formName: " + rs.getString("form_name"));
         }

         System.out.println("**** ------------------------------------------ ****");

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {

      }
   }


   public void testGetWidgetType() {
      findWidgetType("workflow_task_qbe", "foo");
   }


   /**
    * Prints the names of the widgets on the named form that have a widget type. The form's GUID
    * reaches setQueryCriterion as a GUID object, so it is bound with setBytes. Errors are printed,
    * not raised.
    */
   private void findWidgetType(String formName, String widgetTypeName) {

      Form form = null;

      try {

         Metadata appMd = Metadata.getInstance();

         form = appMd.getForm(formName);
         StringBuffer sql = new StringBuffer();

         sql.append("SELECT FW.form_widget_name FROM form_widget FW, ");
         sql.append("widget_type WT ");
         sql.append("WHERE ");
         sql.append("((FW.form_id = ?) AND ");
         sql.append("(WT.widget_type_id = FW.widget_type_id));");

         List criterion = new ArrayList();
         criterion.add(form.getID());
         criterion.add(widgetTypeName);
         ResultSet rs = queryAppMetadata(sql.toString(), criterion);

         System.out.println("**** getWidgetTypeName ****");
         System.out.println("**** ------------------------------------------ ****");

         while (rs.next()) {
            System.out.println("       widgetTypeName: " + rs.getString("form_widget_name"));
         }

         System.out.println("**** ------------------------------------------ ****");

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {

      }
   }





   /**
    * test the perspective metadata
    */
   public void testQueryPerspectiveMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\perspectiveMdQueryRes.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT P.perspective_name, F.form_name");
         sql.append(" FROM perspective P, form F,");
         sql.append(" ui_handler UIH");
         sql.append(" WHERE (P.perspective_id =  UIH.perspective_id) AND");
         sql.append(" (F.form_id = UIH.form_id);");

         // A null criterion list makes queryAppMetadata skip binding, which suits SQL with no
         // placeholders like this. One block is written per ui_handler row pairing a perspective
         // with a form.
         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            bw.write("******************************************************");
            bw.newLine();

            bw.write("  perspectiveName: " + rs.getString("perspective_name"));
            bw.newLine();

            bw.write("  formName: " + rs.getString("form_name"));
            bw.newLine();

            bw.write("******************************************************");
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Writes every screen's id and name as one banner-framed block per row.
    */
   public void testQueryScreenMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\screenMd.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT S.screen_id, S.screen_name");
         sql.append(" FROM screen S;");

         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            bw.write("************************************************************");
            bw.newLine();

            bw.write("  screenId: " + rs.getString("screen_id") + " screenName: " +
                     rs.getString("screen_name"));
            bw.newLine();

            bw.write("************************************************************");
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Writes each screen name with the id of every screen_screen_slot row joined to it.
    */
   public void testQueryScreenScreenSlotMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\screenScreenSlotMd.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT S.screen_name, SSS.screen_screen_slot_id");
         sql.append(" FROM screen S, screen_screen_slot SSS");
         sql.append(" WHERE SSS.screen_id = S.screen_id;");

         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            bw.write("************************************************************");
            bw.newLine();

            bw.write(" screenName: " + rs.getString("screen_name") +
                     "  screenScreenSlotId: " + rs.getString("screen_screen_slot_id")
            );
            bw.newLine();
            bw.write("************************************************************");
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * get all the screen slots in all the screens and throw them in a file
    */
   public void testQuerySlotsInScreenMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\screenSlotChildMd.txt";
      String screenName = null;
      // Starts as foo so the first row writes a screen header unless a screen is really named foo.
      // After that, a header is written whenever screen_name differs from the previous row's.
      String previousScreenName = "foo";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT S.screen_name, SSS.screen_screen_slot_id,");
         sql.append(" SS.screen_slot_name, SS.screen_slot_id");
         sql.append(" FROM screen S, screen_screen_slot SSS, screen_slot SS");
         sql.append(" WHERE (SSS.screen_id = S.screen_id) AND");
         // There is no ORDER BY, so the header logic groups only rows that arrive next to each
         // other; a screen whose rows are split gets one header for each run.
         sql.append(" SSS.screen_slot_id = SS.screen_slot_id;");

         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            screenName = rs.getString("screen_name");

            if (!previousScreenName.equals(screenName)) {
               bw.write("********************************************************");
               bw.newLine();

               bw.write("Screen: " + rs.getString("screen_name"));
               bw.newLine();
            }

            bw.write("    ScreenScreenSlotId: " + rs.getString("screen_screen_slot_id"));
            bw.newLine();

            bw.write("      screenSlotName: " + rs.getString("screen_slot_name") +
                     " screenSlotId: " + rs.getString("screen_slot_id")
            );
            bw.newLine();

            previousScreenName = screenName;
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * iterate over the screen slots of the root screen
    */
   public void testIterateOverScreenSlots() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\iterateScreenSlotChildMd.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         Metadata appMd = Metadata.getInstance();
         Screen rootScreen = appMd.getScreen("Root Screen");
         ScreenSlot screenSlot = null;

         // Reads the slots from the Screen object's own iterator instead of SQL; getScreen must
         // find Root Screen, or this line throws.
         Iterator it = rootScreen.getScreenSlotIterator();
         while (it.hasNext()) {
            screenSlot = (ScreenSlot)it.next();

            bw.write("*************************************************");
            bw.newLine();

            bw.write("  screenSlotName: " + screenSlot.getName() +
                     " screenSlotId: " + screenSlot.getID()
            );
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * get all the screen slots in all the screens and their forms and throw them in a file
    */
   public void testQueryFormsInScreenSlotMetadata() {
      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\screenAndFormSlotChildMd.txt";
      String screenName = null;
      String previousScreenName = "foo";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT S.screen_name, SSS.screen_screen_slot_id,");
         sql.append(" SS.screen_slot_name, SS.screen_slot_id,");
         sql.append(" FS.form_slot_id, F.form_name");
         sql.append(" FROM screen S, screen_screen_slot SSS, screen_slot SS,");
         sql.append(" form_slot FS, form F");
         sql.append(" WHERE (SSS.screen_id = S.screen_id) AND");
         sql.append(" SSS.screen_slot_id = SS.screen_slot_id AND");
         // Forms are paired with screen slots through a shared app_module_id. ORDER BY screen_name
         // keeps each screen's rows together for the header logic below.
         sql.append(" F.app_module_id = SS.app_module_id AND");
         sql.append(" FS.form_id = F.form_id");
         sql.append(" ORDER BY S.screen_name;");

         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            screenName = rs.getString("screen_name");

            if (!previousScreenName.equals(screenName)) {
               bw.write("********************************************************");
               bw.newLine();

               bw.write("Screen: " + rs.getString("screen_name"));
               bw.newLine();
            }

            bw.write("    ScreenScreenSlotId: " + rs.getString("screen_screen_slot_id"));
            bw.newLine();

            bw.write("      screenSlotName: " + rs.getString("screen_slot_name") +
                     " screenSlotId: " + rs.getString("screen_slot_id")
            );
            bw.newLine();

            bw.write("        formName: " + rs.getString("form_name"));
            bw.newLine();

            bw.write("          formSlotId: " + rs.getString("form_slot_id"));
            bw.newLine();

            previousScreenName = screenName;
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }



   /**
    * get all the screen slots in all the screens and the navigations for the forms
    */
   public void testQueryFormsInScreenSlotMetadata2() {
      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\screenAndFormSlotChildMd2.txt";
      String screenSlotName = null;
      String previousScreenSlotName = "foo";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT SS.screen_slot_name,");
         sql.append(" FS.form_slot_id, FS.form_slot_name,");
         sql.append(" N.navigation_name, F.form_name");
         sql.append(" FROM screen_slot SS, navigation_def ND,");
         sql.append(" form_slot FS, form F, navigation N");
         // navigation_def is the link here: each row is one navigation def, giving its screen
         // slot, its form slot, the form owning that slot and its navigation. Sorting by
         // screen_slot_name keeps each slot's rows together for the headers.
         sql.append(" WHERE ((ND.screen_slot_id = SS.screen_slot_id) AND");
         sql.append(" (FS.form_slot_id = ND.form_slot_id) AND");
         sql.append(" (ND.navigation_id = N.navigation_id)) AND");
         sql.append(" F.form_id = FS.form_id");
         sql.append(" ORDER BY SS.screen_slot_name;");


         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            screenSlotName = rs.getString("screen_slot_name");

            if (!previousScreenSlotName.equals(screenSlotName)) {
               bw.write("********************************************************");
               bw.newLine();

               bw.write("  screenSlotName: " + rs.getString("screen_slot_name"));
               bw.newLine();
            }

            // Each row starts with an empty line so consecutive entries under one slot stay apart.
            bw.newLine();

            bw.write("      formSlotId: " + rs.getString("form_slot_id") +
                     " formSlotName: " + rs.getString("form_slot_name")
            );
            bw.newLine();

            bw.write("      formName: " + rs.getString("form_name"));
            bw.newLine();

            bw.write("      navigationName: " + rs.getString("navigation_name"));
            bw.newLine();

            previousScreenSlotName = screenSlotName;
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * Writes form names with form slot ids for forms whose id is among those sharing an app module
    * with the screen slot named MainSlot.
    */
   public void testQueryFormSlotsInScreenSlots() {
      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\formSlotsInScreenSlotMd.txt";
      String screenName = null;
      String previousScreenName = "foo";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT FS.form_slot_id, F.form_name");
         sql.append(" FROM form_slot FS, form F");
         sql.append(" WHERE F.form_id");
         sql.append(" IN ( SELECT F.form_id");
         sql.append(" FROM screen_slot SS, form F");
         sql.append(" WHERE (SS.screen_slot_name = ?) AND");
         sql.append(" F.app_module_id = SS.app_module_id);");

         List criterion = new ArrayList();
         // The single criterion binds the subquery's ? to MainSlot as a String through setObject.
         criterion.add("MainSlot");

         ResultSet rs = queryAppMetadata(sql.toString(), criterion);

         while (rs.next()) {
            bw.write("    formName: " + rs.getString("form_name"));
            bw.newLine();

            bw.write("      formSlotId: " + rs.getString("form_slot_id"));
            bw.newLine();

            previousScreenName = screenName;
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }

   /**
    * Lists every screen slot with the forms that share its app module and their form slots. The
    * ORDER BY groups the rows under one header per slot name.
    */
   public void testQueryFormSlotsInScreenSlotsByName() {
      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\formSlotsByFormAndScreenSlotName.txt";
      String screenName = null;
      String previousScreenName = "foo";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT SS.screen_slot_name, SS.screen_slot_id,");
         sql.append(" F.form_name, FS.form_slot_id");
         sql.append(" FROM screen_slot SS, form F, form_slot FS");
         sql.append(" WHERE F.app_module_id = SS.app_module_id AND");
         sql.append(" FS.form_id = F.form_id");
         sql.append(" ORDER BY SS.screen_slot_name;");

         List criterion = null;

         // criterion is null, so nothing is bound; the SQL has no placeholders.
         ResultSet rs = queryAppMetadata(sql.toString(), criterion);

         while (rs.next()) {
            screenName = rs.getString("screen_slot_name");

            if (!previousScreenName.equals(screenName)) {
               bw.write("********************************************************");
               bw.newLine();

               bw.write("  ScreenSlotName: " + screenName);
               bw.write(" screenSlotId: " + rs.getString("screen_slot_id"));
               bw.newLine();
            }

            bw.write("  formName: " + rs.getString("form_name"));
            bw.newLine();

            bw.write("    formSlotName: " + rs.getString("form_slot_id"));
            bw.newLine();

            previousScreenName = screenName;
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * dump a menu item and the navigations of its app module
    */
   public void testQueryMenuItemMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\menuItems.txt";
      String menuItemName = null;
      String prevMenuName = "foo";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT MI.menu_item_name,");
         sql.append(" N.navigation_name, NTL.navigation_type_lookup_name");
         sql.append(" FROM menu_item MI,");
         sql.append(" navigation N, navigation_type_lookup NTL");
         sql.append(" WHERE ((MI.menu_item_id = ?) AND");
         // Navigations are tied to the menu item through a shared app_module_id, and each one's
         // type name comes from navigation_type_lookup.
         sql.append(" (MI.app_module_id = N.app_module_id)) AND");
         sql.append(" NTL.navigation_type_lookup_id = N.navigation_type_lookup_id");
         sql.append(" ORDER BY MI.menu_item_name;");

         List criterion = new LinkedList();
         // The menu item id is a String, not a GUID object, so setQueryCriterion binds it with
         // setObject rather than setBytes.
         criterion.add("7F8DB8A2402049BB8EAAEAF1AB4828B1");

         ResultSet rs = queryAppMetadata(sql.toString(), criterion);

         while (rs.next()) {
            menuItemName = rs.getString("menu_item_name");

            if (!menuItemName.equals(prevMenuName)) {
               bw.write("**************************************************");
               bw.newLine();

               bw.write("  menuItemName: " + menuItemName);
               bw.newLine();
            }

            bw.write("      navigationName: " + rs.getString("navigation_name"));
            bw.newLine();
            bw.write("      navigationTypeName: " + rs.getString("navigation_type_lookup_name"));
            bw.newLine();

            prevMenuName = menuItemName;
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Writes every screen slot's id and name as one banner-framed block per row.
    */
   public void testQueryScreenSlotMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\screenSlotMd.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT SS.screen_slot_id, SS.screen_slot_name");
         sql.append(" FROM screen_slot SS;");

         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            bw.write("************************************************************");
            bw.newLine();

            bw.write("  screenSlotId: " + rs.getString("screen_slot_id") +
                     " screenSlotName: " + rs.getString("screen_slot_name")
            );
            bw.newLine();

            bw.write("************************************************************");
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Writes the form slots of the workflow_task_qbe form.
    */
   public void testQueryFormSlotMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\formSlotMd.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT FS.form_slot_id, FS.form_slot_name");
         sql.append(" FROM form_slot FS, form F");
         // The form name is written into the SQL literally, so no criterion is passed.
         sql.append(" WHERE (F.form_name = 'workflow_task_qbe') AND");
         sql.append(" FS.form_id = F.form_id;");

         ResultSet rs = queryAppMetadata(sql.toString(), null);

         while (rs.next()) {
            bw.write("************************************************************");
            bw.newLine();

            bw.write("  formSlotId: " + rs.getString("form_slot_id") +
                     " formSlotName: " + rs.getString("form_slot_name")
            );
            bw.newLine();

            bw.write("************************************************************");
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * print all the child components of a form
    */
   public void testGetFormContents() {
      printFormContents("message_inbound_reply_cockpit_detail_view");
   }

   /**
    * Prints a form's slots with the name of each slot's form, then each widget with all its
    * properties. When getForm returns null, the method ends silently.
    */
   private void printFormContents(String formName) {

      Form f = Metadata.getInstance().getForm(formName);
      if (f == null) {
         return;
      }

      System.out.println("**** FORM CHILD CONTENTS FOR FORM: " + formName + " ****");

      // first, get the form slots
      Iterator fsIt = f.getFormSlots();
      FormSlot fs = null;
      FormSlotDef fsDef = null;

      while (fsIt.hasNext()) {
         fs = (FormSlot)fsIt.next();

         System.out.println("");
         System.out.println("*****************************");
         System.out.println("  FormSlot: " + fs.getName());
         System.out.println("    form: " + fs.getForm().getName());
      }


      System.out.println("***************************");
      System.out.println("***************************");
      System.out.println("**** Form Widget Names");

      Iterator fwIt = f.getFormWidgets();
      FormWidget fw = null;
      Map fwProps = null;
      Set keySet = null;
      Iterator keyIt = null;
      String key = null;

      while (fwIt.hasNext()) {
         fw = (FormWidget)fwIt.next();

         System.out.println("   fwName: " + fw.getName());
         System.out.println("     props:");

         fwProps = fw.getAllProperties();
         keySet = fwProps.keySet();
         keyIt = keySet.iterator();

         while (keyIt.hasNext()) {
            key = (String)keyIt.next();
            System.out.println("        propName: " + key + " propVal: " + fwProps.get(key));
         }
      }


   }

   /**
    * Prints navigation info for two forms; a name that getForm does not resolve to a form is
    * skipped without output.
    */
   public void testGetFormNavigations() {
      printFormNavigationInfo("hs_queue_list");
      printFormNavigationInfo("interaction_inbound_message_subform_detail_view");
   }

   /**
    * Prints each navigation of the form. For each of its navigation defs, it then prints the names
    * of the referenced bio reference, form slot, perspective, screen slot and special form type.
    */
   private void printFormNavigationInfo(String formName) {
      Form f = Metadata.getInstance().getForm(formName);
      if (f == null) {
         return;
      }

      System.out.println("**** FORM NAVIGATION INFO FOR FORM: " + formName + " ****");

      Iterator navIt = f.iterateNavigations();
      Navigation nav = null;
      NavigationDef navDef = null;
      BioReference br = null;
      FormSlot fs = null;
      Perspective p = null;
      ScreenSlot ss = null;
      SpecialFormType sft = null;

      while (navIt.hasNext()) {
         nav = (Navigation)navIt.next();

         System.out.println("***********************************");
         System.out.println("  Navigation: " + nav.getName());
         System.out.println("    type: " + nav.getNavigationType() +
                            " screenName: " + nav.getScreenName() +
                            " stateHandling: " + nav.getStateHandling()
         );

         ListIterator navDefIt = nav.listNavigationDefs();
         while (navDefIt.hasNext()) {
            navDef = (NavigationDef)navDefIt.next();

            // A null entry in the def list is skipped rather than printed.
            if (navDef == null) {
               continue;
            }

            System.out.println("      **********************");
            System.out.println("        Navigation Def: " + navDef.getName());

            br = navDef.getBioReference();
            fs = navDef.getFormSlot();
            p = navDef.getPerspective();
            ss = navDef.getScreenSlot();
            sft = navDef.getSpecialFormType();

            // Each reference is null-checked before getName, so a def missing any of them prints
            // null in that position instead of throwing.
            String brName = null;
            if (br != null) {
               brName = br.getName();
            }

            String fsName = null;
            if (fs != null) {
               fsName = fs.getName();
            }

            String pName = null;
            if (p != null) {
               pName = p.getName();
            }

            String ssName = null;
            if (ss != null) {
               ssName = ss.getName();
            }

            String sftName = null;
            if (sft != null) {
               sftName = sft.getName();
            }


            System.out.println("          bioRef: " + brName +
                               " formRefType: " + navDef.getFormReferenceType() +
                               " formSlot: " + fsName +
                               " perspective: " + pName +
                               " screenSlot: " + ssName +
                               " specialFormType: " + sftName +
                               " tabListOrder: " + navDef.getTabListOrder()
            );
         }
      }
   }




   /**
    * print all the forms placed in the main screen slot
    */
   public void testQueryFormsInScreenMetadata() {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\formsOnScreenMd.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));

         // The argument is matched against screen_slot_name inside queryFormsInScreenMetadata, so
         // a slot name is passed even though that parameter is called screenSlotId.
         ResultSet rs = queryFormsInScreenMetadata("MainSlot");
         while (rs.next()) {
            bw.write("************************************************************");
            bw.newLine();

            bw.write(" screenSlotId: " + rs.getString("screen_slot_id"));
            bw.newLine();

            bw.write(" formName: " + rs.getString("form_name"));
            bw.newLine();

            bw.write("************************************************************");
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * print out the metadata props for a form widget
    */
   public void testPrintFormWidgetProps() {
      try {
         Metadata appMd = Metadata.getInstance();
         Form f = appMd.getForm("hs_Agent_Home_Search");

         // Iterates widget names and fetches each widget through getFormWidget, instead of
         // iterating FormWidget objects as the other dumps do.
         Iterator fwIt = f.getFormWidgetNames();
         String widgetName = null;
         while (fwIt.hasNext()) {
            widgetName = (String)fwIt.next();
            printFormWidgetProps(f.getFormWidget(widgetName));
         }
      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Prints one line per property value of a widget: the name of any Propertied value, otherwise
    * its toString.
    */
   private void printFormWidgetProps(FormWidget fw) {

      HashMap props = fw.getAllProperties();
      Set keys = props.keySet();
      String key = null;
      Object prop = null;

      System.out.println("** FORM WIDGET PROPS -" + fw.getName() + " **");
      for (Iterator propIt = keys.iterator(); propIt.hasNext(); ) {
         key = (String)propIt.next();
         prop = props.get(key);

         // instanceof is already false for null, so a null value falls into the else branch, where
         // toString throws a NullPointerException.
         if ((prop instanceof Propertied) && (prop != null)) {
            System.out.println("  > " + ((Propertied)prop).getName());
         } else {
            System.out.println("  > " + prop.toString());
         }
      }
   }



   /**
    * Returns the forms placed in the named screen slot through form_placement, one row per
    * placement, together with the slot's id.
    */
   private ResultSet queryFormsInScreenMetadata(String screenSlotId ) throws SQLException,EpiException {

      ResultSet rs = null;
      try {

         StringBuffer sql = new StringBuffer();
         sql.append("SELECT SS.screen_slot_id, F.form_name");
         sql.append(" FROM screen_slot SS, form_placement FP, form F");
         sql.append(" WHERE ((SS.screen_slot_name = ?) AND");
         sql.append(" (FP.screen_slot_id = SS.screen_slot_id)) AND");
         sql.append(" F.form_id = FP.form_id;");

         List criterion = new LinkedList();
         criterion.add(screenSlotId);
         rs = queryAppMetadata(sql.toString(), criterion);

      } catch (Throwable e) {
         // Rethrowing the caught Throwable compiles because the try block itself can only throw
         // SQLException, EpiException or unchecked exceptions, which the throws clause allows.
         throw e;
      }

      return rs;
   }




   /**
    * Looks up a form, asks the database for its first form slot id, and writes both to a file
    * named after the form. getSpecialForm fails the test on error, but a null form would stop this
    * method at getName.
    */
   public void testGetFormSlotIdByQuery() {

      BufferedWriter bw = null;
      Form f = getSpecialForm("Service Navigation");
      String slotId = getFormSlotId(f);

      String outfile = "C:\\Temp\\" + f.getName() + "FormSlotId.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         bw.write(" formName: " + f.getName());
         bw.newLine();
         bw.write("************************************************************");
         bw.newLine();

         bw.write("  slotId: " + slotId);
         bw.newLine();

         bw.write("************************************************************");
         bw.newLine();

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }




   /**
    * Writes every form_slot_id of the Blank With Toolbar form to a file. The query binds the form
    * name, not f. Errors are printed and do not fail the test.
    */
   public void testGetFormSlotIdsForForm() {

      String formName = "Blank With Toolbar";
      BufferedWriter bw = null;
      Form f = getSpecialForm(formName);
      String outfile = "C:\\Temp\\allFormSlotIdsForForm.txt";
      String slotId = null;
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();

         StringBuffer sql = new StringBuffer();
         sql.append(" SELECT FS.form_slot_id");
         sql.append(" FROM form_slot FS, form F");
         sql.append(" WHERE (F.form_name = ?) AND");
         sql.append(" FS.form_id = F.form_id;");

         stmt = conn.prepareStatement(sql.toString());
         stmt.setString(1, formName);

         rs = stmt.executeQuery();

         bw.write("**** Form Slots for Form " + formName + " ****");
         bw.newLine();

         while (rs.next()) {
            slotId = rs.getString("form_slot_id");

            bw.write("    formSlotId: " + slotId);
            bw.newLine();
         }

         bw.close();

      } catch (Throwable t) {
         t.printStackTrace();
      } finally {
      }
   }


   /**
    * Queries the first slot id of the Service Navigation form by name, then prints its slots
    * through the object model.
    */
   public void testGetFormSlots() {

      Form f = getSpecialForm("Service Navigation");
      String slotId = getFormSlotId(f);

      printFormSlots(f);
   }


   /**
    * Writes the names and ids of the form's slots to a file.
    *
    * @param form
    */
   private void printFormSlots(Form form) {

      BufferedWriter bw = null;
      String outfile = "C:\\Temp\\" + form.getName() + "FormSlots.txt";

      try {
         bw = new BufferedWriter(new FileWriter(new File(outfile)));
         bw.write("************************************************************");
         bw.newLine();

         FormSlot fs = null;
         for (Iterator it = form.getFormSlots(); it.hasNext(); ) {
            fs = (FormSlot)it.next();
            bw.write("  slotName: " + fs.getName());
            // getID must not be null for any slot, since toString is called on it directly.
            bw.write("  slotId: " + fs.getID().toString());
            bw.newLine();
         }

         bw.write("************************************************************");
         bw.newLine();

         bw.close();
      } catch (Throwable t) {
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }


   /**
    * Shared path for the SQL dumps. It prepares the query on a connection from
    * createNewMetadataConnection, binds criterion when the list is not null, and returns the open
    * ResultSet. Nothing is closed here, since closing the statement would also close the ResultSet
    * the caller is about to read.
    */
   private ResultSet queryAppMetadata(String query, List criterion) throws SQLException,EpiException {

      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try {
         Metadata appMd = Metadata.getInstance();
         conn = appMd.createNewMetadataConnection();
         StringBuffer sql = new StringBuffer();

         stmt = conn.prepareStatement(query);

         if (criterion != null) {
            setQueryCriterion(stmt, criterion);
         }

         rs = stmt.executeQuery();

      } catch (Throwable e) {
         throw e;
      }

      return rs;
   }


   /**
    * Binds list entry i to JDBC parameter i + 1, because JDBC numbers parameters from 1. GUID
    * entries go in as their bytes through setBytes; anything else, including byte arrays already
    * taken from a GUID, goes through setObject. Trace for getFormWidgetByBioAttrName: the class
    * name goes to 1, the attribute name to 2, the form id bytes to 3.
    */
   private void setQueryCriterion(PreparedStatement ps, List criterion) throws SQLException,
                                                                               EpiException {

      Object criteria = null;
      for (int i = 0; i < criterion.size(); i++) {
         criteria = criterion.get(i);

         if (criteria instanceof GUID) {
            ps.setBytes(i + 1, ((GUID)criteria).getByteValueOfGuid());
         } else {
            ps.setObject(i + 1, criteria);
         }
      }
   }




   /**
    * Wraps s in % on both sides for a LIKE match, so qbe becomes %qbe%. Nothing is escaped, so any
    * % or _ already in s keeps its wildcard meaning.
    */
   private String toSqlLikeString(String s) {
      StringBuffer newStr = new StringBuffer();
      newStr.append("%").append(s).append("%");

      return newStr.toString();
   }


   /**
    * Builds one string from the current row, reading each column named by a key of m with the
    * getter for its mapped class: String, Integer or Boolean. A key mapped to another class adds
    * only its label. Example: form_name mapped to String.class adds form_name: followed by the
    * value. The order follows the map's key set.
    */
   private String toStringMetadataFromResultSet(ResultSet rs, Map m) throws SQLException {

      Set keys = m.keySet();
      String key = null;
      Class klass = null;
      StringBuffer sb = new StringBuffer();

      Iterator keyIt = keys.iterator();
      while (keyIt.hasNext()) {
         key = (String)keyIt.next();
         klass = (Class)m.get(key);

         sb.append(" ");
         sb.append(key);
         sb.append(": ");

         if (klass.equals(String.class)) {
            sb.append(rs.getString(key));
         } else if (klass.equals(Integer.class)) {
            sb.append(rs.getInt(key));
         } else if (klass.equals(Boolean.class)) {
            sb.append(rs.getBoolean(key));
         }
      }

      return sb.toString();
   }


   /**
    * <b>setFistProps</b>
    *
    * <pre>
    * <p><b>Description:</b><br>
    * Used to set <tt>System.getProperty</tt> properties for the Fist POC
    * execution.
    *
    * </p>
    * </pre>
    *
    */
   private void setFistProps() {

      List propsList = new LinkedList();

      try {
         // The properties file location is fixed. Each FistProp element needs name and value
         // attributes, since getAttribute returns null for a missing one and getValue would then
         // throw.
         String propFile = "S:\\Shared\\qa\\fist\\cfg\\fist_props.xml";
         // parse the xml properties file
         TsdlParser parser = TsdlParser.newInstance(
                  new BufferedInputStream(new FileInputStream(propFile)));

         Document doc = parser.parseDocument();
         Element docRoot = doc.getRootElement();

         List fistProps = docRoot.getChildren("FistProp");

         Element prop = null;
         String propName = null;
         String propValue = null;
         Iterator it = fistProps.iterator();
         while (it.hasNext()) {
            prop = (Element)it.next();
            propName = prop.getAttribute("name").getValue();
            propValue = prop.getAttribute("value").getValue();

            // replace a ${var} reference with the value of the system property
            // named var, keeping the text after the first }
            int varStartIdx = propValue.indexOf("${");
            // Both branches call System.setProperty, so a property already set on the JVM command
            // line is replaced by the file's value.
            if (varStartIdx != -1) {
               int varEndIdx = propValue.indexOf("}");
               // Only the first ${ and the first } are used, and text before ${ is dropped. Trace:
               // abc${x}def gives the value of x followed by def. An undefined variable makes
               // getProperty return null, which StringBuffer appends as the text null. A } placed
               // before the ${ makes substring throw.
               String propVar = propValue.substring(varStartIdx + 2, varEndIdx);
               System.setProperty(propName,
                                  new StringBuffer()
                                  .append(System.getProperty(propVar))
                                  .append(propValue.substring(varEndIdx + 1))
                                  .toString()
               );
            } else {
               System.setProperty(propName, propValue);
            }
         }
      } catch (Throwable t) {
         // Any error, such as a missing file, fails the calling test, so testFirstPoc stops before
         // setInputFile and generateScript run. Properties set before the error stay set.
         t.printStackTrace();
         fail("\nError: " + t.toString());
      }
   }



}
