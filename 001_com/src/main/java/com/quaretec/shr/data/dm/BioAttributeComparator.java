package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class is able to compare any two attribute values that can be stored in
 * a Bio attribute for the purpose of deciding sort order or fulfilling a
 * comparison query such as, <, <=, >, >=, ==, !=
 * 
 * The behavior of this attribute comparator will depend on how it is constructed.
 * If it is constructed with collation settings, String attributes will be compared
 * using instances of the Collator class, otherwise, Strings have binary (strict ordinal) sort order
 * using the String.compareTo method.
 * 
 * Here is some example code for constructing and using instances of BioAttributeComparator:
 * 
 * // Create a new BioAttributeComparator that will have binary sort order (strict ordinal sort order) 
 * BioAttributeComparator comparator = BioAttributeComparator.getInstance();
 * 
 * // This comparator will have a linguistic sort order
 * BioAttributeComparator comparator = BioAttributeComparator.getInstance(Locale.US, false, false, false, false);
 * 
 * // Simple objects can be compared (e.g. AttributeValue instances of type String, double, int, long,... 
 * // if the two String objects have values " AB" and "a", comparator.compare(s1, s2) will return a negative number,
 * // since the space in front of AB will cause this string to sort ahead of the other.
 * int ordinalPosition = comparator.compare(s1, s2);
 * 
 * if (comparator.areComparable(attributeValue1, attributeValue2))
 *     int ordinalPosition = comparator.compare(attributeValue1, attributeValue2);
 * 
 * // Bio instances can be compared too, if they are of the same bio types.
 * Bio personBio1 = getPersonBio();
 * Bio personBio2 = getPersonBio();
 * String attrName = "Name.firstName";
 * if (comparator.areComparable(personBio1.getBio(attrName), personBio2.getBio(attrName))) {
 *     int ordinalPosition = comparator.compare(personBio1, personBio2);
 * }
 */
public class BioAttributeComparator implements Comparator, BioAttributeTypes {
    /**
     * Map used to store different flavors of the comparator, based on locale and collation settings
     */
    private final static Map _instances = new HashMap();
    
    /**
     * Set only by the constructors. _collator is created lazily from these on the first string
     * comparison.
     */
    private Locale _locale;
    private int _collationStrength;
    private int _collationDecomposition;
    private Collator _collator;
    /**
     * True only for instances from getInstance(). These compare strings with String.compareTo and
     * never build a Collator.
     */
    private boolean _useBinarySort;
    
    // Collator strength flags
    final private static int CASE_SENSITIVE = 8; // case differences used in comparison
    /**
     * Bit flags combined into an index into the two 16-entry lookup tables below.
     */
    final private static int ACCENT_SENSITIVE = 4; // accent differences used in comparison
    final private static int KANA_SENSITIVE = 2; // Japanese small/large kana sensitivity.
    final private static int WIDTH_SENSITIVE = 1; // Full Width/Half Width sensitivity.
    
    // Results for int values of the collation flags
    final private static int[] COLLATION_STRENGTH_LOOKUP = new int[] {
        Collator.PRIMARY,       /* 0 */
        Collator.TERTIARY,      /* 1 */
        Collator.TERTIARY,      /* 2 */
        Collator.TERTIARY,      /* 3 */
        Collator.SECONDARY,     /* 4 */
        Collator.TERTIARY,      /* 5 */
        Collator.TERTIARY,      /* 6 */
        Collator.TERTIARY,      /* 7 */
        Collator.TERTIARY,      /* 8 */
        Collator.TERTIARY,      /* 9 */
        Collator.TERTIARY,      /* 10 */
        Collator.TERTIARY,      /* 11 */
        Collator.TERTIARY,      /* 12 */
        Collator.TERTIARY,      /* 13 */
        Collator.TERTIARY,      /* 14 */
        Collator.TERTIARY       /* 15 */
    };
    
