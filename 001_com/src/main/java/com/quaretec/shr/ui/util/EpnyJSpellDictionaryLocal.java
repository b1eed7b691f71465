/*
 * Extends the local spell-check dictionary with a method that empties its inherited word table.
 */
package com.quaretec.shr.ui.util;

import com.wallstreetwise.app.jspell.domain.JSpellDictionaryLocal;

import java.util.Hashtable;

public class EpnyJSpellDictionaryLocal extends JSpellDictionaryLocal
{
    public void resetLearnWords()
    {
        // Swaps in a new empty table; references to the old table still see its words.
        validWords = new Hashtable();
    }

}
