// Stand-in for com.rilixtech CountryCodePicker (not served): a text view showing the chosen country's calling code, chosen from a small table in a dialog on click.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView implements View.OnClickListener {

    /** Name, ISO 3166 code and calling code of each country offered. */
    private static final String[][] COUNTRIES = {
            {"Australia", "AU", "61"}, {"Bangladesh", "BD", "880"}, {"Canada", "CA", "1"},
            {"China", "CN", "86"}, {"France", "FR", "33"}, {"Germany", "DE", "49"},
            {"India", "IN", "91"}, {"Indonesia", "ID", "62"}, {"Japan", "JP", "81"},
            {"Kenya", "KE", "254"}, {"Malaysia", "MY", "60"}, {"Nepal", "NP", "977"},
            {"Nigeria", "NG", "234"}, {"Pakistan", "PK", "92"}, {"Philippines", "PH", "63"},
            {"Saudi Arabia", "SA", "966"}, {"Singapore", "SG", "65"}, {"South Africa", "ZA", "27"},
            {"Sri Lanka", "LK", "94"}, {"United Arab Emirates", "AE", "971"},
            {"United Kingdom", "GB", "44"}, {"United States", "US", "1"}};

    private int mSelected;
    private boolean mShowFullName;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at the device's country when the table has it, else at the first row.
        String country = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][1].equals(country)) {
                mSelected = i;
            }
        }
        setOnClickListener(this);
        showSelected();
    }

    public void showFullName(boolean showFullName) {
        mShowFullName = showFullName;
        showSelected();
    }

    /** Selects a country with this calling code, the device's country first; an unknown code changes nothing. */
    public void setCountryForPhoneCode(int code) {
        String digits = String.valueOf(code);
        if (COUNTRIES[mSelected][2].equals(digits)) {
            return;
        }
        String country = Locale.getDefault().getCountry();
        int found = -1;
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][2].equals(digits) && (found == -1 || COUNTRIES[i][1].equals(country))) {
                found = i;
            }
        }
        if (found != -1) {
            mSelected = found;
            showSelected();
        }
    }

    /** The calling code's digits, without "+", e.g. "91". */
    public String getSelectedCountryCode() {
        return COUNTRIES[mSelected][2];
    }

    @Override
    public void onClick(View v) {
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = label(i, true);
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(labels, mSelected, (dialog, which) -> {
                    mSelected = which;
                    showSelected();
                    dialog.dismiss();
                })
                .show();
    }

    private void showSelected() {
        setText(label(mSelected, mShowFullName));
    }

    private static String label(int i, boolean fullName) {
        return fullName ? COUNTRIES[i][0] + " (+" + COUNTRIES[i][2] + ")" : "+" + COUNTRIES[i][2];
    }
}
