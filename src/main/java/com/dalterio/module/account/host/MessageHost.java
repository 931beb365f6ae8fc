/*
 * Lets a page ask its host to display text without knowing how the host shows it.
 */
package com.dalterio.module.account.host;

/**
 * A host that can show a message to the user.
 */
public interface MessageHost {

    void showMessage(String message);
}
