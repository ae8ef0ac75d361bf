/*
 * Declares the JPUSH_MESSAGE permission name as a string constant.
 */
package cn.com.dalritra.zcwg.wo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.com.dalritra.zcwg.wo.permission.JPUSH_MESSAGE";
    }
}
