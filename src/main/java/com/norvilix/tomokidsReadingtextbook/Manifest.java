/*
 * Declares a nested permission class holding one constant permission-name string.
 */
package com.norvilix.tomokidsReadingtextbook;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.norvilix.tomokidsReadingtextbook.permission.C2D_MESSAGE";
  }
}
