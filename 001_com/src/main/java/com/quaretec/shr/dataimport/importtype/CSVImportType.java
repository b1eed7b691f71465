/*
 * Turns one delimited text record into a helper bio whose attributes follow the import map's
 * column order. init reads the delimiter, the qualifier and the map details into two arrays
 * indexed by column position: the bio attribute name and the import default.
 * createExternalBIO(String, ...) makes an empty helper bio and passes the line to
 * assignValueToBIO. That method walks the tokens, rejoins fields that a delimiter split inside
 * qualifiers and fills empty fields from the defaults. It hands each value to setAttributeValue,
 * which parses date attributes. init must run before getExternalBioName or any record conversion.
 */
package com.quaretec.shr.dataimport.importtype;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.util.DateParser;
import com.quaretec.shr.dataimport.error.ImportConfigException;
import com.quaretec.shr.dataimport.error.ImportException;
import com.quaretec.shr.dataimport.util.ImportFile;
import com.quaretec.shr.metadata.objects.generated.ImportMapDetailIfc;
import com.quaretec.shr.metadata.objects.generated.ImportMapIfc;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * CSV Import Type
 */
public class CSVImportType
    implements com.quaretec.shr.dataimport.importtype.ImportType
{
    /**
     * define field delimiter as <code>String</code>
     */
    private String FIELD_DELIMITER = ",";

    /**
     * define record delimiter as <code>String</code>
     */
    private String RECORD_DELIMITER = "\n";

    /**
     * define field qualifier as <code>String</code>
     */
    private final String FILED_QUALIFIER_NONE = "NONE";
    /**
     * This is a sentinel: while the qualifier equals it, tokens are taken as they are and never
     * joined across delimiters.
     */
    private String FILED_QUALIFIER = FILED_QUALIFIER_NONE;

    /**
     * define null value as <code>String</code>
     */
    private String NULL_DEFAULT = "NULL";

    /**
     * define list of <code>ImportMapDetailIfc</code>
     */
    private List _importDetails = new ArrayList();

    /**
     *  define array of external attribute list.
     */
    String[] _attributeList = new String[0];

    /**
     *  define array of external default attribute list.
     */
    String[] _attributeDefaults = new String[0];

    /**
     *  define Locale to parse dates.
     */
    Locale _locale = Locale.getDefault();

    /**
     * Every Exception during the metadata read is wrapped as IMPORT_EXP_ATTRIBUTE_TAG_DEF,
     * including a tag order outside 0..n-1 for n details, which overflows the arrays below.
     */
    public void init(ImportMapIfc importMap) throws ImportException
    {
        try
        {
            FIELD_DELIMITER = importMap.getCsvColumnDelimiter();
            RECORD_DELIMITER = importMap.getCsvNextRecordDelimiter();
            FILED_QUALIFIER = importMap.getCsvFieldQualifier();
            _importDetails.clear();
            _importDetails = importMap.getImportMapDetailByImportMapId();

            // Both arrays are sized by the detail count, so tag orders must be 0-based and dense;
            // with duplicate orders the later detail wins and a slot stays null.
            _attributeList = new String[_importDetails.size()];
            _attributeDefaults = new String[_importDetails.size()];

            for(int i = 0; i < _importDetails.size(); i++)
            {
                // Example: details listed with tag orders 2, 0, 1 fill slots 2, 0 and 1 with their
                // attribute names, whatever their order in the list.
                _attributeList[((ImportMapDetailIfc) _importDetails.get(i)).getStreammapTag().getTagOrder().intValue()] = ((ImportMapDetailIfc) _importDetails
                        .get(i)).getBioAttribute().getBioAttributeName();
                _attributeDefaults[((ImportMapDetailIfc) _importDetails.get(i)).getStreammapTag().getTagOrder()
                        .intValue()] = ((ImportMapDetailIfc) _importDetails.get(i)).getImportDefault();
            }

            if(_log.isDebugEnabled())
            {
                // Logs by column slot, so the i-th line shows column i, not the i-th detail in the
                // list.
                for(int i = 0; i < _importDetails.size(); i++)
                    _log.debug("LOG_CSV_IMPORT_MAP_DETAIL_ATTRIBUTE_NAME",
                            "Import map detail's attribute name = {0}, default defined  if any = {1} ", SuggestedCategory.DATA_IMPORT,
                            new Object[] { _attributeList[i], _attributeDefaults[i] });
            }
        }
        catch(Exception e)
        {
            throw new ImportException("IMPORT_EXP_ATTRIBUTE_TAG_DEF",
                    "Unable to read external bio attributes/ file tags from metadata.", null, e);
        }
    }

    /**
     * Takes the bio class of the first map detail; with no details, including before init, get(0)
     * throws IndexOutOfBoundsException.
     */
    public String getExternalBioName()
    {
        if(_log.isDebugEnabled())
            _log.debug("LOG_CSV_IMPORT_BIO_NAME", "External BIO name = {0} ", SuggestedCategory.DATA_IMPORT, new Object[] {
                ((ImportMapDetailIfc) _importDetails.get(0)).getBioClass().getBioClassName() });
        return ((ImportMapDetailIfc) _importDetails.get(0)).getBioClass().getBioClassName();
    }

    public Bio createExternalBIO(ImportFile importFile) throws ImportException
    {
        // CSV records arrive as strings through the other overload; this one returns null.
        return null;
    }

    public HelperBio createExternalBIO(String bioName, UnitOfWork uow, String dataFromFile) throws ImportException
    {
        HelperBio extBIO = null;
        try
        {
            extBIO = uow.createHelperBio(bioName);
            // An ImportException from field assignment propagates as it is; only the
            // EpiDataException from creating the helper bio is wrapped below.
            extBIO = assignValueToBIO(extBIO, dataFromFile, FIELD_DELIMITER);
        }
        catch(EpiDataException e)
        {
            throw new ImportException("EXP_CSV_EXTERNAL_BIO_CREATION_FAILED", "Unable to create external bio to store data.",
                    null, e);
        }

        return extBIO;
    }

    /**
     * Fills in and returns the same bio it was given. The parameter hides the field of the same
     * name; the only caller passes that field.
     */
    private HelperBio assignValueToBIO(HelperBio extBio, String dataFromFile, String FIELD_DELIMITER) throws ImportException
    {
        // Add the return token true parameter in StringTokenizer to stop skipping
    	// the delimiters e.g. ,"",,
        StringTokenizer strTokens = new StringTokenizer(dataFromFile, FIELD_DELIMITER, true);

        try
        {
            int attributeCount = 0;
            // Starting with the delimiter makes a leading delimiter count as an empty first field:
            // ",a" gives attribute 0 its default and attribute 1 the value a.
            String previousToken = FIELD_DELIMITER;
            // This goes false only while a qualifier has been opened and not closed; delimiter
            // tokens then fall through to the value branch and are appended to restOfToken.
            boolean setValueToAttribute = true;
        	String restOfToken = "";
            
        	while(strTokens.hasMoreTokens())
            {
                String tokenValue = strTokens.nextToken();
                if(tokenValue.equals(FIELD_DELIMITER) && setValueToAttribute)
                {
                    // A delimiter right after a value only closes that value. It marks an empty
                    // field when it follows another delimiter, and another when it is the last
                    // token, so "a," gives attribute 1 its default.
                    int emptyFields = (previousToken.equals(tokenValue) ? 1 : 0) + (strTokens.hasMoreTokens() ? 0 : 1);
                    for(int n = 0; n < emptyFields; n++)
                    {
                        String defaultValue = _attributeDefaults[attributeCount];
                        // A null default leaves the attribute untouched but still uses up its
                        // column; a default of NULL, in any case, sets the attribute to null.
                        if(defaultValue != null)
                        {
                            if(defaultValue.equalsIgnoreCase(NULL_DEFAULT))
                                setAttributeValue(extBio, attributeCount, null);
                            else
                                setAttributeValue(extBio, attributeCount, defaultValue);
                        }
                        attributeCount++;
                    }
                }
                else
                {
                    if(!FILED_QUALIFIER.equals(FILED_QUALIFIER_NONE))
                    {
                    	// Reset for every value token; it turns false again only if the joined
                    	// text still holds a single qualifier.
                    	setValueToAttribute = true;
                    	
                    	// Check data for field qualifier, in case more than one qualifiers.
                    	if(!restOfToken.equals(""))
                    		tokenValue = restOfToken + tokenValue.toString();
                    	
                        int startIndex = tokenValue.indexOf(FILED_QUALIFIER);
                        // Example with a double-quote qualifier: "a,b",c splits into "a then ,
                        // then b" then , then c; the first two are held in restOfToken, the third
                        // completes "a,b", which becomes a,b for attribute 0, and c goes to
                        // attribute 1.
                        int endIndex = tokenValue.lastIndexOf(FILED_QUALIFIER);
                        //data contains " value."
                        if (startIndex > -1  && endIndex > -1 && startIndex < endIndex)
                        {
                            if(_log.isDebugEnabled())
                                _log.debug("LOG_CSV_IMPORT_FIELD_DATA",
                                        "Data = {0}, field qualifier start index {1}, field qualifier end index {2} ",
                                        SuggestedCategory.DATA_IMPORT, new Object[] { tokenValue, Integer.valueOf(startIndex),
                                                Integer.valueOf(endIndex) });
                            // Keeps only the text between the first and last qualifier and drops
                            // anything outside them; the slice assumes a one-character qualifier.
                            // An empty quoted field gives an empty string, not the default.
                            tokenValue = tokenValue.substring(startIndex + 1, endIndex);
                        }
                        //data contains just "
                        else if (startIndex > -1 && endIndex > -1 && startIndex == endIndex)
                        {
                        	//Don't set the attribute, in case there is more data to follow.
                        	restOfToken = tokenValue;
                        	// If the record ends while a qualifier is still open, the held text is
                        	// never set and the field count check below fails.
                        	setValueToAttribute = false;
                        }
                        	
                    }

                    if(_log.isDebugEnabled())
                        _log.debug("LOG_CSV_IMPORT_FIELD_FINAL_DATA", "Data = {0} ", SuggestedCategory.DATA_IMPORT,
                                new Object[] { tokenValue });

                    if(setValueToAttribute)
                    {
                        setAttributeValue(extBio, attributeCount, tokenValue);
                        attributeCount++;
                        restOfToken = "";
                    }
                }
                // The joined and unquoted value is remembered, so a delimiter after it closes that
                // field instead of counting as an empty one.
                previousToken = tokenValue;
            }

            // Fewer fields than mapped attributes ends here as a configuration error, and an empty
            // line counts 0 fields. More fields overrun an array first and surface as
            // EXP_CSV_EXT_RECORDSET_ASSIGN.
            if(_attributeList.length != attributeCount)
                throw new ImportConfigException("EXP_CSV_ERROR_CONFIG_MISMATCH",
                        "The CSV file field count {0} does not match the external Bio attribute count {1}.", new Object[] {
                            Integer.valueOf(attributeCount), Integer.valueOf(_attributeList.length) });
        }
        catch(IndexOutOfBoundsException e)
        {
            throw new ImportException("EXP_CSV_EXT_RECORDSET_ASSIGN",
                    "Error in assigning the data from file to external Bio. "
                            + "Make sure the header of CSV matches the external recordset/BIO definition.", null, e);
        }

        return extBio;
    }

    /**
     * The column index selects the attribute name; a null value skips date parsing and is set as
     * null.
     */
    private void setAttributeValue(HelperBio extBio, int attributeCount, String tokenValue) throws ImportException
    {
        try
        {
            // type 6 is a date attribute, parsed into a Calendar
            if(extBio.getType(_attributeList[attributeCount]) == 6 && tokenValue != null)
            {
                String format = null;
                // For a bio type named AutoSlicer, in any case, dates use this fixed pattern;
                // every other type leaves the format to DateParser, with the default locale taken
                // when this object was built.
                if (extBio.getTypeName().equalsIgnoreCase("AutoSlicer"))
                	format = "MM/dd/yyyy hh:mm:ss a";
                
                Calendar c;
                if (format != null)
                    c     = DateParser.parse(_locale,tokenValue, format);
                else
                	c     = DateParser.parse(_locale,tokenValue);                	
                
                extBio.set(_attributeList[attributeCount], c);
            }
            else
                extBio.set(_attributeList[attributeCount], tokenValue);
        }
        catch(EpiDataException e)
        {
            // Each kind of failure gets its own code: data errors, date errors (UserException) and
            // anything else, such as a column past the attribute list, as a record-set mismatch.
            throw new ImportException("EXP_CSV_ERROR_DATA_ASSIGNMENT_ERROR",
                    "Error in assigning data from file to external Bio.", null, e);
        }
        catch(UserException e)
        {
            throw new ImportException("EXP_CSV_ERROR_DATE_DATA",
                    "Error in assigning the date data from file to external Bio.", null, e);
        }
        catch(Exception e)
        {
            throw new ImportException("EXP_CSV_EXT_RECORDSET_ASSIGN",
                    "Error in assigning the data from file to external Bio. "
                            + "Make sure the header of CSV matches the external recordset/BIO definition.", null, e);
        }
    }
}
