/*
 * Declares a menu generator that adds nothing to what BaseMenuGen already provides.
 */
package com.quaretec.shr.ui.taggen.widgets;

public class TreeMenuGen extends BaseMenuGen
{
}
