/*
 * Shows a two-page order screen: a ViewPager whose first page lists orders from WAIT_COMPLETED and
 * whose second lists orders from FINISHEDDORDER, each in a pull-to-refresh list. init builds both
 * pages and the click handlers once. Every onStart resets both page counters and calls initData,
 * which may load business codes and then requests page one of both lists. Pull gestures are routed
 * by the pager's current item, and one freshType field shared by both lists decides whether a
 * response replaces or extends its list. The add button offers entering a new order or linking an
 * existing one.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.FinishedOrderAdapter;
import com.qualevel.gsfaceview.adapter.MyViewPagerAdapter;
import com.qualevel.gsfaceview.adapter.NotSignOrderAdapter;
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;
import com.qualevel.gsfaceview.mvp.model.bean.OrderBean;
import com.qualevel.gsfaceview.mvp.model.callback.MServerCallback;
import com.qualevel.gsfaceview.mvp.presenter.MServerHelper;
import com.qualevel.gsfaceview.mvp.view.activity.LoginActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderInputActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderSearchActivity;
import com.qualevel.gsfaceview.mvp.view.activity.RelevanceOrderActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.LocalSP;
import com.qualevel.gsfaceview.utils.SaveObjectUtils;
import com.qualevel.gsfaceview.widgets.dialog.CommSheetDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order)
public class OrderFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "OrderFragment";

    /**
     * Only wires up views and listeners; no data is requested here, because loading happens in
     * onStart.
     */
    @Override
    public void init() {
        initView();
        initListener();

    }

    /**
     * The stored bankName picks where business codes come from. Two of the named values fetch them
     * from the server, the third reads the list cached under "businessCode", and any other value
     * leaves codeBeans as it was. Both order lists are requested straight away, without waiting
     * for the codes.
     */
    private void initData() {
        String bankName = (String) LocalSP.get("bankName", "");
        switch (bankName) {
            case "面签环境":
                getBusinessCode();
                break;
            case "测试环境":
                getBusinessCode();
                break;
            case "渠道环境":
                // readObject's result is cast without a check; the list is later forwarded to
                // OrderInputActivity as the "codeBeans" extra.
                codeBeans = (List<LoginBean.DataBean.BusinessCodeBean>) SaveObjectUtils.readObject(getActivity(), "businessCode");
                break;
        }
        getNotFaced();
        getFinished();
    }

    /**
     * Replaces codeBeans with the server's list asynchronously. The result is dropped if the host
     * activity is gone or finishing, so a late response does not touch a closed screen.
     */
    private void getBusinessCode() {
        MServerHelper.getInstance().getBusinessType(new MServerCallback<List<LoginBean.DataBean.BusinessCodeBean>>() {

            @Override
            public void onSuccess(List<LoginBean.DataBean.BusinessCodeBean> data) {

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                codeBeans = data;
            }
        });
    }

    /**
     * The tab buttons, the search icon and the add button all route to onClick below.
     */
    private void initListener() {
        lin_add.setOnClickListener(this);
        btn_finished.setOnClickListener(this);
        btn_notFaced.setOnClickListener(this);
        img_search.setOnClickListener(this);
    }

    @ViewInject(R.id.vp_order)
    private ViewPager vp_order;
    @ViewInject(R.id.btn_finished)
    private Button btn_finished;
    @ViewInject(R.id.btn_notFaced)
    private Button btn_notFaced;

    private MyViewPagerAdapter adapter;
    /**
     * Holds the two inflated pages in pager order: index 0 is the not-faced page and index 1 the
     * finished page. onClick, onPageSelected and both refresh callbacks rely on this order.
     */
    private List<View> views = new ArrayList<>();

    private View view_not_faced, view_finished;

    private NotSignOrderAdapter notFacedAdapter;
    private FinishedOrderAdapter finishedAdapter;

    private PullToRefreshListView lv_not_faced, lv_finished;
    @ViewInject(R.id.img_search)
    private ImageView img_search;
    @ViewInject(R.id.lin_add)
    LinearLayout lin_add;
    /**
     * Empty-state overlays, one per page, shown when the matching list has no rows after a
     * successful load.
     */
    private RelativeLayout rel_fail1, rel_fail2;

    private void initView() {
        // Cleared first so that a repeated initView does not add the pages a second time.
        views.clear();
        view_not_faced = LayoutInflater.from(getActivity()).inflate(R.layout.view_not_faced, null);
        rel_fail1 = (RelativeLayout) view_not_faced.findViewById(R.id.rel_fail);
        view_finished = LayoutInflater.from(getActivity()).inflate(R.layout.view_finished, null);
        rel_fail2 = (RelativeLayout) view_finished.findViewById(R.id.rel_fail);
        lv_not_faced = (PullToRefreshListView) view_not_faced.findViewById(R.id.lv_not_faced);
        // BOTH enables pull-down (reload page 1) and pull-up (next page). Both lists share this
        // fragment as their listener, so the callbacks use the pager's current item to tell which
        // list was pulled.
        lv_not_faced.setMode(PullToRefreshBase.Mode.BOTH);
        lv_not_faced.setOnRefreshListener(this);
        lv_finished = (PullToRefreshListView) view_finished.findViewById(R.id.lv_finished);
        lv_finished.setMode(PullToRefreshBase.Mode.BOTH);
        lv_finished.setOnRefreshListener(this);
        // The adapters are given the same list instances that the loaders clear and fill, so
        // notifyDataSetChanged is enough to show new rows.
        notFacedAdapter = new NotSignOrderAdapter(getActivity(), notFacedData);
        finishedAdapter = new FinishedOrderAdapter(getActivity(), finishedData);
        lv_not_faced.setAdapter(notFacedAdapter);
        lv_finished.setAdapter(finishedAdapter);
        views.add(view_not_faced);
        views.add(view_finished);

        adapter = new MyViewPagerAdapter(views);
        vp_order.setAdapter(adapter);

        vp_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the app text colour as its background with white text, and
                // the other tab gets the inverse. Because this runs on every page change, the
                // buttons stay in sync whether the page was swiped or tapped.
                if (position == 0) {
                    btn_notFaced.setBackgroundColor(getResources().getColor(R.color.app_text_color));
                    btn_notFaced.setTextColor(Color.WHITE);
                    btn_finished.setBackgroundColor(Color.WHITE);
                    btn_finished.setTextColor(getResources().getColor(R.color.app_text_color));
                } else if (position == 1) {
                    btn_finished.setBackgroundColor(getResources().getColor(R.color.app_text_color));
                    btn_finished.setTextColor(Color.WHITE);
                    btn_notFaced.setBackgroundColor(Color.WHITE);
                    btn_notFaced.setTextColor(getResources().getColor(R.color.app_text_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Business codes forwarded to OrderInputActivity. They are set by getBusinessCode or from the
     * saved object, and stay null until one of those runs.
     */
    private List<LoginBean.DataBean.BusinessCodeBean> codeBeans;

    /**
     * These are the backing lists shared with the adapters. Each grows by one page per successful
     * pull-up and is emptied only when a load with freshType 1 succeeds.
     */
    private List<OrderBean.DataBean.ListBean> notFacedData = new ArrayList<>();
    private List<OrderBean.DataBean.ListBean> finishedData = new ArrayList<>();

    /**
     * Requests page notFacedPage of this list with an empty limit. On code 200 the page is merged
     * according to freshType. On 403 it opens LoginActivity with relogin set, calls App's exit and
     * finishes the host activity. Any other code shows the server's errorMsg as a toast.
     */
    private void getNotFaced() {
        LoadDialogUtils.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("page", notFacedPage + "");
        map.put("limit", "");
        XUtils.getInstance().get(UrlConstance.WAIT_COMPLETED, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    // Only a pull-down replaces the list. A pull-up appends, so with notFacedPage
                    // at 3 the third page is added after the first two.
                    if (freshType == 1) {
                        notFacedData.clear();
                    }
                    OrderBean obj = JSON.parseObject(result, OrderBean.class);
                    notFacedData.addAll(obj.getData().getList());
                    notFacedAdapter.notifyDataSetChanged();
                    if (notFacedData.size() == 0) {
                        rel_fail1.setVisibility(View.VISIBLE);
                    } else {
                        rel_fail1.setVisibility(View.GONE);
                    }
                } else if (code == 403) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    getActivity().finish();
                } else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed pull-up rolls the counter back so the same page is asked for again. For
                // example, if page 3 fails the counter returns to 2, and the next pull-up requests
                // 3 again. The counter is never taken below 1.
                if (freshType == 2 && notFacedPage > 1) {
                    notFacedPage--;
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                lv_not_faced.onRefreshComplete();
            }
        });
    }

    /**
     * Same flow as getNotFaced, but for the second page, using finishedPage, finishedData and
     * rel_fail2.
     */
    private void getFinished() {
        LoadDialogUtils.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("page", finishedPage + "");
        map.put("limit", "");
        XUtils.getInstance().get(UrlConstance.FINISHEDDORDER, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    if (freshType == 1) {
                        finishedData.clear();
                    }
                    OrderBean obj = JSON.parseObject(result, OrderBean.class);
                    finishedData.addAll(obj.getData().getList());
                    finishedAdapter.notifyDataSetChanged();
                    if (finishedData.size() == 0) {
                        rel_fail2.setVisibility(View.VISIBLE);
                    } else {
                        rel_fail2.setVisibility(View.GONE);
                    }
                } else if (code == 403) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    getActivity().finish();
                } else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (freshType == 2 && finishedPage > 1) {
                    finishedPage--;
                }
            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                lv_finished.onRefreshComplete();
            }
        });

    }

    /**
     * The tab buttons only move the pager; onPageSelected then recolours them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notFaced:
                vp_order.setCurrentItem(0);
                break;
            case R.id.btn_finished:
                vp_order.setCurrentItem(1);
                break;
            case R.id.img_search:
                startActivity(new Intent(getActivity(), OrderSearchActivity.class));
                break;
            case R.id.lin_add:
                // Sheet index 0 opens OrderInputActivity with isSpecial and isMiniOrder false and
                // the business codes attached. Index 1 opens RelevanceOrderActivity. The indexes
                // follow the array order given to setContents, and the sheet is dismissed after
                // either choice.
                CommSheetDialog sheetDialog = new CommSheetDialog(getContext(), (sheet, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(getActivity(), OrderInputActivity.class);
                        intent.putExtra("isSpecial", false);
                        intent.putExtra("isMiniOrder", false);
                        intent.putExtra("codeBeans", (Serializable) codeBeans);
                        startActivity(intent);
                    } else if (which == 1) {
                        startActivity(new Intent(getActivity(), RelevanceOrderActivity.class));
                    }
                    sheet.dismiss();
                });
                sheetDialog.setContents(new String[]{"录入订单", "关联订单"});
                sheetDialog.show();
                break;
        }
    }

    /**
     * 1 means pull-down (replace the list) and 2 means pull-up (append to it). One value serves
     * both lists, so it holds whatever the most recent gesture on either tab set.
     */
    private int freshType = 1;//1下拉
    private int notFacedPage = 1;
    private int finishedPage = 1;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Only the visible page's counter is reset to 1 and reloaded; the other list and its
        // counter are left untouched.
        int item = vp_order.getCurrentItem();
        freshType = 1;
        if (item == 0) {
            notFacedPage = 1;
            getNotFaced();
        } else if (item == 1) {
            finishedPage = 1;
            getFinished();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter is advanced before the request, and onError undoes the increment if the load
        // fails.
        int item = vp_order.getCurrentItem();
        freshType = 2;
        if (item == 0) {
            notFacedPage++;
            getNotFaced();
        } else if (item == 1) {
            finishedPage++;
            getFinished();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Both lists are reloaded from their first page each time the fragment starts.
        freshType = 1;
        notFacedPage = 1;
        finishedPage = 1;
        // Starts both list requests, and possibly the business-code request, at the same time,
        // each with its own loading dialog call.
        initData();
    }

}
