package com.quaretec.shr.cti.application;

import com.quaretec.shr.cti.ctimanager.CtiManagerImpl;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Utility class used by CTI internals to perform basic application-specific tasks 
 * such as  searches, error message generation, or customer context parsing.
 */
public class CtiAppUtil
{
  /**
   * Searches for a customer Bio where the given phone number has been registered. 
   * @param uow UnitOfWork to use to perform search
   * @param phoneNumber phone number for which to search
   * @return Customer Bio (individual_customer or organization) if phone number provided is 
   * registered to one, and only one, customer; null if there is no registered customer found or 
   * there are multiple customers found to which the provided phone number applies
   */
  public static Bio findCustomerByPhone (UnitOfWork uow, String phoneNumber)
  throws EpiException
  {
    // With returnOneOnly true the result is only ever a Bio or null, so this cast holds.
    Object retV = doFindAllCustomersByPhone (uow, phoneNumber, true);
    return (Bio) retV;
  }

  /**
   * Searches for all customers Bios where the given phone number has been registered. 
   * @param uow UnitOfWork to use to perform search
   * @param phoneNumber phone number for which to search
   * @return List of Bios. For all the phones registered to the provided phone number,
   * returns an list with a BioCollection of individual customers where those phones are
   * registered (first element in arraylist, or null if no individuals),  and a BioCollection 
   * of organizations where those phones are registered (second element in arraylist, or null 
   * if no organizations)
   */
  public static List findAllCustomersByPhone (UnitOfWork uow, String phoneNumber)
  throws EpiException
  {
    // With returnOneOnly false the result is a two-element list, or null when no telephone
    // matches.
    Object retV = doFindAllCustomersByPhone (uow, phoneNumber, false);
    return (List) retV;
  }

  // Finds all the telephones registered to the given phone number.
  // For each telephone, find the customers (individuals, organizations) where the
  // telephone is registered.
  // If returnOneOnly is true, the return value is the first customer found, or null if
  // no customers are found to have the phone registered to them or more than one customer
  // is found to have the phone registered to them.
  // If returnOneOnly is false, the return value is an ArrayList with two BioCollections for
  // all the customers found:
  // The first element in the ArrayList is a BioCollection of  individual_customer, and the 
  // second element in the ArrayList is a BioCollection of organization.
  // Each of the BioCollection or the ArrayList as a whole may be null if no elements of 
  // the corresponding type were found.
  // Returns null when no telephones are found
  private static Object doFindAllCustomersByPhone (UnitOfWork uow, String phoneNumber, boolean returnOneOnly)
  throws EpiException
  {
    Object retV = null;
    
    BioCollection phones = CtiAppUtil.findPhonesByNumber (uow, phoneNumber);
    // No matching telephone gives null in both modes, before any customer query runs.
    if (phones != null && phones.size () > 0)
    {
      List allIndivIds = new ArrayList ();
      List allOrganizationIds = new ArrayList ();

      // A phone may carry both an individual and an organization id, and both are collected. Ids
      // are not deduplicated: one customer registered on two matching phones counts twice.
      for (int i = 0; i < phones.size (); i++)
      {
        Bio cBio = phones.elementAt (i);
        String id1 = cBio.getString (ATTR_INDIVIDUAL_ID);
        if (id1 != null)
           allIndivIds.add (id1); 
        id1 = cBio.getString (ATTR_ORGANIZATION_ID);
        if (id1 != null)
           allOrganizationIds.add (id1); 
      }

      if (returnOneOnly)
      {
        // Requires exactly one id across all phones. One individual plus one organization (2)
        // gives null, and so do two phone rows pointing at the same individual (2).
        if (allIndivIds.size () + allOrganizationIds.size () == 1)
        {
          // if there is only one, then we can try one by one 
          for (int i = 0; i < phones.size (); i++)
          {
            Bio cBio = phones.elementAt (i);
            String individualId = cBio.getString (ATTR_INDIVIDUAL_ID);
            String organizID = cBio.getString (ATTR_ORGANIZATION_ID);
            Query queryCustomer = null;
            BioCollection custColl = null;
            if (individualId != null)
            {
              // Exact-match lookup of the customer by the id copied from the phone.
              HelperBio customerBio = uow.createHelperBio (BIO_INDIVIDUAL_CUSTOMER); 
              customerBio.set (ATTR_INDIVIDUAL_ID, individualId);
              queryCustomer = customerBio.getQuery ();
            }
            else if (organizID != null)
            {
              HelperBio customerBio = uow.createHelperBio (BIO_ORGANIZATION); 
              customerBio.set (ATTR_ORGANIZATION_ID, organizID);
              queryCustomer = customerBio.getQuery ();
            }
            if (queryCustomer != null)
              custColl = uow.findByQuery (queryCustomer);
            if (custColl != null && custColl.size () > 0)
            {
              // If several customers match the id, only the first is returned.
              retV = custColl.elementAt (0);
              break;
            }
          }
        }
      }
      else
      {
        BioCollection allIndividuals = null;
        BioCollection allOrganizations = null;
        // One OR query per customer type covers every collected id, instead of one query per
        // phone. Duplicate ids are passed as they are.
        if (allIndivIds.size () > 0)
        {
          HelperBio customerBio = uow.createHelperBio (BIO_INDIVIDUAL_CUSTOMER); 
          customerBio.useForQBE ();
          customerBio.setForOr (CtiAppUtil.ATTR_INDIVIDUAL_ID, allIndivIds);
          Query queryCustomer = customerBio.getQuery ();
          if (queryCustomer != null)
            allIndividuals = uow.findByQuery (queryCustomer);
        }
        if (allOrganizationIds.size () > 0)
        {
          HelperBio customerBio = uow.createHelperBio (BIO_ORGANIZATION); 
          customerBio.useForQBE ();
          customerBio.setForOr (CtiAppUtil.ATTR_ORGANIZATION_ID, allOrganizationIds);
          Query queryCustomer = customerBio.getQuery ();
          if (queryCustomer != null)
            allOrganizations = uow.findByQuery (queryCustomer);
        }
        // The list always has two slots: index 0 individuals, index 1 organizations. A slot is
        // null when no id of that type was found or no query was built.
        ArrayList toReturn = new ArrayList ();
        toReturn.add (allIndividuals);
        toReturn.add (allOrganizations);
        retV = toReturn;
      }
    }
    return retV;
  }

