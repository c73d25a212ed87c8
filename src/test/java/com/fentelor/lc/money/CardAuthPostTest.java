/*
 * Drives HttpPostTask straight against the backend with three posts in order: one before login,
 * one to the login page and one after it, reading CPGlobaInfo's static fields after each. The
 * posts share nothing but those statics and the backend's session, so the third post is expected
 * to carry the cookie that the second left in D.
 */
package com.fentelor.lc.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valbedor.authplugin.other.HttpPostTask;
import com.valbedor.authplugin.other.d;
import com.valbedor.authplugin.util.CPGlobaInfo;

import org.junit.Test;

import stubserver.State;

/**
 * The card auth plugin's request task (first commit) against the backend: the body is posted, the
 * reply kept in CPGlobaInfo.E and the session cookie in CPGlobaInfo.D for the next request.
 */
public class CardAuthPostTest extends MoneyTest {

    @Test
    public void postsTheBodyAndKeepsTheSessionCookieForTheNextPost() {
        State.User user;
        synchronized (backend.state) {
            user = backend.state.addUser("13300000001", "secret");
        }
        certified(user, "6222021234567803");
        CPGlobaInfo.C = "plugin-session";
        // D is cleared because statics outlive a single test, and a cookie left over from an
        // earlier test would make the first post look logged in.
        CPGlobaInfo.D = null;
        String url = backend.url();

        // Without a session the backend answers 401: no reply is kept, nor any cookie.
        new HttpPostTask(new d(), url + "/self/sdk-cp-auth.lahtml", "amount=200").a();
        assertNull(CPGlobaInfo.E);
        assertNull(CPGlobaInfo.D);

        assertEquals(0, (int) new HttpPostTask(new d(), url + "/login.lahtml",
                "username=13300000001&password=secret").a());
        assertTrue(CPGlobaInfo.E, CPGlobaInfo.E.contains("\"code\":\"SUCCESS\""));
        String cookie = CPGlobaInfo.D;
        assertTrue(cookie, cookie.matches("JSESSIONID=\\w+"));

        new HttpPostTask(new d(), url + "/self/sdk-cp-auth.lahtml", "amount=200").a();
        assertTrue(CPGlobaInfo.E, CPGlobaInfo.E.contains("\"cardNo\":\"6222021234567803\""));
        assertTrue(CPGlobaInfo.E, CPGlobaInfo.E.contains("\"cardMobile\":\"13300000001\""));
        // The authorised post leaves the same cookie in place rather than replacing it.
        assertEquals(cookie, CPGlobaInfo.D);
    }
}
