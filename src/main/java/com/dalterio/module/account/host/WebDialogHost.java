/*
 * Takes an event name and a key/value WebResult; the implementation decides how they reach the web
 * content.
 */
package com.dalterio.module.account.host;

import com.dalterio.module.account.bean.WebResult;

/**
 * A host that forwards a page's result to its web content as an event.
 */
public interface WebDialogHost {

    void postWebEvent(String event, WebResult result);
}
