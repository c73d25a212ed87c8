package com.fentelor.lc.myaccount;


import com.fentelor.lc.http.SingleHttp;

import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Backend;
import stubserver.Session;
import stubserver.State;

/** What the my-account tests put into the backend's state before a screen lists it. */
final class Accounts {

    private Accounts() {
    }

    /** The time the given number of days ago, as the state writes times. */
    static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    /** A paid order of the product, placed the given number of days ago. */
    static State.Order order(Backend backend, State.User user, String productId, double amount, int daysAgo) {
        synchronized (backend.state) {
            State.Order order = new State.Order();
            order.orderNo = "O" + backend.state.nextId();
            order.user = user;
            order.product = backend.state.products.get(productId);
            order.amount = amount;
            order.status = "1";
            order.time = daysAgo(daysAgo);
            backend.state.orders.add(order);
            return order;
        }
    }

    static State.Bill bill(Backend backend, State.User user, String type, double amount, String remark, int daysAgo) {
        synchronized (backend.state) {
            State.Bill bill = new State.Bill();
            bill.type = type;
            bill.amount = amount;
            bill.remark = remark;
            bill.time = daysAgo(daysAgo);
            user.bills.add(bill);
            return bill;
        }
    }

    static State.Message message(Backend backend, State.User user, String type, String title, int daysAgo) {
        synchronized (backend.state) {
            State.Message message = new State.Message();
            message.id = String.valueOf(backend.state.nextId());
            message.type = type;
            message.title = title;
            message.content = title + "的内容";
            message.time = daysAgo(daysAgo);
            user.messages.add(message);
            return message;
        }
    }

    /** Drops the app's session cookie (static across tests), as a fresh install has none. */
    static void forgetSession() {
        ((DefaultHttpClient) SingleHttp.getInstance(RuntimeEnvironment.getApplication()).getHttpClient())
                .getCookieStore().clear();
    }

    /** The image captcha last drawn for the user's session: what the user reads off the screen. */
    static String captcha(Backend backend, State.User user) {
        synchronized (backend.state) {
            for (Session session : backend.state.sessions.values()) {
                if (session.user == user && session.captcha != null) {
                    return session.captcha;
                }
            }
            return null;
        }
    }
}
