/*
 * Adds nothing to ProfileActivity; it only gives the same screen a second activity class.
 */
package com.calletec.android;

public class ProfileOtherActivity extends ProfileActivity {}
