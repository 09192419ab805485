/*
 * Holds one custom permission name as a compile-time string constant, nested under a permission
 * class.
 */
package com.jalvovel.blackeyeclass;

/** Wrapper for {@code AndroidManifest.xml} */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE=
                "com.jalvovel.blackeyeclass.permission.JPUSH_MESSAGE";
    }
}
