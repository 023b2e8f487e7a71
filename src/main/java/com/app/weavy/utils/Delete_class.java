/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.weavy.utils;

public class Delete_class {
}
