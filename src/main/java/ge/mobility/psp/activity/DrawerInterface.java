/*
 * Declares no methods; it is an empty interface type.
 */
package ge.mobility.psp.activity;

public interface DrawerInterface {
}
