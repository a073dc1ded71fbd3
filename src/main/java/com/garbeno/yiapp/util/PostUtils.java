/*
 * Declares a class whose body holds no fields or methods.
 */
package com.garbeno.yiapp.util;

public class PostUtils {
}
