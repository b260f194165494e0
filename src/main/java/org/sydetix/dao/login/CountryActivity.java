package org.sydetix.dao.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.chat.display.LocaleManager;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.countrypicker.CountryListAdapter;
import org.sydetix.lite.R;
import org.telegram.sgnet.SGLoginRpc;

/**
 * Country and dialling code picker. The picked country is returned as the Serializable extra
 * "result" and kept as the session country for the other login screens.
 */
public class CountryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        setupHeader(LocaleManager.getLocalizedString("ChooseCountry", R.string.ChooseCountry), true);
        final CountryListAdapter adapter = new CountryListAdapter(this);
        ListView listView = findViewById(R.id.lv_country_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SGLoginRpc.GetCountryListResp.Country country = (SGLoginRpc.GetCountryListResp.Country) adapter.getItem(position);
                if (country == null) {
                    return;
                }
                LoginSession.setCountryName(country.getEnglishName());
                setResult(RESULT_OK, new Intent().putExtra("result", country));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
