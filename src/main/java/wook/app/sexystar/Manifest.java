/*
 * Exposes one permission name constant, scoped under the app's package name.
 */
package wook.app.sexystar;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="wook.app.sexystar.permission.C2D_MESSAGE";
    }
}
