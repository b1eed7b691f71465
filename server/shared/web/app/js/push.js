/*
 * The push frame of a screen (ui/ScreenTagWorkerFooter.vm): its hidden frame "epnyPushFrame" opens
 * the signed-on user's push channel on the push server, and each event pushed on the channel comes
 * to this page from the channel's page (push/push_header.vm) as the list of the event's properties,
 * name and value in turn. gEpnyPush takes them (the last one in gEpnyPush.event): a message
 * (PushService.pushText: MESSAGE with its title and message; ERROR_MESSAGE) is shown in a message
 * box, BROWSER_REFRESH reloads the page; a keep-alive (keepAlive) only tells that the channel lives.
 * A pushed popup (POPUP, INTERACTION_ASK, INTERACTION_NEW: PushService.pushPopup, an alert's
 * pushPersistentPopup) brings the page the controller drew for it (interactionHTML: the "Popup
 * Screen"), which opens in a window of its own, one a popup (interactionID).
 * The channel opens once the page has loaded (an open channel never ends loading); it stays open
 * while the next pages are shown in the page (epny.js showPage). A channel that
 * ends is opened again, as a reconnection, after the keep-alive period, unless the server closed it
 * (CLOSE_CHANNEL: the user signed off, or signed on elsewhere).
 */
var gEpnyPush = {
  frame: null,
  event: null,
  closed: false,

  /** Opens the channel at url (the push URL) with the screen's parameters. */
  open: function (url, params, keepAliveFrequency) {
    var push = this, query = [];
    for (var name in params) {
      query.push(encodeURIComponent(name) + "=" + encodeURIComponent(params[name]));
    }
    url += (url.indexOf("?") < 0 ? "?" : "&") + query.join("&");
    this.frame = document.getElementsByName("epnyPushFrame")[0];
    // at the body's end, where it stays while the next pages are shown (epny.js showPage)
    document.body.appendChild(this.frame);
    window.addEventListener("message", function (e) {
      if (e.source == push.frame.contentWindow) {
        push.take(e.data);
      }
    }, false);
    this.frame.onload = function () {
      if (push.frame.src && !push.closed) {
        setTimeout(function () {
          push.frame.src = url + "&is_push_reconnection=true";
        }, keepAliveFrequency);
      }
    };
    if (document.readyState == "complete") {
      this.frame.src = url;
    } else {
      window.addEventListener("load", function () {
        push.frame.src = url;
      }, false);
    }
  },

  /** Takes a pushed event: its properties, name and value in turn. */
  take: function (properties) {
    var event = {};
    for (var i = 0; i + 1 < properties.length; i += 2) {
      event[properties[i]] = properties[i + 1];
    }
    this.event = event;
    if (event.type == "MESSAGE" || event.type == "ERROR_MESSAGE") {
      alert((event.title ? event.title + "\n\n" : "") + (event.message || ""));
    } else if (event.type == "BROWSER_REFRESH") {
      window.location.reload();
    } else if (event.type == "CLOSE_CHANNEL") {
      this.closed = true;
    } else if (event.interactionHTML) {
      var popup = window.open("", "epnyPopup" + String(event.interactionID).replace(/\W/g, "_"),
        "width=480,height=320,resizable=yes,scrollbars=yes");
      popup.document.open();
      popup.document.write(event.interactionHTML);
      popup.document.close();
    }
  }
};
