(function () {
    if (window.jalvibex) {
        window.jalvibex.updateCurrentHiddenViews();
        return;
    }
    var selector = 'input[type=password], [data-jalvibex-secure], .jalvibex-secure';
    var isHidden = function (element) {
        return element && element.matches && element.matches(selector);
    };
    var regions = function () {
        var result = [];
        var elements = document.querySelectorAll(selector);
        for (var i = 0; i < elements.length; i++) {
            var rect = elements[i].getBoundingClientRect();
            if (rect.width > 0 && rect.height > 0) {
                result.push({
                    type: elements[i].tagName.toLowerCase(),
                    rect: { left: Math.floor(rect.left), top: Math.floor(rect.top), right: Math.ceil(rect.right), bottom: Math.ceil(rect.bottom) }
                });
            }
        }
        return result;
    };
    window.jalvibex = {
        updateCurrentHiddenViews: function () {
            if (typeof JalvibexJsListener !== 'undefined') {
                JalvibexJsListener.onViewsUpdated(JSON.stringify(regions()));
            }
        }
    };
    document.addEventListener('focusin', function (event) {
        if (typeof JalvibexJsListener !== 'undefined' && isHidden(event.target)) {
            JalvibexJsListener.onFocusChanged(event.target.id || event.target.tagName.toLowerCase());
        }
    }, true);
    document.addEventListener('focusout', function (event) {
        if (typeof JalvibexJsListener !== 'undefined' && isHidden(event.target)) {
            JalvibexJsListener.onFocusChanged('');
        }
    }, true);
    window.addEventListener('scroll', window.jalvibex.updateCurrentHiddenViews, true);
    window.addEventListener('resize', window.jalvibex.updateCurrentHiddenViews);
    if (window.MutationObserver) {
        new MutationObserver(window.jalvibex.updateCurrentHiddenViews).observe(document.documentElement, { childList: true, subtree: true, attributes: true });
    }
    window.jalvibex.updateCurrentHiddenViews();
    if (typeof JalvibexExistListener !== 'undefined') {
        JalvibexExistListener.onExist(true);
    }
})();
