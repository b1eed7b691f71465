/*
 * Turns values of a bio type into display labels. An ordered list of format details names the
 * attributes, and a label template refers to them by name in square brackets. Attribute names and
 * domains are built lazily from the details and dropped whenever a detail is added. resolveLabel
 * and resolveLabels fetch a label, build the name arrays, parse the template into cached tokens
 * with getTokens, and let resolve fill in values by position, so values must come in detail order.
 * LoadMetadata creates formats without details, and BioFormatDetail.LoadMetadata attaches them
 * afterwards.
 */
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class BioFormat extends Table
{

	BioType _bioClass;
	/**
	 * Order matters: a detail's index here is the position its value must have in the values array
	 * passed to resolveLabel.
	 */
	ArrayList _bioFormatDetails = new ArrayList(1);

	String[] _attributeNames;
	/**
	 * Parsed token lists, keyed by label type, locale name and label text.
	 */
	HashMap _tokensMap = new HashMap(2);
	AttributeDomain[] _attributeDomains;

	public BioFormat(Metadata metadata,  BioType bioClass)
	{
		super(metadata, null);
		_bioClass =  bioClass;
	}


	public BioFormat(Metadata metadata,
		 GUID key,
		 BioType bioClass)
	{
		super(metadata, key, null);
		_bioClass =  bioClass;
	}

	public void addBioFormatDetail(BioFormatDetail bfd)
	{
		_bioFormatDetails.add(bfd);
		// Cleared so that the next getter or label call rebuilds the arrays including the new
		// detail.
		resetVars();
	}


	private void resetVars()
	{
		_attributeNames 	= null;
		_attributeDomains	= null;
	}

	/**
	 * Builds both arrays once, in detail order, and does nothing while _attributeNames is set.
	 * Each domain comes from the detail's "attribute domain" property.
	 */
	private void setVars()
	{
		if (_attributeNames != null) return;

		int size = _bioFormatDetails.size();
		_attributeNames 	= new String[size];
		_attributeDomains	= new AttributeDomain[size];
		for (int i = 0; i < size; i++) {
			BioFormatDetail bfd = (BioFormatDetail) _bioFormatDetails.get(i);
			_attributeNames[i] = bfd.getAttributeType().getName();
			_attributeDomains[i] = (AttributeDomain) bfd.getProperty("attribute domain");
		}

	}

	public String[] getAttributeNames()
	{
		setVars();
		return _attributeNames;
	}
	public AttributeDomain[] getAttributeDomains()
	{
		setVars();
		return _attributeDomains;
	}


    /*
     * Splits the label into (isText, value) pairs: text is kept as is, a name in
     * [ ] is replaced by the index of the matching attribute, and a backslash
     * escapes the following token.  Results are cached per label type, locale and label text.
     */
    private ArrayList getTokens( String label, String labelType, EpnyLocale locale )
    {
        
        // The label text is part of the key, so different labels for the same type and locale
        // are parsed separately.
        String key    = labelType+locale.getName()+"|"+label;

        ArrayList tokens = (ArrayList)_tokensMap.get(key);

        if (tokens == null) {
            
            tokens = new ArrayList(3);

            // The list is cached before it is filled, but it is filled completely within this
            // call.
            _tokensMap.put(key,tokens);

        	// Delimiters come back as one-character tokens. With names {First, Last}, "Name:
        	// [First] [Last]" yields "Name: ", "[", "First", "]", " ", "[", "Last", "]", and the
        	// result is (TRUE,"Name: "), (FALSE,0), (TRUE," "), (FALSE,1).
        	StringTokenizer tok = new StringTokenizer(label, "\\[]", true);

        	// True outside brackets, where tokens are emitted as text; inside brackets, tokens are
        	// collected into the attribute name.
        	boolean inString = true;        	
		    
		    StringBuffer currentAttributeName = new StringBuffer();
		    
		    while (tok.hasMoreTokens()) {
		        
		        boolean isTok;

		        String next = tok.nextToken();

		        if (next.length() == 1) {
		            
		            isTok = true;
		            
		            switch (next.charAt(0)) {
		                
		                // A backslash takes the whole next token literally, so "a\[b" gives the
		                // text "a", "[" and "b". A trailing backslash adds nothing.
		                case '\\' : 	if (inString) {
		                    				if (tok.hasMoreTokens()) {
		                    				    tokens.add(Boolean.TRUE);
		                    				    tokens.add(tok.nextToken());
		                    				}
		                				}
										else {
										    if (tok.hasMoreTokens()) {
										        currentAttributeName.append(tok.nextToken());
										    }
										}
										break;
										
		                // A nested '[' becomes part of the attribute name.
		                case '['  :		if (inString) {
		                    				inString = false;
											currentAttributeName = new StringBuffer();
		                				}
		                				else {
		            				        currentAttributeName.append('[');										    
		                				}
		                				break;
		                
		                // A stray ']' outside brackets is kept as text.
		                case ']'  :     if (inString) {
		                    				tokens.add(Boolean.TRUE);
		                    				tokens.add("]");
		                				}
    		                			else {
    		                			    
    		                			    inString = true;
    		                			    boolean found = false;
    		                			    String attName = currentAttributeName.toString();
    									        // Reads _attributeNames, so setVars must have run
    									        // before parsing; both public callers call it first.
    									        for (int i = 0; i < _attributeNames.length; i++) {
    									            if (attName.equals(_attributeNames[i])) {
    									                found = true;
    									                tokens.add(Boolean.FALSE);
    									                tokens.add(IntegerConstants.getInteger(i));
    									                break;
    									            }
    									        }
    									        // An unknown name is kept as literal text with its
    									        // brackets, e.g. "[X]" stays "[X]".
    									        if (!found) {
    									            tokens.add(Boolean.TRUE);
    									            tokens.add("["+currentAttributeName+"]");
    									        }
    		                			    
    		                			}
    									break;
		                				
		                default   : 	isTok = false;
		            }

		        }
		        else {
		            isTok = false;
		        }
		        
		        // Longer tokens and other one-character tokens go to the text or to the name being
		        // collected. An unclosed '[' at the end means its collected name is never emitted.
		        if (!isTok) {
		            if (inString) {
		                tokens.add(Boolean.TRUE);
		                tokens.add(next);
		            }
		            else {
		                currentAttributeName.append(next);
		            }
		        }
		        
		    }
        }
        
        return tokens;
        
    }
    
	/**
	 * Returns null when there is no label for this type and locale.
	 */
	public String resolveLabel (Object[] values, String labelType, EpnyLocale locale)
	{
        String label = getLabel(labelType, locale);
        
        if (label == null) {
            return null;
        }
        
        setVars();
		ArrayList tokens = getTokens(label, labelType, locale);
		return resolve(tokens, values);

	}
    

	/**
	 * Walks the (isText, value) pairs. A position beyond values, or a null value, adds nothing, so
	 * with values {"Ann"} the example label gives "Name: Ann ".
	 */
	private String resolve(ArrayList tokens, Object[]values)
	{

        int len = tokens.size();

	    StringBuffer buf = new StringBuffer(64);

	    for (int i = 0; i < len; i+=2) {
	        boolean isText = ((Boolean)tokens.get(i)).booleanValue();
	        if (isText) {
	            buf.append(tokens.get(i+1));
	        }
	        else {
		        int pos = ((Integer)tokens.get(i+1)).intValue();
	            if (pos < values.length && values[pos] != null) {
	                buf.append(values[pos]);
	            }
	        }
	    }
	    
		return buf.toString();

	}


    public String[] resolveLabels(Object[]values, String labelType, EpnyLocale locale, String overriddenLabel)
	{
        // An overriding label is cached under its own key, apart from the stored label.
        String label = overriddenLabel;
        
        if (label == null) {
            label = getLabel(labelType, locale);
        }
        
        if (label == null) {
            return null;
        }

        setVars();
	
	    ArrayList tokens = getTokens(label, labelType, locale);
        
        
        
        // Each element of values is one row, an Object[] in detail order; an empty values array
        // gives an empty result.
        String[] res   = new String[values.length];
        
        for (int j = 0; j < values.length; j++) {
                
            Object[]row   = (Object[])values[j];
			res[j]        = resolve(tokens, row);

	    }
	    return res;
	}

	public BioType getBioType()
	{
		return this._bioClass;
	}

	/**
	 * Loads the metadata objects from the database into memory
	 * @param metadata
	 */
	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
		throws EpiException, MetadataException
	{
		checkLoaderNotNull(loader);
  		String[]  columns = {"bio_format_id", "bio_class_id"};
  		int[]      colTypes ={ 6,       6};
  		ArrayList  retVals  = loader.loadMetadata(columns,colTypes,"bio_format");
   		int len = retVals.size();

   		for (int i=0;i<len;i++) {
        	ArrayList row = (ArrayList)retVals.get(i);
		   	GUID bioFormatID      = (GUID)row.get(0);
		   	GUID bioClassID        = (GUID)row.get(1);
	        // The bio type is looked up by its insert string; details are attached later by
	        // BioFormatDetail.LoadMetadata.
	        BioType bc = metadata.lookupBioType(bioClassID.getStringForInsert());
			BioFormat bf = new BioFormat(metadata, bioFormatID, bc);
			metadata.addOther(bf);
		}
   }



}
