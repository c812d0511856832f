/*
 * Checks CountryChooseActivity, which has one radio button per country code. On open, the button
 * for the code saved through CommonUtils is checked. An unknown code checks the none button but
 * stays saved. Each click saves its button's code as the server country, and back finishes the
 * activity.
 */
package com.template.video.setting;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.template.util.CommonUtils;
import com.template.video.AppRunner;
import com.template.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class CountryChooseActivityTest {
    /**
     * IDS and CODES are parallel: the button at index i stands for the code at index i, and the
     * none button for the empty code.
     */
    private static final int[] IDS = {R.id.rb_country_us, R.id.rb_country_canada, R.id.rb_country_brazil,
            R.id.rb_country_mexico, R.id.rb_country_indonesia, R.id.rb_country_argentina, R.id.rb_country_india,
            R.id.rb_country_russia, R.id.rb_country_china, R.id.rb_country_none};
    private static final String[] CODES = {"US", "CA", "BR", "MX", "ID", "AR", "IN", "RU", "CN", ""};
    private Activity open(String saved) {
        // Saved before setup, since the activity reads the code when it is built.
        CommonUtils.setDebugCountry(saved);
        return Robolectric.buildActivity(CountryChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountryChooseActivity.class)).setup().get();
    }

    @Test
    public void savedCodeCheckedEachCheckStoredBackFinishes() {
        Activity a = open("BR");
        assertTrue(((RadioButton) a.findViewById(R.id.rb_country_brazil)).isChecked());
        for (int i = 0; i < IDS.length; i++) {
            a.findViewById(IDS[i]).performClick();
            // Clicks run in array order, and each must overwrite the saved code.
            assertEquals(CODES[i], CommonUtils.getServerCountry());
        }
        a.findViewById(R.id.tv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyCodePreselectsItsButtonUnknownIsNone() {
        for (int i = 0; i < IDS.length; i++) {
            RadioGroup group = open(CODES[i]).findViewById(R.id.rg_country);
            // The code is the failure message, naming the country whose button was wrong.
            assertEquals(CODES[i], IDS[i], group.getCheckedRadioButtonId());
        }
        RadioGroup group = open("FR").findViewById(R.id.rg_country);
        assertEquals(R.id.rb_country_none, group.getCheckedRadioButtonId());
        // Showing none for FR must not overwrite the saved code.
        assertEquals("FR", CommonUtils.getServerCountry());
    }
}
