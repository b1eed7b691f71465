package com.quaretec.shr.eai.admin;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.data.query.StaticAttributeElement;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ExportDeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;
import com.quaretec.shr.eai.admin.exception.InstancesDeploymentException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceContextImpl;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.ui.login.PasswordInvalidException;
import com.quaretec.shr.ui.login.SSOManager;
import com.quaretec.shr.ui.login.UserDoesNotExistException;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.LocaleUtils;
import com.quaretec.shr.util.internationalization.StringDisplay;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

public class AdminWebService {
    private static final ILoggerCategory _log = LoggerFactory.getInstance(AdminWebService.class);
    
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

    private static final String XML_RETURN_START = "<return-value>";
    private static final String XML_RETURN_END = "</return-value>";
 
    private static final String XML_RETURN_CODE_START = "<return-code>";
    private static final String XML_RETURN_CODE_END = "</return-code>";
 
    private static final String XML_RETURN_STRING_START = "<return-string>";
    private static final String XML_RETURN_STRING_END = "</return-string>";

    private static final String XML_RETURN_QVS_START = "<query-validations>";
    private static final String XML_RETURN_QVS_END = "</query-validations>";
    private static final String XML_RETURN_QV_START = "<query-validation>";
    private static final String XML_RETURN_QV_END = "</query-validation>";

    private static final String XML_RETURN_SUCCESS_CODE = "0";
    private static final String XML_RETURN_VALIDATION_ERROR_CODE = "-1";  // for validating the query, per se
    private static final String XML_RETURN_AUTHENTICATION_ERROR_CODE = "-2";  // for logging into EpiMetaServer
    private static final String XML_RETURN_SYSTEM_ERROR_CODE = "-3";  // for a system error of some kind
    private static final String XML_RETURN_CONTEXT_ERROR_CODE = "-4";  // for a query that needs manual validation in context

    private static final String XML_RETURN_SUCCESS = XML_HEADER +
                                                     XML_RETURN_START +
                                                        XML_RETURN_CODE_START + XML_RETURN_SUCCESS_CODE + XML_RETURN_CODE_END +
                                                     XML_RETURN_END;

    private static final String XML_RETURN_REQUIRES_CONTEXT_MSG = "This query contains a non-Bio layer macro, like @ANCESTORFOCUS, that cannot be statically " +
                                                                  "validated.  The query is probably correct, but requires manually ensuring proper logic.";
    private static final String XML_RETURN_BIO_META_NOT_FOUND_MSG = "The queried Bio cannot be found in the " +
                                                                    "application server's runtime metadata cache.  Reload the metadata.";

    private static final String XML_RETURN_NO_MESSAGE = "The system could not find a localizable description of the query's location";

    
    /**
     * Represents info about one of the places where we store queries and should validate them in metadata.
     */
    private static class MetaQueryToValidateInfo {
        public String locationDescription = null;  // this is a free-text string so that users know where they can fix
                                                   // the query if it's wrong.
        public String bioClass = null;  // the Bio type on which we'll find the query
        public String query = null;  // the query expression / string
        public String bioClassAttribute = null;  // the attribute holding the Bio type on which we validate the query
        public String queryAttribute = null;  // the attribute holding the query expression / string
        public String contextBioClassAttribute = null;  // the attribute holding the context Bio type on which to validate the query
        public BioQueryValidationMessage locationMsg = null;  // how the message changes based on the attribute values for each query
        
        public MetaQueryToValidateInfo(String locationDescription, String bioClass, String query, String bioClassAttribute, 
                                       String queryAttribute, String contextBioClassAttribute, 
                                       BioQueryValidationMessage locationMsg){
            this.locationDescription = locationDescription; 
            this.bioClass = bioClass; 
            this.query = query; 
            this.bioClassAttribute = bioClassAttribute; 
            this.queryAttribute = queryAttribute;
            this.contextBioClassAttribute = contextBioClassAttribute; 
            this.locationMsg = locationMsg;
        }
    }

    
    /** Exception used to indicate that the query has to be validated on the client / outside of here. */
    private static class RequiresContextValidationException extends Exception {
    }

    
    /** Exception used to indicate that we couldn't find the Bio in EpiMetaServer. */
    private static class BioNotInMetaValidationException extends Exception {
    }

    
    /** Bio references & children. */
    private static BioQueryValidationMessage bioReferenceChild = new BioQueryValidationMessage(

            new String[][] {
                {
                 "bio_reference__bio_reference_id.activity__bio_reference_id.activity_name", 
                 "bio_reference__bio_reference_id.activity__bio_reference_id.process_ver__process_ver_id.process__process_id.process_name" }, 
                 
                 { "bio_reference__bio_reference_id.dbl_action__bio_reference_id.dbl_action_list__dbl_action_list_id.dbl_statement__dbl_statement_id.dbl_statement_name" }, 
                 
                 { "bio_reference__bio_reference_id.dbl_expression__bio_reference_id.dbl_expression_name" }, 
                 
                 { "bio_reference__bio_reference_id.form_slot_def__bio_reference_id.form_slot_def_name", 
                   "bio_reference__bio_reference_id.form_slot_def__bio_reference_id.form_slot__form_slot_id.form__form_id.form_name" }, 
                    
                 { "bio_reference__bio_reference_id.menu__bio_reference_id.menu_name" }, 
                 
                 { "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.form__object_id.form_name", 
                   "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.navigation_name" }, 

                 { "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.form_widget__object_id.form_widget_name", 
                   "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.form_widget__object_id.form__form_id.form_name", 
                   "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.navigation_name" }, 
                    
                 { "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.menu__object_id.menu_name", 
                   "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.navigation_name" }, 
                   
                 { "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.menu_item__object_id.menu_item_name", 
                   "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.menu_item__object_id.menu__menu_id.menu_name", 
                   "bio_reference__bio_reference_id.navigation_def__bio_reference_id.navigation__navigation_id.navigation_name" }, 
                    
                 { "bio_reference__bio_reference_id.workflow_task_type__bio_reference_id.task_type_name" }
            }, 
            
            new String[][] {
                {"TXT_QUERY_LOC_BIO_REFERENCE_ACTIVITY", "a Bio Reference on the Activity {0} in the Workflow {1}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_DBL_ACTION", "a Bio Reference on an Action in the EpiExtension {0}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_DBL_EXPRESSION", "a BioReference on the EpiExpression {0}" },
                {"TXT_QUERY_LOC_BIO_REFERENCE_FORM_SLOT_DEF", "a Bio Reference the Form Slot Def {0} of Form {1}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_MENU", "a Bio Reference on the Menu {0}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_NAV_DEF_FORM", "a Bio Reference on the Navigation {1} on the Form {0}" },
                {"TXT_QUERY_LOC_BIO_REFERENCE_NAV_DEF_FORM_WIDGET", "a Bio Reference on the Navigation {2} on the Form Widget {0} on Form {1}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_NAV_DEF_MENU", "a Bio Reference on the Navigation {1} on the Menu {0}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_NAV_DEF_MENU_ITEM", "a Bio Reference on the Navigation {2} on the Menu Item {0} on Menu {1}" }, 
                {"TXT_QUERY_LOC_BIO_REFERENCE_WFT", "a Bio Reference on the Workflow Task Type {0}" } 
            }
    ); 
    

