<%-- The date picker (DP_REQUEST), opened as a dialog by a date field: a month of days from the
     locale's date cache (date_<locale>.ctrl: month and day names); a click on a day returns it as
     the dialog's value (year, month 1-12, day), the arrows change the month. --%>
<%@ page contentType="text/html; charset=UTF-8" buffer="none" %>
<%@ taglib uri="/WEB-INF/epny.tld" prefix="epny" %>
<%@ page import="com.quaretec.shr.ui.state.EpnyState" %>
<% EpnyState epnyState = (EpnyState) request.getAttribute("com.quaretec.shr.ui.state.EpnyViewState"); %>
<epny:screen type="jsp"><script src="<%= request.getAttribute("com.quaretec.shr.ui.controller.DynamicContentUrl") %>date_<%= epnyState.getLocale().getName() %>.ctrl"></script>
<table class="datePicker">
<tr><td><a href="#" onclick="show(-1); return false;">&lt;</a></td><td colspan="5" id="month"></td><td><a href="#" onclick="show(1); return false;">&gt;</a></td></tr>
<tbody id="days"></tbody>
</table>
<script>
var shown = new Date();
shown.setDate(1);
function show(step) {
  shown.setMonth(shown.getMonth() + step);
  var months = (typeof gEpnyDateCache != "undefined") ? gEpnyDateCache["months"] : null;
  document.getElementById("month").innerHTML = (months ? months[shown.getMonth()] : shown.getMonth() + 1) + " " + shown.getFullYear();
  var body = document.getElementById("days");
  while (body.rows.length > 0) body.deleteRow(0);
  var day = new Date(shown.getFullYear(), shown.getMonth(), 1 - shown.getDay());
  for (var w = 0; w < 6; w++) {
    var row = body.insertRow(-1);
    for (var d = 0; d < 7; d++, day.setDate(day.getDate() + 1)) {
      var cell = row.insertCell(-1);
      if (day.getMonth() != shown.getMonth()) continue;
      cell.innerHTML = day.getDate();
      cell.onclick = pick(day.getFullYear(), day.getMonth() + 1, day.getDate());
    }
  }
}
function pick(y, m, d) {
  return function() { window.returnValue = y + "-" + m + "-" + d; window.close(); };
}
show(0);
</script>
</body>
</html>
</epny:screen>
