/*
 * Abstract hook whose subclasses receive lifecycle change names as strings.
 */
package com.dalterio.module.testcore;

/**
 * Base of the optional test core, which is told about lifecycle changes by name.
 */
public abstract class LorverenTestAbs {
    public abstract void notifyChange(String change);
}