    /** All of the meta-queries that we must validate. */
    private static MetaQueryToValidateInfo[] QUERIES_TO_VALIDATE = new MetaQueryToValidateInfo[] {
         new MetaQueryToValidateInfo(
             "Bio Reference Path", 
             "meta_bio_reference_path", 
             "NOT (meta_bio_reference_path.query_string IS NULL)", 
             "bio_attribute__bio_attribute_id.bio_class__destination_bio_id.bio_class_name", 
             "query_string", 
             null, 
             bioReferenceChild
         ), 
                    
         new MetaQueryToValidateInfo(
             "Row Permission", 
             "meta_bio_row_permissions", 
             "meta_bio_row_permissions.bio_query_expression_id IS NULL", 
             "bio_class__object_id.bio_class_name", 
             "query_expression_str", 
             null, 
             new BioQueryValidationMessage(

                 new String[][] { 
                     { "bio_class__object_id.bio_class_name" }, 
                     { "bio_attribute__object_id.bio_attribute_name", 
                       "bio_attribute__object_id.bio_class__bio_class_id.bio_class_name" } 
                 }, 

                 new String[][] { 
                     {"TXT_QUERY_LOC_ROW_PERM_ATTR", "the Bio Row Permission of the Bio Class {0}" }, 
                     {"TXT_QUERY_LOC_ROW_PERM_CLASS", "the Bio Row Permission of the Bio Attribute {1}.{0}" } 
                 } 
             ) 
         ),
         
         new MetaQueryToValidateInfo(
             "Query Expression", 
             "meta_bio_row_permissions", 
             "NOT (meta_bio_row_permissions.bio_query_expression_id IS NULL)", 
             "bio_class__object_id.bio_class_name", 
             "bio_query_expression__bio_query_expression_id.query_expression_str", 
             null, 
             new BioQueryValidationMessage( 
                 new String[][] { 
                     { "bio_query_expression__bio_query_expression_id.bio_query_expression_name" } 
                 }, 
                 new String[][] { 
                     {"TXT_QUERY_LOC_QE", "the Query Expression {0}" } 
                 } 
             ) 
         ),
 
         new MetaQueryToValidateInfo(
             "QUERY-Mapped Attribute", 
             "meta_query_mapped_attribute", 
             null, // no special query filter for this table
             "bio_attribute__bio_attribute_id.bio_class__destination_bio_id.bio_class_name", 
             "query_expression_str", 
             "bio_attribute__bio_attribute_id.bio_class__bio_class_id.bio_class_name", 
             new BioQueryValidationMessage( 
                 new String[][] { 
                     { "bio_attribute__bio_attribute_id.bio_attribute_name", 
                       "bio_attribute__bio_attribute_id.bio_class__bio_class_id.bio_class_name" } 
                 }, 
                 new String[][] { 
                     {"TXT_QUERY_LOC_QM_ATTR", "the Query-Mapped attribute {1}.{0}" } 
                 } 
             ) 
         ), 
                    
         new MetaQueryToValidateInfo(
             "BIO Attribute Domain", 
             "meta_bio_attribute_domain", 
             "NOT (meta_bio_attribute_domain.query_expression_str IS NULL)", 
             "bio_class__bio_class_id.bio_class_name", 
             "query_expression_str", 
             null, 
             new BioQueryValidationMessage( 
                 new String[][] { {  "attribute_domain_name" } }, 
                 new String[][] { {  "TXT_QUERY_LOC_BAD", "the Bio-type Attribute Domain {0}" } } 
             ) 
         ),
                    
         new MetaQueryToValidateInfo(
             "Bio Collection Reference", 
             "meta_bio_collection_reference", 
             "NOT (meta_bio_collection_reference.query_string IS NULL)", 
             "bio_class__bio_class_id.bio_class_name", 
             "query_string", 
             null, // no context Bio given in the table
             bioReferenceChild // reused from above
         ),

         new MetaQueryToValidateInfo(
             "Property Value", 
             "meta_property_value", 
             "meta_property_value.parameter__parameter_id.property_value_type_name='QUERY_STRING' AND NOT (meta_property_value.property_value_pvt_BIO_CLASS IS NULL)", 
             "property_value_pvt_BIO_CLASS.bio_class_name", 
             "string_value", 
             null, 
             new BioQueryValidationMessage( 
                 new String[][] { 
                      { "extension_instance__object_id.form_widget__object_id.form_widget_name", 
                        "extension_instance__object_id.extension__extension_id.extension_name", 
                        "parameter__parameter_id.parameter_name", 
                        "extension_instance__object_id.form_widget__object_id.form__form_id.form_name" }, 
                      { "extension_instance__object_id.form__object_id.form_name", 
                        "extension_instance__object_id.extension__extension_id.extension_name", 
                        "parameter__parameter_id.parameter_name" }, 
                      { "extension_instance__object_id.menu__object_id.menu_name" }, 
                      { "extension_instance__object_id.menu_item__object_id.menu_item_name", 
                        "extension_instance__object_id.menu_item__object_id.menu__menu_id.menu_name" } 
                 }, 
                 new String[][] { 
                      {"TXT_QUERY_LOC_EXTENSION_WIDGET", "the Property {2} of the Extension {1} on the Widget {0} on Form {3}" }, 
                      {"TXT_QUERY_LOC_EXTENSION_FORM", "the Property {2} of the Extension {1} on Form {0}" }, 
                      {"TXT_QUERY_LOC_EXTENSION_MENU", "the Menu {0}" }, 
                      {"TXT_QUERY_LOC_EXTENSION_MENU_ITEM", "the Menu Item {0} of the Menu {1}" } 
                 } 
             ) 
         ) 
    };
    

