/*
 * Creates sample records (bios) for a generic application through the data layer's UnitOfWork API,
 * and one test removes some agent-to-queue links. Most tests pass through the private createBio
 * helper, which gets its own UnitOfWork, creates one bio, applies labels, sets attributes,
 * attaches related child bios and then saves. Several tests look up records by fixed names that
 * other tests create, so that data must already be stored: testCreateRequest needs
 * testCreateIndividual's customers, testCreateOrder needs testCreatePriceList, and
 * testCreateOrgContact needs testCreateOrganization. Every test and helper catches any Throwable,
 * prints its stack trace and reports it as a JUnit failure.
 */
package com.quaretec.shr.qa.fist.proto.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.test.BioTestUtil;
import com.quaretec.shr.data.query.AttributeElement;
import com.quaretec.shr.data.query.BooleanOperator;
import com.quaretec.shr.data.query.ComparisonExpression;
import com.quaretec.shr.data.query.ConstantElement;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates test data bios for the generic application.
 */
public class GenAppBioTest extends ServerSideEpnyTestCase {
  /**
   * Passed as the first argument to every BioTestUtil.getUOW call in this class, so all units of
   * work are obtained the same way; nothing here changes it.
   */
  private boolean _useEJBs = true;

  /**
   * Constructor for GenAppBioTest.
   *
   * @param testName
   */
  public GenAppBioTest(String testName) {
    super(testName);
  }

  /**
   * @see com.quaretec.shr.util.testing.ServerSideEpnyTestCase#setUp()
   */
  public void setUp() throws Exception {
    super.setUp();
  }

  /**
   * @see com.quaretec.shr.util.testing.ServerSideEpnyTestCase#tearDown()
   */
  public void tearDown() throws Exception {
    super.tearDown();
  }

