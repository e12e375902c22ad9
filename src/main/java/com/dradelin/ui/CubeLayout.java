/*
 * Declares an empty class with no fields and no methods.
 */
package com.dradelin.ui;

public class CubeLayout {
}
