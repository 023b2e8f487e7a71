/*
 * Three package-private strings, readable only from this package's code.
 */
package com.app.weavy.models;

public class Downloads {
    String redirect,google,apple;
}
