package com.ellaza.hamster;

@SuppressWarnings("ALL")
public final class R {
  private R() {}
}
