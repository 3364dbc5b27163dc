// Stand-in for xUtils3 (org.xutils) written for this project: the entry point the app calls.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;
import org.xutils.view.ViewInjector;

public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();
    private static final ViewInjector VIEW = new ViewInjector();
    private static Application app;

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    /**
     * Ext here only keeps the Application. xUtils3 also has x.app(), x.task(), x.db() and
     * Ext.setDebug, none of which this stub offers.
     */
    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
