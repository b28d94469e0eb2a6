/*
 * Binder transaction codes that client and server share for code-cache and snapshot requests.
 */
package com.facebook.rpc;

public class SerializeAction {
    public static final int CODE_CACHE = 240;
    //snap shot
    public static final int CODE_SNAPSHOT = 241;//0xf1
}
