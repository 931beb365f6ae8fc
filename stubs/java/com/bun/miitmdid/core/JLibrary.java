// Stand-in for the MSA OAID SDK (com.bun.*), not the real SDK: just enough of its API to build and
// run the OAID providers on a device that has no OAID service.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    /** Nothing to load: the stand-in has no native part. */
    public static void InitEntry(Context context) {
    }
}