    final private static int[] COLLATION_DECOMPOSITION_LOOKUP = new int[] {
        Collator.CANONICAL_DECOMPOSITION,       /* 0 */
        Collator.FULL_DECOMPOSITION,            /* 1 */
        Collator.FULL_DECOMPOSITION,            /* 2 */
        Collator.FULL_DECOMPOSITION,            /* 3 */
        Collator.CANONICAL_DECOMPOSITION,       /* 4 */
        Collator.FULL_DECOMPOSITION,            /* 5 */
        Collator.FULL_DECOMPOSITION,            /* 6 */
        Collator.FULL_DECOMPOSITION,            /* 7 */
        Collator.NO_DECOMPOSITION,              /* 8 */
        Collator.FULL_DECOMPOSITION,            /* 9 */
        Collator.FULL_DECOMPOSITION,            /* a */
        Collator.FULL_DECOMPOSITION,            /* b */
        Collator.CANONICAL_DECOMPOSITION,       /* c */
        Collator.FULL_DECOMPOSITION,            /* d */
        Collator.FULL_DECOMPOSITION,            /* e */
        Collator.FULL_DECOMPOSITION             /* f */
    };
    
    /**
     * Constructor: create a new BioAttributeComparator that will use a Collator instance
     * to compare String attributes.    
     */
    private BioAttributeComparator(Locale locale, int collationStrength, int collationDecomposition) {
        this(locale, collationStrength, collationDecomposition, false);
    }
    
    /**
     * Constructor: create a new BioAttributeComparator that will not perform any language-sensitive comparisons.
     * String attribute instances are sorted by their "strict ordinal" position using String.compareTo.
     * Use this comparator if you need quick and dirty comparisons which do not
     * have to be language sensitive
     */
    private BioAttributeComparator() {
        // Binary sort ignores locale and collation settings, so null and zeros are stored.
        this(null, 0, 0, true);
    }
    
    private BioAttributeComparator(Locale locale, int collationStrength, int collationDecomposition, boolean useBinarySort) {
        super();
        _locale = locale;
        _collationDecomposition = collationDecomposition;
        _collationStrength = collationStrength;
        _collator = null;
        _useBinarySort = useBinarySort;
    }
    
    /**
     * Returns a binary sort order BioAttributeComparator instance
     */
    public static BioAttributeComparator getInstance() {
        // Each call returns a new instance. Only the locale-aware variant is cached.
        return new BioAttributeComparator();
    }
    
    /**
     * Returns a non-binary sort order BioAttributeComparator instance, using the sort order flags
     * that are supplied.
     * 
     * @param locale The locale to use for Collator instance language-dependent sorting. If null,
     * Locale.getDefault() is used.
     * 
     * @param caseSensitive Should comparison decisions be case sensitive? e.g. should AAAAA sort apart from
     * aaaaa?
     * @param accentSensitive Are comparison decisions accent sensitive?  e.g. should aaaaa sort apart from ãaaaa?
     * @param kanaSensitive  Are comparison decisions Japanese small and large kana sensitive?
     * @param widthSensitive Are comparison decisions Japanese full and half width sensitive?
     */
    public static BioAttributeComparator getInstance(
        Locale locale, 
        boolean caseSensitive,
        boolean accentSensitive,
        boolean kanaSensitive,
        boolean widthSensitive) {
        int flags = caseSensitive ? CASE_SENSITIVE : 0;
        flags = flags | (accentSensitive ? ACCENT_SENSITIVE : 0);
        flags = flags | (kanaSensitive ? KANA_SENSITIVE: 0);
        flags = flags | (widthSensitive ? WIDTH_SENSITIVE: 0);

        // flags must stay within 0..15, the length of both lookup tables, or the lookup throws.
        int collationStrength = COLLATION_STRENGTH_LOOKUP[flags];
        int collationDecomposition = COLLATION_DECOMPOSITION_LOOKUP[flags];        
        if (locale == null)
            locale = Locale.getDefault();

        // Key from the locale text, strength and decomposition, so requests that resolve to the
        // same settings share one cached comparator.
        String key = locale.toString() + collationStrength + "." + collationDecomposition;

        if (_instances.containsKey(key) == false)
            _instances.put(key, new BioAttributeComparator(locale, collationStrength, collationDecomposition));
        
        return (BioAttributeComparator)_instances.get(key);
    }

