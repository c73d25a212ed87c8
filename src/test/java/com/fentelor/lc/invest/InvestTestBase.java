package com.fentelor.lc.invest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentelor.lc.R;

import com.fentelor.lc.activity.ConfirmInvestActivity;
import com.fentelor.lc.testing.AppTest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.State;

/** What the invest tests share: a buyer on the server, the confirm screen as a detail opens it. */
abstract class InvestTestBase extends AppTest {

    /** A logged-in user with an opened depository account and the given balance. */
    static State.User buyer(String phone, double balance) {
        State.User user = loggedIn(phone, "secret88");
        synchronized (backend.state) {
            user.certified = true;
            user.autoTenderSigned = true;
            user.balance = balance;
        }
        return user;
    }

    /** The confirm screen as a product detail opens it (FragmentKey, productType, proId). */
    static ConfirmInvestActivity confirm(int fragmentKey, int productType, String productId) {
        return start(ConfirmInvestActivity.class, confirmIntent(fragmentKey, productType, productId));
    }

    /** What a product detail hands the confirm screen. */
    static Intent confirmIntent(int fragmentKey, int productType, String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmInvestActivity.class);
        intent.putExtra("FragmentKey", fragmentKey);
        intent.putExtra("productType", productType);
        intent.putExtra("proId", productId);
        return intent;
    }

    /** Like waitUntil, but lets the app's delayed messages come due too. */
    static void settle(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the amount, ticks the protocol and confirms; the pay screen then shows the order. */
    static void order(ConfirmInvestActivity screen, String amount, String shownPay) {
        ((EditText) screen.findViewById(R.id.id_avaluable_amount)).setText(amount);
        click(screen, R.id.id_check_protocol_layout);
        click(screen, R.id.id_confirm_invest_btn);
        settle("the pay screen", () -> screen.findViewById(R.id.need_pay_amount) != null
                && text(screen, R.id.need_pay_amount).equals(shownPay));
    }

    /** The user's orders on the server. */
    static List<State.Order> ordersOf(State.User user) {
        List<State.Order> orders = new ArrayList<State.Order>();
        synchronized (backend.state) {
            for (State.Order o : backend.state.orders) {
                if (o.user == user) {
                    orders.add(o);
                }
            }
        }
        return orders;
    }

    /** The latest toast's text. */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Plays the WebView for the depository's page that the result screen shows (Robolectric's
     * WebView renders nothing): submits its form, then follows where its answer leads.
     */
    static void confirmOnDepositoryPage(WebView web) {
        Document page = Jsoup.parse(shadowOf(web).getLastLoadDataWithBaseURL().data);
        Element form = page.selectFirst("form");
        StringBuilder body = new StringBuilder();
        try {
            for (Element input : form.select("input[name]")) {
                body.append(body.length() == 0 ? "" : "&").append(input.attr("name")).append('=')
                        .append(URLEncoder.encode(input.attr("value"), "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(form.attr("action")).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                in.transferTo(answer);
            }
            String refresh = Jsoup.parse(answer.toString("UTF-8")).selectFirst("meta[http-equiv=refresh]").attr("content");
            shadowOf(web).getWebViewClient().onPageStarted(web, refresh.substring(refresh.indexOf("url=") + 4), null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The image captcha last drawn for the user's session: what the user reads off the screen. */
    static String captchaOf(State.User user) {
        synchronized (backend.state) {
            for (stubserver.Session session : backend.state.sessions.values()) {
                if (session.user == user && session.captcha != null) {
                    return session.captcha;
                }
            }
        }
        return null;
    }
}
