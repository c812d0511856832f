/*
 * Screen for choosing a debug server country from a radio group. On creation it finds every radio
 * button and checks the one that matches CommonUtils.getServerCountry. Only after that does it
 * attach the change listener. Each later selection saves the matching two-letter code with
 * CommonUtils.setDebugCountry, or an empty string for none. The back label closes the screen.
 */
package com.template.video.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.template.edit.videoeditor.component.BaseActivity;
import com.template.util.CommonUtils;
import com.template.video.R;

public class CountryChooseActivity extends BaseActivity {

    RadioGroup countryGroup;
    RadioButton usRadio;
    RadioButton canadaRadio;
    RadioButton brazilRadio;
    RadioButton mexicoRadio;
    RadioButton indonesiaRadio;
    RadioButton argentinaRadio;
    RadioButton indiaRadio;
    RadioButton russiaRadio;
    RadioButton chinaRadio;
    RadioButton noneRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);

        initViews();
    }

    private void initViews() {
        countryGroup = findViewById(R.id.rg_country);
        usRadio = findViewById(R.id.rb_country_us);
        canadaRadio = findViewById(R.id.rb_country_canada);
        brazilRadio = findViewById(R.id.rb_country_brazil);
        mexicoRadio = findViewById(R.id.rb_country_mexico);
        indonesiaRadio = findViewById(R.id.rb_country_indonesia);
        argentinaRadio = findViewById(R.id.rb_country_argentina);
        indiaRadio = findViewById(R.id.rb_country_india);
        russiaRadio = findViewById(R.id.rb_country_russia);
        chinaRadio = findViewById(R.id.rb_country_china);
        noneRadio = findViewById(R.id.rb_country_none);

        // A null or empty country, and any code outside the nine listed, selects none; "JP", for
        // example, falls through to default.
        String country = CommonUtils.getServerCountry();
        if (TextUtils.isEmpty(country)) {
            noneRadio.setChecked(true);
        } else {
            switch (country) {
                case "US": usRadio.setChecked(true); break;
                case "CA": canadaRadio.setChecked(true); break;
                case "BR": brazilRadio.setChecked(true); break;
                case "MX": mexicoRadio.setChecked(true); break;
                case "ID": indonesiaRadio.setChecked(true); break;
                case "AR": argentinaRadio.setChecked(true); break;
                case "IN": indiaRadio.setChecked(true); break;
                case "RU": russiaRadio.setChecked(true); break;
                case "CN": chinaRadio.setChecked(true); break;
                default: noneRadio.setChecked(true); break;
            }
        }
        // The listener is attached after the initial setChecked, so that programmatic check does
        // not call onCountryChecked or write a country back.
        countryGroup.setOnCheckedChangeListener(this::onCountryChecked);

        findViewById(R.id.tv_back).setOnClickListener(this::onBackClicked);
    }

    /**
     * Maps the checked id back to the same codes initViews reads. An id not listed, such as -1
     * when the group is cleared, saves nothing.
     */
    private void onCountryChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_country_us) {
            usRadio.setChecked(true);
            CommonUtils.setDebugCountry("US");
        } else if (checkedId == R.id.rb_country_canada) {
            canadaRadio.setChecked(true);
            CommonUtils.setDebugCountry("CA");
        } else if (checkedId == R.id.rb_country_brazil) {
            brazilRadio.setChecked(true);
            CommonUtils.setDebugCountry("BR");
        } else if (checkedId == R.id.rb_country_mexico) {
            mexicoRadio.setChecked(true);
            CommonUtils.setDebugCountry("MX");
        } else if (checkedId == R.id.rb_country_indonesia) {
            indonesiaRadio.setChecked(true);
            CommonUtils.setDebugCountry("ID");
        } else if (checkedId == R.id.rb_country_argentina) {
            argentinaRadio.setChecked(true);
            CommonUtils.setDebugCountry("AR");
        } else if (checkedId == R.id.rb_country_india) {
            indiaRadio.setChecked(true);
            CommonUtils.setDebugCountry("IN");
        } else if (checkedId == R.id.rb_country_russia) {
            russiaRadio.setChecked(true);
            CommonUtils.setDebugCountry("RU");
        } else if (checkedId == R.id.rb_country_china) {
            chinaRadio.setChecked(true);
            CommonUtils.setDebugCountry("CN");
        } else if (checkedId == R.id.rb_country_none) {
            noneRadio.setChecked(true);
            // None is saved as an empty string rather than as a code.
            CommonUtils.setDebugCountry("");
        }
    }

    /**
     * Only finishes the activity, because each choice was already saved when it changed.
     */
    private void onBackClicked(View view) {
        finish();
    }

}
