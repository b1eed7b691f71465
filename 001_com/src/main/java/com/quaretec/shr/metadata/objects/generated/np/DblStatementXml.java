package com.quaretec.shr.metadata.objects.generated.np;

// Class generated from 'dbl_statement_xml' table

public class DblStatementXml extends DblStatementXmlBase {
}
