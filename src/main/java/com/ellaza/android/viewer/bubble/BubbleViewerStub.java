/*
 * Declares an empty public class with no fields or methods.
 */
package com.ellaza.android.viewer.bubble;

public class BubbleViewerStub {

}
