/*
 * Declares callbacks for background work: three receive finished lists, two of stores and one of
 * cities, and startProgress takes no arguments.
 */
package ge.mobility.psp.utils;

import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Store;

import java.util.ArrayList;

public interface AsyncTaskCompleteListener {

        public void onTaskComplete(ArrayList<Store> stores);
        public void onStoresTaskComplete(ArrayList<Store> stores);
        public void onCityTaskComplete(ArrayList<City> cities);
        public void startProgress();

}
