/*
 * Pages of the server stand-in (see SeekServer): what they share — the page's query parameters,
 * calls to the server's API with the session's tokens the app put into the page's address, and
 * HTML escaping. Plain ES5, for old web views.
 */
var seek = (function () {
    function query() {
        var params = {};
        var q = window.location.search.replace(/^\?/, '').split('&');
        for (var i = 0; i < q.length; i++) {
            if (!q[i]) {
                continue;
            }
            var eq = q[i].indexOf('=');
            var name = decodeURIComponent(eq < 0 ? q[i] : q[i].substring(0, eq));
            params[name] = eq < 0 ? '' : decodeURIComponent(q[i].substring(eq + 1).replace(/\+/g, ' '));
        }
        return params;
    }

    var params = query();

    /** Calls app/act with these parameters and the page's tokens; done(error, data). */
    function api(app, act, values, done) {
        var form = [];
        var all = {};
        var k;
        for (k in values) {
            all[k] = values[k];
        }
        if (params.oauth_token && params.oauth_token_secret) {
            all.oauth_token = params.oauth_token;
            all.oauth_token_secret = params.oauth_token_secret;
        }
        for (k in all) {
            form.push(encodeURIComponent(k) + '=' + encodeURIComponent(all[k]));
        }
        var xhr = new XMLHttpRequest();
        xhr.open('POST', '/?gop=api&app=' + encodeURIComponent(app) + '&act=' + encodeURIComponent(act));
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        xhr.onreadystatechange = function () {
            if (xhr.readyState !== 4) {
                return;
            }
            var answer;
            try {
                answer = JSON.parse(xhr.responseText);
            } catch (e) {
                done('The server did not answer (' + xhr.status + ').');
                return;
            }
            if (answer.code !== 0) {
                done(answer.msg || ('error ' + answer.code), null, answer.code);
            } else {
                done(null, answer.data);
            }
        };
        xhr.send(form.join('&'));
    }

    function escape(text) {
        return String(text === undefined || text === null ? '' : text)
            .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    }

    function show(id, html) {
        document.getElementById(id).innerHTML = html;
    }

    function date(seconds) {
        var d = new Date(Number(seconds) * 1000);
        return isNaN(d.getTime()) ? '' : d.toLocaleDateString();
    }

    /** Whether the app gave this page a session. */
    function signedIn() {
        return !!(params.oauth_token && params.oauth_token_secret);
    }

    return {params: params, api: api, escape: escape, show: show, date: date, signedIn: signedIn};
})();
