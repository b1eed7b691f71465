package com.quaretec.shr.ui.metadata;

import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.internationalization.LabelLookup;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.LookupCategory;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Common base for dropdown contents. Subclasses supply the base values and labels, and the lookups
 * here pass them through the extension event before answering. Values and labels are parallel
 * lists, so index i of one belongs to index i of the other.
 */
public abstract class DropdownContentsBase implements DropdownContents
{
    /**
     * Attribute code selectors for getValuesFromLookupCategory. Any other code yields null there.
     */
    public static final int CODE_STRING = 2;
    public static final int CODE_INT = 1;
    public static final int LOOKUP_ID = 0;
    protected final GUID _objectID;

    /* Perform caching only if this is true */
    protected boolean _isExtensionCacheable = false;

    /* Whether extension values have been cached for later returns */
    protected boolean _isExtensionCached = false;

    public DropdownContentsBase(GUID objectID)
    {
        _objectID = objectID;
    }

    public String getLabel(DropdownContentsContext ctxt, String value)
        throws EpiException
    {
        List[] valuesAndLabels = getValuesAndLabels(ctxt);
        return getLabelFromListOfValuesAndLabels(ctxt, valuesAndLabels, value);
    }

    protected String getLabelFromListOfValuesAndLabels(DropdownContentsContext ctxt, List[] valuesAndLabels, String value)
        throws EpiException
    {
        List values = valuesAndLabels[0];
        List labels = valuesAndLabels[1];

        // indexOf uses equals, so the value must match exactly, including case. A value missing
        // from the current list is handed to getObsoleteLabel, which may return null.
        int index = values.indexOf(value);
        return index != -1
                   ? (String) labels.get(index)
                   : getObsoleteLabel(ctxt, value);
    }

    protected abstract String getObsoleteLabel(DropdownContentsContext ctxt, String value)
        throws EpiException;

    public final String getValue(DropdownContentsContext ctxt, String label)
        throws EpiException
    {
        // Each of these two calls runs getValuesAndLabels, so the extension event can fire twice.
        // The first label equal to the given one, ignoring case, wins, and null is returned when
        // none is.
        List values = getValues(ctxt);
        List labels = getLabels(ctxt);
        int index = 0;
        for (Iterator labelIterator = labels.iterator(); labelIterator.hasNext();)
        {
            String nextLabel = (String) labelIterator.next();
            if (label != null && label.equalsIgnoreCase(nextLabel))
            {
                return (String) values.get(index);
            }
            index++;
        }
        return null;
    }

    public final List[] getValuesAndLabelsMatching(DropdownContentsContext ctxt, String label, int matchOp)
        throws EpiException
    {
        return getValuesAndLabelsMatching(ctxt, new String[]{label}, matchOp);
    }

    public List[] getValuesAndLabelsMatching(DropdownContentsContext ctxt,
                                             String[] labelsToMatch,
                                             int matchOp)
        throws EpiException
    {
        List[] valuesAndLabels = getBaseValuesAndLabels(ctxt);

        // Go to the extension unless cached values can be used
        // If list is empty, go to extension
        if (_isExtensionCacheable && !_isExtensionCached || valuesAndLabels[0].isEmpty())
        {
            // The && binds before the ||. The extension does the matching when caching is on but
            // nothing is cached yet, or whenever the base values are empty. It receives the lists
            // and the match terms, and the lists are returned as they stand after the event, with
            // no local filter.
            IExtension extensions = ExtensionManager.getExtensions(_objectID, true);
            extensions.fireEvent(
                22,
                2,
                new Object[]{
                    ctxt,
                    valuesAndLabels[0],
                    valuesAndLabels[1],
                    labelsToMatch,
                    new Integer(matchOp)});
        }

        else // Otherwise filter the values locally
        {
            // With caching off the extension adds its values first, as in getValuesAndLabels.
            if (!_isExtensionCacheable)
            {
                fireValuesAndLabelsEvent(ctxt, valuesAndLabels);
            }
            // Local path: the collator for the context's locale decides matches, as described in
            // filter.
            valuesAndLabels =
                filter(ctxt.getLocale().getJavaLocale(),
                       valuesAndLabels[0],
                       valuesAndLabels[1],
                       labelsToMatch,
                       matchOp);
        }
        return valuesAndLabels;
    }

    public final List getValuesMatching(DropdownContentsContext ctxt, String labelToMatch, int matchOp)
        throws EpiException
    {
        return getValuesAndLabelsMatching(ctxt, labelToMatch, matchOp)[0];
    }

    public final List getValuesMatching(DropdownContentsContext ctxt, String[] labelsToMatch, int matchOp)
        throws EpiException
    {
        return getValuesAndLabelsMatching(ctxt, labelsToMatch, matchOp)[0];
    }

