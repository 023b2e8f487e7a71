/*
 * Declares a public class that has no fields or methods.
 */
package com.app.weavy.utils;

public class MixPanelEvents {
}
