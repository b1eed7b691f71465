package com.quaretec.shr.ui.action;

import com.quaretec.shr.data.bio.BioAttributeMetadata;
import com.quaretec.shr.ui.model.data.BioCollectionBean;
import com.quaretec.shr.ui.model.data.DataBean;
import com.quaretec.shr.ui.state.EpnyControllerState;
import com.quaretec.shr.ui.util.export.CSVExportHandler;
import com.quaretec.shr.ui.util.export.ColumnInfo;
import com.quaretec.shr.ui.util.export.ExcelExportHandler;
import com.quaretec.shr.ui.util.export.ExportInfo;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;
import com.quaretec.shr.util.GUID;

/**
 * Exports the list in focus (the collection of bios, e.g. the one QueryAction found before it on
 * the same event) for the controller's export request: keeps an ExportInfo (the collection, one
 * column for each attribute of its bio type, the export handler of the parameter "format": csv, the
 * default, or excel) in the HTTP session under a new id, and sends the browser to
 * <controller>?EXPORT_REQUEST=true&EXPORT_INFO_ID=<id>, which answers the file.
 */
public class ExportListAction extends ActionExtensionBase {

  protected int execute(ActionContext context, ActionResult result) throws EpiException {
    EpnyControllerState state = (EpnyControllerState) context.getState();
    DataBean focus = (result.getFocus() != null) ? result.getFocus() : state.getFocus();
    if (!(focus instanceof BioCollectionBean)) {
      throw new UserException("EXP_EXPORT_NO_LIST", "The focus {0} is not a list of bios",
        new Object[] { focus != null ? focus.getDataType() : null });
    }
    BioCollectionBean list = (BioCollectionBean) focus;
    BioAttributeMetadata[] attributes = state.getDefaultUnitOfWork().getUOW().getBioAttributeMetadata(list.getBioTypeName());
    ColumnInfo[] columns = new ColumnInfo[attributes.length];
    for (int i = 0; i < attributes.length; i++) {
      columns[i] = new ColumnInfo(attributes[i]);
    }
    boolean excel = "excel".equalsIgnoreCase(getParameterString("format", "csv"));
    ExportInfo info = new ExportInfo(list.getBioCollectionRef(), excel ? "application/vnd.ms-excel" : "text/csv; charset=UTF-8",
      "attachment; filename=\"" + list.getBioTypeName() + (excel ? ".xls\"" : ".csv\""));
    info.setExportHandler(excel ? new ExcelExportHandler(null) : new CSVExportHandler());
    info.setColumnInfos(columns);
    String id = new GUID().toString();
    state.getRequest().getSession().setAttribute(id, info);
    try {
      state.sendURLRedirectToClient(state.getRequest().getRequestURI() + "?EXPORT_REQUEST=true&EXPORT_INFO_ID=" + id);
    } catch (java.io.IOException ioe) {
      throw new EpiException("EXP_EXPORT_REDIRECT", "Could not send the export to the client", ioe);
    }
    return 1;
  }
}