  /**
   * Searches for a set of phone Bios where the given phone number has been registered. 
   * The full telephone number is tried first, then the regular telephone number.
   * @param uow UnitOfWork to use to perform search
   * @param phoneNumber phone number for which to search
   * @return BioCollection of phones Bios found for given phone number, or null if not found
   * phones found
   */
  public static BioCollection findPhonesByNumber (UnitOfWork uow, String phoneNumber)
    throws EpiException
  {
    BioCollection retV = null;
    
    // The full_telephone_number match is tried first.
    HelperBio fullTelephoneNumberBio = uow.createHelperBio (BIO_TELEPHONE);    
    fullTelephoneNumberBio.set (ATTR_FULL_TELEPHONE_NUMBER, phoneNumber);
    Query fullTelephoneNumberQuery = fullTelephoneNumberBio.getQuery ();
    retV = uow.findByQuery (fullTelephoneNumberQuery);

    // telephone_number is searched only when the full-number search finds nothing, and the two
    // results are never merged. The second search's result is returned as is, so it may be an
    // empty collection rather than null.
    if (retV == null || retV.size () == 0)
    {
      _log.debug ("LOG_CTI_APP_UTIL_BIONOTFOUND_BY_FULLNUMBER",
                  "Telephone bio not found where full " +
                  "number matches phone number provided.  Will search based " +
                  "on regular number (phoneNumberProvided) ({0})",
                  SuggestedCategory.CTI,
                  phoneNumber);

      HelperBio telephoneNumberBio = uow.createHelperBio (BIO_TELEPHONE);
      telephoneNumberBio.set (ATTR_TELEPHONE_NUMBER, phoneNumber);
      Query telephoneNumberQuery = telephoneNumberBio.getQuery ();
      retV = uow.findByQuery (telephoneNumberQuery);
      if (retV != null && retV.size () != 0)
      {
        _log.debug ("LOG_CTI_APP_UTIL_BIOFOUND_BY_REGULARNUMBER",
                    "Telephone bio found where regular number " +
                    "matches phone number provided (phoneNumberProvided) ({0})",
                    SuggestedCategory.CTI,
                    phoneNumber);
      }
      else
      {
        _log.debug ("LOG_CTI_APP_UTIL_BIONOTFOUND_BY_REGULARNUMBER",
                    "Telephone bio not found where regular " +
                    "number matches phone number provided (phoneNumberProvided) ({0})",
                    SuggestedCategory.CTI,
                    phoneNumber);
      }
    }
    else
    {
      _log.debug ("LOG_CTI_APP_UTIL_BIOFOUND_BY_FULLNUMBER",
                  "Telephone bio found where full number " +
                  "matches phone number provided (phoneNumberProvided) ({0})",
                  SuggestedCategory.CTI,
                  phoneNumber);
    }

    return retV;
  }