  /**
   * Creates three individual_customer bios in three separate createBio calls, each saved on its
   * own. The first two each get one email address, one address and one telephone, while the third
   * gets only an address and a telephone. Each lookup entry is an Object[] of label attribute,
   * label value, a Boolean and an Integer, handed in that order to Bio.setLabel.
   */
  public void testCreateIndividual() {
    try {
      String[] indivAttrPaths = { "first_name", "last_name",
          "locale_id", "send_html_email_flag" };
      Object[] indivAttrVals = { "Individual", "One", "English", new Integer(1) };
      List indivLookups = new ArrayList();
      Object [] indivAdLookup = {"locale_id", "en", new Boolean(false), new Integer(0)};
      indivLookups.add(indivAdLookup);
      List relBioMaps = new ArrayList();
      String[] emailAttrPaths = { "address" };
      Object[] emailAttrVals = { "fist-cust1@mail.example" };
      Map emailBioMap = new HashMap();
      // The value array is {name of the parent's collection to add to, attribute paths, attribute
      // values, lookup list or null}, and createBio reads these four slots by index, so their
      // order must stay as it is; the map key "email_address" is the bio type that createBio
      // creates.
      emailBioMap.put("email_address", new Object[] { "email_addresses", emailAttrPaths, emailAttrVals, null });
      relBioMaps.add(emailBioMap);
      String[] addressAttrPaths = { "address_1", "city", "postal_code" };
      Object[] addressAttrVals = { "1234 Loyalty St.", "Blind Faith", "12345" };
      Map addrBioMap = new HashMap();
      List addrBioLkps = new ArrayList();
      addrBioLkps.add(new Object[]{"state_lkp", "ia", new Boolean(false), new Integer(0)}); // this is labeled information
      addrBioMap.put("address",
          new Object[] { "addresses", addressAttrPaths, addressAttrVals, addrBioLkps });
      relBioMaps.add(addrBioMap);
      String[] phoneAttrPaths = { "area_code", "telephone_number" };
      Object[] phoneAttrVals = { "123", "4567890" };
      Map phoneMap = new HashMap();
      phoneMap.put("telephone", new Object[] { "telephones", phoneAttrPaths, phoneAttrVals, null });
      relBioMaps.add(phoneMap);
      // Trace for this call: createBio creates one individual_customer, labels locale_id, sets the
      // four attributes, then creates an email_address, an address labeled with state_lkp and a
      // telephone, adds them to email_addresses, addresses and telephones, and saves everything
      // once.
      createBio("individual_customer", indivAttrPaths, indivAttrVals, indivLookups, relBioMaps);
      
      // The second customer differs from the first in last name, send_html_email_flag (0 instead
      // of 1), email, street, city and state label.
      indivAttrPaths = new String[]{ "first_name", "last_name",
          "locale_id", "send_html_email_flag" };
      indivAttrVals = new Object[] { "Individual", "Two", "English", new Integer(0) };
      indivLookups = new ArrayList();
      indivAdLookup = new Object[] {"locale_id", "en", new Boolean(false), new Integer(0)};
      indivLookups.add(indivAdLookup);
      relBioMaps = new ArrayList();
      emailAttrPaths = new String[] { "address" };
      emailAttrVals = new Object[] { "fist-cust2@mail.example" };
      emailBioMap = new HashMap();
      emailBioMap.put("email_address", new Object[] { "email_addresses", emailAttrPaths, emailAttrVals, null });
      relBioMaps.add(emailBioMap);
      addressAttrPaths = new String[]{ "address_1", "city", "postal_code" };
      addressAttrVals = new Object[]{ "1234 Fiddle St.", "Laggards", "12345" };
      addrBioMap = new HashMap();
      addrBioLkps = new ArrayList();
      addrBioLkps.add(new Object[]{"state_lkp", "il", new Boolean(false), new Integer(0)}); // this is labeled information
      addrBioMap.put("address",
          new Object[] { "addresses", addressAttrPaths, addressAttrVals, addrBioLkps });
      relBioMaps.add(addrBioMap);
      phoneAttrPaths = new String[]{ "area_code", "telephone_number" };
      phoneAttrVals = new Object[]{ "123", "4567890" };
      phoneMap = new HashMap();
      phoneMap.put("telephone", new Object[] { "telephones", phoneAttrPaths, phoneAttrVals, null });
      relBioMaps.add(phoneMap);
      createBio("individual_customer", indivAttrPaths, indivAttrVals, indivLookups, relBioMaps);

      indivAttrPaths = new String[]{ "first_name", "last_name",
          "locale_id", "send_html_email_flag" };
      // This third customer gets no email_address entry, so relBioMaps below holds only the
      // address and telephone maps.
      indivAttrVals = new Object[] { "Notta", "Customer", "English", new Integer(0) };
      indivLookups = new ArrayList();
      indivAdLookup = new Object[] {"locale_id", "en", new Boolean(false), new Integer(0)};
      indivLookups.add(indivAdLookup);
      relBioMaps = new ArrayList();
      addressAttrPaths = new String[]{ "address_1", "city", "postal_code" };
      addressAttrVals = new Object[]{ "1234 Freedom St.", "Laggards", "12345" };
      addrBioMap = new HashMap();
      addrBioLkps = new ArrayList();
      addrBioLkps.add(new Object[]{"state_lkp", "ca", new Boolean(false), new Integer(0)}); // this is labeled information
      addrBioMap.put("address",
          new Object[] { "addresses", addressAttrPaths, addressAttrVals, addrBioLkps });
      relBioMaps.add(addrBioMap);
      phoneAttrPaths = new String[]{ "area_code", "telephone_number" };
      phoneAttrVals = new Object[]{ "123", "4567890" };
      phoneMap = new HashMap();
      phoneMap.put("telephone", new Object[] { "telephones", phoneAttrPaths, phoneAttrVals, null });
      relBioMaps.add(phoneMap);
      createBio("individual_customer", indivAttrPaths, indivAttrVals, indivLookups, relBioMaps);      
      
    } catch (Throwable t) {
      // Catching Throwable turns errors as well as exceptions into a failure; the printed stack
      // trace keeps detail that the fail message, built only from toString(), does not carry.
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }
  
  /**
   * Creates one organization with only full_name set and three related bios: an email address, a
   * telephone and an address labeled with state_lkp. orgLookups is null, which createBio skips.
   * Each run adds another organization with the same name.
   */
  public void testCreateOrganization() {
    try {    
      String[] orgAttrPaths = {"full_name"};
      Object[] orgAttrVals = { "Organization One" };
      List orgLookups = null;
      List relBioMaps = new ArrayList();
      
      Map emailAddrBioMap = new HashMap();
      String[] emailAttrPaths = {"address"};
      Object[] emailAttrVals = {"fist-cust3@mail.example"};
      emailAddrBioMap.put("email_address", new Object[] { "email_addresses", emailAttrPaths, emailAttrVals, null });
      relBioMaps.add(emailAddrBioMap);
      
      Map telephoneBioMap = new HashMap();
      String[] phoneAttrPaths = {"area_code", "telephone_number"};
      Object[] phoneAttrVals = {"123", "4567890"};
      telephoneBioMap.put("telephone", new Object[] { "telephones", phoneAttrPaths, phoneAttrVals, null });
      relBioMaps.add(telephoneBioMap);
      
      Map addressBioMap = new HashMap();
      String[] addressAttrPaths = {"address_1", "city", "postal_code"};
      Object[] addressAttrVals = {"1234 Leige St.", "Submission", "12345"};
      List addrLookups = new ArrayList();
      addrLookups.add(new Object[]{"state_lkp", "ny", new Boolean(false), new Integer(0)});
      addressBioMap.put("address",
              new Object[] { "addresses", addressAttrPaths, addressAttrVals, addrLookups });
      relBioMaps.add(addressBioMap);
      createBio("organization", orgAttrPaths, orgAttrVals, orgLookups, relBioMaps);
      
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    } 
  }
  
  /**
   * Creates an individual and links it to an organization from testCreateOrganization through an
   * organization_indiv bio that carries a role label. It then adds that link to the organization's
   * organization_indivs collection and saves.
   */
  public void testCreateOrgContact() {
    try {
      String[] indivAttrPaths = { "first_name", "last_name",
          "locale_id" };
      Object[] indivAttrVals = { "Betty", "Jones", "English" };
      
      List indivLookups = new ArrayList();
      Object[] indivAdLookup = new Object[] { "locale_id", "en", new Boolean(false), new Integer(0) };
      indivLookups.add(indivAdLookup);
      
      List relBioMaps = new ArrayList();
      String[] emailAttrPaths = { "address" };
      Object[] emailAttrVals = { "fist-cust4@mail.example" };
      Map emailBioMap = new HashMap();
      emailBioMap.put("email_address", new Object[] { "email_addresses", emailAttrPaths, emailAttrVals, null });
      relBioMaps.add(emailBioMap);
      
      String[] addressAttrPaths = { "address_1", "city", "postal_code" };
      Object[] addressAttrVals = { "1234 Leige St.", "Submission", "12345" };
      Map addrBioMap = new HashMap();
      List addrBioLkps = new ArrayList();
      addrBioLkps.add(new Object[]{"state_lkp", "pa", new Boolean(false), new Integer(0)}); // this is labeled information
      addrBioMap.put("address",
          new Object[] { "address", addressAttrPaths, addressAttrVals, addrBioLkps });
      
      String[] phoneAttrPaths = { "area_code", "telephone_number" };
      Object[] phoneAttrVals = { "123", "4567890" };
      Map phoneMap = new HashMap();
      phoneMap.put("telephone", new Object[] { "telephones", phoneAttrPaths, phoneAttrVals, null });
      relBioMaps.add(phoneMap);
      
      // The individual is saved inside createBio before the lookups below run on a separately
      // obtained UnitOfWork.
      createBio("individual", indivAttrPaths, indivAttrVals, indivLookups, relBioMaps);
      
      Metadata appMd = Metadata.getInstance();   
      UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   
      
      ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement(
          "individual.full_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
          new ConstantElement("Betty Jones"));
      // The filter text comes from the expression's getString(); the third Query argument is null
      // in every query in this class.
      Query query = new Query("individual", queryExpression.getString(), null);
      BioCollection indivBios = uow.findByQuery(query);
      // Only the first individual that matches the name is used.
      Bio indivBio = indivBios.elementAt(0);

      queryExpression = new ComparisonExpression(new AttributeElement(
          "organization.full_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
          new ConstantElement("Organization One"));
      query = new Query("organization", queryExpression.getString(), null);
      BioCollection orgBios = uow.findByQuery(query);
      // Takes the last matching organization, because each run of testCreateOrganization adds
      // another one with the same name.
      Bio orgBio = orgBios.elementAt(orgBios.size() - 1);
      
      String[] orgIndivAttrPaths = {"individual_id", "organization_id", "primary_contact_flag"};
      // The two ids are read from the bios just found; primary_contact_flag is set to 0.
      Object[] orgIndivAttrVals = {indivBio.get("individual_id"), orgBio.get("organization_id"),
          new Integer(0)};
      
      List orgIndivLookups = new ArrayList();
      orgIndivLookups.add(new Object[]{"org_indiv_role_lkp", "consultant", new Boolean(false), new Integer(0)});      
      
      // With relBioMaps null, createBio saves the organization_indiv with only these three
      // attributes and the consultant role label.
      createBio("organization_indiv", orgIndivAttrPaths, orgIndivAttrVals, orgIndivLookups, null);
      
      queryExpression = new ComparisonExpression(new AttributeElement(
        "organization_indiv.individual_id"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
        new ConstantElement(indivBio.get("individual_id")));
      query = new Query("organization_indiv", queryExpression.getString(), null);
      // The new link is read back through this test's UnitOfWork so that it can be added to
      // orgBio, which belongs to the same UnitOfWork; uow.save() then stores the collection
      // change.
      BioCollection orgIndivBios = uow.findByQuery(query);
      Bio orgIndivBio = orgIndivBios.elementAt(0);     
      orgBio.addToBioCollection("organization_indivs", orgIndivBio);
      uow.save();
      
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }

  /**
   * Creates one request for the customer named "Individual One" and copies that customer's
   * customer_id into the request.
   */
  public void testCreateRequest() {
    try {
      // look up the individual customer the request belongs to
      Metadata appMd = Metadata.getInstance();   
      UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());      
      ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement(
          "individual_customer.full_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
          new ConstantElement("Individual One"));
      Query query = new Query("individual_customer", queryExpression.getString(), null);
      BioCollection individualBios = uow.findByQuery(query);
      // elementAt(0) assumes that testCreateIndividual's customers are already stored.
      Bio individual = individualBios.elementAt(0);      
      String[] reqAttrPaths = { "description", "customer_id", "escalated_flag" };
      Object[] reqAttrVals = { "Test Request", individual.get("customer_id"), new Integer(1) };
      List reqLookups = new ArrayList();
      reqLookups.add(new Object[]{"progress_status_lkp", "Open", new Boolean(false), new Integer(0)});
      reqLookups.add(new Object[]{"progress_stat_justify_lkp", "new", new Boolean(false), new Integer(0)});
      reqLookups.add(new Object[]{"determined_priority_lkp", "normal", new Boolean(false), new Integer(0)});
      reqLookups.add(new Object[]{"problem_area_lkp", "unknown", new Boolean(false), new Integer(0)});      
      reqLookups.add(new Object[]{"request_type_lkp", "unknown", new Boolean(false), new Integer(0)});      
      // The request gets a description, the customer_id and escalated_flag 1; createBio receives
      // null for both lookups and related bios.
      createBio("request", reqAttrPaths, reqAttrVals, null, null);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }

  /**
   * Creates the price list that testCreateOrder looks up by this same name.
   */
  public void testCreatePriceList() {
    try {
      String[] plAttrPaths = { "price_list_name"};
      Object[] plAttrVals = {"Accessory Master"};
      createBio("e_price_list", plAttrPaths, plAttrVals, null, null);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }

  /**
   * Creates one product with a Double price and two labels, category and type, and no related
   * bios.
   */
  public void testCreateProduct() {
    try {
      String[] prodAttrPaths = { "product_name", "description", "price"};
      Object[] prodAttrVals = {"Nubbies", "A collection of wonderful nubs", new Double(997.87)};
      List prodLookups = new ArrayList();
      prodLookups.add(new Object[]{"product_category_lkp", "accessories", new Boolean(false), new Integer(0)});
      prodLookups.add(new Object[]{"product_type_lkp", "goods", new Boolean(false), new Integer(0)});      
      createBio("product", prodAttrPaths, prodAttrVals, prodLookups, null);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }

  /**
   * Creates an order that references the price list named "Accessory Master", so
   * testCreatePriceList's data must be stored first. order_total is passed as a Float and the
   * status label is "entered".
   */
  public void testCreateOrder() {
    try {
      Metadata appMd = Metadata.getInstance();   
      UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());      
      ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement(
          "e_price_list.price_list_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
          new ConstantElement("Accessory Master"));
      Query query = new Query("e_price_list", queryExpression.getString(), null);
      BioCollection priceListBios = uow.findByQuery(query);
      Bio priceListBio = priceListBios.elementAt(0);    
      String[] orderAttrPaths = { "e_price_list_id", "order_total"};
      Object[] orderAttrVals = {priceListBio.get("e_price_list_id"), new Float(997.87)};
      List reqLookups = new ArrayList();
      reqLookups.add(new Object[]{"order_status_lkp", "entered", new Boolean(false), new Integer(0)});
      createBio("order", orderAttrPaths, orderAttrVals, reqLookups, null);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }
  
  /**
   * Builds a knowledge article from several bios: a repository km_category, a km_category_cat_rel
   * that links it under the existing root category, a content_data blob, a content record pointing
   * at that blob, a knowledge_document pointing at the content, and a km_membership that places
   * the document in the repository. Each step reads an id from a bio returned by an earlier step,
   * so the order of steps is fixed.
   */
  public void testCreateKnowledgeArticle() {
    try {
      // Bio km_category
      // name:Automated Knowledge Doc Repo, bio type name: knowledge_document, repository: 1
      String[] repoAttrPaths = {"km_name", "repository", "km_doc_bio_type_name"};
      Object[] repoAttrVals = {"Automated Knowledge Doc Repo", new Integer(1), "knowledge_document"};
      // The returned bio is kept because its km_category_id, which this test never sets, is needed
      // both for the category relation and for the final membership.
      Bio repoKdCatBio = createBio("km_category", repoAttrPaths, repoAttrVals, null, null);
      
      // Bio km_category_cat_rel
      // parent: Root_knowledge_document, child: Automated Knowledge Doc Repo
      String rootKdCategoryName = "Root_knowledge_document";
      ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement(
          "km_category.km_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
          new ConstantElement(rootKdCategoryName));
      Query query = new Query("km_category", queryExpression.getString(), null);
      Metadata appMd = Metadata.getInstance();
      UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   
      BioCollection rootKdCategoryBios = uow.findByQuery(query);
      // The category named "Root_knowledge_document" must already exist; only the first match is
      // used.
      Bio rootKdCategoryBio = rootKdCategoryBios.elementAt(0);
      String[] categoryRelAttrPaths = {"km_parent_category_id", "km_child_category_id"};
      Object[] categoryRelAttrVals = {rootKdCategoryBio.get("km_category_id"), 
          repoKdCatBio.get("km_category_id")};
      createBio("km_category_cat_rel", categoryRelAttrPaths, categoryRelAttrVals, null, null);
      // This UnitOfWork is saved and closed before a new one is obtained, on which content_data is
      // created directly instead of through createBio.
      uow.save();
      uow.close();
      
      // data:C:\Temp\KnowledgeArticle1.doc
      appMd = Metadata.getInstance();   
      uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   
      // The content_data id is set from Metadata.getGUID() here because the content bio created
      // below refers to it through content_data_id.
      Bio contentDataBio = uow.createBio("content_data");
      File contentData = new File("C:\\Temp\\KnowledgeArticle1.doc");
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The data attribute receives the bytes of a Java-serialized File object built for this
      // path.
      ObjectOutputStream oos = new ObjectOutputStream(bytes);
      oos.writeObject(contentData);
      contentDataBio.set("content_data_id", appMd.getGUID());
      contentDataBio.set("data", bytes.toByteArray());
      uow.save();
      uow.close();
      
      // file_name:C:\Temp\KnowledgeArticle1.doc, mime_type:application/msword, 
      // content_data_id: Refers to KnowledgeArticle1 content_data
      String[] contentAttrPaths = {"file_name", "mime_type", "content_data_id"};
      Object[] contentAttrVals = {"C:\\Temp\\KnowledgeArticle1.doc", 
          "application/msword", contentDataBio.get("content_data_id")};
      // The content record refers to the blob through the GUID read back from contentDataBio.
      Bio contentBio = createBio("content", contentAttrPaths, contentAttrVals, null, null);
      
      // Bio knowledge_document
      // content_id: Refers to KnowledgeArticle1 content, title:KnowledgeArticle1, 
      // description: KnowledgeArticle1, km_locale: English, 
      // published_flag:1 (true), original_file_name: C:\Temp\KnowledgeArticle1.doc
      uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   
      String[] kmDocAttrPaths = {"content_id", "description", "km_locale", 
          "original_file_name", "published_flag", "title"};
      // content_id comes from the bio returned by createBio for content; published_flag is 1 and
      // the document_status_lkp label is PUBLISHED.
      Object[] kmDocAttrVals = {contentBio.get("content_id"), "KnowledgeArticle1", "English",
          "C:\\Temp\\KnowledgeArticle1.doc", new Integer(1), "KnowledgeArticle1"};
      List kmDocLookups = new ArrayList();
      kmDocLookups.add(new Object[]{"category_lkp", "accessories", new Boolean(false), new Integer(0)});
      kmDocLookups.add(new Object[]{"document_status_lkp", "PUBLISHED", new Boolean(false), new Integer(0)});
      Bio kmDocBio = createBio("knowledge_document", kmDocAttrPaths, kmDocAttrVals, kmDocLookups, null);
      
      // add Doc to Repo
      String[] docMemAttrPaths = {"km_category_id", "kmdoc_bio_id", "kmdoc_bio_type"};
      // The km_membership ties the document into the repository category: kmdoc_bio_id holds the
      // document's id and kmdoc_bio_type names its bio type.
      Object[] docMemAttrVals = {repoKdCatBio.get("km_category_id"), 
          kmDocBio.get("knowledge_document_id"), "knowledge_document"};
      createBio("km_membership", docMemAttrPaths, docMemAttrVals, null, null);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }
  
  /**
   * Creates a template repository linked under Root_message_template, then two message templates
   * in it through createEmailTemplate. The repository bio is passed to the helper so that it does
   * not create a second repository.
   */
  public void testCreateEmailTemplate() {
    try {
      // Bio km_category
      // name:Automated Template Repo, bio type name: message_template, repository: 1
      String[] repoAttrPaths = {"km_name", "repository", "km_doc_bio_type_name"};
      Object[] repoAttrVals = {"Automated Template Repo", new Integer(1), "message_template"};
      Bio repoTemplCatBio = createBio("km_category", repoAttrPaths, repoAttrVals, null, null);
      
      // Bio km_category_cat_rel
      // parent: Root_message_template, child: Automated Template Repo
      String rootTemplCategoryName = "Root_message_template";
      ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement(
          "km_category.km_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
          new ConstantElement(rootTemplCategoryName));
      Query query = new Query("km_category", queryExpression.getString(), null);
      Metadata appMd = Metadata.getInstance();
      UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   
      BioCollection rootTemplCategoryBios = uow.findByQuery(query);
      Bio rootTemplCategoryBio = rootTemplCategoryBios.elementAt(0);
      String[] categoryRelAttrPaths = {"km_parent_category_id", "km_child_category_id"};
      Object[] categoryRelAttrVals = {rootTemplCategoryBio.get("km_category_id"), 
          repoTemplCatBio.get("km_category_id")};
      createBio("km_category_cat_rel", categoryRelAttrPaths, categoryRelAttrVals, null, null);
      uow.save();
      uow.close();
      
      // AutoTestMailTemplate with fixed subject and description
      final String TEMPL_MSG_BODY = "Thank you for your inquiry. An agent will respond in a maximum of 2 hours. Your request id is: 12345-syxd34e";
      final String RECIP_ADDR = "fist-cust1@mail.example";
      final String RECIP_CC_ADDR = "fist-cust5@mail.example";
      final String RECIP_BCC_ADDR = "fist-cust2@mail.example";
      String[] msgAttrPaths = {"title", "description", "subject", "shortcut", "html_body", 
          "text_body", "recipient_address", "recipient_cc_address", "recipient_bcc_address"};
      Object[] msgAttrVals = {"AutoTestMailTemplate", "This is a template for automated testing.", 
          "Template Subject", "TEST SHORTCUT", TEMPL_MSG_BODY, TEMPL_MSG_BODY,
              RECIP_ADDR, RECIP_CC_ADDR, RECIP_BCC_ADDR};
      // createEmailTemplate pairs msgAttrPaths with msgAttrVals by position, so the two arrays
      // must have the same order and length (nine here).
      createEmailTemplate(repoTemplCatBio, msgAttrPaths, msgAttrVals);
      
      // IndivBioAttrResolveMailTemplate
      // description holds a bio attribute placeholder to be resolved
      final String BIO_ATTR_SUBJECT = "%%individual_customer.full_name%% - your request is " + 
          "being processed";
      msgAttrPaths = new String[]{"title", "description", "subject", "shortcut", "html_body", 
          "text_body", "recipient_address", "recipient_cc_address", "recipient_bcc_address"};
      msgAttrVals = new Object[]{"IndivBioAttrResolveMailTemplate", BIO_ATTR_SUBJECT, 
          "Template Subject", "TEST RESOLVE BIO ATTR SHORTCUT", TEMPL_MSG_BODY, TEMPL_MSG_BODY,
              RECIP_ADDR, RECIP_CC_ADDR, RECIP_BCC_ADDR};
      createEmailTemplate(repoTemplCatBio, msgAttrPaths, msgAttrVals);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }
  
  /**
   * Adds one published message_template to a repository category and records it with a
   * km_membership. With a null repository it first creates "Automated Template Repo" and links it
   * under Root_message_template, as testCreateEmailTemplate does; otherwise it uses the
   * km_category_id of the given bio. Errors are caught here and reported as a failure, so the
   * caller's own catch never sees them.
   */
  private void createEmailTemplate(Bio repository, String[] msgAttrPaths, Object[] msgAttrVals) {
    try {
      Bio repoTemplCatBio = null;
      if (repository == null) {
        // Bio km_category
        // name:Automated Template Repo, bio type name: message_template, repository: 1
        String[] repoAttrPaths = {"km_name", "repository", "km_doc_bio_type_name"};
        Object[] repoAttrVals = {"Automated Template Repo", new Integer(1), "message_template"};
        repoTemplCatBio = createBio("km_category", repoAttrPaths, repoAttrVals, null, null);
        
        // Bio km_category_cat_rel
        // parent: Root_message_template, child: Automated Template Repo
        String rootTemplCategoryName = "Root_message_template";
        ComparisonExpression queryExpression = new ComparisonExpression(new AttributeElement(
            "km_category.km_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
            new ConstantElement(rootTemplCategoryName));
        Query query = new Query("km_category", queryExpression.getString(), null);
        Metadata appMd = Metadata.getInstance();   
        UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   
        BioCollection rootTemplCategoryBios = uow.findByQuery(query);
        Bio rootTemplCategoryBio = rootTemplCategoryBios.elementAt(0);
        String[] categoryRelAttrPaths = {"km_parent_category_id", "km_child_category_id"};
        Object[] categoryRelAttrVals = {rootTemplCategoryBio.get("km_category_id"), 
            repoTemplCatBio.get("km_category_id")};
        createBio("km_category_cat_rel", categoryRelAttrPaths, categoryRelAttrVals, null, null);
        uow.save();
        uow.close();
      } else {
        repoTemplCatBio = repository;
      }
      
      List msgLookups = new ArrayList();
      msgLookups.add(new Object[]{"template_status_lkp", "PUBLISHED", new Boolean(false), new Integer(0)});
      // Every template created here gets the template_status_lkp label PUBLISHED; the message bio
      // is returned so that its message_template_id can go into the membership.
      Bio msgTemplBio = createBio("message_template", msgAttrPaths, msgAttrVals, msgLookups, null);
      
      // add message to Repo
      String[] templMemAttrPaths = {"km_category_id", "kmdoc_bio_id", "kmdoc_bio_type"};
      Object[] templMemAttrVals = {repoTemplCatBio.get("km_category_id"), 
          msgTemplBio.get("message_template_id"), "message_template"};
      createBio("km_membership", templMemAttrPaths, templMemAttrVals, null, null);
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }
  
  /**
   * Deletes agent-profile links (agnt_profile_grp_queue bios) for named users from two group
   * queues and saves after each queue. From "Frontline Agent" it removes the four admin users and
   * the two demo users. From "Escalation Agent" it removes only the four admin users, so the demo
   * users stay on that queue.
   */
  public void testPruneAgentQueue() { 
    final String AGENT_LDAP = "Demo User (LDAP)";
    final String AGENT_ADS = "Demo User (ADS)";
    final String ADMIN_NTLM = "Admin User (NTLM)";
    final String ADMIN_DEFAULT = "Default Administrator";
    final String ADMIN_LDAP = "Admin User (LDAP)";
    final String ADMIN_ADS = "Admin User (ADS)";
    final String GRP_Q_NAME = "Frontline Agent";
    final String ESCALATION_Q_NAME = "Escalation Agent";
    
    try {        
      Metadata appMd = Metadata.getInstance();   
      UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());    
      ComparisonExpression grpQueueQryExpr = new ComparisonExpression(new AttributeElement(
        "group_queue.group_queue_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
   		new ConstantElement(GRP_Q_NAME));
      Query grpQueueQuery = new Query("group_queue", grpQueueQryExpr.toString(), null);
      BioCollection groupQueues = uow.findByQuery(grpQueueQuery);
      // Only the first queue with this name is used; its group_queue_id is turned into a string
      // for the next query's constant.
      Bio groupQueue = groupQueues.elementAt(0);
      String grpQueueId = groupQueue.get("group_queue_id").toString();
      ComparisonExpression profGrpQueueQryExpr = new ComparisonExpression(new AttributeElement(
        "agnt_profile_grp_queue.group_queue_id"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
 	    new ConstantElement(grpQueueId));
      Query profGrpQueueQuery = new Query("agnt_profile_grp_queue", profGrpQueueQryExpr.toString(), null);
      BioCollection profGrpQueues = uow.findByQuery(profGrpQueueQuery);
      String agentName = null;
      // Every link on the queue is checked; links whose agent_name is one of the six listed names
      // are deleted and all others are kept, and uow.save() then applies the deletions.
      for (int i = 0; i < profGrpQueues.size(); i++) {
		Bio profGrpQueue = profGrpQueues.elementAt(i);
		agentName = profGrpQueue.getString("agent_name");
		if (agentName.equals(ADMIN_LDAP) || agentName.equals(ADMIN_NTLM) || agentName.equals(ADMIN_ADS) ||
          agentName.equals(ADMIN_DEFAULT) || agentName.equals(AGENT_LDAP) || agentName.equals(AGENT_ADS)) {
          profGrpQueue.delete();
		}
      }
      uow.save();
      
      // Repeats the lookup for the escalation queue on the same UnitOfWork, with a shorter list of
      // names to remove.
      grpQueueQryExpr = new ComparisonExpression(new AttributeElement(
        "group_queue.group_queue_name"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
   		new ConstantElement(ESCALATION_Q_NAME));
      grpQueueQuery = new Query("group_queue", grpQueueQryExpr.toString(), null);
      groupQueues = uow.findByQuery(grpQueueQuery);
      groupQueue = groupQueues.elementAt(0);
      grpQueueId = groupQueue.get("group_queue_id").toString();
      profGrpQueueQryExpr = new ComparisonExpression(new AttributeElement(
        "agnt_profile_grp_queue.group_queue_id"), BooleanOperator.createOperator(BooleanOperator.OPERATOR_EQUALS),
 	    new ConstantElement(grpQueueId));
      profGrpQueueQuery = new Query("agnt_profile_grp_queue", profGrpQueueQryExpr.toString(), null);
      profGrpQueues = uow.findByQuery(profGrpQueueQuery);
      agentName = null;
      for (int i = 0; i < profGrpQueues.size(); i++) {
		Bio profGrpQueue = profGrpQueues.elementAt(i);
		agentName = profGrpQueue.getString("agent_name");
		if (agentName.equals(ADMIN_LDAP) || agentName.equals(ADMIN_NTLM) || agentName.equals(ADMIN_ADS) ||
          agentName.equals(ADMIN_DEFAULT)) {
          profGrpQueue.delete();
		}
      }
      uow.save();
    } catch (Throwable t) {
      t.printStackTrace();
      fail("\nError: " + t.toString());
    }
  }
   
  /*
   * Helper method for bio creation 
   */
  private Bio createBio(String bioName, String[] bioAttrPaths, Object[] bioAttrVals, List lookups, List relBioMaps) throws Exception {     
    // Each call gets its own UnitOfWork and saves it once at the end, so the new bio and its
    // related bios are stored apart from any UnitOfWork the caller holds. The returned bio lets
    // callers read values they never set, such as km_category_id. For example,
    // testCreateOrganization's call creates one organization plus an email_address, a telephone
    // and an address, and stores them together in a single save.
    Metadata appMd = Metadata.getInstance();    
    UnitOfWork uow = BioTestUtil.getUOW(_useEJBs, appMd.getApplicationName());   

    Bio bio = uow.createBio(bioName);

    // Labels are applied before the attributes; a null lookups list skips this step.
    if (lookups != null) {
      Iterator lookupIt = lookups.iterator();
      while (lookupIt.hasNext()) {
        Object[] lkp = (Object[]) lookupIt.next();
        bio.setLabel((String) lkp[0], lkp[1],((Boolean) lkp[2]).booleanValue(),
            ((Integer) lkp[3]).intValue());
      }
    }
	
    // Paths and values are matched by position in the two arrays.
    bio.set(bioAttrPaths, bioAttrVals);

    Map relBioMap = null;
    Set keys = null;
    String key = null;
    Bio relBio = null;
    List lkps = null;

    // Each map in relBioMaps maps a bio type to its Object[] {collection name, paths, values,
    // labels or null}. Every map passed in this class holds a single key, so the key order of the
    // HashMap does not affect the result.
    if (relBioMaps != null) {
      Iterator it = relBioMaps.iterator();
      while (it.hasNext()) {
        relBioMap = (Map) it.next();
        keys = relBioMap.keySet();
        Iterator keyIt = keys.iterator();
        while (keyIt.hasNext()) {
          key = (String) keyIt.next();
          relBio = uow.createBio(key);
          
          Object[] data = (Object[]) relBioMap.get(key);
          // On a related bio the attributes are set before its labels, the reverse of the order
          // used for the parent.
          relBio.set((String[]) data[1], (Object[]) data[2]);
          lkps = (List) data[3];
          
          if (lkps != null) {
        	  Iterator lkpIt = lkps.iterator();
        	  while (lkpIt.hasNext()) {
        		Object[] lkp = (Object[]) lkpIt.next();
        		relBio.setLabel((String)lkp[0], lkp[1],((Boolean) lkp[2]).booleanValue(), ((Integer) lkp[3]).intValue());
        	  }
          }         
          // The related bio joins the parent's collection named in slot 0, for example "addresses"
          // for an address.
          bio.addToBioCollection((String) data[0], relBio);
        }
      }
    }
    // One save stores the parent together with all related bios created in this call.
    uow.save();  

    return bio;
  }
}
