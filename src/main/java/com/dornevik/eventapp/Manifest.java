/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.dornevik.eventapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dornevik.eventapp.blombankbeirutmarathon2017.permission.C2D_MESSAGE";
  }
}
