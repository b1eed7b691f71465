/*
 * Formats AIL enumeration flag arrays into indented log text. The single method writes a line for
 * the name. It then treats each true entry of a boolean array as an index into one of six AIL
 * enumeration classes and appends that entry's name on a double-indented line.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.misc.BlankCharacters;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.DnFunction;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.Place;

/**
 * This is a collection of utility methods for GenesysAil classes
 */
public class GenesysAilLogUtil
{
    private static ILoggerCategory _logger = LoggerFactory.getInstance(GenesysAilLogUtil.class);

    /**
     * Appends the name, followed by one line for each set flag in value, naming
     * the AIL enumeration entry of the given class at that index.
     */
    public static void appendToBufferWithIndent(StringBuffer buffer,
                                                String name,
                                                boolean [] value,
                                                Class ailEnumerationClass)
    {
        // A null array gives only the name line with a null value and no flag lines.
        if (null == value)
        {
            CtiLogUtil.appendToBufferWithIndent(buffer,
                                                name,
                                                (String)null);
        }
        else
        {
            // A non-null array writes the name with BlankCharacters.get(0) as its value, which
            // serves as a heading for the flag lines that follow.
            CtiLogUtil.appendToBufferWithIndent(buffer,
                                                name,
                                                BlankCharacters.get(0));

            // Flag lines are gathered in a separate buffer and copied to the caller's buffer in
            // one step at the end. An empty array, or one with no true entries, adds nothing after
            // the heading.
            StringBuffer logSegmentBuffer = new StringBuffer(1024);
            int count = value.length;
            for (int valueIndex = 0;
                 (valueIndex < count);
                 valueIndex++)
            {
                // Only true entries produce output, and the array index is the enumeration code.
                // For example, {false, true, false} with Dn.Action.class writes one line labelled
                // 1, holding the text of Dn.Action.getAction(1).
                if (value[valueIndex])
                {
                    // The isAssignableFrom checks run in this fixed order and the first match
                    // wins. A supertype such as Object.class therefore takes this first branch. A
                    // class that matches none of the six branches drops every flag without notice,
                    // leaving only the heading.
                    if (ailEnumerationClass.isAssignableFrom(Dn.Workmode.class))
                    {
                        CtiLogUtil.appendToBufferWithDoubleIndent(logSegmentBuffer,
                                                                  String.valueOf(valueIndex),
                                                                  (Dn.Workmode.getWorkmode(valueIndex)).toString());
                    }
                    else if (ailEnumerationClass.isAssignableFrom(Dn.Action.class))
                    {
                        CtiLogUtil.appendToBufferWithDoubleIndent(logSegmentBuffer,
                                                                  String.valueOf(valueIndex),
                                                                  (Dn.Action.getAction(valueIndex)).toString());
                    }
                    else if (ailEnumerationClass.isAssignableFrom(DnFunction.Action.class))
                    {
                        CtiLogUtil.appendToBufferWithDoubleIndent(logSegmentBuffer,
                                                                  String.valueOf(valueIndex),
                                                                  (DnFunction.Action.getAction(valueIndex)).toString());
                    }
                    else if (ailEnumerationClass.isAssignableFrom(Place.Action.class))
                    {
                        CtiLogUtil.appendToBufferWithDoubleIndent(logSegmentBuffer,
                                                                  String.valueOf(valueIndex),
                                                                  (Place.Action.getAction(valueIndex)).toString());
                    }
                    else if (ailEnumerationClass.isAssignableFrom(InteractionVoice.Action.class))
                    {
                        CtiLogUtil.appendToBufferWithDoubleIndent(logSegmentBuffer,
                                                                  String.valueOf(valueIndex),
                                                                  (InteractionVoice.Action.getAction(valueIndex)).toString());
                    }
                    else if (ailEnumerationClass.isAssignableFrom(Interaction.Action.class))
                    {
                        CtiLogUtil.appendToBufferWithDoubleIndent(logSegmentBuffer,
                                                                  String.valueOf(valueIndex),
                                                                  (Interaction.Action.getAction(valueIndex)).toString());
                    }
                }
            }
            // This is appended after the heading, so the flag lines come below the name line.
            buffer.append(logSegmentBuffer.toString());
        }
    }
}
