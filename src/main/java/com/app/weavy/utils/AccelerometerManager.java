/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.app.weavy.utils;

public class AccelerometerManager{
}
