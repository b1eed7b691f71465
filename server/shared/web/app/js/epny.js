// The screens' page script (linked by ui/ScreenTagWorkerHeader.vm, served by StaticContentServlet
// from /app/js/): the names the tags' markup and the controller's answers call.

// The window that keeps the caches the controller's cache scripts hand it (gEpnyCache, gEpnyDateCache).
var gEpnyTop = window;

// The form container (ui/UseFormTagWorkerPreInclude.vm) an element stands in.
function epnyFormContainer(e) {
  while (e && !(e.getAttribute && e.getAttribute("eSlot"))) e = e.parentNode;
  return e;
}

// The element of a form container whose attribute is the value (Bucket, FormWidgetName).
function epnyField(container, attribute, value) {
  var all = container.getElementsByTagName("*");
  for (var i = 0; i < all.length; i++) {
    if (all[i].getAttribute(attribute) == value) return all[i];
  }
  return null;
}

var gEpnyStagingFrameManager = {
  // A click (button, menu item, list control, list row): the screen's form posted to the
  // controller with the request (an action field's name, A|slot|form|object|category|code|widget)
  // as the field H; the page's submit script names each field by its bucket. The answer is the
  // next page, or (text/xml) the staging answer <root><div id="displayType" value="other"/><div
  // id="clientJS">script</div></root>, whose script runs here (e.g. a redirect to an export).
  // A page answered is shown by showPage.
  userRequest: function(request) {
    var form = document.epnyForm;
    var h = form.elements["H"];
    if (!h) {
      h = document.createElement("input");
      h.type = "hidden";
      h.name = "H";
      form.appendChild(h);
    }
    h.value = request;
    if (form.onsubmit) form.onsubmit();
    var xhr = new XMLHttpRequest();
    xhr.open("POST", form.action, true);
    xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
    xhr.onload = function() {
      var root = xhr.responseXML ? xhr.responseXML.documentElement : null;
      if (root && root.nodeName == "root") {
        var divs = root.getElementsByTagName("div");
        for (var i = 0; i < divs.length; i++) {
          if (divs[i].getAttribute("id") == "clientJS") window.eval(divs[i].textContent);
        }
      } else {
        gEpnyStagingFrameManager.showPage(xhr.responseText);
      }
    };
    xhr.send(new URLSearchParams(new FormData(form)).toString());
  },

  // The next page answered takes the place of the shown one. The screen's push frame (js/push.js)
  // and its open channel stay, as they did beside the staging frame, unless the page draws a push
  // frame of its own (the controller asks for a new channel) or none is open: then the page is
  // written anew. Else the page's head and body replace the shown ones, the push frame kept at
  // the body's end, and the page's scripts run in turn as its parser would run them; a script
  // file the shown page has already run is not run again.
  showPage: function(html) {
    var page = new DOMParser().parseFromString(html, "text/html");
    var push = window.gEpnyPush && gEpnyPush.frame;
    if (!push || push.parentNode != document.body || page.getElementsByName("epnyPushFrame").length) {
      document.open();
      document.write(html);
      document.close();
      return;
    }
    var ran = {}, old = document.getElementsByTagName("script");
    for (var i = 0; i < old.length; i++) if (old[i].src) ran[old[i].src] = true;
    var body = document.body;
    for (var n = body.firstChild, next; n; n = next) {
      next = n.nextSibling;
      if (n != push) body.removeChild(n);
    }
    while (body.attributes.length) body.removeAttribute(body.attributes[0].name);
    for (var a = 0; a < page.body.attributes.length; a++) body.setAttribute(page.body.attributes[a].name, page.body.attributes[a].value);
    while (page.body.firstChild) body.insertBefore(document.adoptNode(page.body.firstChild), push);
    document.documentElement.replaceChild(document.adoptNode(page.head), document.head);
    var scripts = Array.prototype.slice.call(document.getElementsByTagName("script"));
    (function run(i) {
      for (; i < scripts.length; i++) {
        var parsed = scripts[i], script = document.createElement("script");
        if (parsed.src && ran[parsed.src]) continue;
        for (var a = 0; a < parsed.attributes.length; a++) script.setAttribute(parsed.attributes[a].name, parsed.attributes[a].value);
        script.text = parsed.text;
        if (parsed.src) script.onload = script.onerror = function() { run(i + 1); };
        parsed.parentNode.replaceChild(script, parsed);
        if (parsed.src) return;
      }
    })(0);
  },

  // The answer of a file upload (the controller's FILEUPLOAD_REQUEST in the staging frame): the
  // content data's bio ref goes to the upload field's bucket, its mime type, file name, size and
  // charset to the form widgets the field names.
  fileUploadResponse: function(response) {
    var input = this.uploading;
    this.uploading = null;
    if (response.status != 1) {
      alert(response.errorMessage);
      return;
    }
    var c = epnyFormContainer(input);
    var value = input.epnyValue;
    if (!value) {
      value = input.epnyValue = document.createElement("input");
      value.type = "hidden";
      value.setAttribute("Bucket", input.getAttribute("epnyBucket"));
      value.setAttribute("BioAttributeName", input.getAttribute("epnyBioAttributeName"));
      input.parentNode.insertBefore(value, input);
    }
    value.value = response.bioref;
    var widgets = { mimeTypeFormWidgetName: response.mimetype, fileNameFormWidgetName: response.filename,
      byteSizeFormWidgetName: response.bytesize, charsetFormWidgetName: response.charset };
    for (var name in widgets) {
      var w = input.getAttribute(name) && c ? epnyField(c, "FormWidgetName", input.getAttribute(name)) : null;
      if (w && widgets[name] != null) w.value = widgets[name];
    }
  },

  // The answer of a slice download that failed (SLICE download request in the staging frame).
  fileSliceRequestResponse: function(response) {
    if (response.status != 1) alert(response.errorMessage);
  }
};

