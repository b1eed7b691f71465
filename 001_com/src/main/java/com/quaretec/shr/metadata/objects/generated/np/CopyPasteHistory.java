package com.quaretec.shr.metadata.objects.generated.np;

/** Meta Object for table: copy_paste_history */
public class CopyPasteHistory extends CopyPasteHistoryBase {

}
