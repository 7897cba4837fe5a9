/*
 * Builds a single-choice list from a string array whose entries are "name,code" pairs and shows
 * only the names. It checks the entry that matches the current code. A tap posts the picked pair
 * as a sticky event, then finishes.
 */
package com.belvaren.czzx.memberCenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvaren.czzx.R;
import com.belvaren.czzx.common.CommonEvents;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the country of the phone number. Extra "currentCode": the dialling code chosen so far,
 * shown checked. A pick posts a sticky CountryCodeEvent(name, code) and closes the screen.
 */
public class CountryCodeChoiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String current = getIntent().getStringExtra("currentCode");
        final String[] countries = getResources().getStringArray(R.array.country_codes);
        List<String> names = new ArrayList<>();
        for (String country : countries) {
            names.add(country.split(",")[0]);
        }
        ListView list = new ListView(this);
        list.setId(R.id.country_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Every entry whose code equals current is checked. In single-choice mode a later match
        // replaces an earlier one, and a null current matches none.
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].split(",")[1].equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            String[] picked = countries[position].split(",");
            // Sticky, so a screen that registers after this one finishes still receives the pick.
            EventBus.getDefault().postSticky(new CommonEvents.CountryCodeEvent(picked[0], picked[1]));
            finish();
        });
        setContentView(list);
    }
}
