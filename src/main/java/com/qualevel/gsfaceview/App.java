/*
 * Sets up process-wide helpers when the application starts and keeps a list of open activities so
 * they can be finished together. onCreate stores the instance in a static field first, then
 * initialises LocalSP ahead of UrlConstance.init, which reads stored URLs from it. The other
 * helpers and a global fastjson setting follow. The static getters work only after onCreate:
 * before that mApp is null, so getAppContext would throw NullPointerException.
 */
package com.qualevel.gsfaceview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.alibaba.fastjson.parser.ParserConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.qualevel.gsfaceview.avchatkit.NIMManager;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class App extends MultiDexApplication {

    private static App mApp;

    /**
     * Activities in the order they were added. Entries that are finishing are pruned only when the
     * next activity is added.
     */
    private List<Activity> activityList = new ArrayList<>();
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getAppContext, used by the S and T init calls below, can resolve a
        // context.
        mApp = this;
        // Must precede UrlConstance.init, which reads its stored base, wss and download URLs
        // through LocalSP.
        LocalSP.init(this);
        UrlConstance.init();
        S.init(getAppContext());
        T.init(getAppContext());
        L.init();
        NIMManager.init(this);
        x.Ext.init(this);
        //fastjson 开启反序列化安全模式
        ParserConfig.getGlobalInstance().setSafeMode(true);
    }

    /**
     * 错误日志上报
     */
    private void initCrashReport() {
        // bugly初始化
        String packageName = getAppContext().getPackageName();
        String processName = getProcessName(getAppContext());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getAppContext());
        // Upload is enabled when the process name equals the package name, which is the default
        // process, or when no name is known.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getAppContext(), "YOUR_BUGLY_APP_ID", true, strategy);

        // On API 24 and above this installs a VmPolicy built with no detections, replacing any VM
        // policy set earlier.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    /**
     * Scans the running processes for the current pid and returns its name. If no non-empty name
     * is found, it sleeps 100 ms and scans again, so it returns only once a name appears; an
     * interrupt is printed and the loop continues.
     */
    public static String getProcessName(Context context) {
        String procName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 轮询直到找到当前进程名
        while (true) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    procName = processInfo.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(procName))
                return procName;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void addActivity(Activity activity) {
        // Walks backwards so that remove(i) shifts only entries that were already checked.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            if (activityList.get(i).isFinishing()) {
                activityList.remove(i);
            }
        }
        activityList.add(activity);
    }

    public void exit() {
        // Finishes every tracked activity but leaves them in the list; a later addActivity prunes
        // them once they report isFinishing.
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }
    }

    public void clearActivity() {
        // 关闭除最后一个之外的所有Activity
        while (activityList.size() > 1) {
            activityList.remove(0).finish();
        }
    }

    public static Context getAppContext() {
        return mApp.getApplicationContext();
    }

    public static App getApplicationObject() {
        return mApp;
    }
}
