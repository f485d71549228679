package com.ellaza.android.controller;

public class PointController {
}