    public final List[] getValuesAndLabels(DropdownContentsContext ctxt)
        throws EpiException
    {
        List[] valuesAndLabels = getBaseValuesAndLabels(ctxt);
        // Return values from caching if this is turned on
        // If list is empty, go to extension
        if (!_isExtensionCached || (valuesAndLabels[0].isEmpty()))
        {
            // The event fires on every call until a cache is in place, and always when the base
            // values are empty.
            fireValuesAndLabelsEvent(ctxt, valuesAndLabels);

            // Caching only switches on when updateValuesAndLabels reports success. The default
            // returns false, so the flag stays false unless a subclass overrides it, and nothing
            // here clears it again.
            if (_isExtensionCacheable)
            {
                _isExtensionCached = updateValuesAndLabels(ctxt, valuesAndLabels[0], valuesAndLabels[1]);
            }
        }
        return valuesAndLabels;
    }

    /**
     * Lets the extension add its values and labels to the two lists.
     */
    private void fireValuesAndLabelsEvent(DropdownContentsContext ctxt, List[] valuesAndLabels)
        throws EpiException
    {
        IExtension extensions = ExtensionManager.getExtensions(_objectID, true);
        extensions.fireEvent(
            22,
            0,
            new Object[]{ctxt, valuesAndLabels[0], valuesAndLabels[1]});
    }

    public final List getValues(DropdownContentsContext ctxt)
        throws EpiException
    {
        return getValuesAndLabels(ctxt)[0];
    }

    public final List getLabels(DropdownContentsContext ctxt)
        throws EpiException
    {
        return getValuesAndLabels(ctxt)[1];
    }

    /**
     * Hook for subclasses to keep the extension's result. Returning true stops the event from
     * firing while the base values are non-empty.
     */
    public boolean updateValuesAndLabels(DropdownContentsContext ctxt,
                                         List values,
                                         List labels)
        throws EpiException
    {
        return false; // return false, caching will not occur
    }

    protected abstract List[] getBaseValuesAndLabels(DropdownContentsContext ctxt)
        throws EpiException;

    public static List getLabelsFromLookupCategory(LocaleInterface locale, String lookupCategoryName, int attributeCode, List values)
        throws EpiException
    {
        LookupCategory category =
            Metadata.getInstance().getLookupCategory(lookupCategoryName);
        return category.getLabels(values, attributeCode, (EpnyLocale) locale);
    }

    public static List getValuesFromLookupCategory(String lookupCategoryName, int attributeCode)
        throws EpiException
    {
        LookupCategory category =
            Metadata.getInstance().getLookupCategory(lookupCategoryName);
        // Stays null for an attribute code other than the three constants.
        List retval = null;
        switch (attributeCode)
        {
            case LOOKUP_ID :
                retval = category.getLookupIDs();
                break;
            case CODE_INT :
                retval = category.getCodeInts();
                break;
            case CODE_STRING :
                retval = category.getCodeStrings();
                break;
            default :
                break;
        }
        return retval;
    }

    /**
     * Each entry of labels is used as a text name in the given attribute domain. The result has
     * the same size and order as the input.
     */
    public static List getLabelsFromUserDefinedText(LocaleInterface locale, List labels, String attributeDomainName)
    {
        AttributeDomain attrDomain =
            Metadata.getInstance().getAttributeDomain(attributeDomainName);
        LabelLookup ll = Metadata.getInstance().getLabelLookup();
        Iterator i = labels.iterator();
        List l = new ArrayList(labels.size());
        while (i.hasNext())
        {
            String textName = (String) i.next();
            l.add(ll.getUserDefinedText(attrDomain.getID(), textName, (EpnyLocale) locale));
        }
        return l;
    }

    public static DropdownContents getDropdownContents(String attributeDomainName)
        throws EpiException
    {
        AttributeDomain attrDomain =
            Metadata.getInstance().getAttributeDomain(attributeDomainName);
        return attrDomain.getDropdownContents();
    }

    public static List[] filter(Locale locale, List values, List labels, String[] labelsToMatch, int matchOp)
    {
        // With an empty labelsToMatch the loop never runs, and two empty lists are returned.
        List resultValues = new ArrayList();
        List resultLabels = new ArrayList();

// loop through the list of labels that we want to match on, in order.  Using this order, loop through the
// list of labels from the dropdown and match against them using the given match operator.  Build up
// a list of matches.

        for (int j = 0; j < labelsToMatch.length; j++)
        {
            List exactMatchValues = new ArrayList();
            List exactMatchLabels = new ArrayList();
            List matchingValues = new ArrayList();
            List matchingLabels = new ArrayList();
            for (int i = 0; i < labels.size(); i++)
            {
                String nextLabel = (String) labels.get(i);
                int match = match(locale, nextLabel, matchOp, labelsToMatch[j]);
                if (match == MATCH)
                {

                    matchingValues.add(values.get(i));
                    matchingLabels.add(nextLabel);
                }
                else if (match == EXACT_MATCH)
                {
                    // for operators other than STARTS_WITH_EXACT and CONTAINS_EXACT an exact match also counts as a regular match
                    if (matchOp != MATCH_OPERATOR_STARTS_WITH_EXACT && matchOp != MATCH_OPERATOR_CONTAINS_EXACT)
                    {
                        matchingValues.add(values.get(i));
                        matchingLabels.add(nextLabel);
                    }
                    exactMatchValues.add(values.get(i));
                    exactMatchLabels.add(nextLabel);
                }
            }
            // For STARTS_WITH_EXACT and CONTAINS_EXACT, a term's exact matches replace its regular ones whenever any exist.
            // Example: matching "cal" against "Cal" and "California" with STARTS_WITH_EXACT gives only "Cal",
            // because it is exact; with STARTS_WITH both are returned.
            boolean useExact = !exactMatchValues.isEmpty() && (matchOp == MATCH_OPERATOR_STARTS_WITH_EXACT || matchOp == MATCH_OPERATOR_CONTAINS_EXACT);
            resultValues.addAll(useExact ? exactMatchValues : matchingValues);
            resultLabels.addAll(useExact ? exactMatchLabels : matchingLabels);
        }
        return new List[]{resultValues, resultLabels};
    }

