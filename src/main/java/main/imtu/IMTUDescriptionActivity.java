package main.imtu;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import main.R;
import main.databinding.ActivityIMTUDescriptionBinding;

/**
 * Intro screen shown over the mobile top-up page until the user opts out.
 */
public class IMTUDescriptionActivity extends AppCompatActivity {

    /**
     * Bound two ways to the "don't show again" box. True means the screen is skipped next time.
     */
    public boolean showAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAgain = IMTUUtils.hideIMTUDescription();
        ActivityIMTUDescriptionBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_i_m_t_u_description);
        binding.setViewmodel(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.mat);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The top-up page is already showing underneath, so continuing only stores the choice.
     */
    public void btnContinue() {
        IMTUUtils.hideIMTUDescription(showAgain);
        finish();
    }
}
