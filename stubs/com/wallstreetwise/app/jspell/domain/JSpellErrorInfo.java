// Stand-in for the JSpell spell checker (com.wallstreetwise.app.jspell), which no registry serves:
// one misspelled (or doubled) word, its position in the text and the suggested replacements
// (an array that may end in nulls).
package com.wallstreetwise.app.jspell.domain;

public class JSpellErrorInfo
{
    private final String word;
    private final int position;
    private final String[] suggestions;

    JSpellErrorInfo(String word, int position, String[] suggestions)
    {
        this.word = word;
        this.position = position;
        this.suggestions = suggestions;
    }

    public String getWord()
    {
        return word;
    }

    public int getPosition()
    {
        return position;
    }

    public String[] getSuggestions()
    {
        return suggestions;
    }
}
