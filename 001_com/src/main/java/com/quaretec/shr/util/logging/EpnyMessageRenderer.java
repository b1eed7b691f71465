/*
 * Turns an EpnyMessage into one line: category, key and text separated by spaces, then five
 * pipe-terminated argument slots and the bracketing id. Any other object is rendered by its own
 * toString.
 */
package com.quaretec.shr.util.logging;

import org.apache.log4j.or.ObjectRenderer;

/**
 * EpnyMessageRenderer.java
 * Description: This class is used to render Epiphany specific messages
 *
 */
public class EpnyMessageRenderer implements ObjectRenderer{

    public String doRender(Object o) {

        if (o instanceof EpnyMessage) {

            StringBuffer sbuf = new StringBuffer();
            EpnyMessage  m = (EpnyMessage)o;

            try {
                sbuf.append(m.getSuggestedCategory());
                sbuf.append(" ");
                sbuf.append(m.getMessageKey());
                sbuf.append(" ");
                sbuf.append(m.getMessageText());
                // Example: category 0, key K, text T, one argument "a" and no bracketing id give
                // "0 K T |a| | | | | |".
                sbuf.append(" |");
                sbuf.append(getArgsString(m));
                if (m.getBracketingId() != null) {
                    sbuf.append(m.getBracketingId()).append("|");

                } else {
                    sbuf.append(" |");
                }

            } catch (Exception e) {
                sbuf.append("Error Rendering message");
            }

            return sbuf.toString();

        } else {
            return o.toString();
        }

    }

    String getArgsString(EpnyMessage m) {
        StringBuffer sbuf = new StringBuffer();
        // There are always five slots: arguments past the fifth are not written, and each missing
        // one is a blank " |".
        for (int pos=0; pos<5; pos++) {
            if (pos < m.getNumArgs()) {
                try {
                    sbuf.append(m.getArg(pos).toString());
                } catch (Exception e) {
                    sbuf.append("null");
                }
                sbuf.append("|");
            } else {
                sbuf.append(" |");
            }
        }
        return sbuf.toString();
    }

}
