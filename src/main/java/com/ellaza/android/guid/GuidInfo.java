package com.ellaza.android.guid;

public class GuidInfo {
}
