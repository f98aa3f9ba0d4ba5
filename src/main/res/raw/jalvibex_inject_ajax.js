(function () {
    if (window.jalvibexAjaxInjected || typeof JalvibexNetworkJsListener === 'undefined') {
        return;
    }
    window.jalvibexAjaxInjected = true;
    var counter = 0;
    var clip = function (body) {
        if (body === undefined || body === null) {
            return null;
        }
        var text = typeof body === 'string' ? body : String(body);
        return text.length > MAX_BODY_DATA_LENGTH ? text.substring(0, MAX_BODY_DATA_LENGTH) : text;
    };
    var report = function (id, type, url, params) {
        try {
            JalvibexNetworkJsListener.onAjaxEvent(JSON.stringify({ id: id, type: type, url: url, params: params }));
        } catch (e) {
            if (jalvibexIsDebug) {
                console.log('jalvibex ajax: ' + e);
            }
        }
    };
    var nextId = function () {
        counter += 1;
        return 'ajax-' + Date.now() + '-' + counter;
    };
    var open = XMLHttpRequest.prototype.open;
    var send = XMLHttpRequest.prototype.send;
    XMLHttpRequest.prototype.open = function (method, url) {
        this.jalvibexMethod = method;
        this.jalvibexUrl = url;
        return open.apply(this, arguments);
    };
    XMLHttpRequest.prototype.send = function (body) {
        var xhr = this;
        var id = nextId();
        report(id, 'Before', xhr.jalvibexUrl, { method: xhr.jalvibexMethod, body: clip(body) });
        xhr.addEventListener('loadend', function () {
            var text = (xhr.responseType === '' || xhr.responseType === 'text') ? clip(xhr.responseText) : null;
            report(id, 'Complete', xhr.jalvibexUrl, { method: xhr.jalvibexMethod, status: xhr.status, body: text });
        });
        return send.apply(this, arguments);
    };
    if (window.fetch) {
        var originalFetch = window.fetch;
        window.fetch = function (input, init) {
            var id = nextId();
            var url = typeof input === 'string' ? input : input.url;
            var method = (init && init.method) || (input && input.method) || 'GET';
            report(id, 'Before', url, { method: method, body: clip(init && init.body) });
            return originalFetch.apply(this, arguments).then(function (response) {
                report(id, 'Complete', url, { method: method, status: response.status });
                return response;
            }, function (error) {
                report(id, 'Complete', url, { method: method, error: String(error) });
                throw error;
            });
        };
    }
})();
