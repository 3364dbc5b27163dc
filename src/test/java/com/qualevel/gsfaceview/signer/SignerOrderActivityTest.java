/*
 * Logs the seed signer in and checks the home screen: the two order lists as the server fills
 * them, the storage permission request behind the app's permission dialog, and the name shown on
 * the profile tab.
 */
package com.qualevel.gsfaceview.signer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UiWait;
import com.qualevel.gsfaceview.widgets.dialog.MyPermissionDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignerOrderActivityTest {

    @Test
    public void signerLogsInToTheServersOrderListsAndProfile() {
        SignerOrderActivity home = Signer.home().get();
        // Waits for both lists to fill, then checks their order, with the newest unchecked order
        // first.
        UiWait.until(() -> Signer.rows(Signer.list(home, 0)).size() == 2 && Signer.rows(Signer.list(home, 1)).size() == 1);
        assertEquals(Arrays.asList("QY2024030200002", "QY2024030100001"), Signer.rows(Signer.list(home, 0)));
        assertEquals(Arrays.asList("QY2024022800003"), Signer.rows(Signer.list(home, 1)));

        // Confirms each shown dialog of the app's permission type; confirming is what leads the
        // activity to request the system permissions checked below.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MyPermissionDialog) {
                ((MyPermissionDialog) dialog).getPositiveButton().performClick();
            }
        }
        // Only the most recent request is checked, and it must ask for read and then write
        // storage.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

        // The person fragment is added after the tab is tapped, hence the wait on its tag.
        home.findViewById(R.id.ll_person).performClick();
        UiWait.until(() -> home.getSupportFragmentManager().findFragmentByTag("person") != null);
        Fragment person = home.getSupportFragmentManager().findFragmentByTag("person");
        assertEquals("李签约", ((TextView) person.getView().findViewById(R.id.tv_name)).getText().toString());
    }
}
