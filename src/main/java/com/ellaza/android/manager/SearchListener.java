package com.ellaza.android.manager;

/** The polling helper under the name the QR code login page gives it. */
public class SearchListener extends LooperHelper {
}