    /**
     * Compare the first object with the second by interpreting their objects as described in the "Big table" below
     * @param o1 - first object
     * @param o2 - second object
     * @return -1 if o1 is strictly ordinally before o2;
     *  0 if o1 ordinally equivalent to o2;
     *  +1 if o1 is strictly ordinally after o2.
     */
    @Override
    public int compare(Object o1, Object o2) {
        int result = 0;
        // o2 is first promoted toward o1's type, then o1 toward the result, so either side can be
        // the wider one. For example, Integer 3 against BigDecimal becomes BigDecimal against
        // BigDecimal.
        o2 = promote(o1, o2);
        o1 = promote(o2, o1);
        // Null sorts before any value, and two nulls are equal.
        if (o1 == null && o2 == null)
            result = 0;
        else if (o1 == null)
            result = -1; 
        else if (o2 == null)
            result = 1; 
        else if (o1 instanceof String) {
            // If we are using binary sort, use Comparable case below, which is String in this case
            result = compareAsStrings(o1, o2);        
        } else if (o1 instanceof Comparable) {
            // After promotion, both sides must accept each other in compareTo. Pairs that promote
            // does not widen reach compareTo unchanged.
            result = compareAsComparables(o1, o2);
        } else if (o1 instanceof Calendar) {
            result = compareAsCalendars(o1, o2);
        } else {
            // Default attribute behavior when there is nothing else to fall back on:
            // compare the string representations
            result = compareAsStrings(o1.toString(), o2.toString());
        }
        return result;
    }

	/**
	 * This method assumes the objects passed in are instances of String
	 * @param o1 - first String
	 * @param o2 - second String
	 * @return -1 if o1 is strictly ordinally before o2;
	 *         0 if o1 ordinally equivalent to o2;
	 *         1 if o1 is strictly ordinally after o2.
	 */
    private int compareAsStrings(Object o1, Object o2) {
        if (_useBinarySort) {
            // Binary sort: String.compareTo orders by character code
            return compareAsComparables(o1, o2);
        } else {
            if (_collator == null) {
                // _locale is non-null here, because only the binary-sort constructor stores null
                // and that path returns above.
                _collator = Collator.getInstance(_locale);
            	_collator.setDecomposition(_collationDecomposition);
            	_collator.setStrength(_collationStrength);
            }
            String s1 = (String)o1;
            String s2 = (String)o2;
            // promote has already turned the other side into a String, so the casts hold. Collator
            // returns a sign, not necessarily exactly -1 or 1.
            return _collator.compare(s1, s2);  // TODO: compare not thread safe?
        }
    }

	/**
	 * This method assumes that the objects passed in are instances of Comparable
	 * @param o1 - first Comparable
	 * @param o2 - second Comparable
	 * @return -1 if o1 is strictly ordinally before o2;
	 *         0 if o1 ordinally equivalent to o2;
	 *         1 if o1 is strictly ordinally after o2.
	 */
    private int compareAsComparables(Object o1, Object o2) {
        Comparable c1 = (Comparable)o1;
        Comparable c2 = (Comparable)o2;
        return c1.compareTo(c2);
    }
    
    /**
     * This method assumes that the objects passed in are Calendars
     * @param o1 - first Calendar
     * @param o2 - second Calendar
     * @return -1 if o1 is strictly ordinally before o2;
     *         0 if o1 ordinally equivalent to o2;
     *         1 if o1 is strictly ordinally after o2.
     */
    private int compareAsCalendars(Object o1, Object o2) {
        Calendar c1 = (Calendar)o1;
        Calendar c2 = (Calendar)o2;
        // Compares instants, so two Calendars at the same time give 0.
        return c1.after(c2) ? 1 : (c1.before(c2) ? -1 : 0);
    }
        
    /*
     * The big table implemented with respect to the object instance that is promoted:
     * 
     * string -> everything-else.toString()
     * int -> BigDecimal, double
     * double -> BigDecimal
     * BigDecimal -> nothing
     * boolean -> nothing
     * Calendar -> nothing
     * BioImpl -> nothing
     * 
     * Arguments can be swapped and the same results achieved (e.g. string always promoted, integer always promotes to BigDecimal)
     */
    
