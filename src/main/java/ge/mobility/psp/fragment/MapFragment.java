/*
 * Shows a list of stores on a Google map. The list arrives as a parcelable argument, and a child
 * SupportMapFragment is placed into this fragment's layout. Once the map is ready, each store
 * becomes a marker, and a hash map keys each marker back to its store so the info window and click
 * handlers can find its address, name and phone. The camera is then fitted around all markers.
 * Tapping the info window or its call image starts a phone call to the store when Utils.mayCall
 * allows it.
 */
package ge.mobility.psp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ge.mobility.psp.R;
import ge.mobility.psp.entities.Store;
import ge.mobility.psp.fragments.BaseFragment;
import ge.mobility.psp.utils.CustomFontHelper;
import ge.mobility.psp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MapFragment extends BaseFragment{

	private GoogleMap mMap;
	private View rootView;
	/**
	 * Filled in onCreate from the "stores" argument; null or empty leaves the map without markers
	 * and the camera unmoved.
	 */
	private ArrayList<Store> stores;
	/**
	 * Links each added marker to its store; filled by plotMarkers and read by the info window
	 * adapter and the click listener.
	 */
	private HashMap<Marker, Store> mMarkersHashMap;
	private SupportMapFragment googleMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The key must match the one newInstance writes.
		stores = getArguments().getParcelableArrayList("stores");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_map, null);
		googleMap = SupportMapFragment.newInstance();
		// The map loads asynchronously, so markers are plotted only from this callback, after mMap
		// is set.
		googleMap.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				mMap = map;
				plotMarkers();
			}
		});
		// commitAllowingStateLoss lets the transaction run even after the host's state has been
		// saved, at the cost of not being restored with that state.
		getChildFragmentManager()
		.beginTransaction()
		.replace(R.id.mapContaineraaaa, googleMap)
		.commitAllowingStateLoss();
		return rootView;
	}

	
	public static MapFragment newInstance(ArrayList<Store> _stores) {
		MapFragment myFragment = new MapFragment();

		Bundle args = new Bundle();
		args.putParcelableArrayList("stores", _stores);
		myFragment.setArguments(args);

		return myFragment;
	}

	private void plotMarkers() {
		mMarkersHashMap = new HashMap<Marker,Store>();

		if (stores != null && stores.size() > 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			for (final Store myStore : stores)
			{
				// Coordinates are stored as strings; a value that does not parse throws
				// NumberFormatException and stops plotting.
				LatLng latlng = new LatLng(Double.parseDouble(myStore.getLatitude()), Double.parseDouble(myStore.getLongitude()));
				MarkerOptions markerOption = new MarkerOptions().position(latlng);
				markerOption.title(myStore.getAddress()).icon(BitmapDescriptorFactory.fromResource(R.drawable.psp_map_logo));
				Marker currentMarker = mMap.addMarker(markerOption);
				mMarkersHashMap.put(currentMarker, myStore);
				mMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						Store store=mMarkersHashMap.get(marker);
						// Places the call directly rather than opening the dialer, once the
						// call-phone permission is granted at runtime.
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+store.getTel()));
						if (Utils.mayCall(getActivity()))
							startActivity(callIntent);
					}
				});
				// Each position widens the bounds, so the final box covers every store.
				builder.include(markerOption.getPosition());
			}
			LatLngBounds bounds = builder.build();
			// Fits the camera to the bounds with 100 pixels of padding; with a single store the
			// bounds are one point.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
		}
	}

	/**
	 * Supplies only the inner contents of the info window; returning null from getInfoWindow keeps
	 * the default frame around them.
	 */
	public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{

		public MarkerInfoWindowAdapter()
		{
		}

		@Override
		public View getInfoWindow(Marker marker)
		{
			return null;
		}

		@Override
		public View getInfoContents(Marker marker)
		{
			// A fresh view is inflated each time an info window is shown.
			View v  = LayoutInflater.from(getContext()).inflate(R.layout.custom_marker_layout, null);
			final  Store myMarkerStore = mMarkersHashMap.get(marker);

			TextView storeNumber = (TextView) v.findViewById(R.id.marker_store_number);
			TextView markerAddress = (TextView) v.findViewById(R.id.marker_address_textview);
			ImageView markerCallImage = (ImageView) v.findViewById(R.id.marker_call_image);
			markerCallImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+myMarkerStore.getTel()));
					if (Utils.mayCall(getActivity()))
						startActivity(callIntent);
				}
			});
			storeNumber.setTypeface(CustomFontHelper.getCustomFont("psp", getContext()));

			// A marker with no store in the map keeps the layout's default texts.
			if(myMarkerStore!=null)
			{
				markerAddress.setText(myMarkerStore.getAddress());
				storeNumber.setText(myMarkerStore.getName_ka());
			}
			return v;
		}
	}
}
