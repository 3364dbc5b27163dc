/*
 * Shows a two-page pager of no-subscribe and subscribe child fragments, switched by two tab
 * buttons, plus a banner for an order waiting in the queue. init builds the pager and wires the
 * clicks. Each onStart fetches the queued order and keeps the parsed bean in inlineOrderBean. The
 * enter action later reads that bean to pass the order and faceview numbers on. Page selection
 * recolours the tab buttons so the active one is filled.
 */
package com.qualevel.gsfaceview.mvp.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.MyPagerAdapter2;
import com.qualevel.gsfaceview.base.BaseFragment;
import com.qualevel.gsfaceview.mvp.model.bean.InlineOrderBean;
import com.qualevel.gsfaceview.mvp.view.activity.BankStatusActivity;
import com.qualevel.gsfaceview.mvp.view.activity.FaceSearchActivity;
import com.qualevel.gsfaceview.mvp.view.activity.NoPreFaceSignEnterActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_face_sign)
public class FaceSignFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {

    @ViewInject(R.id.img_bank)
    private ImageView img_bank;
    @ViewInject(R.id.tv_enter)
    private TextView tv_enter;
    @ViewInject(R.id.img_search)
    private ImageView img_search;
    @ViewInject(R.id.btn_no_subscribe)
    private Button btn_no_subscribe;
    @ViewInject(R.id.btn_subscribe)
    private Button btn_subscribe;
    @ViewInject(R.id.vp_facesign)
    private ViewPager vp_facesign;
    @ViewInject(R.id.rel_line_order)
    private RelativeLayout rel_line_order;
    @ViewInject(R.id.tv_inline_order)
    private TextView tv_inline_order;
    private NoSubscribeFragment noSubscribeFragment;
    private SubscribeFragment subscribeFragment;
    /**
     * Pages in pager order: index 0 is NoSubscribeFragment and index 1 is SubscribeFragment. The
     * tab buttons and onPageSelected depend on these indices.
     */
    private ArrayList<Fragment> views = new ArrayList<>();
    private MyPagerAdapter2 pagerAdapter;
    /**
     * Holds the last response with code 200 and stays null until the first such response arrives.
     */
    private InlineOrderBean inlineOrderBean;

    @Override
    public void init() {
        initView();
        initListener();


    }

    private void initListener() {
        img_bank.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
        img_search.setOnClickListener(this);
        btn_no_subscribe.setOnClickListener(this);
        btn_subscribe.setOnClickListener(this);
    }

    private void initView() {
        noSubscribeFragment = new NoSubscribeFragment();
        subscribeFragment = new SubscribeFragment();
        // Clearing first means a repeated init replaces the two pages instead of adding a second
        // pair.
        views.clear();
        vp_facesign.removeAllViews();
        // Replaces the injected pager reference with the one found in the host activity's view
        // tree.
        vp_facesign = (ViewPager) getActivity().findViewById(R.id.vp_facesign);
        views.add(noSubscribeFragment);
        views.add(subscribeFragment);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        pagerAdapter = new MyPagerAdapter2(getChildFragmentManager(),views);
        vp_facesign.setAdapter(pagerAdapter);
        // This runs before the listener is attached, and the item is already 0, so onPageSelected
        // is not called here; the starting tab colours come from the layout.
        vp_facesign.setCurrentItem(0);
        vp_facesign.setOnPageChangeListener(this);
    }

    private void getInlineOrder(){
        // The dialog shown here is dismissed in onFinished.
        LoadDialogUtils.showDialog(getActivity());
        XUtils.getInstance().get(UrlConstance.INLINEORDER, null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(),"网络出错",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                // Only code 200 is parsed into InlineOrderBean. Any other code shows the server's
                // errorMsg and leaves the previous inlineOrderBean in place.
                if (object.getInteger("code")==200){
                    InlineOrderBean bean = JSON.parseObject(s,InlineOrderBean.class);
                    inlineOrderBean = bean;
                    // The banner shows only when the order number is non-empty and the stored
                    // userProcess value is not "1" (it defaults to "" when unset). For example,
                    // order number "A12" with userProcess "0" shows "订单A12正在排队中", while
                    // userProcess "1" or an empty number hides it.
                    if (!bean.getData().getOrderNumber().equals("")&&
                            !S.get("userProcess","").equals("1")) {
                        rel_line_order.setVisibility(View.VISIBLE);
                        tv_inline_order.setText("订单"+bean.getData().getOrderNumber()+"正在排队中");
                    }else {
                        rel_line_order.setVisibility(View.GONE);
                    }
                }else{
                    Toast.makeText(getActivity().getApplicationContext(),object.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_bank:
                Intent intent = new Intent(getActivity(), BankStatusActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_enter:
                Intent intent1 = new Intent(getActivity(), NoPreFaceSignEnterActivity.class);
                // Passes the numbers from the last fetched order, together with inline=true, to
                // the entry activity.
                intent1.putExtra("ordernumber",inlineOrderBean.getData().getOrderNumber());
                intent1.putExtra("faceviewnumber",inlineOrderBean.getData().getFaceviewNumber());
                intent1.putExtra("inline",true);
                startActivity(intent1);
                break;
            case R.id.img_search:
                Intent intent2 = new Intent(getActivity(), FaceSearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_no_subscribe:
                // The tab buttons only move the pager; the recolouring follows through
                // onPageSelected, the same as for a swipe.
                vp_facesign.setCurrentItem(0);

                break;
            case R.id.btn_subscribe:
                vp_facesign.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The order is fetched again on every onStart, so the banner shows the current queue state
        // after returning from another screen.
        getInlineOrder();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The selected tab gets an app_text_color fill with white text, and the other tab is
        // inverted to a white fill with coloured text. Any index other than 0 or 1 leaves the
        // colours unchanged.
        if (i==0){
            btn_no_subscribe.setBackgroundColor(getResources().getColor(R.color.app_text_color));
            btn_no_subscribe.setTextColor(Color.WHITE);
            btn_subscribe.setBackgroundColor(Color.WHITE);
            btn_subscribe.setTextColor(getResources().getColor(R.color.app_text_color));

        }else if (i==1){
            btn_subscribe.setBackgroundColor(getResources().getColor(R.color.app_text_color));
            btn_subscribe.setTextColor(Color.WHITE);
            btn_no_subscribe.setBackgroundColor(Color.WHITE);
            btn_no_subscribe.setTextColor(getResources().getColor(R.color.app_text_color));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
