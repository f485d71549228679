package com.ellaza.android.statistics;

public class DatabaseManager {
}
