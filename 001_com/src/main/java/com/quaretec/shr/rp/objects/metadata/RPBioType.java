package com.quaretec.shr.rp.objects.metadata;

/**
 * Describes one bio type. The type name is fixed at construction; the alternate key name stays
 * null and both flags stay false until their setters are called.
 */
public class RPBioType
{
	public RPBioType(String typeName)
	{
		_typeName = typeName  ;		
	}

	/**
	 * Sets the alternate BIO key name of the RPBioType object.
	 */
	public void setAlternateKeyName(String alternateKeyName)
	{
		_alternateKeyName = alternateKeyName;
	}

	/**
	 * Sets the visible flag of the RPBioType object. True represents visible, otherwise false.
	 */
	public void setVisibleFlag(boolean isVisible)
	{
		_isVisible = isVisible  ;
	}
	
	/**
	 * Sets the offer type flag of the RPBioType object. True represents offer type, otherwise false.
	 */
	public void setOfferTypeFlag(boolean isOfferType)
	{
		_isOfferType = isOfferType;
	}
	
	/**
	 * Returns the type name of the RPBioType object.
	 */
	public String getTypeName()
	{
		return  _typeName;
	}
	
	/**
	 * Returns the field name of the alternate key for the bio type.
	 */
	public String getAlternateKeyName()
	{
		return  _alternateKeyName;
	}
	
	/**
	 * Returns the visible flag of the RPBioType object. Returns true if this object is visible, otherwise false.
	 */
	public boolean isVisible()
	{
		return  _isVisible;
	}
	
	/**
	 * Returns true if this bio type is an offer type, otherwise false.
	 */
	public boolean isOfferType()
	{
		return  _isOfferType  ;
	}

	/**
	 * Dumps all four fields, one per tab-indented line, under an "[RPBioType]" header. An unset
	 * alternate key name prints as "null".
	 */
	public String toString()
	{
		String result = "[RPBioType]\n";
		result += "\tType Name = " + _typeName + "\n";
		result += "\tAlternate Key Name = " + getAlternateKeyName() + "\n";
		result += "\tisVisible = " + isVisible() + "\n";
		result += "\tisOfferType = " + isOfferType() + "\n";
		
		return(result);
	}
	
	private String _typeName = null;

	private boolean _isVisible = false;

	private boolean _isOfferType = false;
	
	private String _alternateKeyName = null;
}