    /**
     * Promote the second argument to be comparable to the first.
     * @param o1 the object that should be the class type of the promoted object
     * @param o2 the object to be promoted
     * @return o2 if it does not need to be promoted, a new promoted version of o2 otherwise
     */
    private Object promote(Object o1, Object o2) {
        Object promoted = o2;
        if (o2 == null || o1 == null)
            return promoted;
        // Same-class pairs are never converted.
        if (o1.getClass().equals(o2.getClass()) == false) {
            if (o1 instanceof BigDecimal) {
                if (o2 instanceof Double || o2 instanceof Integer) {
                    Number n = (Number)o2;
                    // doubleValue is converted exactly, so Integer 3 becomes 3 but Double 0.1
                    // becomes the full binary expansion of 0.1.
                    promoted = new BigDecimal(n.doubleValue());
                } 
            } else if (o1 instanceof Double) {
                if (o2 instanceof Integer) {
                    Number n = (Number)o2;
                    promoted = new Double(n.doubleValue());
                }
            } else if (o1 instanceof BioImpl) {
                if (o2 instanceof BioImpl) {
                }
            } else if (o1 instanceof String) {
                // A String on either side turns any other non-null value into its toString, so the
                // pair then compares as strings.
                promoted = o2.toString();
            }
        }
        return promoted;
    }

    /**
     * Promote the attributeType2 to be the same as attributeType1 if they are of compatible types
     * (type 2 or 3 widens to 4, type 2 widens to 3)
     * 
     * @param attributeType1
     * @param attributeType2
     * @return the promoted attributeType2
     */
    private int promote(int attributeType1, int attributeType2) {
        int promoted = attributeType2;
        // Type 2 widens to 3 or 4, and type 3 widens to 4. Every other pair is left unchanged.
        if (attributeType1 == DECIMAL_TYPE && (attributeType2 == FLOAT_TYPE || attributeType2 == INT_TYPE)) {
            promoted = DECIMAL_TYPE;
        } else if (attributeType1 == FLOAT_TYPE && attributeType2 == INT_TYPE) {
            promoted = FLOAT_TYPE;
        }
        return promoted;
    }

    /**
     * Determine if two objects are directly able to be compared because
     * they both are of the same Comparable or Calendar type, or are both Bios
     * @param o1
     * @param o2
     * @return true if the objects can be compared
     */
    public boolean areComparable(Object o1, Object o2) {
        boolean result = false;
        o2 = promote(o1, o2);
        o1 = promote(o2, o1);
        // compare orders null before any value, so a null side is comparable.
        if (o1 == null || o2 == null)
            return true;
        // Either both sides are the same Comparable or Calendar class after promotion, or both are
        // Bios of any class.
        return (o1.getClass().equals(o2.getClass()) && (o1 instanceof Comparable || o1 instanceof Calendar)) ||
            (o1 instanceof Bio && o2 instanceof Bio);
    }
    
    /**
     * Check if two attribute types are of compatible types
     * 
     * @param attributeType1 - first attribute type
     * @param attributeType2 - second attribute type
     * @return True if the attributeType1 and attributeType2 are of compatible types
     */
    public boolean areComparable(int attributeType1, int attributeType2) {
        attributeType2 = promote(attributeType1, attributeType2);
        attributeType1 = promote(attributeType2, attributeType1);
        // The types must be equal after widening in both directions, and that type must pass
        // isComparable.
        return (attributeType1 == attributeType2 && isComparable(attributeType1));
    }
    
    /**
     * Check if the attribute type is comparable
     * 
     * @param attributeType - attribute type
     * @return True if the attribute type is comparable
     */
    public boolean isComparable(int attributeType) {
        // Only these type codes are accepted for ordering.
        return (attributeType == INT_TYPE 
        		|| attributeType == STRING_TYPE
                || attributeType == FLOAT_TYPE
                || attributeType == DECIMAL_TYPE 
                || attributeType == DATE_TYPE);
    }
}
