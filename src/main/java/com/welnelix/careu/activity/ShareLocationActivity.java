/*
 * Lets the user pick a place name and hands it back to the calling screen. On create, and whenever
 * the search box is cleared, it asks the AMap location proxy for network fixes; each fix stores
 * the coordinates and city code and runs a POI search within 2000 metres, whose results fill the
 * list. Pressing the search action or Enter instead asks AMap input tips for the typed text in the
 * same city and replaces the list with those tips. Tapping a row puts its title in the result
 * intent under "location" with RESULT_FIRST_USER and finishes; onPause stops updates and destroys
 * the proxy.
 */
package com.welnelix.careu.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.LocationAdapter;
import com.welnelix.careu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareLocationActivity extends Activity implements View.OnClickListener,
		TextWatcher, TextView.OnEditorActionListener,
		AMapLocationListener,
		PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {
	private ImageView back;
	private ImageButton deleteButton;
	private EditText locationEdit;
	private ListView locationListView;

	private LocationManagerProxy mLocationManagerProxy;//amap

	private PoiResult poiResult;
	private PoiSearch.Query query;
	/**
	 * Set to 0 before each search, so only the first page of 10 results is requested.
	 */
	private int currentPage = 0;
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;
	/**
	 * Updated in place by each good fix; until the first one arrives it holds 0,0.
	 */
	private LatLonPoint lp = new LatLonPoint(0, 0);
	private String deepType = "";
	/**
	 * City code from the latest fix; empty until then, and passed as is to both the POI search and
	 * input tips.
	 */
	private String city = "";
	private LocationAdapter locationAdapter;
	/**
	 * Each row is a map with keys locationTitle and locationDetail; onItemClick reads
	 * locationTitle by row position.
	 */
	private ArrayList<HashMap<String, Object>> locationList;

	private String TAG = "ShareLocationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_location_layout);
		back = (ImageView) findViewById(R.id.share_location_back);
		back.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.location_delete);
		deleteButton.setOnClickListener(this);
		locationEdit = (EditText) findViewById(R.id.location_edit);
		locationEdit.addTextChangedListener(this);
		locationEdit.setOnEditorActionListener(this);
		locationListView = (ListView) findViewById(R.id.location_listview);
		locationList = new ArrayList<HashMap<String, Object>>();
		locationAdapter = new LocationAdapter(this, locationList);
		locationListView.setAdapter(locationAdapter);

		currentLocation();
	}

	private void currentLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		// Asks for repeated network fixes with a minimum interval of 60 seconds and a minimum
		// distance of 15 metres, delivered to onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 60 * 1000, 15, this);
	}

	private void getLocationInfo() {
		currentPage = 0;
		// Empty keyword with the deepType category and the city code; the bound set below limits
		// hits to a 2000 metre circle around lp, with the true flag asking for sorting by
		// distance.
		query = new PoiSearch.Query("", deepType, city);
		query.setPageSize(10);
		query.setPageNum(currentPage);
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);

		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * Only sets the result intent; the caller finishes the activity afterwards.
	 */
	private void startForResult(String locationTitle){
		Intent intent = new Intent();
		intent.putExtra("location", locationTitle);
		setResult(Activity.RESULT_FIRST_USER, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_location_back:
			finish();
			break;
		case R.id.location_delete:
			// Clearing the text fires afterTextChanged, which hides this button and starts
			// location again.
			locationEdit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty box means nearby mode: a new location request follows, and onPoiSearched
		// accepts results only while the box stays empty.
		if (locationEdit.length() == 0) {
			deleteButton.setVisibility(View.INVISIBLE);
			// Registers this listener again, which is how location resumes after onPause removed
			// the updates.
			currentLocation();
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Either editor action id 4 or an Enter key event starts a tips lookup; returning true
		// consumes the event, and any other action falls through.
		if (actionId == 4
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String newText = locationEdit.getText().toString().trim();
			Inputtips inputTips = new Inputtips(this,
					new Inputtips.InputtipsListener() {
				@Override
				public void onGetInputtips(List<Tip> tipList, int rCode) {
					// Only rCode 0 fills the list; any other code leaves the previous rows in
					// place without a message.
					if (rCode == 0) {
						locationList.clear();
						HashMap<String, Object> map;
						for (int i = 0; i < tipList.size(); i++) {
							map = new HashMap<String, Object>();
							map.put("locationTitle", tipList.get(i).getName());
							map.put("locationDetail", tipList.get(i).getDistrict());
							locationList.add(map);
						}
						// The adapter is rebuilt over the same locationList each time, and the row
						// click listener is set only once results have arrived, so rows can be
						// tapped only after that.
						locationAdapter = new LocationAdapter(ShareLocationActivity.this, locationList);
						locationListView.setAdapter(locationAdapter);
						locationAdapter.notifyDataSetChanged();
						locationListView.setOnItemClickListener(ShareLocationActivity.this);
					}
				}
			});

			try {
				inputTips.requestInputtips(newText, city);
			} catch (AMapException e) {
				e.printStackTrace();
			}

			return true;
		}
		return false;
	}

    /**
     * These four plain location callbacks are required by the listener interface and only log;
     * fixes arrive through the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e(TAG,"onLocationChanged");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG,"onProviderDisabled");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG,"onProviderEnabled");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG,"onStatusChanged");
    }
	@Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 marks a good fix; a null location is ignored without a log.
        if(amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0){
            lp.setLatitude(amapLocation.getLatitude());
            lp.setLongitude(amapLocation.getLongitude());
            city = amapLocation.getCityCode();
            // Every new fix starts a fresh search and replaces query, so a reply to the earlier
            // query is dropped by onPoiSearched.
            getLocationInfo();
        }else if (amapLocation != null) {
            //定位失败
            Log.e(TAG, amapLocation.getAMapException().getErrorMessage() + "  Location ERR:"+ amapLocation.getAMapException().getErrorCode());
        }
    }
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        Log.e(TAG, "onPoiSearched:" + rCode);
        // Besides 0, codes 27 and 32 each get their own string resource; any other code is
        // appended to error_other, so code 30 shows that text followed by 30.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // Results from an earlier query are dropped, and so are nearby results while
                // typed text is being searched.
                if (result.getQuery().equals(query) && locationEdit.length() == 0) {
                    poiResult = result;
                    poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        locationList.clear();
                        HashMap<String, Object> map;
                        for (int i = 0; i < poiItems.size(); i++) {
                            map = new HashMap<String, Object>();
                            map.put("locationTitle", poiItems.get(i).getTitle());
                            map.put("locationDetail", poiItems.get(i).getSnippet());
                            locationList.add(map);
                        }
                        locationAdapter = new LocationAdapter(this, locationList);
                        locationListView.setAdapter(locationAdapter);
                        locationAdapter.notifyDataSetChanged();

                        locationListView.setOnItemClickListener(this);

                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    } else {
                        Utils.makeToastId(this, R.string.no_result);
                    }
                }
            } else {
                Utils.makeToastId(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            Utils.makeToastId(this, R.string.error_network);
        } else if (rCode == 32) {
            Utils.makeToastId(this, R.string.error_key);
        } else {
            Utils.makeToastString(this, getString(R.string.error_other)+ rCode);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // In this code location restarts after a pause only when currentLocation runs again, which
        // happens when the search box becomes empty.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "position = "+position);
		// The position indexes locationList, which holds whichever rows were shown last, POI
		// results or tips.
		String locationTitle = locationList.get(position).get("locationTitle").toString();
		startForResult(locationTitle);
		finish();
	}

}
