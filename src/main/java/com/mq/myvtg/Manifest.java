/*
 * Holds the C2D_MESSAGE custom permission name as a single string constant.
 */
package com.mq.myvtg;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.vtg.app.mynatcom.permission.C2D_MESSAGE";
  }
}
