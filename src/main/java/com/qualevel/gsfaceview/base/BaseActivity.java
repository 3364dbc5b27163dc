package com.qualevel.gsfaceview.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.qualevel.gsfaceview.socket.WebSocketClientService;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsManager;

import org.xutils.x;

/**
 * Base of the xUtils screens: sets the @ContentView layout and @ViewInject fields, then calls
 * init(). It stays bound to the push socket service, which getService() returns, and starts it
 * once a user is signed in, since only a start makes the service connect (with the stored uid).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private WebSocketClientService socketService;
    private boolean bound;

    private final ServiceConnection socketConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of another type is ignored, leaving getService() null.
            if (binder instanceof WebSocketClientService.WebSocketClientBinder) {
                socketService = ((WebSocketClientService.WebSocketClientBinder) binder).getService();
                // Binding alone creates the service but does not start it; a start is needed only
                // when no client exists yet and a uid is stored.
                if (socketService.client == null && !TextUtils.isEmpty((String) S.get("uid", ""))) {
                    startService(new Intent(BaseActivity.this, WebSocketClientService.class));
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            socketService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before init(), so the views are set there.
        x.view().inject(this);
        // Kept so onDestroy unbinds only a successful binding; unbinding one that was never bound
        // throws.
        bound = bindService(new Intent(this, WebSocketClientService.class), socketConnection, Context.BIND_AUTO_CREATE);
        // The service connects later, so getService() is still null inside init().
        init();
    }

    public abstract void init();

    public Context getContext() {
        return this;
    }

    /**
     * @return the push socket service, or null until the binding is made
     */
    public WebSocketClientService getService() {
        return socketService;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to PermissionsManager, which is not told otherwise.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(socketConnection);
        }
        super.onDestroy();
    }
}
