/*
 * Lets the user pick a city, then an area in it, then a clinic, and passes the chosen clinic on to
 * the final purchase step. onCreateView starts the city load. Each result callback fills a spinner
 * or the list. Setting a new spinner adapter makes the spinner report its first item as selected,
 * which starts the next load, so the three loads run as a chain. The fragment is its own
 * GiftsInterface, so the tasks and the clinic list adapter report back to it. mClinic is set
 * through setClinic, cleared on every city or area change, and required by the right tab.
 */
package ge.mobility.psp.fragments.gifts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import ge.mobility.psp.R;
import ge.mobility.psp.adapters.CitySpinnerAdapter;
import ge.mobility.psp.adapters.GiftsPurchaseListAdapter;
import ge.mobility.psp.adapters.RegionSpinnerAdapter;
import ge.mobility.psp.callback.CardNavigationInterface;
import ge.mobility.psp.entities.Brand;
import ge.mobility.psp.entities.City;
import ge.mobility.psp.entities.Clinic;
import ge.mobility.psp.entities.Gift;
import ge.mobility.psp.entities.RegionArea;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.GiftsInterface;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;

public class GiftsPurchaseFragment extends BaseFragment implements GiftsInterface {

    /**
     * Always this fragment; it is handed to the tasks and the clinic adapter so their results come
     * back here.
     */
    private GiftsInterface mListener;
    private CardNavigationInterface mButtonListener;
    private RelativeLayout citySpinnerRelative, regionSpinnerRelative;
    private Spinner citySpinner, areaSpinner;
    private ArrayList<City> cityList;
    private ArrayList<RegionArea> areaList;
    /**
     * The clinic to purchase at; null means none has been chosen since the last city or area
     * change.
     */
    private Clinic mClinic = null;
    private ListView clinicList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts, NewHomeActivity and CartActivity, implement CardNavigationInterface.
        mButtonListener = (CardNavigationInterface) context;
        // This must be set before onCreateView runs, because onCreateView passes it to the first
        // task; onAttach always runs earlier in the fragment lifecycle.
        mListener = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_cart_purchase_layout, container, false);
        citySpinnerRelative = (RelativeLayout) v.findViewById(R.id.fragment_cart_purchase_citySpinner);
        regionSpinnerRelative = (RelativeLayout) v.findViewById(R.id.fragment_cart_purchase_areaSpinner);
        clinicList = (ListView) v.findViewById(R.id.fragment_cart_purchase_listview);

        Button tabLeft = (Button) v.findViewById(R.id.fragment_cart_purchase_tab_button_left);
        Button tabRight = (Button) v.findViewById(R.id.fragment_cart_purchase_tab_button_right);

        tabLeft.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));
        tabRight.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

        tabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen clinic the user stays on this screen and only sees a toast.
                if(mClinic != null)
                    mButtonListener.openFinalPurchaseFragment(mClinic);
                else
                    Utils.showToast("გთხოვთ აირჩიოთ მისამართი", getContext());
            }
        });

        tabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonListener.removeBackstackCallBack();
            }
        });

        citySpinner = (Spinner) v.findViewById(R.id.fragment_cart_purchase_spinner_city);
        areaSpinner = (Spinner) v.findViewById(R.id.fragment_cart_purchase_spinner_area);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each new city selection starts a fresh area request for that city's id. Results
                // come back in completion order, so a slow earlier request can replace the list
                // from a later one. A clinic of the former city no longer counts.
                mClinic = null;
                // The position indexes cityList correctly because the city adapter was built from
                // that same list in onPurchaseCityTaskComplete.
                new PurchaseAreaListTask(getContext(), mListener, cityList.get(position).getId()).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // areaList holds whatever the latest area result put there, and the position
                // indexes into it. The adapter and the list are swapped together, so the two stay
                // aligned. A clinic of the former area no longer counts.
                mClinic = null;
                new ClinicsListTask(getContext(), mListener, areaList.get(position).getId()).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This is the first link of the chain: the city result fills the city spinner, its
        // selection loads areas, and the area selection loads clinics.
        new PurchaseCityListTAsk(getContext(), mListener).execute();

        return v;
    }

    /**
     * Left empty, so the tasks' start notification shows nothing on this screen.
     */
    @Override
    public void onProcessStarted() {

    }

    @Override
    public void onPurchaseCityTaskComplete(ArrayList<City> citys) {

        // getActivity() is null once the fragment is detached, so a late result is dropped instead
        // of touching views. A null city list leaves the spinner as it was and shows no message.
        if (citys != null && getActivity() != null) {
            cityList = citys;
            // cityList is assigned first because the new adapter can trigger the city listener,
            // which reads cityList by position.
            citySpinner.setAdapter(new CitySpinnerAdapter(getActivity(), R.layout.cell_for_city_list, citys));
        }

    }

    @Override
    public void onPurchaseAreaListTaskComplete(ArrayList<RegionArea> areas) {

        if (areas != null && getActivity() != null) {
            areaList = areas;
            // areaList is assigned before the adapter swap for the same reason: the area listener
            // reads it as soon as a selection is reported.
            areaSpinner.setAdapter(new RegionSpinnerAdapter(getContext(), R.layout.cell_for_city_list, areas));
        } else if (getActivity() != null) {
            // A failed load leaves no areas or clinics of the former city to pick from.
            areaSpinner.setAdapter(null);
            clinicList.setAdapter(null);
            Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
        }

    }

    @Override
    public void onClinicsListTaskComplete(ArrayList<Clinic> clinics) {
        if(clinics != null && getActivity() != null) {
            // The adapter is given the fragment as its GiftsInterface, which lets a clinic be
            // reported back through setClinic.
            clinicList.setAdapter(new GiftsPurchaseListAdapter(getContext(), R.layout.custom_cell_for_gift_purchase, clinics, mListener));
        } else if (getActivity() != null) {
            // A failed load leaves no clinics of the former area to pick from.
            clinicList.setAdapter(null);
            Utils.showToast("გთხოვთ შეამოწმოთ ინტერნეტ კავშირი", getContext());
        }
    }

    @Override
    public void setClinic(Clinic clinic) {

        // A null clinic is ignored and any earlier choice stays. Only the spinner listeners reset
        // mClinic to null.
        if(clinic != null)
            mClinic = clinic;
    }

    /**
     * Left empty: this screen acts only on city, area and clinic results and on the clinic choice.
     */
    @Override
    public void onGiftsListTaskComplete(ArrayList<Gift> gifts) {

    }

    @Override
    public void onGiftCategoryTaskComplete(ArrayList<Brand> categories) {

    }

    @Override
    public void onCartGiftsListTaskComplete(ArrayList<Gift> gifts) {

    }
}
