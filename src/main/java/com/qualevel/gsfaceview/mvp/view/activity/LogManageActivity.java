/*
 * Lists the app's log files and uploads them as zip archives. Each time the screen resumes,
 * getFiles rebuilds the shared mFileList from the log directory plus one fixed cloud-log entry and
 * refreshes the adapter, and tapping a system-log entry opens LogDetailsActivity. The upload menu
 * opens a confirmation dialog whose button zips the log directory and hands it to uploadZipFile.
 * On a 200 response that method deletes the zip and the source logs, then zips and uploads the
 * cloud cache directory as a second stage before finishing. Any failure reopens the dialog in its
 * retry form, and its button restarts the whole chain.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.LogManageAdapter;
import com.qualevel.gsfaceview.avchatkit.NimSDKOptionConfig;
import com.qualevel.gsfaceview.base.MyBaseActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;
import com.qualevel.gsfaceview.widgets.dialog.TipNormalDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 系统日志管理
 */
public class LogManageActivity extends MyBaseActivity {

    private static final String TAG = "LogManageActivity";
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.txt_none)
    TextView txtNone;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    /**
     * Backing list for the adapter; getFiles clears and refills it in place, so it holds the
     * directory listing order followed by the cloud entry.
     */
    private List<String> mFileList = new ArrayList<>();
    private LogManageAdapter logManageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_manage;
    }

    @Override
    protected int getBarColor() {
        return 0;
    }

    @Override
    protected void initView() {
        tvTopTitle.setText("系统日志");
        tvMenu.setText("上传");
        tvMenu.setVisibility(View.VISIBLE);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        logManageAdapter = new LogManageAdapter(rvList, mFileList);
        rvList.setAdapter(logManageAdapter);

        // The upload chain writes both zip archives into this folder, so it is made to exist
        // before any compress step runs.
        FileUtils.createOrExistsDir(new File("/sdcard/lm/mqzx/zip/"));//打开即自动创建zip文件夹，用于日志压缩

        logManageAdapter.setOnLogItemClickListener(new LogManageAdapter.OnLogItemClickListener() {
            @Override
            public void onClick(String name) {
                // Entries are the list strings themselves, so the whole text, such as 系统日志 a.log,
                // is passed as the name extra; the cloud entry cannot be viewed and only gets a
                // toast.
                if (name.contains("系统")) {
                    L.d(TAG, "点击查看“" + name + "”日志");
                    Intent intent = new Intent(mContext, LogDetailsActivity.class);
                    intent.putExtra("name", name);
                    startActivity(intent);
                } else if (name.contains("云信")) {
                    T.s("云信日志为压缩包无法查看，请点击上传按钮");
                    L.e(TAG, "云信日志为压缩包无法查看，请点击上传按钮");
                }

            }
        });
    }

    @Override
    protected void destroyData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list whenever the user comes back to this screen, for
        // example after the details page.
        getFiles();
    }

    /**
     * Example: a log directory holding a.log and b.log yields [系统日志 a.log, 系统日志 b.log, 云信日志].
     */
    private void getFiles() {
        //首先清空
        mFileList.clear();
        //获取日志文件目录
        File dirFile = new File("/sdcard/lm/mqzx/log/");
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory is missing or unreadable, and that case is
        // treated like an empty directory.
        if (files != null && files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                mFileList.add("系统日志 " + files[i].getName());
            }
        }
        //获取云信日志目录
        File cloudFile = new File(NimSDKOptionConfig.getAppCacheDir(getApplicationContext()));
        // The cloud entry is added unconditionally, whatever the cache directory holds.
        mFileList.add("云信日志");
        // The list is changed in place rather than replaced, so the adapter built with it in
        // initView only needs a change notification.
        logManageAdapter.notifyDataSetChanged();

        //列表为空时显示提示
        if (mFileList.size() == 0) {
            txtNone.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        } else {
            txtNone.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
        }
        L.i(TAG, "日志目录：" + mFileList.toString());
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                alertUploadTip(1);
                break;
        }
    }

    /**
     * 弹窗提示，逻辑判断
     *
     * @param type 1 弹窗一；2 弹窗二
     */
    private void alertUploadTip(int type) {
        TipNormalDialog tipNormalDialog = new TipNormalDialog(this);
        tipNormalDialog.show();
        tipNormalDialog.setUI();
        // type only selects the texts: 1 asks for confirmation and 2 reports failure. Both use the
        // same listener, so confirming the failure tip retries the upload from the system-log
        // stage.
        tipNormalDialog.setContents(type == 1 ? "确定上传所有日志吗" : "上传失败", type == 1 ? "上传后日志将被删除" : "请重新上传", "取消", type == 1 ? "上传日志" : "确认", new TipNormalDialog.OnButtonClickListener() {
            @Override
            public void OnButtonClick() {

                try {//文件目录
                    String logFilePath = "/sdcard/lm/mqzx/log/".substring(0, 19);// logFilePath=/sdcard/lm/mqzx/log
                    String zipFileName = "/sdcard/lm/mqzx/zip/系统日志";// zipFileName=/sdcard/lm/mqzx/zip/系统日志
                    // A false result from zipping and an IOException both lead to the retry tip,
                    // and nothing is uploaded.
                    if (ZipUtils.zipFile(logFilePath, zipFileName)) {//上传系统日志

                        uploadZipFile(logFilePath, zipFileName, 1);//压缩成功
                        L.d(TAG, "压缩系统日志：zipFileName=" + zipFileName + "，logFilePath=" + logFilePath);
                    } else {
                        alertUploadTip(2);
                        L.e(TAG, "压缩文件失败，请重试");
                        return;
                    }


                } catch (IOException e) {
                    alertUploadTip(2);
                    L.e(TAG + "，压缩文件异常", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传zip压缩包
     */
    private void uploadZipFile(String logFilePath, String zipFileName, int type) {
        // type marks the stage: 1 for the system-log zip, and 2 for the cloud-log zip started from
        // the stage 1 success path.
        File zipFile = new File(zipFileName);
        if (type == 1) {
            // The loading dialog is shown only for the first upload and dismissed when the
            // type 2 upload finishes, so it covers both steps. A failure in the first step
            // dismisses it before the retry tip is shown.
            LoadDialogUtils.showDialog(this);
        }

        XUtils.getInstance().uploadFile("app/upload/logs", null, zipFile, new XCallback() {
            @Override
            public void onSuccess(String result) {
                // Success needs both the callback and a code of 200 in the JSON body; any other
                // code is handled like an error.
                if (JSONObject.parseObject(result).getIntValue("code") == 200) {

                    // Cleanup happens only after a confirmed upload, so a failed attempt leaves
                    // the logs in place for a retry.
                    if (zipFile.exists()) {
                        L.d(TAG, "删除日志压缩文件：" + zipFile.delete());
                    }
                    L.d(TAG, "删除日志源文件：" + com.qualevel.gsfaceview.utils.FileUtils.deleteDirWithFile(new File(logFilePath)));
                    if (type == 1) {
                        try {//文件目录

                            // These locals reuse the outer parameter names for the second stage,
                            // with the cloud cache directory as the new source.
                            String logFilePath = NimSDKOptionConfig.getAppCacheDir(getApplicationContext());
                            String zipFileName = "/sdcard/lm/mqzx/zip/云信日志";// zipFileName=/sdcard/lm/mqzx/zip/云信日志

                            if (ZipUtils.zipFile(logFilePath, zipFileName)) {//上传云信日志

                                // With type 2 this branch is skipped next time, so the chain ends
                                // after two uploads.
                                uploadZipFile(logFilePath, zipFileName, 2);//压缩成功
                                L.d(TAG, "压缩云信日志：zipFileName=" + zipFileName + "，logFilePath=" + logFilePath);
                            } else {
                                LoadDialogUtils.dismissDialog();
                                alertUploadTip(2);
                                L.e(TAG, "压缩文件失败，请重试");
                                return;
                            }
                        } catch (IOException e) {
                            LoadDialogUtils.dismissDialog();
                            alertUploadTip(2);
                            L.e(TAG + "，压缩文件异常", e.toString());
                            e.printStackTrace();
                        }
                    } else if (type == 2) {
                        // The screen closes only when the second archive is accepted, meaning both
                        // uploads succeeded.
                        T.s("上传成功！");
                        finish();
                    }
                } else {
                    if (type == 1) {
                        LoadDialogUtils.dismissDialog();
                    }
                    alertUploadTip(2);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Network or request errors take the same path as a non-200 code.
                if (type == 1) {
                    LoadDialogUtils.dismissDialog();
                }
                alertUploadTip(2);
            }

            @Override
            public void onFinished() {
                if (type == 2) {
                    LoadDialogUtils.dismissDialog();
                }
            }
        });
    }

}
