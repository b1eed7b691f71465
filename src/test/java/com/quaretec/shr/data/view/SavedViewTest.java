package com.quaretec.shr.data.view;

import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.error.EpiDataException;

import junit.framework.TestCase;

/**
 * A saved view is kept as its reference string (in a bio attribute) and rebuilt from it: query
 * text views, and their OR (merge) and AND (intersection) combinations with an additional
 * expression, give the same string and the same query back.
 */
public class SavedViewTest extends TestCase {

    public void testCombinedViewSurvivesItsRefString() throws EpiDataException {
        View total = View.createView(new Query("customer", "customer.total > 5", "customer.name"));
        View named = View.createView(new Query("customer", "customer.name = 'x'", null));
        View merged = View.createMergeView(total, named);
        merged.setAdditionalQueryExpression("customer.active = 1");
        String saved = merged.getRefString();

        View back = View.createViewFromRefString(saved, null);
        assertTrue(back instanceof CombinationView);
        assertEquals(View.VIEW_TYPE_COMB_OR, back.getViewType());
        assertEquals(saved, back.getRefString());
        assertEquals("((customer.total > 5) OR (customer.name = 'x')) AND (customer.active = 1)",
                     back.getQuery().getQueryExpression());
        assertEquals("(customer.total > 5) AND (customer.name = 'x')",
                     View.createIntersectionView(total, named).getQuery().getQueryExpression());
    }

    public void testUnknownViewTypeIsRefused() throws EpiDataException {
        String saved = View.createView(new Query("customer", "customer.total > 5", null)).getRefString();
        String typeField = "1@" + View.VIEW_TYPE_QUERYTEXT;
        assertTrue(saved, saved.indexOf(typeField) != -1);
        try {
            View.createViewFromRefString(saved.replaceFirst(typeField, "1@9"), null);
            fail("type 9 is no view type");
        } catch (EpiDataViewException expected) {
            assertEquals("EXP_VIEW_BAD_VIEW_TYPE", expected.getErrorName());
        }
    }
}