// A file chosen in an upload field (ui/FileUploadTagWorker.vm) is posted alone, as multipart, to
// the controller's FILEUPLOAD_REQUEST in the hidden staging frame, whose answer calls
// fileUploadResponse.
document.addEventListener("change", function(event) {
  var input = event.target;
  if (input.type != "file" || !input.value) return;
  var frame = document.getElementById("epnyStagingFrame");
  if (!frame) {
    frame = document.createElement("iframe");
    frame.id = frame.name = "epnyStagingFrame";
    frame.style.display = "none";
    document.body.appendChild(frame);
  }
  var url = document.epnyForm.action + "?FILEUPLOAD_REQUEST=true";
  if (input.getAttribute("bioRef")) url += "&EXISTING_CONTENT_REF=" + encodeURIComponent(input.getAttribute("bioRef"));
  var upload = document.createElement("form");
  upload.method = "post";
  upload.enctype = "multipart/form-data";
  upload.action = url;
  upload.target = frame.name;
  upload.style.display = "none";
  document.body.appendChild(upload);
  var place = document.createComment("");
  input.parentNode.replaceChild(place, input);
  upload.appendChild(input);
  gEpnyStagingFrameManager.uploading = input;
  upload.submit();
  place.parentNode.replaceChild(input, place);
  document.body.removeChild(upload);
});

// The editable lists' widget instances by the list's id (ui/ListTagWorker.vm): a row's click
// selects the row, its bio ref the value of the list's field listTagBucket.
var gEWM = {
  getWI: function(id) {
    var list = document.getElementById(id);
    return {
      setRowClicked: function(row) {
        var rows = list.getElementsByTagName("tr"), c = epnyFormContainer(list);
        var selected = c ? epnyField(c, "Bucket", "listTagBucket") : null;
        for (var i = 0; i < rows.length && selected; i++) {
          if (rows[i].getAttribute("rowIndex") == String(row)) selected.value = rows[i].getAttribute("bioRef");
        }
      }
    };
  }
};

// A form widget of a form in a slot (its slot's runtime id, its form number, its name), whose
// click or change an action's script fires.
var gEpnyWidgetManager = {
  getWidget: function(slotId, formNumber, name) {
    var all = document.getElementsByTagName("div"), widget = null;
    for (var i = 0; i < all.length && !widget; i++) {
      if (all[i].getAttribute("eSlot") == slotId && all[i].getAttribute("eForm") == String(formNumber)) {
        widget = epnyField(all[i], "FormWidgetName", name);
      }
    }
    return {
      click: function() { widget.click(); },
      change: function() { if (widget.onchange) widget.onchange(); }
    };
  }
};
