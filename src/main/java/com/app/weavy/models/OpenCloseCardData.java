/*
 * Class with no fields or methods, so its instances carry no state.
 */
package com.app.weavy.models;

public class OpenCloseCardData {
}
