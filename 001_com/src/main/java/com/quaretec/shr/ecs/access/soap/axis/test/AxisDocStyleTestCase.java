/*
 * Exercises services through the ECS component layer against document-style and enumeration-typed
 * SOAP endpoints. Each test builds a Call that holds an operation name plus parallel arrays of
 * argument values and argument classes. It looks the service up by name through ServiceFactory,
 * invokes it on the native Port and reads any reply from the returned Parameter. setUp marks the
 * server started and prepares test registrations before each test method. createRequest assembles
 * the large nested planned-contact request, and both testPlannedContact and the standalone main
 * reuse it; main sends it through the generated client stub instead of the component layer.
 */
package com.quaretec.shr.ecs.access.soap.axis.test;

import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.AUNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg.CreatePlannedContactRequest_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003.ExtensionPoint_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg.PlannedContactService;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg.PlannedContactServiceService;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.PlannedContactService_pkg.PlannedContactServiceServiceLocator;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.message._2003.WFContext_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.BusinessName_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.CompanyNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.IndividualName_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.base._2003.LineList_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.AreaCityCode_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.CountryCallingCode_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.Extension_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.PhoneNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.communication.phone._2003.SubscriberNumber_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.contact._2003.InitiatorKey_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpCIS_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.KeyGrpNbr_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.party._2003.Name_Choice;
import com.quaretec.shr.ecs.access.soap.axis.test.ws.docstylews1.service.entity.teamMember._2003.KeyGrpIdType_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.docstylews1.service.provider.ecpr.shared.common._2003.PlannedContact_Type;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.FixingCurrencyTypes;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.FixingTypes;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.LondonFixing;
import com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services.PeriodType;
import com.quaretec.shr.ecs.components.Port;
import com.quaretec.shr.ecs.components.Service;
import com.quaretec.shr.ecs.components.ServiceFactory;
import com.quaretec.shr.ecs.components.runtime.Call;
import com.quaretec.shr.ecs.components.runtime.Parameter;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.util.misc.ServerStatus;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.net.URL;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AxisDocStyleTestCase extends ServerSideEpnyTestCase {

  /**
   * Holds a service name, not a URL; testMorseService passes it to ServiceFactory.getService in
   * the same way the other tests pass their literal names.
   */
  private String _moresServiceURL = "AxisMorseTestService";
  /**
   * Expected reply for the input sent by testMorseService; it is compared with equals, so it must
   * match exactly, including the trailing space.
   */
  private static final String EXPECTED_HELLO_IN_MORSE = ".... . .-.. .-.. --- ";

  /**
   * The name selects which test method runs, as suite() relies on.
   */
  public AxisDocStyleTestCase(String name) {
    super(name);
  }

  /* (non-Javadoc)
   * @see junit.framework.TestCase#setUp()
   */
  public void setUp() throws Exception {
    // Runs before every test method: base-class setup first, then the server is flagged as started
    // and test registrations are installed, ahead of the ServiceFactory lookups each test makes.
    super.setUp();
    ServerStatus.setStarted();

    ServiceRegistrations.setupForTest();
  }
  
  /**
   * Builds the suite explicitly from two named tests. testMorseService is public and starts with
   * test, so a runner that scans the class by reflection would still pick it up, but this suite
   * does not include it.
   */
  public static Test suite() {
    TestSuite testSuite = new TestSuite();
    testSuite.addTest(new AxisDocStyleTestCase("testPlannedContact"));
    testSuite.addTest(new AxisDocStyleTestCase("testEnumeration"));
    return testSuite;
  }

  public void testMorseService()
  {
    // A Call carries the operation name and two arrays matched by index: argument values and their
    // declared classes. Both arrays must have the same length and order.
    Call call = new Call("msgtoMorse");
    Parameter retVal = null;
    Object[] params= {"hello"};
    Class[] paramTypes = {String.class}; 
    call.setParamTypes(paramTypes);
    call.setParams(params);

    // The same lookup, native port and invoke sequence is repeated in each test below, with only
    // the service name and the call differing.
    Service service = ServiceFactory.getService(_moresServiceURL);
    Port port = service.getNativePort();
    // invoke returns a Parameter whose value is the reply; if the Parameter or its value were
    // null, the assertion would throw NullPointerException rather than fail.
    retVal = port.invoke(call);
    assertTrue("testMorseService", retVal.getValue().equals(EXPECTED_HELLO_IN_MORSE));
  }
   
  /**
   * Builds one fully populated request: a WFContext header and a PlannedContact body with nested
   * keys, names, a phone number and a subject party. Free-text fields hold a string naming the
   * field they fill, while versions, timestamps, dates, codes and formats come from
   * PlannedContactTestConstants. Each call builds a fresh object graph, so the two callers share
   * no instances.
   */
  private static CreatePlannedContactRequest_Type createRequest()
  {
    CreatePlannedContactRequest_Type param = new CreatePlannedContactRequest_Type();
    
    param.setBehaviorVersion(PlannedContactTestConstants.CREATE_BEHAVIOR_VERSION);
    
    WFContext_Type wfContextType = new WFContext_Type();
    
    wfContextType.setActivitySourceId("activitySourceId");
    
    wfContextType.setActivitySourceIdType("activitySourceIdType");
    
    // An empty ExtensionPoint_Type is attached, so additionalContext is present but carries no
    // content.
    ExtensionPoint_Type extPointType = new ExtensionPoint_Type();
    wfContextType.setAdditionalContext(extPointType);
    
    AUNumber_Type billAuNumType = new AUNumber_Type();
    billAuNumType.setValue("billAuNumType");
    wfContextType.setBillingAU(billAuNumType);
    
    wfContextType.setCreationTimestamp(PlannedContactTestConstants.CREATE_CREATION_TIME_STAMP);
    
    wfContextType.setHostName("hostName");
    
    wfContextType.setInitiatorId("initiatorId");
    
    wfContextType.setInitiatorIdType("initiatorIdType");
    
    wfContextType.setInvokerId("invokerId");
    
    wfContextType.setMessageId("msgId");
    
    wfContextType.setOriginatorId("originatorId");
    
    wfContextType.setOriginatorIdType("originatorIdType");
    
    wfContextType.setRefToMessageId("refToMessageId");
    
    wfContextType.setSessionId("sessionId");
    
    wfContextType.setSessionSequenceNumber("sessionSequenceNum");
    
    wfContextType.setSubActivitySourceId("subActivitySourceId");
    
    // The header is attached before the body is built; the order of attachment does not matter,
    // because only the finished param is returned.
    param.setWFContext(wfContextType);
    
    PlannedContact_Type contactType = new PlannedContact_Type();
    
    AUNumber_Type assignedAuNum = new AUNumber_Type();
    assignedAuNum.setValue("assignedAuNumType");
    contactType.setAssignedAUNumber(assignedAuNum);
    
    KeyGrpIdType_Type assignedLocationKey = new KeyGrpIdType_Type();
    assignedLocationKey.setTeamMemberId("teamMemberId");
    assignedLocationKey.setTeamMemberIdType("teamMemberIdType");
    contactType.setAssignedLocationKey(assignedLocationKey);
    
    KeyGrpIdType_Type assignedTeamMemberKey = new KeyGrpIdType_Type();
    assignedTeamMemberKey.setTeamMemberId("teamMemberKeyId");
    assignedTeamMemberKey.setTeamMemberIdType("teamMemberKeyIdType");
    contactType.setAssignedTeamMemberKey(assignedTeamMemberKey);
    
    // Each of the three IndividualName_Type blocks (team member, initiator, participating party)
    // fills the same nine fields, and they differ only in the string prefix and the format
    // constant.
    IndividualName_Type assignedTeamMemberName = new IndividualName_Type();
    assignedTeamMemberName.setFirstName("teamMemberFirstName");
    assignedTeamMemberName.setFormat(PlannedContactTestConstants.CREATE_TEAM_MEMBER_NAME_FORMAT);
    assignedTeamMemberName.setFullName("teamMemberFullName");
    assignedTeamMemberName.setLastName("teamMemberLastName");
    assignedTeamMemberName.setMiddleName("teamMemberMiddleName");
    assignedTeamMemberName.setNamePrefix("teamMemberNamePrefix");
    assignedTeamMemberName.setNameSuffix("teamMemberNameSuffix");
    assignedTeamMemberName.setNickName("teamMemberNickName");
    assignedTeamMemberName.setPhoneticName("teamMemberPhoneticName");
    contactType.setAssignedTeamMemberName(assignedTeamMemberName);
    
    contactType.setCommunicationMethodType(PlannedContactTestConstants.CREATE_COMMUNICATION_METHOD_TYPE);
    
    contactType.setContactCode(PlannedContactTestConstants.CREATE_CONTACT_CODE);
    
    contactType.setContactKey("contactKey");
    
    CompanyNumber_Type initCompanyNumber = new CompanyNumber_Type();
    initCompanyNumber.setValue("initiatorCompanyNumber");
    contactType.setInitiatorCompanyNumber(initCompanyNumber);
    
    InitiatorKey_Type initiatorKeyType = new InitiatorKey_Type();
    initiatorKeyType.setInitiatorId("initiatorKeyInitiatorId");
    initiatorKeyType.setInitiatorIdType("initiatorKeyInitiatorIdType");
    contactType.setInitiatorKey(initiatorKeyType);
    
    IndividualName_Type initiatorName = new IndividualName_Type();
    initiatorName.setFirstName("initiatorFirstName");
    initiatorName.setFormat(PlannedContactTestConstants.CREATE_INITIATOR_NAME_FORMAT);
    initiatorName.setFullName("initiatorFullName");
    initiatorName.setLastName("initiatorLastName");
    initiatorName.setMiddleName("initiatorMiddleName");
    initiatorName.setNamePrefix("initiatorNamePrefix");
    initiatorName.setNameSuffix("initiatorNameSuffix");
    initiatorName.setNickName("initiatorNickName");
    initiatorName.setPhoneticName("initiatorPhoneticName");
    contactType.setInitiatorName(initiatorName);
    
    contactType.setInstructionText("instructionText");
    
    // The participating party key and the subject party key are each a KeyGrpNbr_Type wrapping a
    // CompanyNumber_Type, so the company number is nested two levels deep.
    KeyGrpNbr_Type participatingPartyKey = new KeyGrpNbr_Type();
    CompanyNumber_Type participatingPartyCompanyNumber = new CompanyNumber_Type();
    participatingPartyCompanyNumber.setValue("participatingPartyCompanyNumber");
    participatingPartyKey.setCompanyNumber(participatingPartyCompanyNumber);
    contactType.setParticipatingPartyKey(participatingPartyKey);
    
    IndividualName_Type participatingPartyName = new IndividualName_Type();
    participatingPartyName.setFirstName("participatingPartyFirstName");
    participatingPartyName.setFormat(PlannedContactTestConstants.CREATE_PARTICIPATING_PARTY_NAME_FORMAT);
    participatingPartyName.setFullName("participatingPartyFullName");
    participatingPartyName.setLastName("participatingPartyLastName");
    participatingPartyName.setMiddleName("participatingPartyMiddleName");
    participatingPartyName.setNamePrefix("participatingPartyNamePrefix");
    participatingPartyName.setNameSuffix("participatingPartyNameSuffix");
    participatingPartyName.setNickName("participatingPartyNickName");
    participatingPartyName.setPhoneticName("participatingPartyPhoneticName");
    contactType.setParticipatingPartyName(participatingPartyName);
    
    contactType.setPastDueIndicator(PlannedContactTestConstants.CREATE_PAST_DUE_INDICATOR);
    
    // The phone parts agree with the full number: country code 1, area 123, subscriber 3987121 and
    // extension 321 combine to 1-123-3987121 ext 321.
    PhoneNumber_Type participatingPartyPhoneNum = new PhoneNumber_Type();
    
    AreaCityCode_Type participatingPartyPhoneAreaCode = new AreaCityCode_Type();
    participatingPartyPhoneAreaCode.setValue("123");
    participatingPartyPhoneNum.setAreaCityCode(participatingPartyPhoneAreaCode);
    
    CountryCallingCode_Type participatingPartyPhoneCountryCallingCode= new CountryCallingCode_Type();
    participatingPartyPhoneCountryCallingCode.setValue("1");
    participatingPartyPhoneNum.setCountryCallingCode(participatingPartyPhoneCountryCallingCode);
    
    Extension_Type participatingPartyPhoneExt = new Extension_Type();
    participatingPartyPhoneExt.setValue("321");
    participatingPartyPhoneNum.setExtension(participatingPartyPhoneExt);
    
    participatingPartyPhoneNum.setFormat(PlannedContactTestConstants.CREATE_PARTICIPATING_PARTY_PHONE_NUMBER_FORMAT);
    
    participatingPartyPhoneNum.setFullNumber("1-123-3987121 ext 321");
    
    SubscriberNumber_Type participatingPartyPhoneNumSubNum = new SubscriberNumber_Type();
    participatingPartyPhoneNumSubNum.setValue("3987121");
    participatingPartyPhoneNum.setNumber(participatingPartyPhoneNumSubNum);
    
    contactType.setPaticipatingPartyPhoneNumber(participatingPartyPhoneNum);
     
    contactType.setPlannedContactReasonCode("plannedContactReasonCode");
    
    contactType.setReasonText("reasonText");
    
    contactType.setScheduledDate(PlannedContactTestConstants.CREATE_SCHEDULED_DATE);
    
    contactType.setScheduledTime(PlannedContactTestConstants.CREATE_SCHEDULED_TIME);
    
    contactType.setStatusCode(PlannedContactTestConstants.CREATE_STATUS_CODE);
    
    // The subject party is keyed twice, once by CIS customer id here and once by company number
    // below.
    KeyGrpCIS_Type subjectPartyCISKey = new KeyGrpCIS_Type();
    subjectPartyCISKey.setCISCustId("subjectPartyCisCustId");
    contactType.setSubjectPartyCISKey(subjectPartyCISKey);
    
    contactType.setSubjectPartyEnityType(PlannedContactTestConstants.CREATE_SUBJECT_PARTY_ENTITY_TYPE);
    
    KeyGrpNbr_Type subjectPartyKey = new KeyGrpNbr_Type();
    CompanyNumber_Type subjectPartyCompanyNum = new CompanyNumber_Type();
    subjectPartyCompanyNum.setValue("subjectPartyCompanyNum");
    subjectPartyKey.setCompanyNumber(subjectPartyCompanyNum);
    contactType.setSubjectPartyKey(subjectPartyKey);
    
    // Only the business-name branch of the Name_Choice is set here; it holds a line list taken
    // from the constants and a phonetic name.
    Name_Choice subjectPartyName = new Name_Choice();
    BusinessName_Type subjectPartyBusinessName = new BusinessName_Type();
    LineList_Type subjectPartyBusinessNameList = new LineList_Type();
    subjectPartyBusinessNameList.setLine(PlannedContactTestConstants.CREATE_SUBJECT_PARTY_COMPANY_LIST);
    subjectPartyBusinessName.setLineList(subjectPartyBusinessNameList);
    subjectPartyBusinessName.setPhoneticName("subjectPartyCompanyPhoneticName");
    subjectPartyName.setBusinessName(subjectPartyBusinessName);
    contactType.setSubjectPartyName(subjectPartyName);
    
    contactType.setSummarySolicitationCode(PlannedContactTestConstants.CREATE_SUMMARY_SOLICITATION_CODE);
    
    // The request is returned only after every nested object has been attached to it.
    param.setPlannedContact(contactType);
    
    return param;
  }
  
  /**
   * Sends the request built by createRequest through the component layer, with param.getClass()
   * supplying the runtime class as the declared parameter type. The Parameter returned by invoke
   * is not read, so nothing is asserted about the reply.
   */
  public void testPlannedContact() 
  {
    Call call = new Call("createPlannedContact");
    
    CreatePlannedContactRequest_Type param = createRequest();
    
    Object[] params= {param};
    
    Class[] paramTypes = {param.getClass()};
    
    call.setParamTypes(paramTypes);
    
    call.setParams(params);

    Service service = ServiceFactory.getService("PlannedContactService");
    
    Port port = service.getNativePort();
    
    port.invoke(call);
  }
  
  /**
   * Passes two enumeration constants, then reads back a result that contains enumeration fields.
   * It prints those fields for inspection and makes no assertion on them.
   */
  public void testEnumeration() 
  {
    Call call = new Call("getLastLondonFixing");
    Object[] params= {FixingTypes.LondonSilver, FixingCurrencyTypes.GBP}; 
    
    // The argument classes are given as class literals of the two enum types, in the same order as
    // the values above.
    Class[] paramTypes = {FixingTypes.class,
        FixingCurrencyTypes.class}; 
    
    call.setParamTypes(paramTypes);
    
    call.setParams(params);

    Service service = ServiceFactory.getService("XRatesService");
    
    Port port = service.getNativePort();
    
    Parameter retVal = port.invoke(call);
    
    // This cast throws ClassCastException if the reply value is not a LondonFixing.
    LondonFixing fix = (LondonFixing) retVal.getValue();
    
    FixingCurrencyTypes currencyType = fix.getCurrency();
    PeriodType period = fix.getPeriod();
    FixingTypes type = fix.getType();
    
    // getValue on the currency, period or type throws NullPointerException if the reply left that
    // field null; date, source and text are concatenated directly and print as null instead.
    System.out.println("********"+currencyType.getValue()+"****");
    System.out.println("******"+fix.getDate()+"*****");
    System.out.println("*******"+period.getValue()+"******");
    System.out.println("*******"+fix.getSource()+"******");
    System.out.println("*******"+fix.getText()+"********");
    System.out.println("*******"+type.getValue()+"******");
    
  }
  
  /**
   * Standalone entry point that bypasses both the JUnit harness and the component layer, so setUp
   * never runs. It sends the same request from createRequest through the generated service locator
   * to a fixed endpoint.
   */
  public static void main(String[] args)
  {
    CreatePlannedContactRequest_Type param = createRequest();
    
    try {
        PlannedContactServiceService service = new PlannedContactServiceServiceLocator();
        // The URL constructor can throw MalformedURLException, which the catch below also handles.
        PlannedContactService port = service.getPlannedContactService(new URL("http://localhost:8000/ecs/webservices/PlannedContactService"));

        port.createPlannedContact(param);
    }
        catch (Exception e) {
        // Any exception, from building the endpoint or from the remote call, is printed and
        // swallowed, so main always returns normally.
        e.printStackTrace();
    }
    
  }
}
