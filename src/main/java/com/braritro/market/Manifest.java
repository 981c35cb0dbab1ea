/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.braritro.market;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.braritro.market.permission.MIPUSH_RECEIVE";
  }
}
