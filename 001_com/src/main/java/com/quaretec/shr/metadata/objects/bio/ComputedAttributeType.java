/*
 * Describes an attribute of a bio type whose value comes from a pluggable implementation class,
 * with a cached flag and an optional Java class for its value. LoadMetadata joins
 * computed_attribute, bio_attribute, bio_class, extension and computed_bioref rows and builds
 * either this type or a ComputedBioRefType, depending on whether a bioref row matched. At run time
 * getImplementationClassInstance creates the implementation and hands it the properties stored
 * through setProperty. setProperty first reshapes translation table entries into pairs and may
 * compile their source patterns. insert writes the parent attribute first, then the
 * computed_attribute row.
 */
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataError;
import com.quaretec.shr.extensions.RegisteredExtension;
import com.quaretec.shr.metadata.HasProperties;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.metadata.MetadataLoader;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBDatabaseMetaData;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Defines an attribute whose value is calculated at run-time.
 **/
public class ComputedAttributeType
		extends AttributeType {

	/**
	 * Fully qualified name of the class that getImplementationClassInstance loads; LoadMetadata
	 * takes it from the extension columns or from the implementation_class_name column.
	 */
	protected String _implementationClassName;
	/**
	 * Holds a single shared instance only when RegisteredExtension.neverReload is true; otherwise
	 * it stays null and each call creates a new instance.
	 */
	protected ComputedAttributeSupport _implementationClassInstance;
	protected long _currentVersion;
	/**
	 * Key of the computed_attribute row, kept separate from the attribute ID returned by getID.
	 */
	protected GUID _computedAttributeID;
	protected boolean _isCached;

	/**
	 * Blank or whitespace-only strings are stored as null, and _attributeTypeClass is null
	 * whenever this is null or cannot be resolved.
	 */
	protected String _attributeTypeClassStr;
	protected Class _attributeTypeClass;

	/**
	 * Class specific constructor which takes as parameters every argument
	 * necessary to construct this class.  It is used when loading
	 * metadata where we are instantiating the class completely from
	 * stored metadata.
	 **/
	protected ComputedAttributeType(Metadata metadata, GUID id, GUID computedAttributeID, BioType bioType,
				String name, int attributeType,
				String attributeTypeClassStr,
				String implementationClassName,
				boolean isCached,
				boolean visible,
				boolean updateable,
				boolean queryable,
				BioType destBio) {
		super(metadata, id, bioType, name, attributeType,
				destBio, null, visible, updateable, queryable);

		_implementationClassName = implementationClassName;
		_isCached = isCached;

		_attributeTypeClassStr = attributeTypeClassStr != null && attributeTypeClassStr.trim().length() > 0 ? attributeTypeClassStr : null;
		if (_attributeTypeClassStr != null) {
			try {
				_attributeTypeClass = Class.forName(_attributeTypeClassStr);
			}
			catch(ClassNotFoundException ex) {
				// A class name that cannot be found is logged rather than thrown, so construction
				// still succeeds and getClassForOtherType returns null.
				MetadataLoader.getLog().error("LOG_CLASSNAMENOTFOUNDFOROTHERTYPE",
						"Class name string ''{0}'' specified in the metadata for the computed attribute ''{1}.{2}'' is invalid",
						ex, new Object[] {_attributeTypeClassStr, bioType.getName(), name});
				_attributeTypeClass = null;
			}
		}
		else
			_attributeTypeClass = null;

		_computedAttributeID = computedAttributeID;
	}


	/**
	 * Class specific constructor which takes as parameters the minimum
	 * number of parameters required to create this class.  This is the
	 * principal constructor and is used when creating a computed attribute.
	 **/
	protected ComputedAttributeType(Metadata metadata, BioType bioType,
				String name,
				int attributeType,
				String attributeTypeClassStr,
				String implementationClassName,
				boolean isCached,
				boolean visible,
				boolean updateable,
				boolean queryable) {
		// Delegates with null IDs and no destination bio type, then assigns a fresh computed
		// attribute ID from the metadata in place of the null set by the other constructor.
		this(metadata, null, null, bioType, name, attributeType,
				attributeTypeClassStr, implementationClassName, isCached, visible, updateable, queryable,
				null);
		_computedAttributeID = getMetadata().getGUID();
	}


	/**
	 * Returns the mapping type for computed attributes.
	 **/
	public int getMappingType() {
		return 8;
	}


	public GUID getComputedAttributeID() {
		return _computedAttributeID;
	}

	public Class getClassForOtherType() {
		return _attributeTypeClass;
	}


	/**
	 * Returns the name of the class to be used when during a computed
	 * operation.
	 **/
	public String getImplementationClassName() {
		return _implementationClassName;
	}

	public boolean isCached() {
		return _isCached;
	}

	/**
	 * Returns whether or not this attribute can be used as part of an
	 * order by clause.
	 **/
	public boolean isSortable() {
		// Sortability is whatever the inherited isSortableOnlyWhenSortingInBioLayer reports.
		return isSortableOnlyWhenSortingInBioLayer();
	}

	/**
	 * Sets a property. Translation table entries are parsed into pairs and,
	 *   when isSrcRegex is true, their source patterns are compiled.
	 * @param propertyName     String name of the property to be set.
	 * @param propertyValue     Object value of the property to be set.
	 */
	public void setProperty(String propertyName, Object propertyValue) {
		// Each entry must be a string of exactly two SQL-quoted values. It is replaced in place in
		// the same list by an Object[2], so the caller's list is changed, and a malformed entry
		// throws a RuntimeException that names its index.
		if ("translationTable".equals(propertyName)) {
            ArrayList translationTable = (ArrayList)propertyValue;
            Perl5Compiler regexCompiler;
            for(int i = 0; i < translationTable.size(); i++) {
                Object obj = translationTable.get(i);
                String s = (String)obj;
                ArrayList entry = deSqlizeList(s);
                if( entry.size() != 2 )
                    throw new RuntimeException("Entry # " + i + " must have exactly 2 string entries: " + s);
                Object[] st = new Object[2];
                entry.toArray(st);
                translationTable.set(i, st);

                // getProperty still returns the previously stored value here, because
                // super.setProperty runs only at the end; if isSrcRegex was already "true", each
                // source string is compiled into a Perl5 pattern at once.
                boolean isSrcRegex = "true".equals(getProperty("isSrcRegex"));
                regexCompiler = null;
                if (isSrcRegex)
                    regexCompiler = new Perl5Compiler();
                if (isSrcRegex) {
                    try {
                        st[0] = regexCompiler.compile((String)st[0]);
                    }
                    catch (MalformedPatternException ex) {
                        throw new MetadataException("EXP_MALFORMED_REGEX_PATTERN",
                            "Pattern {0} is not a legal pattern in entry {1} of TableBasedTranslation",
                            new Object[] {st[0], new Integer(i)});
                    }
                }
            }
        }
        else if ("isSrcRegex".equals(propertyName)) {
			// Covers isSrcRegex arriving after the table: the stored entries, already converted to
			// Object[2] by the branch above, have their source patterns compiled. If no table is
			// stored yet, compilation waits until the translationTable branch runs.
			boolean isSrcRegex = "true".equals(propertyValue);
            Perl5Compiler regexCompiler = null;
            ArrayList translationTable = (ArrayList)getProperty("translationTable");

			if (isSrcRegex && (translationTable != null)) {
                regexCompiler = new Perl5Compiler();
                for(int i = 0; i < translationTable.size(); i++) {
                    Object[] st = (Object[])translationTable.get(i);
                    try {
                        st[0] = regexCompiler.compile((String)st[0]);
                    }
                    catch (MalformedPatternException ex) {
                        throw new MetadataException("EXP_MALFORMED_REGEX_PATTERN",
                            "Pattern {0} is not a legal pattern in entry {1} of TableBasedTranslation",
                            new Object[] {st[0], new Integer(i)});
                    }
                }
            }
        }
		// Every property, including the two handled above, is stored through the parent only after
		// its preparation, so the stored translation table holds the converted entries.
		super.setProperty(propertyName, propertyValue);
	}

	/**
     * Splits a list of SQL-style quoted strings.
     * @param s   A SQL like quoted string
     * @return A List of entries.
     */
    public static ArrayList deSqlizeList(String s) {
        // Each value must start and end with a quote, a doubled quote inside a value becomes one
        // quote, and any characters between a closing quote and the next opening quote are
        // skipped. For example, 'a''b','c' yields a'b and then c, and '' yields one empty string;
        // an empty input fails on the first charAt.
        ArrayList values = new ArrayList();

        if( s.charAt(0) != '\'' )
            throw new RuntimeException("val must begin with '  " + s);
        if( s.charAt(s.length() - 1) != '\'' )
            throw new RuntimeException("val must end with '  " + s);

        StringBuffer sb = new StringBuffer();
        int end = s.length() - 1;
        int curPos = 1;

        MAINLOOP:
        while(true) {
            int nextQuote = s.indexOf('\'', curPos);
            if( nextQuote == -1)
                throw new RuntimeException("Unterminated quoted string: " + s);
            sb.append(s.substring(curPos, nextQuote));
            // A quote at the last position always closes the value, so the input's final quote is
            // never read as the first half of a doubled pair.
            if(nextQuote != end) {
                if( s.charAt(nextQuote + 1) == '\'') {
                    // A doubled quote stands for one literal quote.
                    sb.append('\'');
                    curPos = nextQuote + 2;
                    continue MAINLOOP;
                }
            }
            // This is the end of the current string.
            values.add(sb.toString());
            // Look for the opening quote of the next string; if there
            // is none, all strings have been read.
            int nextOpenQuote = s.indexOf('\'', nextQuote + 1);
            // Once no further quote follows, everything after the last closing quote is ignored
            // and the collected list is returned.
            if(nextOpenQuote== -1)
                return values;
            curPos = nextOpenQuote + 1;
            sb.setLength(0);
        }
    }

	/**
	 * This method returns the instance of the computed attribute
	 * that this ComputedAttribute represents.
	 */
	public synchronized ComputedAttributeSupport getImplementationClassInstance() {
		// With neverReload, the instance is created once with Class.forName, given the properties
		// once, and then reused; synchronized keeps concurrent first calls from creating two
		// instances.
		if (RegisteredExtension.neverReload()) {
			if (_implementationClassInstance == null) {
				try {
					Class c = Class.forName(_implementationClassName);
					_implementationClassInstance = (ComputedAttributeSupport)c.newInstance();
				}
				catch(Exception ex) {
					// Any failure to load, instantiate or cast the class is rethrown as an
					// EpiDataError that names the class.
					throw new EpiDataError("EXP_GENERAL_ERROR",
						"An error of type {0} occurred when trying to instantiate class {1} in computed attribute",
						new Object[] {ex, _implementationClassName});
				}
				applyProperties(_implementationClassInstance);
			}
			return _implementationClassInstance;
		}
		// Otherwise every call loads the class through RegisteredExtension.loadClass and returns a
		// new instance with the current properties applied, so instances are never shared between
		// calls.
		ComputedAttributeSupport instance = null;
		try {
			Class c = RegisteredExtension.loadClass(_implementationClassName);
			instance = (ComputedAttributeSupport) c.newInstance();
			applyProperties(instance);
			return instance;

		} catch (ClassNotFoundException ex) {
			throw new EpiDataError(ex);
		} catch (IllegalAccessException ex) {
			throw new EpiDataError(ex);
		} catch (InstantiationException ex) {
			throw new EpiDataError(ex);
		}
	}

	private void applyProperties(ComputedAttributeSupport computedAttribute) throws MetadataException {
		HashMap props = getAllProperties();
		// Properties are passed only to implementations that implement HasProperties; other
		// implementations receive none.
		if (computedAttribute instanceof HasProperties) {
			HasProperties hasProps = (HasProperties)computedAttribute;
			hasProps.setProperties(props);
		}
		else if (props.size() != 0) {
		}
	}

	public static void LoadMetadata(MetadataLoader loader, Metadata metadata)
			throws MetadataException, EpiException {
		String productName = null;

		if ((loader == null) || (metadata == null))
			throw new MetadataException("Illegal argument for loadAttributeTypes.");

		productName = metadata.getDBProductName();
		String[] colNames = {"ba.bio_attribute_id", "ca.computed_attribute_id", "cb.computed_bioref_id",
				         "ba.bio_attribute_name", "ba.bio_attribute_type", "ba.attribute_type_class", "bc.bio_class_id",
				         "ca.cached_flag", "ba.queryable_flag", "ba.updateable_flag",
				         "cb.ba1_attr_name", "cb.ba2_attr_name", "ba.destination_bio_id", "ex.extension_code",
			                 "ex.package_name", "ex.extension_name", "ca.implementation_class_name"};
		int[] colTypes = {6, 6, 134,
				          1, 1, 129,
				          6, 3, 3, 3,
				          129, 129,
				          134,
					  129, 129,
					  129, 129};
		ArrayList rows;

		// Informix gets the computed_bioref subquery wrapped in TABLE(MULTISET(...)), while other
		// databases use a plain derived table. Both left-join it, so attributes without a
		// computed_bioref row still appear, with nulls in the bioref columns.
		if (productName.equals(DBDatabaseMetaData.INFORMIX_PRODUCT_NAME))
			rows = loader.loadMetadata(colNames, colTypes,
					"(   (( computed_attribute ca JOIN bio_attribute ba ON     ca.bio_attribute_id = ba.bio_attribute_id )" +
     					"   JOIN bio_class bc ON ba.bio_class_id=bc.bio_class_id)" +
     					"   LEFT OUTER JOIN extension ex on ca.extension_id=ex.extension_id)" +
     					" LEFT OUTER JOIN " +
     					" TABLE( MULTISET (   "+
					"SELECT cb.computed_attribute_id, "+
						"     cb.computed_bioref_id, "+
						"     ba1.bio_attribute_name ba1_attr_name, "+
						"     ba2.bio_attribute_name ba2_attr_name "+
						"     FROM   computed_bioref cb  "+
						"      INNER JOIN bio_attribute ba1 ON cb.bio_type_attr_id = ba1.bio_attribute_id "+
						"      INNER JOIN bio_attribute ba2 ON cb.key_attr_id = ba2.bio_attribute_id ))"+
					" cb"+
					" ON ca.computed_attribute_id = cb.computed_attribute_id ");
		else
			rows = loader.loadMetadata(colNames, colTypes,
				"(   (( computed_attribute ca JOIN bio_attribute ba ON     ca.bio_attribute_id = ba.bio_attribute_id )" +
				"   JOIN bio_class bc ON ba.bio_class_id=bc.bio_class_id)" +
				"   LEFT OUTER JOIN extension ex on ca.extension_id=ex.extension_id) LEFT OUTER JOIN "+
				"(   SELECT cb.computed_attribute_id,"+
        				"      cb.computed_bioref_id,"+
        				"      ba1.bio_attribute_name ba1_attr_name,"+
        				"      ba2.bio_attribute_name ba2_attr_name "+
      					"     FROM   computed_bioref cb  "+
        				"      INNER JOIN bio_attribute ba1 ON cb.bio_type_attr_id = ba1.bio_attribute_id "+
        				"      INNER JOIN bio_attribute ba2 ON cb.key_attr_id = ba2.bio_attribute_id ) cb"+
       				" ON ca.computed_attribute_id = cb.computed_attribute_id ");

		// Create each attribute of this table.
		int len = rows.size();
		for (int i = 0; i < len; i++) {
			ArrayList row = (ArrayList)rows.get(i);
			// Columns are read by position, in the order of colNames.
			GUID bioAttributeID = (GUID)row.get(0);
			GUID computedAttributeID = (GUID)row.get(1);
			GUID computedBioRefID = (GUID)row.get(2);
			String attributeTypeName = (String)row.get(3);
			String attributeTypeStr = (String)row.get(4);
			String attributeTypeClassStr = (String)row.get(5);
			GUID bioTypeID = (GUID)row.get(6);
			Boolean isCachedFlag = (Boolean)row.get(7);
			Boolean queryableFlag = (Boolean)row.get(8);
			Boolean updateableFlag = (Boolean)row.get(9);
			String bioTypeAttributeName = (String)row.get(10);
			String keyAttributeName = (String)row.get(11);
			GUID destBioID = (GUID)row.get(12);
			String implementationClassName = (String)row.get(13);
			// The class name is the first non-null of three sources. These are the extension_code
			// column, then package_name and extension_name joined with a dot (package a.b and name
			// C give a.b.C), then implementation_class_name. If all three are null, the load stops
			// with EXP_CA_CLASS_NAME_IS_NULL.
			if (implementationClassName == null) {
				if (row.get(14) != null)
					implementationClassName = (String)row.get(14) + "." + (String)row.get(15);
				else {
					implementationClassName = (String)row.get(16);
					if (implementationClassName == null)
						throw new EpiException("EXP_CA_CLASS_NAME_IS_NULL",
							"Class for computed attribute GUID {0} extention is null",
							new Object[] {computedAttributeID});
				}
			}
			// Bio types are looked up by the string form of their GUIDs; a null destination ID
			// leaves destBioType null.
			BioType bioType = metadata.lookupBioType(bioTypeID.getStringForInsert());
			BioType destBioType = (destBioID != null) ? metadata.lookupBioType(destBioID.getStringForInsert()) : null;
			ComputedAttributeType attributeType = null;

			// A null bio type attribute name means no computed_bioref row matched, so a plain
			// computed attribute is built and registered through addComputedAttributeType.
			// Otherwise a ComputedBioRefType is built and registered through addAttributeType.
			// Both kinds are created visible and are added to their bio type.
			if (bioTypeAttributeName == null) {
				attributeType = new ComputedAttributeType(metadata, bioAttributeID,
						computedAttributeID, bioType, attributeTypeName, lookupType(attributeTypeStr),
						attributeTypeClassStr, implementationClassName, isCachedFlag.booleanValue(),
						true, updateableFlag.booleanValue(), queryableFlag.booleanValue(), destBioType);
				metadata.addComputedAttributeType(attributeType);
			} else {
				attributeType = new ComputedBioRefType(metadata, bioAttributeID,
						computedAttributeID, computedBioRefID, bioType, attributeTypeName,
						lookupType(attributeTypeStr), attributeTypeClassStr,
						implementationClassName, isCachedFlag, bioTypeAttributeName,
						keyAttributeName, true, updateableFlag, queryableFlag);
				metadata.addAttributeType(attributeType);
			}

			bioType.addAttributeType(attributeType);
		}
	}

	public void insert()
			throws EpiException {

		// The parent insert runs first, then the computed_attribute row, which points back to this
		// attribute through getID as bio_attribute_id.
		super.insert();
		StringBuffer sql = new StringBuffer();
		sql.append("insert into computed_attribute(computed_attribute_id, bio_attribute_id, implementation_class_name, cached_flag) values (");
		sql.append("'").append(_computedAttributeID).append("',");
		sql.append("'").append(this.getID()).append("',");
		sql.append("'").append(_implementationClassName).append("',");
		sql.append("'").append(getIntValue(_isCached)).append("')");

		getMetadata().executeStatement(sql.toString());
	}

	     public String getObjectTypeName() { return "COMPUTED_ATTRIBUTE";}

  
  public static void main(String[] args) throws Throwable {
    // Splits three quoted values, and the doubled quote in the last one becomes a single quote.
    // The list is therefore used, for, parameter's, and the first print shows 3, the length of
    // for.
    List l = deSqlizeList("'used','for','parameter''s'");
    System.out.println(l.get(1).toString().length());
    System.out.println(l);
}

}
