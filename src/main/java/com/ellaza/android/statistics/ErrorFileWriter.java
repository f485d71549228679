package com.ellaza.android.statistics;

public class ErrorFileWriter {
}
