// Stand-in for com.sun.tools.doclets.Taglet of the old javadoc doclet API (JDK 1.4-8), which JDK
// 17 no longer has. It extends the JDK's jdk.javadoc.doclet.Taglet, so a taglet written against
// the old interface loads with JDK 17's -taglet option: the default methods below answer the new
// interface from the old methods.
package com.sun.tools.doclets;

import com.sun.javadoc.Tag;
import com.sun.tools.doclets.standard.Standard;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.lang.model.element.Element;

import com.sun.source.doctree.DocTree;

public interface Taglet extends jdk.javadoc.doclet.Taglet
{
    boolean inField();

    boolean inConstructor();

    boolean inMethod();

    boolean inOverview();

    boolean inPackage();

    boolean inType();

    String toString(Tag tag);

    String toString(Tag[] tags);

    default Set<jdk.javadoc.doclet.Taglet.Location> getAllowedLocations()
    {
        Set<jdk.javadoc.doclet.Taglet.Location> set = EnumSet.noneOf(jdk.javadoc.doclet.Taglet.Location.class);
        if (inField()) set.add(Location.FIELD);
        if (inConstructor()) set.add(Location.CONSTRUCTOR);
        if (inMethod()) set.add(Location.METHOD);
        if (inOverview()) set.add(Location.OVERVIEW);
        if (inPackage()) set.add(Location.PACKAGE);
        if (inType()) set.add(Location.TYPE);
        return set;
    }

    /** An inline tag is written one at a time, block tags of one kind all together. */
    default String toString(List<? extends DocTree> tags, Element element)
    {
        Tag[] oldTags = Standard.toTags(tags);
        return isInlineTag() ? toString(oldTags[0]) : toString(oldTags);
    }
}
