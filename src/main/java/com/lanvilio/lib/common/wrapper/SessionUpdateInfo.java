/*
 * Plain data holder pairing a name with a number for a session update.
 */
package com.lanvilio.lib.common.wrapper;

public class SessionUpdateInfo {
    public String name;
    public String number;
}
