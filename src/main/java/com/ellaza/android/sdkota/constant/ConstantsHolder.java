/*
 * An empty class with no fields or methods of its own.
 */
package com.ellaza.android.sdkota.constant;

public class ConstantsHolder {
}
