/*
 * Drives the domain switch screen in two tests that share LocalSP preferences and TestApp.server.
 * The first test starts with base_url set to another domain and opens the screen from the login
 * page. It checks that an unknown domain is refused and leaves base_url alone, and that a domain
 * pointing at the server is saved to LocalSP, applied to UrlConstance.BASE and then used by a
 * salesman login. The second test checks that a domain accepted once stays in the history list
 * after logging out, where its row fills the field and its delete empties both the list and the
 * stored history.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.TestApp;
import com.qualevel.gsfaceview.TestLogin;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.mvp.view.fragment.MyTab;
import com.qualevel.gsfaceview.utils.LocalSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DomainSwitchActivityTest {

    @Test
    public void unknownDomainIsRefusedAndAKnownOneIsUsedFromTheNextRequest() {
        LocalSP.put("base_url", "http://old-domain.example/"); // the app started pointed at another domain
        // Initialised after the write so UrlConstance begins from the old domain; the final
        // assertions must then see it replaced.
        UrlConstance.init();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login page's domain link starts the switch screen, and that intent builds it here,
        // so the screen runs as if opened from login.
        login.findViewById(R.id.login_tv_domain).performClick();
        DomainSwitchActivity activity = Robolectric.buildActivity(DomainSwitchActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        AutoCompleteTextView field = activity.findViewById(R.id.id_autotextView);

        field.setText("unknown.example");
        activity.findViewById(R.id.btn_submit).performClick();
        // The refusal only shows as a toast, so waiting for its text makes sure the check has
        // answered before the preference is read.
        UiWait.until(() -> "域名不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://old-domain.example/", LocalSP.get("base_url", ""));

        field.setText(TestApp.server.baseUrl().replaceFirst("/$", "")); // typed as http://127.0.0.1:port
        activity.findViewById(R.id.btn_submit).performClick();
        UiWait.until(activity::isFinishing);
        // A successful switch finishes this screen and sends the user back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TestApp.server.baseUrl(), LocalSP.get("base_url", ""));
        assertEquals(TestApp.server.baseUrl(), UrlConstance.BASE);
        assertEquals("面签环境", LocalSP.get("bankName", ""));
        // A login reaching MainActivity shows the next request already goes to the newly saved
        // domain.
        assertEquals(MainActivity.class.getName(), TestLogin.salesman().getComponent().getClassName());
    }

    @Test
    public void aCheckedDomainStaysInTheHistoryAfterLogoutToBePickedOrDeleted() {
        String domain = TestApp.server.baseUrl().replaceAll("^http://|/$", ""); // typed as 127.0.0.1:port
        DomainSwitchActivity activity = Robolectric.buildActivity(DomainSwitchActivity.class).setup().get();
        ((AutoCompleteTextView) activity.findViewById(R.id.id_autotextView)).setText(domain);
        activity.findViewById(R.id.btn_submit).performClick();
        UiWait.until(activity::isFinishing);
        // Logging out goes through the quit button and its confirm dialog, then waits until the
        // main screen closes.
        MyTab my = new MyTab();
        my.main.findViewById(R.id.btn_quit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UiWait.until(my.main::isFinishing);

        // A fresh switch screen reads the history that survived the logout.
        AutoCompleteTextView field = Robolectric.buildActivity(DomainSwitchActivity.class).setup().get()
                .findViewById(R.id.id_autotextView);
        // Row 0 is the domain checked above, as it is the only history entry.
        View row = field.getAdapter().getView(0, null, null);
        row.findViewById(R.id.tv_domain).performClick();
        assertEquals(domain, field.getText().toString());
        row.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, field.getAdapter().getCount());
        // The delete also rewrites the stored history, leaving an empty JSON array.
        assertEquals("[]", LocalSP.get("history_domain", ""));
    }
}
