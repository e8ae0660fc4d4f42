/*
 * Declares a checked exception type with no members besides a fixed serialization version.
 */
package com.crittercism.a;

public class a extends Exception {
    private static final long serialVersionUID = 1515011187293165939L;
}