  /**
   * Composes and returns a localized, human-readable error message based on an error
   * code and any error arguments, the Locale of the agent handling the error
   * and an optional fallback text message.
   * @param item Work item for which an error condition triggered this method call
   * @return String containing a localized error message based on the entries available
   * in the workItem. The work item should have a TXT code and any error arguments as
   * part of its entries.
   */
  public static String createErrorMessage (CtiWorkItem item)
  {
    String retV = null; // return value

    StringDisplay sd = null; // used for localization
    // Without an agent locale, sd stays null. A TXT_ code then returns the fallback description
    // verbatim, and any other code returns the fixed English text.
    Locale loc = (Locale) item.getParameter ("epnyParam_Agent_Locale");
    if (loc == null)
      _log.warn ("LOG_CTI_APPUTIL_NOLOCALEFORERRORMESSAGE",
                 "Locale is unknown for agent. Will generate English error message (agent)({0})",
                 SuggestedCategory.CTI,
                 item.getParameter ("epnyParam_AEF_AgentUserID"));
    else
    sd = new StringDisplay (loc);

    // Look for error signature items in the current work item
    String desc = (String) item.getParameter ("epnyParam_Error_Description"); // fallback string
    String code = (String) item.getParameter ("epnyParam_Error_Code"); // TXT code
    Object [] descArgs = (Object[]) item.getParameter ("epnyParam_Error_Description_Arguments"); // arguments
    
    // With no code, the description is returned unchanged, which may be null.
    if (code != null)
    {
      // Only codes with the case-sensitive "TXT_" prefix are looked up for localization.
      if (code.startsWith ("TXT_"))
      {
        // code is TXT_ code, try to localize
        if (sd != null)
        {
          if (descArgs != null)
          {
            _log.debug ("LOG_CTI_APPUTIL_ARGUMENTS_FOR_ERRORMESSAGE_WITH_TXTCODE",
                        "Will generate error message from txt code using arguments (itemType,itemPartyNumber,itemErrorDescriptionArguments)({0},{1},{2})",
                        SuggestedCategory.CTI,
                        item.getType (),
                        item.getParameter ("epnyParam_Party_Number"),
                        descArgs);
            // The description serves as fallback text when the code has no localized entry.
            retV = sd.getText (code, desc, descArgs);
          }
          else
          {
            _log.debug ("LOG_CTI_APPUTIL_NO_ARGUMENTS_FOR_ERRORMESSAGE_WITH_TXTCODE",
                        "Will generate error message from txt code no arguments (itemType,itemPartyNumber)({0},{1})",
                        SuggestedCategory.CTI,
                        item.getType (),
                        item.getParameter ("epnyParam_Party_Number"));
            retV = sd.getText (code, desc);
          }
        }
        else
        {
          _log.debug ("LOG_CTI_APPUTIL_NO_STRINGDISPLAY_WITH_LOCALE_FOR_ERRORMESSAGE_WITH_TXTCODE",
                      "Will generate error message from txt code without locale-based string display (itemType,itemPartyNumber)({0},{1})",
                      SuggestedCategory.CTI,
                      item.getType (),
                      item.getParameter ("epnyParam_Party_Number"));
          // Can be null when the item carries a code but no description.
          retV = desc;
        }
      }
      else
      {
        // code does not have the TXT prefix, could be a literal string
        if (sd != null)
        {
          _log.debug ("LOG_CTI_APPUTIL_NO_ARGUMENTS_FOR_ERRORMESSAGE_WITHOUT_TXTCODE",
                      "Will generate error message from non-txt code no arguments (itemType,itemPartyNumber)({0},{1})",
                      SuggestedCategory.CTI,
                      item.getType (),
                      item.getParameter ("epnyParam_Party_Number"));
          // A code without the TXT_ prefix is never shown to the agent; a generic localized
          // message replaces it.
          retV = sd.getText ("TXT_NONTRANSLATABLE_MESSAGE",
                             "Cannot translate error message. Check the logs");
        }
        else
        {
          _log.debug ("LOG_CTI_APPUTIL_NO_STRINGDISPLAY_WITH_LOCALE_FOR_ERRORMESSAGE_WITHOUT_TXTCODE",
                      "Will generate error message from non-txt code without locale-based string display (itemType,itemPartyNumber)({0},{1})",
                      SuggestedCategory.CTI,
                      item.getType (),
                      item.getParameter ("epnyParam_Party_Number"));
          retV = "Cannot translate error message. Check the logs";
        }
      }
    }
    else
    {
      // no code found, just use the description
      _log.debug ("LOG_CTI_APPUTIL_ERRORMESSAGE_WITHOUT_CODE",
                  "Will generate error message without code (itemType,itemPartyNumber)({0},{1})",
                  SuggestedCategory.CTI,
                  item.getType (),
                  item.getParameter ("epnyParam_Party_Number"));
      retV = desc;
    }
    
    return retV;
  }
  
