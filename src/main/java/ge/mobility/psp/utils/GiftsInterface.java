package ge.mobility.psp.utils;

import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.RegionArea;

import java.util.ArrayList;

/**
 * Callbacks of the gift loading tasks and the clinic picker; onProcessStarted is called before a
 * task starts its work.
 */
public interface GiftsInterface {

    public void onProcessStarted();
    public void onGiftsListTaskComplete(ArrayList<Gift> giftsArray);
    public void onCartGiftsListTaskComplete(ArrayList<Gift> giftArray);
    public void onGiftCategoryTaskComplete(ArrayList<Brand> categoryList);
    public void onPurchaseCityTaskComplete(ArrayList<City> cities);
    public void onPurchaseAreaListTaskComplete(ArrayList<RegionArea> areas);
    public void onClinicsListTaskComplete(ArrayList<Clinic> clinics);
    /**
     * Called by the clinic picker with the chosen clinic, not by a loading task.
     */
    public void setClinic(Clinic clinic);

}
