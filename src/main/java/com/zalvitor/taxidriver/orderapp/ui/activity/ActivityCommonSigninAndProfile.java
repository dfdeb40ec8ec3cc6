/*
 * Hosts the sign-in and profile screens in one navigation host, whose graph comes from the
 * launching intent. The public open methods are called with this activity's controller to move
 * between destinations, and each packs its own arguments into a Bundle. A destination listener
 * hides the background map only on the help-term screen.
 */
package com.zalvitor.taxidriver.orderapp.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;

import app.ui.binding.CommonSignInProfileBinding;

public class ActivityCommonSigninAndProfile extends BaseActivity {

    private NavController navController;
    private CommonSignInProfileBinding binding;

    /**
     * The bundle goes to the SMS verification destination unchanged, so callers decide its keys.
     */
    public void openSmsVerification(Bundle bundle) {
        navController.navigate(R.id.smsVerificationFragment, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CommonSignInProfileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The toolbar must be the support action bar before setupActionBarWithNavController below,
        // which drives its title and up button.
        setSupportActionBar(binding.toolbar);

        navController = Navigation.findNavController(this,
                R.id.nav_host_fragment_signin_and_profile);
        // The launching intent must carry extras with a graph resource id under key_nav. Missing
        // extras make getExtras() null and this line throws.
        navController.setGraph(getIntent().getExtras().getInt(getString(R.string.key_nav)));

        androidx.navigation.ui.NavigationUI.setupActionBarWithNavController(this, navController);
        navController.addOnDestinationChangedListener(new androidx.navigation.NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                binding.ivBackGroundMap.setVisibility(destination.getId() == R.id.nav_fragment_help_term ? View.GONE : View.VISIBLE);
            }
        });
    }

    public void openHelpTerm(GsonDescription data) {
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.key_title), data.title);
        // putSerializable requires GsonDescription to be Serializable. The title is also passed
        // separately under key_title.
        bundle.putSerializable(getString(R.string.key_data), data);
        navController.navigate(R.id.nav_fragment_help_term, bundle);
    }

    public void openCreateProfile() {
        Bundle bundle = new Bundle();
        // Puts the profile graph id under the same key_nav key that onCreate reads to choose its
        // graph.
        bundle.putInt(getString(R.string.key_nav), R.navigation.nav_graph_profile);
        navController.navigate(R.id.createProfile, bundle);
        // finish() runs right after navigate, so this activity closes once the create-profile
        // destination has been started.
        finish();
    }
}