  /**
   * Parses a customer context string into up to three strings.
   * @param custContext customer context string
   * @return Array of up to 3 elements:
   * 0. The customer id
   * 1. 'customer context' string, or null if not provided
   * 2. 'read only' customer context, or null if not provided
   * @return null if the given customer context is null
   */
  public static Object [] parseCustomerContext (String custContext)
  {
    Object [] retV = null;
    if (custContext != null)
    {
      // When the input is non-null the array always has length 3; slots not present in the string
      // stay null.
      retV = new Object [3]; // we'll use all three
      
      // Only the first two semicolons split the string. Example: "42;abc;ro;x" gives ["42", "abc",
      // "ro;x"].
      int firstSC = custContext.indexOf (';');
      int secondSC = -1;
      
      _log.debug ("LOG_CTI_APP_UTIL_PARSE_CC_MISC_INFO_ONE",
                  "Parsed customer context (originalCustomerContextString,firstSemiColonIndex)({0},{1})",
                  SuggestedCategory.CTI,
                  custContext,
                  String.valueOf (firstSC));
      
      if (firstSC < 0)
      {
        // only customer id
        retV [0] = custContext;
        retV [1] = null;
        retV [2] = null;
        _log.info ("LOG_CTI_APP_UTIL_PARSE_CC_FOR_ID",
                   "Parsed customer context (customerIDSubstring,mainSubstring,readOnlySubstring)({0},{1},{2})",
                   SuggestedCategory.CTI,
                   retV [0],
                   retV [1],
                   retV [2]);
      }
      else
      {
        // customer id and maybe the rest
        retV [0] = custContext.substring (0, firstSC);
        secondSC = custContext.indexOf (';', firstSC+1);
        
        _log.debug ("LOG_CTI_APP_UTIL_PARSE_CC_MISC_INFO_TWO",
                    "Parsed customer context (secondSemiColonIndex)({0})",
                    SuggestedCategory.CTI,
                    String.valueOf (secondSC));
        
        if (secondSC < 0)
        {
          // we have one more, but do not have read_only part (which would be the third party)
          retV [1] = custContext.substring (firstSC+1);
          retV [2] = null;
          _log.info ("LOG_CTI_APP_UTIL_PARSE_CC_FOR_ID_AND_MAIN",
                     "Parsed customer context (customerIDSubstring,mainSubstring,readOnlySubstring)({0},{1},{2})",
                     SuggestedCategory.CTI,
                     retV [0],
                     retV [1],
                     retV [2]);
        }
        else
        {
          // two part and maybe third part
          retV [1] = custContext.substring (firstSC+1, secondSC);
          retV [2] = custContext.substring (secondSC+1);
          _log.info ("LOG_CTI_APP_UTIL_PARSE_CC_FOR_ID_MAIN_AND_READONLY",
                     "Parsed customer context (customerIDSubstring,mainSubstring,readOnlySubstring)({0},{1},{2})",
                     SuggestedCategory.CTI,
                     retV [0],
                     retV [1],
                     retV [2]);
        }
      }
    }
    else
    {
      _log.debug ("LOG_CTI_APP_UTIL_CANNOT_PARSE_CC",
                  "Cannot parse customer context. Received null reference to customer context",
                  SuggestedCategory.CTI);
    }
    return retV;
  }

