/*
 * Lets the user enter or pick a server domain and checks it against a login host. On success it
 * stores the base and websocket addresses derived from that domain and restarts at the login
 * screen. Accepted domains are kept as a JSON array under "history_domain" in LocalSP.
 * HistoryDomainAdapter shows that list in the AutoCompleteTextView dropdown, and its select and
 * delete callbacks fill the field or rewrite the stored list.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.HistoryDomainAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.CheckUrlBean;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_domain_switch)
public class DomainSwitchActivity extends BaseActivity implements View.OnClickListener, HistoryDomainAdapter.SelectCallback {

    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.id_autotextView)
    AutoCompleteTextView autotextView;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    // 校验通过的域名，最新的在前，存在 LocalSP（退出登录不清）
    private List<String> domains;
    private HistoryDomainAdapter adapter;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        // The "[]" default gives an empty list on first run.
        domains = JSON.parseArray((String) LocalSP.get("history_domain", "[]"), String.class);
        showHistory();
        initListener();
    }

    private void showHistory() {
        // A new adapter is built on each call, so the dropdown shows the list after a deletion.
        adapter = new HistoryDomainAdapter(this, domains);
        adapter.setOnCallBack(this);
        autotextView.setAdapter(adapter);
    }

    @Override
    public void selectCallback(int position) {
        // Passing false sets the text without filtering, so choosing an entry does not reopen a
        // filtered dropdown.
        autotextView.setText((String) adapter.getItem(position), false);
        autotextView.dismissDropDown();
    }

    @Override
    public void deleteCallback(int position) {
        // Removes by value, then writes the whole list back to LocalSP before rebuilding the
        // dropdown.
        domains.remove(adapter.getItem(position));
        LocalSP.put("history_domain", JSON.toJSONString(domains));
        showHistory();
    }

    private void initListener() {
        lin_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        autotextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the button colour changes; an empty field is still rejected in onClick.
                if (autotextView.getText().toString().equals("")){
                    btn_submit.setBackgroundResource(R.drawable.btn_gray);
                }else {
                    btn_submit.setBackgroundResource(R.drawable.btn_next_red);
                }
            }
        });
    }

    private void checkUrl(final String url) {
        LoadDialogUtils.showDialog(DomainSwitchActivity.this);

        // The check uses a fixed login host, not the stored base_url, so it still works when the
        // current domain is wrong. The setting "check_host" points it elsewhere (a test server).
        final RequestParams params = new RequestParams(LocalSP.get("check_host", "https://login.app.example/") + "user/domain/checkout");
        // The body is a JSON object holding the domain under "domain".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("domain", url);
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        params.addHeader("version", "1.6.1");
        params.addHeader("device", "android");
        params.addHeader("token",(String) S.get("token",""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // On 200, NIMClient's AuthService is logged out and S.clear() is called before any
                // new address is written.
                if (jsonObject.getInteger("code") == 200) {
                    //切换域名后退出登陆
                    NIMClient.getService(AuthService.class).logout();
                    S.clear();
                    // Remove-then-insert moves an existing entry to the front without duplicating
                    // it. Example: ["b","a"] checked with "a" becomes ["a","b"].
                    domains.remove(url);
                    domains.add(0, url);
                    LocalSP.put("history_domain", JSON.toJSONString(domains));
                    // The same response is parsed a second time into CheckUrlBean, for the bank
                    // name and push name.
                    CheckUrlBean checkUrlBean = JSON.parseObject(result, CheckUrlBean.class);
                    spiltUrl(checkUrlBean, url);
                    Intent intent = new Intent(DomainSwitchActivity.this, LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                }else {
                    // On a non-200 code nothing is stored and the user stays here to try another
                    // domain.
                    Toast.makeText(DomainSwitchActivity.this, jsonObject.getString("errorMsg"),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(DomainSwitchActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });

    }


    private void spiltUrl(CheckUrlBean checkUrlBean, String url) {

        if (url.contains("https")){
            LocalSP.put("wss_url",url.replace("https", "wss")+"/websocket/");
            LocalSP.put("base_url",url+"/");
        }else {
            url = url.replaceFirst("^http://", "");
            LocalSP.put("wss_url","ws://"+url+"/websocket/");
            LocalSP.put("base_url", "http://"+url+"/");

        }

        LocalSP.put("bankName", checkUrlBean.getData().getBankName());
        // Runs after the LocalSP address writes; moving it earlier would run it before the new
        // addresses are saved.
        UrlConstance.init();
        S.put("pushName", checkUrlBean.getData().getAndroidPushName());

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.btn_submit:
                // Only an empty field is rejected; text made of spaces is sent to checkUrl as it
                // is.
                if (TextUtils.isEmpty(autotextView.getText().toString())){
                    Toast.makeText(this,"请填写url",Toast.LENGTH_SHORT).show();
                }else {
                    checkUrl(autotextView.getText().toString());

                }
                break;
        }
    }

}
