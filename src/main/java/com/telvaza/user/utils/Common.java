package com.telvaza.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.special.ResideMenu.ResideMenu;
import com.telvaza.user.AboutUsActivity;
import com.telvaza.user.ChargeMoneyActivity;
import com.telvaza.user.HomeActivity;
import com.telvaza.user.R;

/**
 * What the screens share: the app's token, the passenger's location, the side menu and the error
 * panel.
 */
public class Common {

    public static String AppToken = "telvazaUserApp";
    public static String lat = "35.6892";
    public static String lng = "51.3890";

    /**
     * Sets up the right menu, the one the menu button opens. The item named by current is marked,
     * and a tap on it only closes the menu; any other item closes the menu and starts its screen.
     */
    public void SlideMenuDesign(ResideMenu resideMenu, Activity activity, String current) {
        View menu = resideMenu.getRightMenuView();
        menuItem(resideMenu, activity, menu.findViewById(R.id.menu_home), HomeActivity.class, current.equals("home"));
        menuItem(resideMenu, activity, menu.findViewById(R.id.menu_charge), ChargeMoneyActivity.class, current.equals("charge"));
        menuItem(resideMenu, activity, menu.findViewById(R.id.menu_about), AboutUsActivity.class, current.equals("about us"));
    }

    private void menuItem(final ResideMenu resideMenu, final Activity activity, View item, final Class<?> screen, final boolean isCurrent) {
        if (isCurrent)
            item.setBackgroundColor(Color.parseColor("#E65100"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resideMenu.closeMenu();
                if (!isCurrent)
                    activity.startActivity(new Intent(activity, screen));
            }
        });
    }

    /** Shows message in the panel's title, and hides the panel again after three seconds. */
    public static void showMKPanelError(Activity activity, String message, final RelativeLayout panel, TextView title, Typeface typeface) {
        title.setText(message);
        title.setTypeface(typeface);
        panel.setVisibility(View.VISIBLE);
        panel.postDelayed(new Runnable() {
            @Override
            public void run() {
                panel.setVisibility(View.GONE);
            }
        }, 3000);
    }
}
