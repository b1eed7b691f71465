/*
 * Static entry point that delegates dynamic menu creation to RuntimeMenu.createMenu.
 */
package com.quaretec.shr.ui.view;

public class RuntimeMenuFactory {
	
	public static RuntimeMenuInterface createMenu(String name){
		return RuntimeMenu.createMenu(name);	
		
	}
}
