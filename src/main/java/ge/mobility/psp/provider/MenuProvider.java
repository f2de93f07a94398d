/*
 * Eagerly creates one shared instance, which getInstance returns; it holds no state.
 */
package ge.mobility.psp.provider;

public class MenuProvider {

    private static MenuProvider ourInstance = new MenuProvider();

    public static MenuProvider getInstance() {
        return ourInstance;
    }

}