    /**
     * Export the current deployment to a byte array.
     * @param username User name
     * @param password Password
     * @param deploymentName Name for the deployment
     *      When exporting deployment for a real application, specify null. The deployment name will come from the Application metadata.<br>
     *      When exporting deployment for the shared database, specify the value DEFAULT_DEPLOYMENT_NAME.<br>
     *      When exporting deployment for a shared domain, specify the shared domain name.
     * @return The new byte array containing the exported deployment
     * @throws ExportDeploymentException If there is an error.
     */
    public byte[] exportDeployment(String username, 
                                   String password, 
                                   String deploymentName) 
                                   throws ExportDeploymentException {
        try {
            return getAdminService(username, password, null).exportDeployment(username, password, deploymentName);
        } catch(DeploymentException de) {
            throw new ExportDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }


    /**
     * Export the current deployment to a byte array.
     * @param ssoToken SSO Token to use
     * @param deploymentName Name for the deployment
     *      When exporting deployment for a real application, specify null. The deployment name will come from the application metadata.<br>
     *      When exporting deployment for the shared database, specify the value DEFAULT_DEPLOYMENT_NAME.<br>
     *      When exporting deployment for a shared domain, specify the shared domain name.
     * @return The new byte array containing the exported deployment
     * @throws ExportDeploymentException If there is an error.
     */
    public byte[] exportDeploymentWithToken(String ssoToken, String deploymentName) throws ExportDeploymentException {
        try {
            return getAdminService(null, null, ssoToken).exportDeploymentWithToken(ssoToken, deploymentName);
        } catch(DeploymentException de) {
            throw new ExportDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }
    
    /**
     * Export the current deployment to a byte array.
     * @param deploymentName Name for the deployment
     *      When exporting deployment for a real application, specify null. The deployment name will come from the application metadata.<br>
     *      When exporting deployment for the shared database, specify the value DEFAULT_DEPLOYMENT_NAME.<br>
     *      When exporting deployment for a shared domain, specify the shared domain name.
     * @return The new byte array containing the exported deployment
     * @throws ExportDeploymentException If there is an error.
     */
    protected byte[] exportDeployment(String deploymentName) throws ExportDeploymentException {
        try {
            return getAdminService(null, null, null).exportDeployment(deploymentName);
        } catch(DeploymentException de) {
            throw new ExportDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }

    /**
     * Import the deployment contained in the the saved system deployment.
     * @param username User name
     * @param password Password
     * @throws ImportDeploymentException If there is an error.
     */
    public void importDeployment(String username, String password) throws ImportDeploymentException {
        try {
            getAdminService(username, password, null).importDeployment(username, password);
        } catch(DeploymentException de) {
            throw new ImportDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }
    
    
    /**
     * Import the deployment contained in the the saved system deployment.
     * @param ssoToken Token to use
     * @throws ImportDeploymentException If there is an error.
     */
    public void importDeploymentWithToken(String ssoToken) throws ImportDeploymentException {
        try {
            getAdminService(null, null, ssoToken).importDeployment(ssoToken);
        } catch(DeploymentException de) {
            throw new ImportDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }
    
    /**
     * Export all instances of the between name, display, and Bio Reference path for all
     * instances of the specified Bio Type.
     * @param username User name
     * @param password Password
     * @param bioType The Bio Type from which to get the instances.  Pass the value ALL_INSTANCES
     * to get instances for all Bio Types in the Application Deployment (excluding units of measure).
     * @param filterString A filter string.  How to use this string can be context-sensitive, depending
     * on the chosen bioType.
     * @return The String containing the exported instance information.
     * @throws InstancesDeploymentException If there is an error.
     */
    public String getInstanceDisplaysAndBioRefs(String username, 
                                              String password, 
                                              String bioType, 
                                              String filterString) 
                                              throws InstancesDeploymentException {
        try {
            return getAdminService(username, password, null).getInstanceDisplaysAndBioRefs(username, password, bioType, filterString);
        } catch(DeploymentException de) {
            throw new InstancesDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }


    /**
     * Export all instances of the between name and Bio Reference path for all
     * instances of the specified Bio Type.  Authentication is done via a token 
     * that already exists, rather than username/password.
     * @param ssoToken SSO Token to use
     * @param bioType The Bio Type from which to get the instances.  Pass the value ALL_INSTANCES
     * to get instances for all Bio Types in the Application Deployment (excluding units of measure).
     * @param filterString A filter string.  How to use this string can be context-sensitive, depending
     * on the chosen bioType.
     * @return The String containing the exported instance information.
     * @throws InstancesDeploymentException
     */
    public String getInstanceDisplaysAndBioRefsWithToken(String ssoToken, 
                                                       String bioType, 
                                                       String filterString) 
                                                       throws InstancesDeploymentException {
        try {
            return getAdminService(null, null, ssoToken).getInstanceDisplaysAndBioRefsWithToken(ssoToken, bioType, filterString);
        } catch(DeploymentException de) {
            throw new InstancesDeploymentException(de.getErrorName(), de.getMessage(), de);
        }
    }
    
    
    /**
     * Validate a query expression to see if it would compile for a given Bio class.
     * @param userName User name
     * @param password Password
     * @param bioType The BioType of the Bio object for which the query is valid.  Note that
     * non-Bio macros, like @ANCESTORFOCUS, will result in a <code>-4</code> code, and require
     * manual validation and intervention, since they can't be statically validated in this web service.
     * @param queryString The query string in the standard query grammar... look for the Javadoc of the
     * Stored Query object for the specification.
     * @param contextBioType The BioType on which @FOCUS[] is defined.
     * @return A String containing the return code(s) and optionally more info.
     */
    public String validateBioQuery(String userName, String password, String bioType, String queryString, 
                                   String contextBioType) {
        String message = null;
        String returnCode = null;
        Exception exception = null;
        
        try {
            String token = SSOManager.validate(userName, password);
            EpnyServiceManagerFactory.getInstance().setSecurityHandle(token);
            
            validateBioQuery(bioType, queryString, contextBioType, null);
            
            return AdminWebService.XML_RETURN_SUCCESS;

        } catch (PasswordInvalidException e) {
            returnCode = AdminWebService.XML_RETURN_AUTHENTICATION_ERROR_CODE;
            exception = e;
        } catch (UserDoesNotExistException e) {
            returnCode = AdminWebService.XML_RETURN_AUTHENTICATION_ERROR_CODE;
            exception = e;
        } catch (RequiresContextValidationException e) {
            returnCode = AdminWebService.XML_RETURN_CONTEXT_ERROR_CODE;
            message = AdminWebService.XML_RETURN_REQUIRES_CONTEXT_MSG;
        } catch (BioNotInMetaValidationException e) {
            returnCode = AdminWebService.XML_RETURN_SYSTEM_ERROR_CODE;
            message = AdminWebService.XML_RETURN_BIO_META_NOT_FOUND_MSG;
        } catch (EpiDataException e) {
            returnCode = AdminWebService.XML_RETURN_VALIDATION_ERROR_CODE;
            exception = e;
        } catch (Exception e) {
            returnCode = AdminWebService.XML_RETURN_SYSTEM_ERROR_CODE;
            exception = e;
        }

        if (message == null) message = exception.getMessage();
        if (exception != null) {
            _log.warn("EXP_BIO_QUERY_VALIDATION_FULL_STACK_TRACE", "Bio Query Validation full error", exception);
        }
        
        return AdminWebService.XML_HEADER +
               AdminWebService.XML_RETURN_START +
                  AdminWebService.XML_RETURN_CODE_START + returnCode + AdminWebService.XML_RETURN_CODE_END +
                  AdminWebService.XML_RETURN_STRING_START + XMLUtil.xmlEscape(message) + AdminWebService.XML_RETURN_STRING_END +
               AdminWebService.XML_RETURN_END;
    }
    

    /**
     * Validate all queries at a set of well-known locations in the Application metadata, including
     * query expressions on Bios, Bio References, etc.
     * @param userName User name
     * @param password Password
     * @return A String representing the collective return-code(s) and optionally the messages.
     */
    public String validateAllBioQueries(String userName, String password) {
        String topReturnCode = null;
        StringBuffer qv = null;  // only valid if the reachedEnd flag is true
        boolean reachedEnd = false;  // set to true if no fatal error occurred that would prevent validation
        Exception topException = null;  // the topmost exception thrown that we couldn't handle
        int[] validationCounts = new int[AdminWebService.QUERIES_TO_VALIDATE.length];  // the count of separate queries for which we validated
        int errors = 0;
        int warnings = 0;
        
        try {
            String token = SSOManager.validate(userName, password);
            EpnyServiceManagerFactory.getInstance().setSecurityHandle(token);
            EpnyServiceContext ctxt = new EpnyServiceContextImpl(EpnyServiceManagerServer.getInstance());
            UnitOfWorkImpl uow = new UnitOfWorkImpl(
                    Metadata.getInstance().getApplication().getName(), UnitOfWork.TRANSACTION_TEMP, ctxt);

            // iterate through all the query locations to parse their queries
            
            qv = new StringBuffer(AdminWebService.XML_RETURN_QVS_START);
            
            for (int i=0; i<AdminWebService.QUERIES_TO_VALIDATE.length; i++) {
                String metaBioClass = AdminWebService.QUERIES_TO_VALIDATE[i].bioClass;
                String metaQuery = AdminWebService.QUERIES_TO_VALIDATE[i].query;
                String bioClassAttribute = AdminWebService.QUERIES_TO_VALIDATE[i].bioClassAttribute;
                String queryAttribute = AdminWebService.QUERIES_TO_VALIDATE[i].queryAttribute;
                String contextBioClassAttribute = AdminWebService.QUERIES_TO_VALIDATE[i].contextBioClassAttribute;
                AdminWebService.BioQueryValidationMessage locationMsg = AdminWebService.QUERIES_TO_VALIDATE[i].locationMsg;
                
                String[] msgValuesToGet = locationMsg.attrValuesToGet();
                
                boolean hasContextBioClass = (contextBioClassAttribute != null);
                
                Query q = new Query(metaBioClass, metaQuery, null);
                
                String[] attrsToGet = new String[2 + (hasContextBioClass?1:0) + msgValuesToGet.length];
                attrsToGet[0] = bioClassAttribute;
                attrsToGet[1] = queryAttribute;
                if (hasContextBioClass) attrsToGet[2] = contextBioClassAttribute;
                System.arraycopy(msgValuesToGet, 0, attrsToGet, (hasContextBioClass?3:2), msgValuesToGet.length);
                
                Object[] qvs = uow.findByQuery(q).getAttributes(attrsToGet);
                
                validationCounts[i] = qvs.length;

                for (int j=0; j<qvs.length; j++) {
                    
                    String returnCode = null;
                    String errorMessage = null;
                    String bioType = null;
                    String queryString = null;
                    String contextBioType = null;
                    Exception exception = null;
                    
                    try {
                        bioType = (String)(((Object[])qvs[j])[0]);
                        queryString = (String)(((Object[])qvs[j])[1]);
                        if (hasContextBioClass) {
                            contextBioType = (String)(((Object[])qvs[j])[2]);
                        }
                        
                        validateBioQuery(bioType, queryString, contextBioType, uow);
                        
                        // if we get here, we had no error
                        continue;

                    } catch (RequiresContextValidationException e) {
                        returnCode = AdminWebService.XML_RETURN_CONTEXT_ERROR_CODE;
                        errorMessage = AdminWebService.XML_RETURN_REQUIRES_CONTEXT_MSG;
                    } catch (BioNotInMetaValidationException e) {
                        returnCode = AdminWebService.XML_RETURN_SYSTEM_ERROR_CODE;
                        errorMessage = AdminWebService.XML_RETURN_BIO_META_NOT_FOUND_MSG;
                    } catch (EpiDataException e) {
                        returnCode = AdminWebService.XML_RETURN_VALIDATION_ERROR_CODE;
                        exception = e;
                    } catch (Exception e) {
                        returnCode = AdminWebService.XML_RETURN_SYSTEM_ERROR_CODE;
                        exception = e;
                    }

                    if (errorMessage == null) errorMessage = exception.getMessage();
                    if (exception != null) {
                        _log.warn("EXP_BIO_QUERY_VALIDATION_FULL_STACK_TRACE", "Bio Query Validation full error", exception);
                    }
                    
                    if (returnCode == AdminWebService.XML_RETURN_CONTEXT_ERROR_CODE) {
                        ++warnings;
                    } else {
                        ++errors;
                    }
                    
                    Locale locale = LocaleUtils.getLocaleFromString(ctxt.getUserContext().getLocale());
                    
                    String[] msgValues = new String[msgValuesToGet.length];
                    System.arraycopy(((Object[])qvs[j]), (hasContextBioClass?3:2), msgValues, 0, msgValuesToGet.length);
                    String locationMessage = locationMsg.getMessage(msgValues, locale);
                    
                    String formattedMsg = StringDisplay.getText(locale, 
                            "TXT_BIO_QUERY_VALIDATION_ERROR", 
                            "The Query: {0}\nfor Bio Class: {1}\ndefined on\n{2}\nfailed with the following error:\n{3}", 
                            new Object[] { queryString, bioType, locationMessage, errorMessage } );

                    qv.append(AdminWebService.XML_RETURN_QV_START)
                      .append(AdminWebService.XML_RETURN_CODE_START)
                      .append(returnCode)
                      .append(AdminWebService.XML_RETURN_CODE_END)
                      .append(AdminWebService.XML_RETURN_STRING_START)
                      .append(XMLUtil.xmlEscape(formattedMsg))
                      .append(AdminWebService.XML_RETURN_STRING_END)
                      .append(AdminWebService.XML_RETURN_QV_END);

                } // end validating one query type
            } // end validating all queries of all types
            
            qv.append(AdminWebService.XML_RETURN_QVS_END);
            reachedEnd = true;
            
            if (warnings == 0 && errors == 0) {
                // everything went fine and nothing is wrong
                return AdminWebService.XML_RETURN_SUCCESS;
            }
            
        } catch (PasswordInvalidException e) {
            topReturnCode = AdminWebService.XML_RETURN_AUTHENTICATION_ERROR_CODE;
            topException = e;
        } catch (UserDoesNotExistException e) {
            topReturnCode = AdminWebService.XML_RETURN_AUTHENTICATION_ERROR_CODE;
            topException = e;
        } catch (Exception e) {
            topReturnCode = AdminWebService.XML_RETURN_SYSTEM_ERROR_CODE;
            topException = e;
        }
        
        
        String message = null;
        
        
        if (topException != null) {
            // if we got a top-level exception, go ahead and use that as the message to avoid developers thinking that no errors occurred
            
            message = topException.getMessage();

            _log.warn("EXP_BIO_QUERY_VALIDATION_FULL_STACK_TRACE", "Bio Query Validation full error", topException);
            
        } else {
            // otherwise, if no top-level exception occurred, we give them some decent information without the stack trace
            
            if (errors > 0) {
                topReturnCode = AdminWebService.XML_RETURN_VALIDATION_ERROR_CODE;
            } else {
                topReturnCode = AdminWebService.XML_RETURN_CONTEXT_ERROR_CODE;
            }
            
            StringBuffer sb = new StringBuffer("Bio Queries Validated:\n");
            for (int i=0; i<validationCounts.length; i++) {
                sb.append(AdminWebService.QUERIES_TO_VALIDATE[i].locationDescription)
                  .append(": ")
                  .append(validationCounts[i])
                  .append("\n");
            }
            sb.append("\nErrors: ").append(errors).append("\nWarnings: ").append(warnings);
            
            message = sb.toString();
            
            // just logging this for the server log in case someone wants to find it there under the debug level
            _log.debug("NO_USE_STRING_EXTRACTING_THIS", message, SuggestedCategory.STUDIO);
        }
        
        return AdminWebService.XML_HEADER +
               AdminWebService.XML_RETURN_START +
                  AdminWebService.XML_RETURN_CODE_START + topReturnCode + AdminWebService.XML_RETURN_CODE_END +
                  AdminWebService.XML_RETURN_STRING_START + XMLUtil.xmlEscape(message) + AdminWebService.XML_RETURN_STRING_END +
                  (reachedEnd ? qv.toString() : "") +
               AdminWebService.XML_RETURN_END;
    }


    /**
     * Validate a query expression on a Bio-type to ensure it will at least compile on a non-interface Bio
     * type (i.e., that all of the Bios included in the query exist and all of the attributes + reverse 
     * intersections contain valid attributes).
     * <p>
     * If the <code>uow</code> parameter is passed, it does not close the UnitOfWork.
     * 
     * @param bioType The BioType of the Bio object for which the query is valid.
     * @param queryString The query string in the standard query grammar... look for the Javadoc of the
     * Stored Query object for the specification.
     * @param contextBioType The BioType on which @FOCUS[] is defined.
     * @param uow The UnitOfWork in which to execute this validation.  Can pass null to create one internally.
     * @throws EpiDataException If the query is invalid.
     * @throws RequiresContextValidationException If the query is empty or contains a non-Bio layer macro, like 
     * @ANCESTORFOCUS, which cannot be validated statically.
     * @throws BioNotInMetaValidationException If we couldn't find the ultimate BioType on the server's metadata.
     */
    private void validateBioQuery(String bioType, String queryString, String contextBioType, UnitOfWorkImpl uow) 
                                        throws EpiDataException, 
                                               AdminWebService.RequiresContextValidationException, 
                                               AdminWebService.BioNotInMetaValidationException {
        // check to see if it contains any special macros that require a running Application instance

        if (queryString == null || queryString.equals("") || 

            queryString.indexOf("@INCLUDE[") != -1 || 
            queryString.indexOf("@ANCESTORFOCUS[") != -1 ||
            queryString.indexOf("@ANCESTOR[") != -1 ||
            queryString.indexOf("@FOCUS[") != -1 || 
            queryString.indexOf("@BUCKET[") != -1 || 
            queryString.indexOf("@GET[") != -1 ||
            queryString.indexOf("@FOCUS_OF_FORM_NAMED[") != -1 || 
            queryString.indexOf("@GET[") != -1 ) {
            
            throw new RequiresContextValidationException();
        }
        
        Metadata metadata = Metadata.getInstance();
        
        BioType bioTypeObject = metadata.getBioType(bioType);
        if (bioTypeObject == null) throw new BioNotInMetaValidationException();
        EpnyServiceContext ctxt = new EpnyServiceContextImpl(EpnyServiceManagerServer.getInstance());
        boolean isInterface = bioTypeObject.isInterface();
        
        if (isInterface) {
            BioType impls[] = bioTypeObject.getImplementersForUser(ctxt);
            if (impls == null || impls.length == 0) {
                // there is no implementer for this Bio type that
                // might ever be run in this Application instance, so
                // we simply skip validating it
                return;
            }
            bioTypeObject = impls[0];  // get one implementer for validation purposes only
        }
        
        if (uow == null) 
            uow = new UnitOfWorkImpl(metadata.getApplication().getName(), UnitOfWork.TRANSACTION_TEMP, ctxt);

        Bio contextBio = null;
        
        if (contextBioType != null && !contextBioType.equals("")) {
            BioType contextBioTypeObject = metadata.getBioType(contextBioType);
            if (contextBioTypeObject == null) throw new BioNotInMetaValidationException();
            
            // make a fake Bio so that we know which type to use for the focus object
            // in a non-Bio context
            contextBio = new StaticAttributeElement.DummyValidationContextBio(contextBioTypeObject);
        }
        
        Map substitutions = new HashMap();
        if (isInterface) {
            substitutions.put("@BIOTYPE", bioTypeObject.getName());
            substitutions.put(bioType.toUpperCase(), bioTypeObject.getName());
        } else {
            substitutions.put("@BIOTYPE", bioType);
        }
        
        QueryExpression qe = QueryExpression.parseQueryExpression(queryString, substitutions, metadata);
        
        com.quaretec.shr.data.query.Query q = 
            new com.quaretec.shr.data.query.Query(uow, 
                               metadata, 
                               bioTypeObject, 
                               qe, 
                               null,
                               contextBio // may be null
                               );
        
        q.compile(new UserInfo(ctxt, uow), false, false, true);
    }
    

    

    /**
     * Validate a user based on the users role assigments in the application meta data authentication property group.
     * @param username User name
     * @param password Password
     * @return Token if user is found in the appropriate application namespace.
     *          null if user does not exist.

     * @throws DeploymentException If there is an error.
     */
    public String validateUser(String username, String password) throws DeploymentException {
        return getAdminService(null, null, null).validateUser(username, password);
    }
    

    /**
     * Validate a system user based on the users role assignments in the system meta data authentication property group.
     * @param username User name
     * @param password Password
     * @return Token if user is found in the appropriate application namespace.
     *          null if user does not exist.

     * @throws DeploymentException If there is an error.
     */
    public String validateSystemUser(String username, String password) throws DeploymentException {
        return getAdminService(null, null, null).validateSystemUser(username, password);
    }

    
     /**
      * Get the list of roles for a given user id.
      * @param userId the user id.
      * @return the roles for the given user
      * @throws DeploymentException In case of errors.
      */
    public String[] getRolesForUser(String userId) throws DeploymentException {
        return getAdminService(null, null, null).getRolesForUser(userId);    
    }
    
    
    /**
     * Obtain the list of SSO Roles defined in the SSO system.
     * @return list of SSO Roles defined in the SSO system
     * @throws DeploymentException In case of errors.
     */
    public String[] getAllSSORoles() throws DeploymentException {
        return getAdminService(null, null, null).getAllSSORoles();
    }

    
    /**
     * Obtain all user names associated with a given profile.
     * 
     * @param ssoToken The ssoToken.
     * @param profileName The profile to use.
     * @param includeSSOUsers Users returned from LDAP include users with SSO roles, or
     * only those users without SSO roles (e.g., users that logged in with a password but don't
     * have SSO roles?)
     * 
     * @return A list of all user names associated with a given profile. Returns an empty list
     * if no users are associated with the specified profile and throws an execption if the 
     * same security handle is passed for two different applications.
     * @throws DeploymentException In case of errors.
     */
    public String[] getUsersForProfile(String ssoToken, String profileName, boolean includeSSOUsers) 
                                                      throws DeploymentException {
        return getAdminService(null, null, null).getUsersForProfile(ssoToken, profileName, includeSSOUsers);    
    }


    /**
     * Get the associated user profiles for the user id specified by one of these cases:
     * 
     *              userId      &     allowForOAUserOnly
     *              
     *      1)      null        &         true             -- return list for current user
     *      2)      null        &         false            -- return list for all users
     *      3)     nonNull      &         true             -- return list for userId passed, and logged in user is an OA User
     *      4)     nonNull      &         false            -- return list for userId passed, and userId is an OA User
     *      
     * @param ssoToken The ssoToken.
     * @param userId The user id.
     * @param allowForOAUserOnly If true, only return data if the OA User is the one logged in, otherwise, return in list.
     *          If false, return the data.
     * 
     * @return A list of profile names if a list for the requested user is found.
     *              Returns a list of null if the user is found but has no profile(s).
     *              Returns null if the user is not found - typically if the id is invalid.
     * 
     * @throws DeploymentException If the current user is not OA user and allowForOAUserOnly is true.
     */
    public String[] getAssociatedUserProfilesForUserId(String ssoToken, String userId, boolean allowForOAUserOnly) 
                                                      throws DeploymentException {
        return getAdminService(null, null, null).getAssociatedUserProfilesForUserId(ssoToken, userId, allowForOAUserOnly);    
    }


    /**
     * Get the roles defined in the OA Property Group for the user with the specified ID.
     * 
     * @param ssoToken The SSO Token.
     * @param userId id ("login user name") for which to find properties
     * @param allowForOAUserOnly If true, only return data if the OA User is the one logged in, otherwise, return in list.
     *          If false, get the roles for the user.
     * 
     * @return An array of Strings if could access OA ldap properties for the specified id, found the user id and the user has OA roles.
     *              Returns an empty array if user was found, but user is not an OA user (has no OA roles).
     *              Returns null if could not find the user - typically, there is no user with the specified id.
     * @throws DeploymentException In case of service side error.
     */
    public String[] getOAUserRolesForUserId(String ssoToken, String userId, boolean allowForOAUserOnly) throws DeploymentException {
        return getAdminService(null, null, null).getOAUserRolesForUserId(ssoToken, userId, allowForOAUserOnly);
    }


    /**
     * The list of user profiles defined in the OA Property Group.
     * 
     * @param ssoToken The SSO Token.
     * @return an array of the roles defined in the current application role property, returns null if none of the current roles are OA profiles.
     * 
     * @throws DeploymentException In case of service side error.
     */
    public String[] getAllOAProfiles(String ssoToken) throws DeploymentException {
        return getAdminService(null, null, null).getAllOAProfiles(ssoToken);
    }


    /**
     * Get user id for the user associated with the passed in token.
     * @param ssoToken the token (session id) of the user logged in.
     * @return user id
     * 
     * @throws DeploymentException In case of service side error.
     */
    public String getUserIdFromToken(String ssoToken) throws DeploymentException {
      return getAdminService(null, null, ssoToken).getUserIdFromToken(ssoToken);
    }
    
    
    /**
     * Saves the specified deployment unit in the database.
     * If a deployment unit with the same name already exists, the new copy
     * completely replaces the existing copy.
     * @param username UserName
     * @param password Password
     * @param deploymentUnit The deploymnet unit to save.
     * @throws DeploymentException If the specified deployment unit fails
     * any validation.
     */
    public void saveDeploymentUnit(String username, 
                                   String password,
                                   byte[] deploymentUnit) 
                                   throws DeploymentException {
        getAdminService(username, password, null).saveDeploymentUnit(deploymentUnit);
    }
    
    
    /**
     * Saves the specified deployment unit in the database, and activates
     * it as the current deployment.
     * If a deployment unit with the same name already exists, the new copy
     * completely replaces the existing copy.
     * @param username User name
     * @param password Password
     * @param deploymentUnit The deployment unit to save and activate.
     * @throws DeploymentException If the specified deployment unit fails
     * any validation.
     */
    public void saveAndApplyDeploymentUnit(String username, 
                                           String password,
                                           byte[] deploymentUnit) 
                                           throws DeploymentException {
        getAdminService(username, password, null).saveAndApplyDeploymentUnit(deploymentUnit);
    }
    
    
    /**
     * Extracts the specified deployment unit, and activates
     * it as the current deployment.
     * @param username User name
     * @param password Password
     * @param deploymentUnitName The deployment unit to save and activate.
     * @throws DeploymentException If the specified deployment unit fails
     * any validation.
     */
    public byte[] extractDeploymentUnit(String username, 
                                      String password,
                                      String deploymentUnitName) 
                                      throws DeploymentException {
        return getAdminService(username, password, null).extractDeploymentUnit(deploymentUnitName);
    }
    
    private AdminService getAdminService(String username, String password, String ssotoken) throws DeploymentException {
        AdminService instance = null;
        EpnyAuthenticationService authenticationService = null;
        EpnyServiceManager mgr = null;
        EpnyUserContext ctx = null;

        try {
            mgr = EpnyServiceManagerFactory.getInstance();
            Context initialCtx = NamingService.getInitialContext();
            Object objRef = initialCtx.lookup("EpnyAuthenticationService");
            EpnyAuthenticationServiceHome home = (EpnyAuthenticationServiceHome)PortableRemoteObject.narrow(objRef, EpnyAuthenticationServiceHome.class);  
            authenticationService = home.create();
            
            if ((username == null && password == null) && ssotoken == null) {
                // Force loading of the deployment metadata cache in case it is not already loaded.
                instance = AdminServiceBean.getInstance();
                instance.loadDeploymentMetadataCache();
            
            } else {
                if (username != null && password != null) {
                    ctx = authenticationService.getCredentials(username, password, null);
                } else if (ssotoken != null) {
                    ctx = authenticationService.getUserContext(ssotoken);
                }
    
                EpnyServiceManagerServer.getInstance().setUserContext(ctx);
                
                String instanceName = "DeploymentService";
                
                try {
                    instance = (AdminService)mgr.getLocalService(instanceName);
                } catch (EpiException ee) {
                    throw new DeploymentException(ee.getErrorName(), ee.getMessage(), ee);
                }
                
            }
            
        } catch (Exception ee) {
            throw new DeploymentException("EXP_FAILED_GETTING_THE_ADMIN_SERVICE_INSTANCE", 
                    "Unable to export the deployment unit. Check Configuration Properties to ensure that the supplied Application UserID and Password are specified correctly.", 
                    ee);
        }

        return instance;
    }


    /**
     * Information about where the Bio Query occurred that we're currently validating.
     * 
     * The messageTemplates always raw a raw format string, not an already-translated one.
     * Thus, they probably have the format<code>{LabelForModelSearch, English locale default}</code>.
     * 
     * The values are taken from another column, or can be null.  If the value is null, the next
     * message will be used.
     */
    private static class BioQueryValidationMessage {

        private final String[][] attrValuesPerMessage;
        private final String[][] msgTemplates;
        
        /**
         * Create a new list of messages
         * @param attrValuesPerMessage The list of other column(s) to pull for each message to which the template
         * applies.  The length must correspond to the size of the same-named parameter.
         * @param messageTemplates The list of message templates.  The first item in each row is the StringDisplay key
         * to use while the second is a default message.
         */
        public BioQueryValidationMessage(String[][] attrValuesPerMessage, String[][] messageTemplates) {
            Assert.assertCondition(attrValuesPerMessage.length == messageTemplates.length);
            
            this.attrValuesPerMessage = attrValuesPerMessage;
            this.msgTemplates = messageTemplates;
        }
        
        /**
         * Returns the values of the columns you have to pull to create this message.  You have to use the same
         * layout as given for attrValuesPerMessage in the constructor.
         */
        public String[] attrValuesToGet() {
            List list = new ArrayList();
            for (int i=0; i<attrValuesPerMessage.length; ++i) {
                for (int j=0; j<attrValuesPerMessage[i].length; ++j) {
                    list.add(attrValuesPerMessage[i][j]);
                }
            }
            return (String[])list.toArray(new String[0]);
        }
        

        /** 
         * Returns a fully-constructed message given the values from attributes returned by the attrsToGet[] array
         * of the row to which the query applies.
         * @param locale The language in which to translate the message.
         */
        public String getMessage(String[] valuesFromAttrsToGet, Locale locale) {
            int count = 0;
            
            for (int i=0; i<attrValuesPerMessage.length; ++i) {
                if (valuesFromAttrsToGet[count] != null) {
                    // it's okay that we support extraneous values from the attrs-to-get that aren't used in this particular message
                    String[] msgValues = new String[attrValuesPerMessage[i].length];
                    System.arraycopy(valuesFromAttrsToGet, count, msgValues, 0, attrValuesPerMessage[i].length);
                    return StringDisplay.getText(locale, msgTemplates[i][0], msgTemplates[i][1], msgValues);
                } else {
                    count += attrValuesPerMessage[i].length;
                }
            }
            
            return XML_RETURN_NO_MESSAGE;
        }
    }
}
