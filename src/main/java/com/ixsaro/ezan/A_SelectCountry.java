/*
 * Walks the user through three levels of the place database in a single list. The fields country
 * and state record the picks so far, and choose checks which of them are null to decide whether a
 * tap moves down a level or finishes. Each level replaces places through show. filter then
 * rebuilds shown, the list the adapter actually displays, from places and the current search text.
 */
package com.ixsaro.ezan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Region choice started by A_Main for a result: a country, then a state, then a city of the place
 * database, each list filtered as the user types. The city ends it with RESULT_OK and the ids and
 * names A_Main reads; backing out returns no choice.
 */
public class A_SelectCountry extends AppCompatActivity {
    /**
     * places holds the full list of the current level. shown is the filtered subset given to the
     * adapter once, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<Place> places = new ArrayList<>();
    private final ArrayList<Place> shown = new ArrayList<>();
    private PlaceListAdapter adapter;
    private EditText search;
    private Place country, state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        adapter = new PlaceListAdapter(shown, getLayoutInflater());
        ListView list = findViewById(R.id.placeList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shown, not places, so a tap picks the filtered item.
                choose(shown.get(position));
            }
        });
        search = findViewById(R.id.placeSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit of the search box, including the clearing done in show.
                filter();
            }
        });
        // search and adapter must both be set before this first show, which clears the box and
        // filters.
        show("Ülke seçiniz", PlaceListDB.getCountryList(this));
    }

    private void choose(Place place) {
        if (country == null) {
            country = place;
            // The state list needs only the country id. The city list below needs both the country
            // and the state id.
            show("İl seçiniz", PlaceListDB.getStateList(this, place.getPlaceId()));
        } else if (state == null) {
            state = place;
            show("İlçe seçiniz", PlaceListDB.getCityList(this, country.getPlaceId(), place.getPlaceId()));
        } else {
            // On the third tap, the tapped place is the city. country and state are never reset,
            // so the activity always finishes here.
            Intent result = new Intent();
            result.putExtra("countryId", country.getPlaceId());
            result.putExtra("countryName", country.getPlaceName());
            result.putExtra("stateId", state.getPlaceId());
            result.putExtra("stateName", state.getPlaceName());
            result.putExtra("cityId", place.getPlaceId());
            result.putExtra("cityName", place.getPlaceName());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private void show(String title, ArrayList<Place> list) {
        setTitle(title);
        // places must be replaced before the box is cleared, because clearing may itself trigger
        // afterTextChanged. The direct filter call after it makes sure the new list is shown
        // either way.
        places = list;
        search.setText("");
        filter();
    }

    private void filter() {
        shown.clear();
        shown.addAll(Utils.searchCriteriaFromArrayList(places, search.getText().toString()));
        adapter.notifyDataSetChanged();
    }
}
