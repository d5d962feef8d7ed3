/*
 * Declares one permission-name constant, namespaced under the app package, for push messages.
 */
package com.evnenor.phone.boss.aer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.evnenor.phone.boss.aer.permission.JPUSH_MESSAGE";
  }
}
