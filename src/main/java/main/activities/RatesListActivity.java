/*
 * Shows the rates list layout under an action bar titled with the rates string; no other logic.
 */
package main.activities;

import android.os.Bundle;

import main.R;

public class RatesListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates_list);

        setActionBar(R.string.rates_bar, 0, true, -1);
    }

}
