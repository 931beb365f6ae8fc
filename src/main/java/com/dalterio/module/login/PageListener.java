/*
 * Single-method listener; implementers receive the key string of each page that is shown.
 */
package com.dalterio.module.login;

/**
 * Told by PageController each time a login page is shown, with the page's key.
 */
public interface PageListener {
    void onPageShow(String page);
}
