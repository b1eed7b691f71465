package com.quaretec.shr.data.dp.eai.xml;

/**
 * Root of the tag sets of the EAI data provider's request and reply documents (insert, update,
 * delete, select). The tags every document shares (name, value, string_value, date_value with
 * its year ... time_zone children, guid_value) are written and read as literals by ConvertToXML
 * and ConvertFromXML, so this interface declares no constant of its own.
 */
public interface SharedXMLElements
{
}
