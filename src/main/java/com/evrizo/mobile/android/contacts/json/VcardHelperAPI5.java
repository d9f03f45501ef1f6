/*
 * Empty class with no fields or methods, so it carries no behaviour.
 */
package com.evrizo.mobile.android.contacts.json;

public class VcardHelperAPI5 {
}
