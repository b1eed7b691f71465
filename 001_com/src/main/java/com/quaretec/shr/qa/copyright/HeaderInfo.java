package com.quaretec.shr.qa.copyright;

/**
 * Both flags start false, so a header never marked counts as absent and invalid.
 */
public class HeaderInfo
{
	private boolean headerFound = false;
	private boolean headerValid = false;
	
	public void setheaderFound(boolean b) { headerFound = b;	}
	
	public void setheaderValid(boolean b) { headerValid = b;	}
	
	public boolean isheaderFound() { return headerFound; }
	
	public boolean isheaderValid() { return headerValid; }
}
