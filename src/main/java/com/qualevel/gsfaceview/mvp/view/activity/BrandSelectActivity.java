/*
 * Lets the user pick a car brand from a list loaded from the server, with an alphabet side bar
 * that jumps to the first brand under the touched letter. getCarbBrand fills brandBeans and
 * installs a new CarBrandAdapter. scrollToPosition and the scroll listener share nextPosition and
 * shouldSmooth to bring the chosen brand to the top of the list, sometimes in two steps. The
 * chosen car name comes back in onActivityResult under REQUEST_CAR and is passed on to this
 * screen's caller before the screen closes.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.CarBrandAdapter;
import com.qualevel.gsfaceview.adapter.CarBrandItemAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.CarBrandBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.SideBar;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 车辆品牌选择
 */
@ContentView(R.layout.activity_brand_list)
public class BrandSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BrandSelectActivity";
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_letter)
    TextView tv_tip;
    @ViewInject(R.id.side_bar)
    SideBar side_bar;
    @ViewInject(R.id.brand_list)
    RecyclerView car_list;
    @ViewInject(R.id.tv_top_title)
    TextView tv_title;
    private List<CarBrandBean.BrandBean> brandBeans;
    private CarBrandAdapter brandAdapter;
    /**
     * Set by scrollToPosition when the target is at or after the last visible row; the scroll
     * listener clears it after one follow-up alignment.
     */
    private boolean shouldSmooth;
    /**
     * Adapter index of the brand to bring to the top: written by the letter listener, read by
     * scrollToPosition and the scroll listener.
     */
    private int nextPosition;
    private LinearLayoutManager manager;
    /**
     * Maps a side-bar letter to the matching brand and scrolls there. The loop stops at the first
     * brand with that letter. Touches that come before the brand list has loaded are ignored.
     */
    private SideBar.OnTouchingLetterChangedListener letterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s, int position) {
            if (brandBeans == null) {
                return;
            }
            for (int i = 0; i < brandBeans.size(); i++) {
                if (brandBeans.get(i).getChFirstLetter().equals(s)) {
                    nextPosition = i;
                    scrollToPosition();
                    break;
                }
            }
        }
    };
    /**
     * smoothScrollToPosition stops as soon as the target becomes visible, usually at the bottom
     * edge. When that scroll settles, this listener scrolls by the target row's top offset so the
     * row ends at the top.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (shouldSmooth && newState == RecyclerView.SCROLL_STATE_IDLE) {
                shouldSmooth = false;
                // Converts the adapter position to an index among the laid-out children, e.g.
                // target 30 with first visible 25 gives child 5; indexes outside the children are
                // skipped.
                int index = nextPosition - manager.findFirstVisibleItemPosition();
                if (index >= 0 && index < car_list.getChildCount()) {
                    int top = car_list.getChildAt(index).getTop();
                    car_list.smoothScrollBy(0, top);
                }
            }
        }

    };

    @Override
    public void init() {
        tv_title.setText("车辆品牌选择");
        // The side bar shows the touched letter in tv_tip.
        side_bar.setTextView(tv_tip);
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        car_list.setLayoutManager(manager);
        iv_back.setOnClickListener(this);
        side_bar.setOnTouchingLetterChangedListener(letterChangedListener);
        // setOnScrollListener replaces any previously set listener instead of adding another one.
        car_list.setOnScrollListener(scrollListener);
        getCarbBrand();
    }

    private void getCarbBrand() {
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().get(UrlConstance.GET_CAR_BRAND, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // On code 200 the data field is parsed again into CarBrandBean and its list
                // becomes brandBeans; side-bar touches are ignored until then. Other codes show
                // errorMsg in a toast.
                if (jsonObject.getInteger("code") == 200) {
                    CarBrandBean carBrandModels = JSON.parseObject(jsonObject.getString("data"), CarBrandBean.class);
                    brandBeans = carBrandModels.getCarTypeVO();
                    brandAdapter = new CarBrandAdapter(BrandSelectActivity.this, brandBeans);
                    car_list.setAdapter(brandAdapter);

                } else {
                    Toast.makeText(BrandSelectActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // Closes the loading dialog opened at the start of getCarbBrand; the cancel and
                // error handlers do nothing more.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Chooses among three ways of bringing nextPosition to the top, depending on where it lies
     * relative to the rows now on screen.
     */
    private void scrollToPosition() {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        //然后区分情况
        if (nextPosition < firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            car_list.scrollToPosition(nextPosition);

        } else if (nextPosition < lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = car_list.getChildAt(nextPosition - firstItem).getTop();
            // Example: first visible 10 and target 14 give child 4, and that child's top is the
            // distance to scroll so it meets the top edge.
            car_list.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项或其后面时
            car_list.smoothScrollToPosition(nextPosition);
            //这里这个变量是用在RecyclerView滚动监听里面的
            shouldSmooth = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is given this listener, so any click here closes the screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The REQUEST_CAR result comes back with carName, so this screen returns the selection to
        // its own caller.
        if (resultCode == RESULT_OK && requestCode == CarBrandItemAdapter.REQUEST_CAR) {
            // A null result intent is ignored and this screen stays open.
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("carName", data.getStringExtra("carName"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
