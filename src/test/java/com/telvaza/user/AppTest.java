/*
 * Checks each screen through Robolectric. Helpers start an activity, click a view and take the
 * intent it started, and waitFor gives server replies time to arrive. The static block must set
 * the server address before Url is first read, because Url computes its addresses once when it
 * loads. Tests share static state: Common.lat and Url.chargecodeUrl are restored in finally
 * blocks, and TaxiServer keeps its used codes for as long as it runs.
 */
package com.telvaza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.special.ResideMenu.ResideMenu;
import com.telvaza.user.utils.Common;
import com.telvaza.user.utils.Url;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, with the taxi server stand-in from stubs/server running in-process. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static {
        // Binding port 0 lets the system pick a free port, and that number is then handed to
        // TaxiServer.
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            // Closed now rather than at the end of the try, so the port is free when TaxiServer
            // binds it; otherwise that bind would fail.
            socket.close();
            // TaxiServer sits in the default package, which a named package cannot import, so it
            // is loaded by name. The (Object) cast passes the array as one argument instead of
            // spreading it as varargs.
            Class.forName("TaxiServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {"" + port});
            System.setProperty("telvaza.server", "http://localhost:" + port + "/");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so isShown
     * can be true.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Up to 60 rounds of 100 ms, about six seconds. On timeout it just returns, and the caller's
     * asserts then fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * ResideMenu.attachToActivity swaps itself in as the content frame's only child, so it is
     * child 0.
     */
    private static ResideMenu menu(Activity activity) {
        return (ResideMenu) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * getNextStartedActivity takes the oldest started intent not yet taken, or null when the click
     * started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Searched in the right menu only. On HomeActivity the left menu comes from the same layout
     * and is added first, so a window-wide lookup could find its unwired copy.
     */
    private static Intent clickMenuItem(Activity activity, int id) {
        menu(activity).getRightMenuView().findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherStartsHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telvaza.user");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(start(HomeActivity.class).findViewById(R.id.layout_slidemenu).isShown());
    }

    @Test
    public void menuButtonSwipeAndBackOnEveryScreen() {
        for (Class<? extends Activity> screen : new Class[] {HomeActivity.class, AboutUsActivity.class,
                DrivernotfindActivity.class, ChargeMoneyActivity.class}) {
            Activity activity = start(screen);
            ResideMenu menu = menu(activity);
            activity.findViewById(R.id.layout_slidemenu).performClick();
            assertTrue(menu.isOpened() && menu.getRightMenuView().isShown());
            activity.findViewById(R.id.layout_slidemenu).performClick();
            assertFalse(menu.isOpened());
            // A rightward swipe asks for the left menu, which stays shut when that direction is
            // disabled.
            swipe(menu, 20, 300);
            assertFalse(menu.isOpened());
            // A leftward move of 280 px, which must exceed a quarter of the menu's width and the 5
            // px vertical drift to open the right menu.
            swipe(menu, 300, 20);
            assertTrue(menu.isOpened() && menu.getRightMenuView().isShown());
            activity.onBackPressed();
            assertFalse(menu.isOpened() || activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Only DOWN and UP are sent, the two events the menu reads; y moves 5 px so the swipe stays
     * mostly horizontal.
     */
    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 205, 0));
    }

    @Test
    public void menuItemsStartTheirScreenAndCurrentOnlyCloses() {
        ChargeMoneyActivity charge = start(ChargeMoneyActivity.class);
        ResideMenu menu = menu(charge);
        menu.openMenu(ResideMenu.DIRECTION_RIGHT);
        assertTrue(menu.getRightMenuView().findViewById(R.id.menu_charge).getBackground() instanceof ColorDrawable);
        assertFalse(menu.getRightMenuView().findViewById(R.id.menu_home).getBackground() instanceof ColorDrawable);
        assertNull(clickMenuItem(charge, R.id.menu_charge));
        assertFalse(menu.isOpened());
        // performClick runs the listener even though the menu is now closed and its views hidden,
        // so the menu need not be reopened.
        assertEquals(HomeActivity.class.getName(), clickMenuItem(charge, R.id.menu_home).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), clickMenuItem(charge, R.id.menu_about).getComponent().getClassName());
        HomeActivity home = start(HomeActivity.class);
        assertEquals(ChargeMoneyActivity.class.getName(), clickMenuItem(home, R.id.menu_charge).getComponent().getClassName());
        assertNull(clickMenuItem(home, R.id.menu_home));
    }

    @Test
    public void backArrowLeavesAndOnChargeClosesMenuFirst() {
        AboutUsActivity about = start(AboutUsActivity.class);
        about.findViewById(R.id.layout_back_arrow).performClick();
        assertTrue(about.isFinishing());
        ChargeMoneyActivity charge = start(ChargeMoneyActivity.class);
        menu(charge).openMenu(ResideMenu.DIRECTION_RIGHT);
        charge.findViewById(R.id.layout_back_arrow).performClick();
        assertFalse(menu(charge).isOpened() || charge.isFinishing());
        charge.findViewById(R.id.layout_back_arrow).performClick();
        assertTrue(charge.isFinishing());
    }

    @Test
    public void aboutUsShowsDetailsAndOpensPages() {
        AboutUsActivity about = start(AboutUsActivity.class);
        for (int id : new int[] {R.id.txt_about_us_name, R.id.txt_about_us_code, R.id.txt_about_us_email,
                R.id.txt_about_us_address, R.id.txt_about_us_phone})
            assertTrue(about.findViewById(id).isShown() && text(about, id).length() > 0);
        Intent terms = click(about, R.id.terms_button);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Url.term, terms.getDataString());
        assertEquals(Url.learn, click(about, R.id.help_button).getDataString());
        assertEquals(Url.aboutus, click(about, R.id.about_button).getDataString());
    }

    @Test
    public void driverNotFoundShowsNearestAdminAndDialsAndGoesHome() throws Exception {
        DrivernotfindActivity activity = start(DrivernotfindActivity.class);
        // The admin arrives from the server after the screen starts, so the wait ends once the
        // phone text holds such a number. The expected values are the admin TaxiServer finds
        // nearest to Common's default lat and lng.
        waitFor(() -> text(activity, R.id.txt_phone).contains("021"));
        assertEquals("نام:مدیریت تاکسیرانی تهران", text(activity, R.id.txt_name));
        assertEquals("آدرس:تهران، میدان آزادی", text(activity, R.id.txt_address));
        Intent dial = click(activity, R.id.call_dnotf);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02155001122", dial.getDataString());
        assertEquals(HomeActivity.class.getName(), click(activity, R.id.home_button).getComponent().getClassName());
    }

    @Test
    public void driverNotFoundKeepsLabelsAndFallbackPhoneWhenStatusIsNotTrue() throws Exception {
        String lat = Common.lat;
        // If this is sent as the position, it is not a number, so taxiAdmin's parse throws and the
        // server answers with status false alone.
        Common.lat = "unknown";
        try {
            DrivernotfindActivity activity = start(DrivernotfindActivity.class);
            // Never true, so it waits the full six seconds and the reply has had time to be
            // handled.
            waitFor(() -> false);
            assertEquals("نام:", text(activity, R.id.txt_name));
            assertEquals("tel:" + Url.phone, click(activity, R.id.call_dnotf).getDataString());
        } finally {
            Common.lat = lat;
        }
    }

    @Test
    public void fixedAmountsAndPriceLabels() {
        ChargeMoneyActivity charge = start(ChargeMoneyActivity.class);
        Intent pay = click(charge, R.id.charge_btn_3);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // Pattern.quote keeps the ? and . of the address literal. The order id is five letters or
        // digits followed by AppToken, e.g. orderid=a1B2ctelvazaUserApp.
        assertTrue(pay.getDataString().matches(java.util.regex.Pattern.quote(Url.Payment + "?orderid=")
                + "[A-Za-z0-9]{5}" + Common.AppToken + "&amount=50000"));
        charge.findViewById(R.id.txtPrice3).performClick();
        assertEquals("100000", text(charge, R.id.edit_money_custom));
    }

    @Test
    public void customAmountNeedsAtLeast3000() {
        ChargeMoneyActivity charge = start(ChargeMoneyActivity.class);
        TextView custom = charge.findViewById(R.id.edit_money_custom);
        // Empty, one below 3000, and a value above Integer.MAX_VALUE (2147483647): each must be
        // refused.
        for (String amount : new String[] {"", "2999", "3000000000"}) {
            custom.setText(amount);
            assertNull(click(charge, R.id.charge_btn_6));
            assertTrue(charge.findViewById(R.id.rlMainView).isShown());
            assertEquals(charge.getString(R.string.money_custom_warning_message), text(charge, R.id.tvTitle));
        }
        // Advances the paused clock past the 3000 ms delay in Common.showMKPanelError, which then
        // hides the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(charge.findViewById(R.id.rlMainView).isShown());
        custom.setText("3000");
        assertTrue(click(charge, R.id.charge_btn_6).getDataString().endsWith("&amount=3000"));
    }

    @Test
    public void giftCodeIsRedeemedOnceAndFailedRequestSaysInvalid() throws Exception {
        // Sets user id 7 before the screen starts; TaxiServer credits the balance kept under the
        // form's id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("id", "7").commit();
        ChargeMoneyActivity charge = start(ChargeMoneyActivity.class);
        ((TextView) charge.findViewById(R.id.edit_gift_card_code)).setText("WELCOME50");
        charge.findViewById(R.id.gift_card_btn).performClick();
        // A success gives two toasts, and the latest must carry the code's amount from the
        // server's message.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("50000"));
        ShadowToast.reset();
        // Same code again: usedCodes.add returns false, so the server answers with status false.
        charge.findViewById(R.id.gift_card_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast().contains("نامعتبر"));
        assertFalse(ShadowToast.showedToast("کد شارژ برای شما فعال شد"));
        String chargecodeUrl = Url.chargecodeUrl;
        // Port 1 on localhost normally has no listener, so the request fails, and that again gives
        // two toasts.
        Url.chargecodeUrl = "http://localhost:1/chargecode";
        try {
            charge.findViewById(R.id.gift_card_btn).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("کد شما معتبر نمی باشد", ShadowToast.getTextOfLatestToast());
        } finally {
            Url.chargecodeUrl = chargecodeUrl;
        }
    }
}
