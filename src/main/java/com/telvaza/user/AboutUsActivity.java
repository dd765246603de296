/*
 * Shows an information screen with a slide-out side menu and three buttons, each of which hands a
 * fixed address from Url to whatever app handles ACTION_VIEW. onCreate inflates the layout, then
 * looks up views, builds the menu and wires the listeners, in that order, because the listeners
 * use the view fields and resideMenu set by the two earlier steps. The back arrow always ends the
 * activity, while the back key first closes the menu if it is open.
 */
package com.telvaza.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvaza.user.utils.Common;
import com.telvaza.user.utils.Url;
import com.special.ResideMenu.ResideMenu;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutUsActivity extends AppCompatActivity {

    private TextView txtAboutUsName, txtAboutUsCode, txtAboutUsEmail, txtAboutUsAddress, txtAboutUsPhone;
    private Button termsButton, aboutButton, helpButton;
    private RelativeLayout layoutSlideMenu, layoutBackArrow;
    private ResideMenu resideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initializeViews();
        setupResideMenu();
        setupClickListeners();
    }

    private void initializeViews() {
        txtAboutUsName = findViewById(R.id.txt_about_us_name);
        txtAboutUsCode = findViewById(R.id.txt_about_us_code);
        txtAboutUsEmail = findViewById(R.id.txt_about_us_email);
        txtAboutUsAddress = findViewById(R.id.txt_about_us_address);
        txtAboutUsPhone = findViewById(R.id.txt_about_us_phone);
        termsButton = findViewById(R.id.terms_button);
        aboutButton = findViewById(R.id.about_button);
        helpButton = findViewById(R.id.help_button);
        layoutSlideMenu = findViewById(R.id.layout_slidemenu);
        layoutBackArrow = findViewById(R.id.layout_back_arrow);
    }

    private void setupResideMenu() {
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Swiping toward the left side is turned off, so the menu opens only toward the right,
        // from the slide-menu button below.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        new Common().SlideMenuDesign(resideMenu, this, "about us");
    }

    private void setupClickListeners() {
        layoutBackArrow.setOnClickListener(v -> finish());
        layoutSlideMenu.setOnClickListener(v -> {
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
            } else {
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });
        termsButton.setOnClickListener(v -> openUrl(Url.term));
        helpButton.setOnClickListener(v -> openUrl(Url.learn));
        aboutButton.setOnClickListener(v -> openUrl(Url.aboutus));
    }

    /**
     * The parsed URI is handed to the system as is, and the app that opens it is whichever one
     * handles ACTION_VIEW for its scheme.
     */
    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
