/*
 * Exposes two yes/no flags as computed attributes whose values are packed into bits of the bio's
 * single numeric attribute masked_attributes. The map FlagToAttrIdx gives each flag name its bit,
 * get reads that bit for either the old or the current value, and set rewrites only that bit. Both
 * methods treat an absent masked_attributes as all bits clear, and set stores null instead of 0 so
 * that the absent and all-clear states stay the same.
 */
package com.quaretec.shr.dbl.extension.bio;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.computed.ComputedAttributeSupport;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.math.IntegerConstants;

import java.util.HashMap;
import java.util.Map;

public class DTMaskedAttrs implements ComputedAttributeSupport {
    private static final Integer NO = IntegerConstants.getInteger(0);
    private static final Integer YES = IntegerConstants.getInteger(1);
    private static final String masked_attributes = "masked_attributes";
    private static final String is_decision_tree_flag = "is_decision_tree_flag";
    private static final String evaluate_all_steps_flag = "evaluate_all_steps_flag";
    private static final Map FlagToAttrIdx = new HashMap();

    // bit position of each flag within the masked_attributes value
    static {
        FlagToAttrIdx.put(is_decision_tree_flag, IntegerConstants.getInteger(0));
        FlagToAttrIdx.put(evaluate_all_steps_flag, IntegerConstants.getInteger(1));
    }

    /**
     * Returns NO when masked_attributes is absent or the name is not a known flag. Otherwise it
     * tests one bit; for example, with a stored 2, evaluate_all_steps_flag (bit 1) gives 2 & 2 =
     * 2, which is YES, and is_decision_tree_flag (bit 0) gives 2 & 1 = 0, which is NO.
     */
    public Object get(Bio bio, String attributeName, boolean isOldValue) throws EpiDataException {
        Object val = bio.get(masked_attributes, isOldValue);
        if (val == null) {
            return NO;
        } else {
            Integer objIdx = (Integer) FlagToAttrIdx.get(attributeName);
            if (objIdx == null) {
                return NO;
            }
            int idx = objIdx.intValue();
            int masked = ((Number) val).intValue();
            return ((masked & (1 << idx)) == 0) ? NO : YES;

        }
    }

    /**
     * The bio type name is ignored, and only the two flag names accept a set.
     */
    public boolean supportsSet(String bioTypeName, String attributeName) {
        return FlagToAttrIdx.containsKey(attributeName);
    }

    public void set(Bio bio, String attributeName, Object attributeValue, boolean isOldValue) throws EpiDataException {
        Object val = bio.get(masked_attributes, isOldValue);
        // With nothing stored, clearing a bit would change nothing, so it returns early without
        // writing.
        if (val == null && (attributeValue == null || NO.equals(attributeValue))) return;
        Integer objIdx = (Integer) FlagToAttrIdx.get(attributeName);
        if (objIdx == null) {
            return;
        }
        int idx = objIdx.intValue();
        int iMaskedAttributes = (val == null) ? 0 : ((Number) val).intValue();
        // Only null or an Integer equal to 0 clears the bit; any other value sets it.
        int flag = (attributeValue != null && !NO.equals(attributeValue)) ? 1 : 0;
        // Clears the bit before OR-ing in the new one; for example, a stored 3 with
        // is_decision_tree_flag set to NO gives 3 & ~1 = 2.
        iMaskedAttributes = iMaskedAttributes & (~(1 << idx));
        iMaskedAttributes = iMaskedAttributes | (flag << idx);
        // A result of 0 is written as null, keeping "absent" as the only form of "all clear".
        bio.set(masked_attributes, (iMaskedAttributes == 0) ? null : new Integer(iMaskedAttributes), isOldValue);
    }

}
