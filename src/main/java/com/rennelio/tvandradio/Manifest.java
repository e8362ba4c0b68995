/*
 * Holds the permission name string used for media content control.
 */
package com.rennelio.tvandradio;

public final class Manifest {
    /*  Permissions  */
    public static final class permission {
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }

}
