// The admin pages' script: each control posts its "requesttype" and "selectedvalue" to the page's
// servlet, which stores the setting, and the page is shown again with it.
function byId(id) { return document.getElementById(id); }

function post(path, params) {
  return fetch(path, {method: 'POST', credentials: 'same-origin', body: new URLSearchParams(params)})
      .then(function (r) { return r.text(); });
}

function send(type, value, extra) {
  var params = Object.assign({requesttype: type, selectedvalue: value}, extra || {});
  return post(location.pathname, params).then(function () { location.reload(); });
}

function checked(name) {
  var input = document.querySelector('input[name="' + name + '"]:checked');
  return input ? input.value : '';
}

function selected(name) { return byId(name).value; }

function readImage(input, done) {
  if (!input || !input.files.length) { return done(null); }
  var reader = new FileReader();
  reader.onload = function () { done(reader.result); };
  reader.readAsDataURL(input.files[0]);
}

// Switches: checkbox id -> requesttype.
var SWITCHES = {
  chkLockOpen: 'loginauthentication', chkLaunch: 'autolaunch', chkDeveloperMode: 'apptrace',
  chkInteractiveDisplay: 'intractivedisplay', chkSwitchScreen: 'switchscreen', chkShowAdvertisement: 'showadvertisement',
  chkPrefAd1Status: 'prefad1status', chkPrefAd2Status: 'prefad2status', chkPrefAd3Status: 'prefad3status',
  chkPrefAd4Status: 'prefad4status', chkShowOption: 'bookingshowoption', chkShowTicketPrice: 'exhibitionticketprice',
  chkShowPastExhibition: 'pastExhibition'
};

// Selects that apply at once: select name -> requesttype.
var SELECTS = {
  switchscreenidleminutes: 'prefswitchscreenidlm', switchscreenidleseconds: 'prefswitchscreenidls',
  switchscreenminutes: 'prefswitchscreenm', switchscreenseconds: 'prefswitchscreens',
  advertisementdisplayminutes: 'prefadvertisementm', advertisementdisplayseconds: 'prefadvertisements',
  advertisementdurationminutes: 'getprefaddurationm', advertisementdurationseconds: 'getprefaddurations'
};

// OK buttons: button id -> what it sends.
var BUTTONS = {
  generalHomeScreenOk: function () { send('homescreen', checked('homescreen')); },
  generalLanguageOk: function () { send('language', checked('language')); },
  generalThemeOk: function () { send('theme', checked('theme')); },
  generalLayoutOk: function () { send('layout', checked('layout')); },
  bookingScreenOk: function () { send('bookingscreenname', byId('txtBookingScreenName').value); },
  bookingDisplayOccupancyOk: function () { send('displayoccupancy', checked('displayoccupancy')); },
  bookingPageCycleTimeOk: function () {
    post(location.pathname, {requesttype: 'bookingpagecycletimem', selectedvalue: selected('bookingpagecycletimem')})
        .then(function () { send('bookingpagecycletimes', selected('bookingpagecycletimes')); });
  },
  exhibitionScreenOk: function () { send('exhibitionscreenname', byId('txtExhibitionScreenName').value); },
  exhibitionDisplayOk: function () {
    send('exhibitiondisplay', byId('chkExhibitionDisplay').checked, {isdisplay: byId('radioOccupied').checked ? 2 : 1});
  },
  exhibitionSlotDisplayOk: function () { send('exhibitionslotdisplay', byId('radioSlotDisplayFilled').checked); },
  exhibitionPageCycleTimeOk: function () {
    post(location.pathname, {requesttype: 'pagecycletimem', selectedvalue: selected('pagecycletimem')})
        .then(function () { send('pagecycletimes', selected('pagecycletimes')); });
  },
  exhibitionSlotTextOk: function () {
    send('exhibitionlegends', '', {greenlegends: byId('greenLegends').value, orangelegends: byId('orangeLegends').value,
      redlegends: byId('redLegends').value});
  },
  exhibitionSlotTextRESET: function () {
    ['green', 'orange', 'red'].forEach(function (c) {
      byId(c + 'Legends').value = byId('hdn' + c.charAt(0).toUpperCase() + c.slice(1) + 'Legends').value;
    });
  },
  visitorScreenOk: function () { send('visitorscreenname', byId('txtVisitorScreenName').value); },
  visitorViewModeOk: function () { send('viewmode', checked('viewmode')); },
  visitorNumberOfVisitorOk: function () { send('noofvisitors', checked('noofvisitors')); },
  visitorInvalidMessageOk: function () { send('custominvalidmessage', byId('txtInvalidMessage').value); },
  visitorProfilePictureOk: function () {
    readImage(byId('prefAd5Upload'), function (image) {
      send('profilepicture', checked('profilepicture'), image ? {selectedimage: image} : {});
    });
  },
  visitorClearOk: function () {
    send('clearvisitorinfo', byId('chkClearVisitor').checked,
        {selectedminute: selected('prefclearvism'), selectedsecond: selected('prefclearviss')});
  },
  configurationOk: function () { validateConfiguration(); }
};

