package com.ellaza.android.query.poisearch.utils;

public class EnumDataPreference {
}
