/*
 * Lets the user top up a balance through an external payment page, or redeem a code through a
 * server call. Four price labels only fill in the amount field. Four fixed-amount buttons and one
 * custom-amount button build a payment URL with AddParameterToUrl and open it with ACTION_VIEW;
 * the custom button does so only after ValidateCustomMoney accepts the field. The code button
 * posts the user's stored id, the typed code and the app token with Ion, then shows toasts based
 * on the JSON reply. All listeners are wired in onCreate.
 */
package com.telvaza.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.telvaza.user.utils.Common;
import com.telvaza.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.SecureRandom;

import org.json.JSONObject;

public class ChargeMoneyActivity extends AppCompatActivity {

    ResideMenu resideMenu;
    RelativeLayout layout_slidemenu, layout_back_arrow;
    Typeface buttonTypeface, titleTypeface, textTypeface;
    TextView txt_charge_money, txt_money_20000_title, txt_money_30000_title, txt_money_40000_title, txt_money_50000_title;
    TextView charge_btn_2, charge_btn_3, charge_btn_4, charge_btn_5, charge_btn_6, gift_card_btn;
    private TextView txtPrice1, txtPrice2, txtPrice3, txtPrice4;
    RelativeLayout rlMainView;
    TextView tvTitle;
    EditText edit_money_custom, edit_gift_card_code;
    /**
     * Default shared preferences; the code-redeem request reads the stored "id" from it and sends
     * an empty string when none is saved.
     */
    SharedPreferences userPref;
    Dialog ProgressDialog;
    RotateLoading cusRotateLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);

        userPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The translucent no-title theme gives a see-through, full-screen dialog, and
        // setCancelable(false) stops a back press from dismissing it.
        ProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);
        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);

        layout_back_arrow = (RelativeLayout) findViewById(R.id.layout_back_arrow);
        // Routing the back arrow through onBackPressed means an open menu is closed first instead
        // of the activity finishing.
        layout_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        new Common().SlideMenuDesign(resideMenu, this, "charge");

        layout_slidemenu = (RelativeLayout) findViewById(R.id.layout_slidemenu);
        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened())
                    resideMenu.closeMenu();
                else
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
            }
        });



        // Each call loads the same font asset into a separate Typeface object, and all three are
        // then applied to views by role.
        titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        textTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        rlMainView = (RelativeLayout) findViewById(R.id.rlMainView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        txt_charge_money = (TextView) findViewById(R.id.txt_charge_money);
        txt_money_20000_title = (TextView) findViewById(R.id.txt_money_20000_title);
        txt_money_30000_title = (TextView) findViewById(R.id.txt_money_30000_title);
        txt_money_40000_title = (TextView) findViewById(R.id.txt_money_40000_title);
        txt_money_50000_title = (TextView) findViewById(R.id.txt_money_50000_title);

        charge_btn_2 = (TextView) findViewById(R.id.charge_btn_2);
        charge_btn_3 = (TextView) findViewById(R.id.charge_btn_3);
        charge_btn_4 = (TextView) findViewById(R.id.charge_btn_4);
        charge_btn_5 = (TextView) findViewById(R.id.charge_btn_5);
        charge_btn_6 = (TextView) findViewById(R.id.charge_btn_6);
        gift_card_btn = (TextView) findViewById(R.id.gift_card_btn);
        txtPrice1 = (TextView) findViewById(R.id.txtPrice1);
        txtPrice2 = (TextView) findViewById(R.id.txtPrice2);
        txtPrice3 = (TextView) findViewById(R.id.txtPrice3);
        txtPrice4 = (TextView) findViewById(R.id.txtPrice4);

        edit_money_custom = (EditText) findViewById(R.id.edit_money_custom);
        edit_gift_card_code = (EditText) findViewById(R.id.edit_gift_card_code);

        txt_charge_money.setTypeface(titleTypeface);
        txt_money_20000_title.setTypeface(textTypeface);
        txt_money_30000_title.setTypeface(textTypeface);
        txt_money_40000_title.setTypeface(textTypeface);
        txt_money_50000_title.setTypeface(textTypeface);

        charge_btn_2.setTypeface(buttonTypeface);
        charge_btn_3.setTypeface(buttonTypeface);
        charge_btn_4.setTypeface(buttonTypeface);
        charge_btn_5.setTypeface(buttonTypeface);
        charge_btn_6.setTypeface(buttonTypeface);
        gift_card_btn.setTypeface(buttonTypeface);

        edit_money_custom.setTypeface(textTypeface);
        // The number input type brings up a numeric keyboard, and the DigitsKeyListener limits
        // typed characters to the ten digits, so no sign, decimal point or separator can be
        // entered. The field can still be left empty.
        edit_money_custom.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit_money_custom.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

        edit_gift_card_code.setTypeface(textTypeface);

        // The price labels only prefill the custom field. Paying still takes a tap on the
        // custom-amount button, which then validates that value.
        txtPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_money_custom.setText("20000");
            }
        });
        txtPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_money_custom.setText("50000");
            }
        });
        txtPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_money_custom.setText("100000");
            }
        });
        txtPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_money_custom.setText("200000");
            }
        });

        // The fixed-amount buttons skip validation and pass the literal amount straight to
        // GoPayment; the four amounts are the same as the four values the price labels prefill.
        charge_btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoPayment("20000");
            }
        });

        charge_btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoPayment("50000");
            }
        });

        charge_btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoPayment("100000");
            }
        });

        charge_btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoPayment("200000");
            }
        });

        charge_btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a value that passes ValidateCustomMoney reaches GoPayment, and it is
                // trimmed before it is sent.
                if (ValidateCustomMoney()) {
                    GoPayment(edit_money_custom.getText().toString().trim());
                }
            }
        });

        gift_card_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code text is sent exactly as typed, without trimming, and may be empty. The
                // stored id and the app token go along as further body parameters.
                final Builders.Any.U request = Ion.with(ChargeMoneyActivity.this)
                        .load(Url.chargecodeUrl)
                        .setHeader("token", "g")
                        .setBodyParameter("id", userPref.getString("id", ""))
                        .setBodyParameter("code", String.valueOf(edit_gift_card_code.getText()))
                        .setBodyParameter("app_token", Common.AppToken);

                request.asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // Any error Ion reports, such as a failed connection or a timeout, shows
                        // the same toast used for an unparseable reply.
                        if (e != null) {
                            Toast.makeText(ChargeMoneyActivity.this, "کد شما معتبر نمی باشد", Toast.LENGTH_LONG).show();

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Log.d("jsonObject", "jsonObject = " + jsonObject);

                                // Success needs a "status" key whose string value equals "true",
                                // ignoring case. A JSON boolean true also passes, because
                                // getString turns it into "true". For example,
                                // {"status":"TRUE","message":"ok"} shows the fixed toast and then
                                // "ok". Any other status, or no status at all, shows only the
                                // server's message.
                                if (jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("true")) {
                                    Toast.makeText(ChargeMoneyActivity.this, "کد شارژ برای شما فعال شد", Toast.LENGTH_LONG).show();
                                    // If "message" is missing on this path, the fixed success
                                    // toast has already been shown before the catch adds its own
                                    // toast.
                                    Toast.makeText(ChargeMoneyActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ChargeMoneyActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e1) {
                                // A body that isn't JSON, or that lacks "message", is reported as
                                // an invalid code.
                                e1.printStackTrace();
                                Toast.makeText(ChargeMoneyActivity.this, "کد شما معتبر نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });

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

    /**
     * A parse failure leaves number at 0, so empty text and values too big for an int (for example
     * "9999999999") fall below the 3000 minimum and are rejected. For example, "2999" fails and
     * "3000" passes. On failure the method shows an error panel and moves focus back to the field.
     */
    private boolean ValidateCustomMoney() {
        int number = 0;
        try {
            number = Integer.parseInt(edit_money_custom.getText().toString());
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        if (edit_money_custom.getText().toString().trim().length() == 0 || number < 3000) {
            Common.showMKPanelError(this, getResources().getString(R.string.money_custom_warning_message), rlMainView, tvTitle, textTypeface);
            edit_money_custom.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The payment page opens in whatever app handles ACTION_VIEW. The amount goes into the query
     * without URL encoding, and every caller here passes digits only.
     */
    private void GoPayment(String amount) {
        String paymentUrl = AddParameterToUrl(Url.Payment, amount);
        Intent gotoPayment = new Intent(Intent.ACTION_VIEW);
        gotoPayment.setData(Uri.parse(paymentUrl));
        startActivity(gotoPayment);
    }

    /**
     * Builds len characters, each drawn uniformly from the 62 letters and digits by a new
     * SecureRandom; a len of 0 gives an empty string.
     */
    String randomString(int len) {
        final String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        SecureRandom rnd = new SecureRandom();

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    /**
     * A "?" is appended directly, so url is expected to have no query string yet. For example,
     * with amount "50000" the result is url + "?orderid=" + five random characters +
     * Common.AppToken + "&amount=50000". The random prefix makes the order id differ on each call.
     */
    protected String AddParameterToUrl(String url, String amount) {
        String result = url;
        String randomChars = randomString(5);
        result += "?orderid=" + randomChars + Common.AppToken;
        result += "&amount=" + amount;
        Log.e("ChargeMoneyActivity Url", result);
        return result;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