document.addEventListener('DOMContentLoaded', function () {
  Object.keys(SWITCHES).forEach(function (id) {
    if (byId(id)) { byId(id).onchange = function () { send(SWITCHES[id], this.checked); }; }
  });
  Object.keys(SELECTS).forEach(function (name) {
    if (byId(name)) { byId(name).onchange = function () { send(SELECTS[name], this.value); }; }
  });
  Object.keys(BUTTONS).forEach(function (id) {
    if (byId(id)) { byId(id).onclick = function (e) { e.preventDefault(); BUTTONS[id](); }; }
  });
  [1, 2, 3, 4].forEach(function (slot) {
    var upload = byId('prefAd' + slot + 'Upload');
    if (upload && location.pathname === '/GeneralAdvertisement') {
      upload.onchange = function () {
        readImage(upload, function (image) { send('prefad' + slot + 'upload', image); });
      };
    }
  });
  ['visitorcustomefield', 'visitorcustomefield1', 'visitorcustomefield2', 'visitorcustomefield3', 'visitorcustomefield4']
      .forEach(function (name) {
        if (byId(name)) { byId(name).onchange = function () { post('/Visitor', {requesttype: name, selectedvalue: this.value}); }; }
      });
});

// Checkbox lists: the list key is the requesttype, posted to the page that stores the selection.
var LIST_PAGES = {bookingplaceids: '/Booking', bookingactivityids: '/Booking', exhibitionids: '/Exhibition',
  zonesummaryids: '/ZoneSummary'};

function sendList(key) {
  var ids = [];
  document.querySelectorAll('#zoneTable input[type=checkbox]:checked').forEach(function (box) { ids.push(box.id); });
  post(LIST_PAGES[key], {requesttype: key, selectedvalue: ids.join(',')});
}

function checkCheckbox(id, key) { sendList(key); }

function checkList(id, key) {
  byId(id).checked = !byId(id).checked;
  sendList(key);
}

function checkCheckboxAll(key) {
  var all = byId(key).checked;
  document.querySelectorAll('#zoneTable input[type=checkbox]').forEach(function (box) { box.checked = all; });
  sendList(key);
}

function searchZone() {
  var text = byId('searchZone').value.toLowerCase();
  document.querySelectorAll('#zoneTable tr').forEach(function (row) {
    row.style.display = row.textContent.toLowerCase().indexOf(text) >= 0 ? '' : 'none';
  });
}

function searchVisitorZone() { searchZone(); }

// Visitor zone page: one zone, and the readers of that zone.
function checkRadio(zone) {
  byId(zone).checked = true;
  post('/Visitor', {requesttype: 'visitorzoneids', selectedvalue: zone});
}

function readerChanged(reader, zone) {
  var e = window.event;
  if (e && e.currentTarget.tagName === 'TR' && e.target.tagName === 'INPUT') { return; }
  var box = byId(zone + '--' + reader);
  if (!e || e.target !== box) { box.checked = !box.checked; }
  var ids = [];
  document.querySelectorAll('.checkbox-' + zone + ':checked').forEach(function (b) { ids.push(b.id.split('--')[1]); });
  byId(zone).checked = true;
  post('/Visitor', {requesttype: 'visitorzoneids', selectedvalue: zone})
      .then(function () { return post('/Visitor', {requesttype: 'readerids', selectedvalue: ids.join(',')}); });
}

// Visitor detail page.
function visitordefaultdata(radio) { post('/Visitor', {requesttype: 'visitordefaultdata', selectedvalue: radio.checked}); }

function visitorcustomdata(radio) { post('/Visitor', {requesttype: 'visitorcustomdata', selectedvalue: radio.checked}); }

function sendDetail(box, group) {
  var others = document.querySelectorAll('input[name^="' + group + '"]:checked');
  if (!box.checked && !Array.prototype.some.call(others, function (b) { return b.name.replace(/\d+$/, '') === group; })) {
    box.checked = true;
    return;
  }
  post('/Visitor', {requesttype: box.id, selectedvalue: box.checked});
}

function atLeastOneVisitorChecked(box) { sendDetail(box, 'visitordata'); }

function atLeastOneCustomChecked(box) { sendDetail(box, 'visitordatacustom'); }

// Switch screen: the three pages with their on/off flags.
function maintainSequence() {
  var params = {requesttype: 'screensequence'};
  [1, 2, 3].forEach(function (n) {
    params['prefpage' + n] = byId('prefpage' + n).value;
    params['isprefpage' + n + 'enabled'] = byId('prefpage' + n).checked;
  });
  post(location.pathname, params).then(function () { location.reload(); });
}

function deleteAddImage(slot) { send('deleteadvertismentimage', slot); }

function deleteVisitorProfileImage() {
  byId('prefAd5Upload').value = '';
  byId('prefAd1Img').removeAttribute('src');
}

// Configuration: the back end is checked first (the first call starts the check, later calls
// answer once it is done), then the settings are applied and the app restarts.
function changedWebservice(input) {
  input.value = input.value.trim();
  byId('spanWebserviceError').textContent = '';
}

function validateConfiguration() {
  var fields = {webservice: 'spanWebserviceError', code: 'spanCodeError', pwd: 'spanPwdError', ipaddress: 'spanIpaddressError',
    ipport: 'spanIpportError'};
  var valid = true;
  Object.keys(fields).forEach(function (id) {
    byId(fields[id]).textContent = byId(id).checkValidity() ? '' : byId(id).validationMessage;
    valid = valid && byId(id).checkValidity();
  });
  if (!valid) { return; }
  var params = {webserviceurl: byId('webservice').value, webshopid: byId('code').value, webshoppassword: byId('pwd').value};
  var poll = function () {
    post('/Configuration', Object.assign({requesttype: 'validateconfig'}, params)).then(function (answer) {
      if (answer === '') { return setTimeout(poll, 500); }
      if (answer.indexOf('"IsValid":true') < 0) {
        byId('spanWebserviceError').textContent = answer;
        return;
      }
      post('/Configuration', Object.assign({requesttype: 'applysetting', webshopsocketip: byId('ipaddress').value,
        webshopsocketport: byId('ipport').value}, params)).then(function (message) {
        byId('spanWebserviceError').textContent = message;
      });
    });
  };
  poll();
}
