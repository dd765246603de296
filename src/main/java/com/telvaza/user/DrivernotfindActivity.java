/*
 * Shown when no driver was found. It fetches a contact name, address and phone number from the
 * server, sending the shared Common.lat and Common.lng values, and lets the user dial that number
 * or go back home. The request is sent at the end of view setup in onCreate, and the three text
 * views are filled only when the reply's status is "true". Until then, or on any failure, phone
 * keeps its starting value from Url.phone, and that is the number the call button dials.
 */
package com.telvaza.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telvaza.user.utils.Common;
import com.telvaza.user.utils.Url;
import com.special.ResideMenu.ResideMenu;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONObject;

public class DrivernotfindActivity extends AppCompatActivity {

    ResideMenu resideMenu;
    RelativeLayout layout_slidemenu, layout_back_arrow;
    TextView txt_about_us_email, txt_about_us_code;
    private TextView txt_name, txt_phone, txt_address;
    Button call_button, home_button;
    Typeface textTypeface, buttonTypeface;
    private SharedPreferences userPref;
    /**
     * The request callback overwrites this field on success, and the call button reads it at click
     * time, so a click made before the reply arrives dials the Url.phone value.
     */
    String phone = Url.phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_not_find);


        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);


        layout_back_arrow = findViewById(R.id.layout_back_arrow);
        layout_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        new Common().SlideMenuDesign(resideMenu, this, "about us");

        layout_slidemenu = findViewById(R.id.layout_slidemenu);
        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened())
                    resideMenu.closeMenu();
                else
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });

        textTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        txt_about_us_email = findViewById(R.id.txt_about_us_email);
        txt_about_us_code = findViewById(R.id.txt_about_us_code);

        call_button = findViewById(R.id.call_dnotf);
        home_button = findViewById(R.id.home_button);

        txt_address = findViewById(R.id.txt_address);
        txt_phone = findViewById(R.id.txt_phone);
        txt_name = findViewById(R.id.txt_name);

        txt_about_us_email.setTypeface(textTypeface);
        txt_about_us_code.setTypeface(textTypeface);
        call_button.setTypeface(buttonTypeface);
        home_button.setTypeface(buttonTypeface);
        userPref = PreferenceManager.getDefaultSharedPreferences(this);


        // Ion's timeout is given in milliseconds, so the request gives up after 3.6 seconds and
        // the callback then receives an exception.
        Ion.with(this)
                .load(Url.gettaxiadmin)
                .setTimeout(3600)
                .setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("lat", Common.lat)
                .setBodyParameter("lng", Common.lng)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            Log.e("gettaxiadmin", "gettaxiadmin = " + result + "==" + e);
                            // An exception, a null body or a status other than "true" leaves the
                            // views as laid out and phone unchanged. Parse errors and missing keys
                            // are caught and only logged. For example, a "true" reply that has a
                            // phone but no address still updates phone while leaving all three
                            // text views unset.
                            if (e == null) {
                                if (result != null) {

                                    JSONObject jsonObject = new JSONObject(result);
                                    // This check is exact and case-sensitive, unlike the
                                    // case-insensitive status check in ChargeMoneyActivity.
                                    if (jsonObject.getString("status").equals("true")) {
                                        phone = jsonObject.getString("phone");
                                        String address = jsonObject.getString("address");
                                        String name = jsonObject.getString("name");

                                        txt_phone.setText("تلفن تماس:" + phone);
                                        txt_address.setText("آدرس:" + address);
                                        txt_name.setText("نام:" + name);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            Log.e("gettaxiadmin", ex.toString());
                        }
                    }
                });


        call_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still confirms the call. Any exception, such as no app being able to handle
                    // the intent, is logged and ignored.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(callIntent);

                } catch (Exception e) {
                    Log.e("e", e.toString());
                }
            }
        });


        home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This activity is not finished here, so it stays in the back stack below
                // HomeActivity.
                Intent intent=new Intent(DrivernotfindActivity.this,HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened())
            resideMenu.closeMenu();
        else
            finish();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
