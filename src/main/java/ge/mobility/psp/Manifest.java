/*
 * Holds the app's custom permission names as string constants under its own package prefix.
 */
package ge.mobility.psp;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "ge.mobility.psp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "ge.mobility.psp.permission.MAPS_RECEIVE";
    }
}