    /**
     * Returns 0 for no match, 1 for a match and 2 for an exact match. Only the prefix cases (6, 9)
     * and suffix cases (11, 12) report exact, and only when both labels have the same length. Null
     * labels compare as empty strings.
     */
    private static int match(Locale locale, String labelA, int operator, String labelB)
    {
        if (labelA == null)
        {
            labelA = "";
        }
        if (labelB == null)
        {
            labelB = "";
        }

        // The following two variables indicate if we have a match and if that match is exact.
        // Some operators distinguish between the two.

        // the general return value, true if a match
        boolean retval = false;
        // a more specific return value, true if an exact match
        boolean exactMatch = false;

        // local variable setting up collator. Primary strength makes it case insensitive.
        Collator c = Collator.getInstance(locale != null ? locale : Locale.getDefault());
        c.setStrength(Collator.PRIMARY);

        switch (operator)
        {
            /* Comparison operators */

            case MATCH_OPERATOR_EQUALS :
                retval = c.compare(labelA, labelB) == 0;
                break;
            case MATCH_OPERATOR_NOT_EQUALS :
                retval = c.compare(labelA, labelB) != 0;
                break;

            case MATCH_OPERATOR_GREATER_THAN :
                retval = c.compare(labelA, labelB) > 0;
                break;
            case MATCH_OPERATOR_LESS_THAN :
                retval = c.compare(labelA, labelB) < 0;
                break;
            case MATCH_OPERATOR_GREATER_THAN_EQUALS :
                retval = c.compare(labelA, labelB) >= 0;
                break;
            case MATCH_OPERATOR_LESS_THAN_EQUALS :
                retval = c.compare(labelA, labelB) <= 0;
                break;

            /* String operators */
            case MATCH_OPERATOR_STARTS_WITH :
            case MATCH_OPERATOR_STARTS_WITH_EXACT :
                // A label shorter than the term cannot start with it. An empty term matches every
                // label.
                int lengthA = labelA.length();
                int lengthB = labelB.length();
                if (lengthA < lengthB)
                {
                    retval = false;
                }
                else
                {
                    retval = c.compare(labelA.substring(0, lengthB), labelB) == 0;
                    exactMatch = lengthA == lengthB;
                }
                break;

            case MATCH_OPERATOR_CONTAINS :
            case MATCH_OPERATOR_CONTAINS_EXACT :
                // use a helper method to deal with the repeated code
                retval = contains(c, labelA, labelB);
                break;
            case MATCH_OPERATOR_DOES_NOT_CONTAIN :
                // use a helper method to deal with the repeated code
                retval = !contains(c, labelA, labelB);
                break;

            case MATCH_OPERATOR_ENDS_WITH :
            case MATCH_OPERATOR_ENDS_WITH_EXACT :
                int lenA = labelA.length();
                int lenB = labelB.length();
                if (lenA < lenB)
                {
                    retval = false;
                }
                else
                {
                    // Compares the last lenB characters, so "Oakland" ends with "LAND" at primary
                    // strength.
                    retval = c.compare(labelA.substring(lenA - lenB, lenA), labelB) == 0;
                    exactMatch = lenA == lenB;
                }
                break;
            default :
                // retval stays false here, so if execution continues the result is 0.
                Assert.assertCondition(false, "Invalid operator: " + operator);
        }
        return retval && exactMatch ? EXACT_MATCH : (retval ? MATCH : NO_MATCH);
    }

    /**
     * Tries every window of B's length; an A of length 5 and a B of length 2 give 4 windows. An
     * empty B is contained in any A.
     */
    private static boolean contains(Collator c, String labelA, String labelB)
    {
        boolean aContainsB = false;
        int lengthA = labelA.length();
        int lengthB = labelB.length();
        if (lengthA >= lengthB)
        {
            // compare each substring through the Collator so that the locale's
            // collation rules apply rather than plain character comparison.
            for (int i = 0; i < (lengthA - lengthB + 1); i++)
            {
                // if one of the substrings compares equal, then A contains B
                if (c.compare(labelA.substring(i, i + lengthB), labelB) == 0)
                {
                    aContainsB = true;
                    break;
                }
            }
        }
        return aContainsB;
    }
}
