package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.util.BioAttributesInCollection;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.server.Application;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.data.util.IntegerConstants;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.ui.metadata.HierarchicalDropdownContents;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import junit.framework.TestCase;

public class DMTestCase extends TestCase {

  public static String IP_TEST_APPLICATION_NAME = "DMTest";


  public void testEnhancedPaths() throws EpiDataException, ParseException {
    String[] attrNames = new String[] {
        "Bio",
        "orders",
        "@INDEX(orders, 0).total", 
        "@FILTER(orders, '', 'order.total ASC', @LAST).total", 
        "household.city.@LABEL(state)",
        "@AGGREGATE(orders, @SIZE)",
        "@FILTER(orders, 'order.total > 2000.2', '', @FIRST).customer.@AGGREGATE(orders, @SIZE)",
        "@INDEX(comms, 0).@CAST(bio, phone)",
        "@INDEX(comms, 0).@CAST(bio, email)",
        "@AGGREGATE(orders, @SUM, total)",
        "Bio"
    };
    String[] convertedAttrNames = new String[attrNames.length];
    for (int i = 0; i < attrNames.length; i++) {
      List pathList = AttributePathParser.parsePath(attrNames[i]);
      // When parsePath returns null, the path is kept as written.
      convertedAttrNames[i] = pathList != null ? AttributePathParser.convertToString(pathList) : attrNames[i];
      println("Actual " + attrNames[i] + " Converted " + convertedAttrNames[i]);
    }
    String[][] attrNames2 = new String[][] {attrNames, convertedAttrNames };
    // Pass 0 uses the raw paths and pass 1 the parsed-then-printed ones. Both must produce the
    // same values, so parse and print have to round-trip.
    for (int k=0; k < 2; k++) {
      UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
      Query query = new Query("cust", "cust.lastname = 'Varnham'", null);
      BioCollection coll = uow.findByQuery(query);
      String[] currAttrNames = attrNames2[k];
      Object[] attrs = coll.getAttributes(currAttrNames);
      assertEquals(1, attrs.length);
      Object[] vals = (Object[]) attrs[0];
      println("Values are ");
      for (int i = 0; i < vals.length; i++) {
        println("\t" + i + "\t" + currAttrNames[i] + "\n\t\t" + vals[i] + ", class:" + 
            (vals[i] != null ? vals[i].getClass().getName() : null));
      }
      Bio cust = (Bio)coll.elementAt(0);
      BioCollection orders = (BioCollection)cust.getBioCollection("orders");
      int orderSize = orders.size();
      // The vals indices follow the positions in attrNames.
      assertEquals(orders.elementAt(0).get("total"), vals[2]);
      assertEquals(orders.filter(new Query("order", "", "order.total ASC")).elementAt(orderSize-1).get("total"), vals[3]);
      assertEquals(cust.getLabel("household.city.state"), vals[4]);
      assertEquals(orderSize, ((Integer)vals[5]).intValue());
      // The order found by the filter leads back to the same customer, so its order count equals
      // orderSize.
      assertEquals(orderSize, ((Integer)vals[6]).intValue());
      // Together with the next assert: exactly one of the two casts of the first comm yields a
      // bio, and the other yields null.
      assertTrue((vals[7]!= null && ((BioImpl)vals[7]).getTypeName().equalsIgnoreCase("phone")) || (vals[8]!= null &&((BioImpl)vals[8]).getTypeName().equalsIgnoreCase("email")));
      assertTrue(vals[7]==null || vals[8]==null);
      assertEquals(orders.sum("total"), vals[9]);
      uow.close();
    }
  }
  
  public void testEnhancedPathAttrTypes() throws EpiDataException {
    String[] attrNames = new String[] {
        "Bio",
        "orders",
        "@INDEX(orders, 0).total",
        "@FILTER(orders, '', 'order.total ASC', @LAST).total",
        "household.city.@LABEL(state)",
        "@AGGREGATE(orders, @SIZE)",
        "@FILTER(orders, 'order.total > 2000.2', '', @FIRST).customer.@AGGREGATE(orders, @SIZE)",
        "@INDEX(comms, 0).@CAST(bio, phone)",
        "@INDEX(comms, 0).@CAST(bio, email)",
        "@AGGREGATE(orders, @SUM, total)",
        "Bio"
    };
    // Each position holds the expected type for the same position in attrNames.
    int[] attrTypes = new int[] {10, 11, 3, 3, 1, 2, 2, 10, 10, 3, 10};
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Query query = new Query("cust", "cust.lastname = 'Varnham'", null);
    BioCollection coll = uow.findByQuery(query);
    Bio cust = (Bio)coll.elementAt(0);
    println("Values are ");
    for (int i = 0; i < attrNames.length; i++) {
      int attrType = cust.getType(attrNames[i]);
      // TYPE_STRINGS is indexed by the type code and is used only for the printout.
      println("\t" + i + "\t" + attrNames[i] + "\t" + BioAttributeTypes.TYPE_STRINGS[attrType]);
      assertEquals(attrTypes[i], attrType);
    }
    uow.close();
  }

