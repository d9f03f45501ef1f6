/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package com.evrizo.mobile.android.contacts.json;

public interface VcardParserCallbackAPI3 {
}
