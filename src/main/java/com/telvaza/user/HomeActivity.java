/*
 * Shows the home layout wrapped in a ResideMenu. The top-bar menu button opens and closes the
 * right-hand menu, and the back arrow always finishes. The system back key first closes an open
 * menu, and finishes only when none is open. attachBaseContext hands Android a ViewPump-wrapped
 * context, and Android calls it before onCreate inflates any view.
 */
package com.telvaza.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.special.ResideMenu.ResideMenu;
import com.telvaza.user.utils.Common;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The app's home and launcher screen: its top bar and the side menu.
 */
public class HomeActivity extends AppCompatActivity {

    private ResideMenu resideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Both sides use the same layout, but only the right one gets working items, through
        // Common.
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        // Needs setContentView first, since it takes over the view that call placed.
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        // "home" marks the Home item, so tapping it here only closes the menu.
        new Common().SlideMenuDesign(resideMenu, this, "home");

        RelativeLayout layoutBackArrow = findViewById(R.id.layout_back_arrow);
        layoutBackArrow.setOnClickListener(v -> finish());
        RelativeLayout layoutSlideMenu = findViewById(R.id.layout_slidemenu);
        layoutSlideMenu.setOnClickListener(v -> {
            if (resideMenu.isOpened()) {
                resideMenu.closeMenu();
            } else {
                resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });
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