  public void testBioAttributesInCollection() throws EpiDataException {
    final int CHILD_FACTOR = 4;
    Query cleanup1 = new Query("lineitem", "lineitem.order.customer.lastname ~= 'testBioAttributesInCollection%'", null);
    Query cleanup2 = new Query("order", "order.customer.lastname ~= 'testBioAttributesInCollection%'", null);
    Query cleanup3 = new Query("cust", "cust.lastname ~= 'testBioAttributesInCollection%'", null);
    Query cleanup4 = new Query("household", "household.address ~= 'testBioAttributesInCollection%'", null);
    // Rows are deleted children first, so each delete runs before the rows it references. This
    // also clears leftovers from an earlier run that did not finish.
    cleanup(cleanup1);
    cleanup(cleanup2);
    cleanup(cleanup3);
    cleanup(cleanup4);
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    for (int i = 0; i < CHILD_FACTOR; i++) {
      Bio hh = uow.createBio("household");
      hh.set("address", "testBioAttributesInCollection"+i);
      for (int j = 0; j < CHILD_FACTOR; j++) {
        Bio cust = uow.createBio("cust");
        cust.set("firstname", "testBioAttributesInCollection"+i+j);
        cust.set("lastname", "testBioAttributesInCollection"+i+j);
        cust.set("household", hh);
        for (int k = 0; k < CHILD_FACTOR; k++) {
          Bio order = uow.createBio("order");
          order.set("customer", cust);
          for (int m = 0; m < CHILD_FACTOR; m++) {
            Bio li = uow.createBio("lineitem");
            // Each index becomes one decimal digit (i=2, j=1, k=3, m=0 gives 2130), so every value
            // is unique. The quantity filter further down depends on this, and it only holds while
            // CHILD_FACTOR <= 10.
            li.set("price", new Integer(1000*i + 100*j + 10*k + m));
            li.set("quantity", new Integer(1000*i + 100*j + 10*k + m));
            li.set("order", order);
          }
        }
      }
    }
    uow.save();

    BioAttributesInCollection hhCustomersCollection = 
      new BioAttributesInCollection("customers", 
          new String[] { "firstname", "lastname", "city.name" }, new BioAttributesInCollection[] {
          new BioAttributesInCollection("comms", new String[] { "description" }),
          new BioAttributesInCollection("orders", new String[] { "total" }, new BioAttributesInCollection[] {
              new BioAttributesInCollection("lineitems", new String[] { "price" })
          }) });
    // Counting starts after save(), so the inserts are not counted. Each entity must then be
    // fetched by exactly one query, with no per-row loads.
    TestQueryCountingSQLDataProviderImpl.startCountingQueries();
    
    BioCollection households = uow.findByQuery(
        new Query("household", "household.address ~= 'testBioAttributesInCollection%'", null));
    Object[] dataTree = households.getAttributes(new String[] { "address" }, new BioAttributesInCollection[] {
        hhCustomersCollection
    });

    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("household"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("customer"), 1);
    // No lazy loads - so they should be pre-fetched
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("orders"), 1);
    // No lazy loads - so they should be pre-fetched
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("lineitem"), 1);
    TestQueryCountingSQLDataProviderImpl.stopCountingQueries();

    uow.close();
    
    assertEquals(dataTree.length, CHILD_FACTOR);
    for (int i = 0; i < CHILD_FACTOR; i++) {
      Object[] layer1 = (Object[]) dataTree[i];
      // A household row holds address [0] and the customers collection [1].
      assertEquals(layer1.length, 2);
      Object[] layer2 = (Object[]) layer1[1];
      assertEquals(layer2.length, CHILD_FACTOR);
      for (int j = 0; j < CHILD_FACTOR; j++) {
        Object[] layer3 = (Object[]) layer2[j];
        assertEquals(layer3.length, 5); // the 5th element holds the orders
        Object[] layer4 = (Object[]) layer3[4];
        assertEquals(layer4.length, CHILD_FACTOR);
        for (int k = 0; k < CHILD_FACTOR; k++) {
          Object[] layer5 = (Object[]) layer4[k];
          // An order row holds total [0] and the line items [1].
          assertEquals(layer5.length, 2);
          Object[] layer6 = (Object[]) layer5[1];
          assertEquals(layer6.length, CHILD_FACTOR);
          for (int m = 0; m < CHILD_FACTOR; m++) {
            Object[] layer7 = (Object[]) layer6[m];
            // A line item row holds only price.
            assertEquals(layer7.length, 1);
          }
        }
      }
    }
    // Now cleanup a bunch of orders and order items
    cleanup(new Query("lineitem", "lineitem.order.customer.lastname ~= 'testBioAttributesInCollection0%'", null));
    // Only customer 01 loses its orders; household 0's line items went on the line above.
    cleanup(new Query("order", "order.customer.lastname ~= 'testBioAttributesInCollection01%'", null));
    uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    
    TestQueryCountingSQLDataProviderImpl.startCountingQueries();
    
    households = uow.findByQuery(
        new Query("household", "household.address ~= 'testBioAttributesInCollection%'", null));
    dataTree = households.getAttributes(new String[] { "address" }, new BioAttributesInCollection[] {
        hhCustomersCollection
    });

    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("household"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("customer"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("orders"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("lineitem"), 1);
    TestQueryCountingSQLDataProviderImpl.stopCountingQueries();
    uow.close();
    
    int total = 0;
    for (int i = 0; i < dataTree.length; i++) {
      Object[] layer1 = (Object[]) dataTree[i];
      Object[] layer2 = (Object[]) layer1[1];
      for (int j = 0; j < layer2.length; j++) {
        
        Object[] layer3 = (Object[]) layer2[j];
        Object[] layer4 = (Object[]) layer3[4];
        for (int k = 0; k < layer4.length; k++) {
          Object[] layer5 = (Object[]) layer4[k];
          Object[] layer6 = (Object[]) layer5[1];
          total+=layer6.length;
        }
      }
    }
    // Household 0's customers (lastname prefix "...0") lost all their line items, so 64 of the 256
    // are gone: 4*4*4*(4-1) = 192. Removing customer 01's orders drops no more line items, because
    // those orders were already empty.
    assertEquals(total, CHILD_FACTOR*CHILD_FACTOR*CHILD_FACTOR*(CHILD_FACTOR-1));
    
    // Test recursive usages
    BioAttributesInCollection childrenCollection = 
      new BioAttributesInCollection("children", new String[] { "firstname", "lastname" });
    childrenCollection.setCollectionAttrs(new BioAttributesInCollection[] {
          childrenCollection, 
          new BioAttributesInCollection("orders", new String[] { "total" }, new BioAttributesInCollection[] {
              new BioAttributesInCollection("lineitems", new String[] { "price" }, new Query("lineitem", "lineitem.quantity % 10 = 0", "lineitem.quantity"), -1)
          }, null, CHILD_FACTOR) });
    hhCustomersCollection = 
        new BioAttributesInCollection("customers", 
        new String[] { "firstname", "lastname", "city.name" }, new BioAttributesInCollection[] {
        childrenCollection });
    
    // Make customer #0 of each household the parent of all customers of the next household

    uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    // Stops one short, because the last household has no next household to adopt.
    for (int i = 0; i < CHILD_FACTOR-1; i++) {
      Bio cust0 = (Bio)uow.findByQuery(new Query("cust", "cust.lastname = 'testBioAttributesInCollection"+i+"0'", null)).
        elementAt(0);
      BioCollection nextHH = 
        uow.findByQuery(new Query("cust", "cust.lastname ~= 'testBioAttributesInCollection"+(i+1)+"%'", null));
      nextHH.setAll("parent", cust0);
    }
    uow.save();
    
    TestQueryCountingSQLDataProviderImpl.startCountingQueries();

    households = uow.findByQuery(
        new Query("household", "household.address = 'testBioAttributesInCollection0'", null));
    dataTree = households.getAttributes(new String[] { "address" }, new BioAttributesInCollection[] {
        hhCustomersCollection
    });

    // These counts follow from the chain built above: 4 households' customers linked over 3
    // levels, with 12 child customers reached in all.
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("household"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("customer"), 1);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("cust_rel"), CHILD_FACTOR*CHILD_FACTOR);
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("orders"), CHILD_FACTOR*(CHILD_FACTOR-1));
    assertEquals(TestQueryCountingSQLDataProviderImpl.getQueryCount("lineitem"), CHILD_FACTOR-1);

    TestQueryCountingSQLDataProviderImpl.stopCountingQueries();
    uow.close();
    
    total = 0;
    for (int i = 0; i < dataTree.length; i++) {
      Object[] layer1 = (Object[]) dataTree[i];
      println("hh " + i + ": " + layer1[0]);
      Object[] layer2 = (Object[]) layer1[1];
      for (int j = 0; j < layer2.length; j++) {
        Object[] layer3 = (Object[]) layer2[j];
        println("  cust " + i + j + ": " + layer3[0]);        
        String prefix = "    ";     
        int depth = 1;
        // Index 3 holds the children, after firstname, lastname and city.name.
        Object[] childrenLayer = (Object[]) layer3[3];
        while (childrenLayer != null) {
          Object[] nextChildrenLayer = null;
          for (int k = 0; k < childrenLayer.length; k++) {
            Object[] layer5 = (Object[]) childrenLayer[k];
            println(prefix + "child " +j+depth+k+ ": " + layer5[0]);        
            // A child row is firstname, lastname, then children [2] and orders [3].
            Object[] layer6 = (Object[]) layer5[3];
            for (int m = 0; m < layer6.length; m++) {
              Object[] layer7 = (Object[]) layer6[m];
              println(prefix + "  order " +j+depth+k+m+ ": " + layer7[0]);      
              // An order row is total [0], then line items [1].
              Object[] layer8 = (Object[]) layer7[1];
              total += layer8.length;
              for (int n = 0; n < layer8.length; n++) {
                Object[] layer9 = (Object[]) layer8[n];
                println(prefix + "    li " +j+depth+k+m+n+ ": " + layer9[0]);              
              }
            }
            // The next level comes from the last child whose children list is non-empty. This
            // follows only one branch, so it relies on exactly one customer per household
            // (customer x0) being a parent.
            if (((Object[]) layer5[2]).length > 0) {
              nextChildrenLayer = (Object[]) layer5[2];
            }
          }
          childrenLayer = nextChildrenLayer;
          prefix+="      ";
          depth++;
        }
      }
    }
    // Only customer 00 in household 0 heads a chain: its children 10..13, then 20..23 under 10,
    // then 30..33 under 20. That gives 12 children, each with 4 orders holding one matching line
    // item: 4*4*(4-1) = 48.
    assertEquals(total, CHILD_FACTOR*CHILD_FACTOR*(CHILD_FACTOR-1));
    
    cleanup(cleanup1);
    cleanup(cleanup2);
    cleanup(cleanup3);
    cleanup(cleanup4);
  }

  public void testDecToIntConversion() throws EpiDataException {
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Bio rfm = uow.createBio("custRFM");
    BigDecimal bd1 = new BigDecimal("1.2");
    BigDecimal bd2 = new BigDecimal("15272526267864614642564614561461.2");
    rfm.set("RFM", bd1);
    println("Set " + bd1 + ", Get " + rfm.get("RFM"));
    // Setting 1.2 on RFM must come back as Integer 1, so the fraction is dropped on set.
    assertEquals(IntegerConstants.getInteger(1), rfm.get("RFM"));
    try {
      // A value this large must make set throw. The assertTrue(false) is reached only if no
      // exception was thrown.
      rfm.set("RFM", bd2);
      println("This line shouldn't be printed, an exception must have been thrown");
      assertTrue(false);
    }
    catch (EpiDataException ex) {
      printErr(ex);
    }
    uow.close();
  }
  
  public void testSupPM() throws EpiDataException {
    UnitOfWork uow = getUOWIfc(IP_TEST_APPLICATION_NAME);
    Query q = new Query("emailh", "", null);
    BioCollection coll = uow.findByQuery(q);
    assertTrue(coll.size()>0);
    Bio em = (Bio) coll.elementAt(0);
    String custFN = em.getString("pathm");
    println("Got firstname " + custFN);
    uow.close();
  }

  public void testSupPMJay() throws EpiDataException {
    String appName = "BUSINESS_DATA";
    UnitOfWorkImpl uow = getUOWImpl(appName);
    DummyContext ctxt = new DummyContext("testuser", new String[]{"foo", "bar"});
    ctxt.enableAllPerms();
    uow.setServiceContext(ctxt);
    Query q = new Query("agent_user", "", null);
    BioCollection coll = uow.findByQuery(q);
    assertTrue(coll.size()>0);
    for (int i=0; i<coll.size(); i++) {
      Bio em = (Bio) coll.elementAt(i);
      String custFN = em.getString("title");
      println("Got title " + custFN + " for agent " + em.get("agent_name"));
    }
    uow.close();
  }
  
  public void testCalendarBug() throws EpiDataException {
    String appName = "BUSINESS_DATA";
    UnitOfWorkImpl uow = getUOWImpl(appName);
    DummyContext ctxt = new DummyContext("testuser", new String[]{"foo", "bar"});
    ctxt.enableAllPerms();
    uow.setServiceContext(ctxt);
    Bio appt = uow.createBio("e_appointment");
    appt.set("reminder_default_flag", IntegerConstants.getInteger(1));
    appt.set("private_flag", IntegerConstants.getInteger(1));
    uow.save();
    uow.close();
  }
  
  public void testAttributeDomainFilters() throws EpiDataException {
    try {
      Application application = (Application) ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
      Metadata metadata = application.getMetadata();
      UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

      AttributeDomain ad = metadata.getAttributeDomain("computed");
      DropdownContents dc = ad.getDropdownContents();
      DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);

      List[] valuesAndLabels = dc.getValuesAndLabelsMatching(ctxt, new String[]{"La"}, 6);
      // The result holds two lists, values [0] and labels [1], and here they hold the same
      // strings.
      assertEquals(2, valuesAndLabels.length);
      assertEquals(1, valuesAndLabels[0].size());
      assertEquals(1, valuesAndLabels[1].size());
      assertTrue(valuesAndLabels[0].contains("Large"));
      assertTrue(valuesAndLabels[1].contains("Large"));
      
      // "a" matches Small as well as Large, so matching is by substring, not prefix. Medium has no
      // "a" and is excluded.
      valuesAndLabels = dc.getValuesAndLabelsMatching(ctxt, new String[]{"a"}, 7);
      assertEquals(2, valuesAndLabels.length);
      assertEquals(2, valuesAndLabels[0].size());
      assertEquals(2, valuesAndLabels[1].size());
      assertTrue(valuesAndLabels[0].contains("Large"));
      assertTrue(valuesAndLabels[0].contains("Small"));
      assertTrue(valuesAndLabels[1].contains("Large"));
      assertTrue(valuesAndLabels[1].contains("Small"));
    } 
    catch (Throwable t) {
      t.printStackTrace();
      fail("Error: "+t.toString());
    }
  }
  
  public void testNullSorting() throws EpiDataException {
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);
    BioCollection customers = uow.findByQuery(new Query("cust", "", ""));
    for (int i=0; i<customers.size(); i++) {
      Bio bio = customers.elementAt(i);
      bio.get("title");
    }
    Query sort = new Query("cust", "", "cust.title DESC");
    customers = customers.filter(sort);
    String prevTitle = null;
    String nextTitle = null;
    for (int i=0; i<customers.size(); i++) {
      Bio bio = customers.elementAt(i);
      Object title = bio.get("title");
      nextTitle = (title!=null) ? title.toString() : null;
      
      println(nextTitle);
      // Titles must descend, and nulls must come after every non-null title. A non-null title
      // after a null one fails.
      assertTrue(i==0 ||
          (prevTitle==null && nextTitle==null) ||
          (prevTitle!=null && nextTitle==null) ||
          (prevTitle!=null && prevTitle.compareTo(nextTitle)>=0));
      
      prevTitle = nextTitle;
    }
    uow.close();
  }
  
  public void testComputedAttributeDomains() throws EpiDataException {
    try {
    Application application = (Application) ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME);
    Metadata metadata = application.getMetadata();
    UnitOfWorkImpl uow = getUOWImpl(IP_TEST_APPLICATION_NAME);

    AttributeDomain ad = metadata.getAttributeDomain("computed");
    DropdownContents dc = ad.getDropdownContents();
    DropdownContentsContext ctxt = new DropdownContentsContextImpl(uow, null);

    List l = dc.getLabels(ctxt);
    assertEquals(3, l.size());
    assertTrue(l.contains("Large"));
    assertTrue(l.contains("Medium"));
    assertTrue(l.contains("Small"));

    HierarchicalDropdownContents hdc = ad.getHierarchicalDropdownContents();
    assertTrue(hdc instanceof HierarchicalDropdownContents);

    List selection = new ArrayList();
    selection.add("Medium");
    // The selection is a path from the top level: Medium leads to Blue and Red, and Medium then
    // Red leads to Siren.
    l = hdc.getLabels(ctxt, selection);
    assertTrue(l.size()==2);
    assertTrue(l.contains("Blue"));
    assertTrue(l.contains("Red"));
    
    selection.add("Red");
    l = hdc.getLabels(ctxt, selection);
    assertTrue(l.size()==1);
    assertTrue(l.contains("Siren"));

    } 
    catch (Throwable t) {
      t.printStackTrace();
      fail("Error: "+t.toString());
    }
  }

}
