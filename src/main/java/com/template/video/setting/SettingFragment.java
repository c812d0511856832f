/*
 * Shows the current server country in a settings row and opens CountryChooseActivity when the row
 * is tapped. On return from that screen it re-reads the country, so the row shows whatever the
 * chooser stored.
 */
package com.template.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.util.CommonUtils;
import com.template.video.R;

/** The settings list: one row leading to the server-country screen. */
public class SettingFragment extends Fragment {
    /**
     * Request code for the chooser; onActivityResult does not check it, so any returned result
     * triggers a refresh.
     */
    private static final int REQUEST_COUNTRY = 1;

    private TextView countryValue;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_fragment, container, false);
        countryValue = view.findViewById(R.id.setting_country_value);
        view.findViewById(R.id.setting_country).setOnClickListener(
                v -> startActivityForResult(new Intent(getActivity(), CountryChooseActivity.class), REQUEST_COUNTRY));
        // Fills the row on every view creation, including when the view is rebuilt.
        refreshCountry();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser stores the choice itself and returns no data, so any result means re-read it.
        refreshCountry();
    }

    private void refreshCountry() {
        // Null until onCreateView has set it.
        if (countryValue != null) {
            countryValue.setText(CommonUtils.getServerCountry());
        }
    }
}
