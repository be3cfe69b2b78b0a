/*
 * Plain data holder with one flag telling whether it is enabled.
 */
package com.lanvilio.lib.common.wrapper;

public class Profile {
    public boolean isEnabled;
}