  /**
   * Searches for an agent Bio for a particular userID.
   * @param uow UnitOfWork to use to perform search
   * @param userID userID for which to search
   * @return Agent Bio if one is found for the userID provided, null otherwise
   */
  public static Bio findAgentByUserID (UnitOfWork uow, String userID)
  throws EpiException
  {
    Bio retV = null;
    // The user name is escaped before it is placed inside the quoted query literal.
    Query userDataQry = new Query (BIO_USER_DATA, new StringBuffer ().append (BIO_USER_DATA)
        .append (".").append (ATTR_USER_DATA_USER_NAME)
        .append (" = '").append (QueryHelper.escape (userID))
        .append ("'").toString (), null);
    BioCollection userDataBC = uow.findByQuery (userDataQry);
    if (userDataBC != null && userDataBC.size () > 0)
    {
      // Only the first matching user_data record is used when several share the user name.
      Bio userDataBio = userDataBC.elementAt (0);
      String userDataID = userDataBio.getString (ATTR_USER_DATA_ID);
      // An agent is linked to its user record through a user_data_id attribute that both types
      // carry.
      Query agentQry = new Query (BIO_AGENT, new StringBuffer ().append (BIO_AGENT)
          .append (".").append (ATTR_AGENT_USER_DATA_ID)
          .append (" = '").append (userDataID).append ("'").toString (), null);
      BioCollection agentBC = uow.findByQuery (agentQry);
      if (agentBC != null && agentBC.size () > 0)
      {
        retV = agentBC.elementAt (0);
      }
      else
      {
        // A user record with no agent is logged as an error and gives null, the same as an unknown
        // user.
        _log.error ("LOG_CTI_APPUTIL_NOAGENTFORUSERID",
                    "Cannot find agent BIO for userID (username)({0}",
                    SuggestedCategory.CTI,
                    userID);
      }
    }
    else
    {
      _log.error ("LOG_CTI_APPUTIL_NOUSERDATAFORUSERID",
                  "Cannot find user_data BIO for userID (username)({0}",
                  SuggestedCategory.CTI,
                  userID);
    }
    
    return retV;
  }
  
  /**
   * Checks whether a dialed number contains characters that are not allowed by the CTI internals.
   * @param inDialedNumber dialed number to check
   * @return true if the dialed number contains an invalid character, false otherwise.
   */
  public static boolean dialedNumberContainsInvalidCharacters (String inDialedNumber)
  {
    // The character rules come from CtiManagerImpl, so this answer always matches what the CTI
    // internals accept.
    return CtiManagerImpl.dialedNumberContainsInvalidCharacters (inDialedNumber);
  }

  // Type names
  private static final String BIO_TELEPHONE = "telephone";
  private static final String BIO_INDIVIDUAL_CUSTOMER = "individual_customer";
  private static final String BIO_ORGANIZATION = "organization";
  private static final String BIO_AGENT = "agent";
  private static final String BIO_USER_DATA = "user_data";
  
  // Attribute names
  private static final String ATTR_TELEPHONE_NUMBER      = "telephone_number";
  private static final String ATTR_FULL_TELEPHONE_NUMBER = "full_telephone_number";
  private static final String ATTR_INDIVIDUAL_ID         = "individual_id";
  private static final String ATTR_ORGANIZATION_ID       = "organization_id";
  private static final String ATTR_AGENT_USER_DATA_ID    = "user_data_id";
  private static final String ATTR_USER_DATA_ID          = "user_data_id";
  private static final String ATTR_USER_DATA_USER_NAME   = "user_name";

  private static ILoggerCategory _log = LoggerFactory.getInstance (CtiAppUtil.class);
}
