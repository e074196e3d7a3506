/*
 * Holds the tag that Advertise passes to its debug log calls.
 */
package com.zentezo.ali.knockdoorlockscreen;

class Constent {
    public static final String DEBUG_KEY = "DEBUG_KEY";
}
