/*
 * Reports the user's choice in the privacy policy dialog as one integer.
 */
package com.dalterio.framework.callback;

/**
 * Result of the privacy policy dialog.
 */
public interface RSPolicyResult {
    void onResult(int result);
}
