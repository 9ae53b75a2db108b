/*
 * Holds the permission name NotificationHelper requires from senders of its toolbar broadcasts.
 */
package com.ixtavik.boost.cleaner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tools.dsuperclean.permission.C2D_MESSAGE";
    }
}
