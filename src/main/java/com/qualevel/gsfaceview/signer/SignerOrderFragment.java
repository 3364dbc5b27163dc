/*
 * Shows the signer's order list as a ViewPager with two child fragments: orders not yet reviewed
 * and orders already reviewed. The two buttons above it select a page. The page listener writes
 * the selection back to the buttons, so swiping and tapping stay in step. The search icon opens
 * the search result screen.
 */
package com.qualevel.gsfaceview.signer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 签约端订单列表界面
 */
@ContentView(R.layout.fragment_signer_order)
public class SignerOrderFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.btn_not_checked)
    Button btn_not_checked;
    @ViewInject(R.id.btn_checked)
    Button btn_checked;
    @ViewInject(R.id.vp_order_list)
    ViewPager vp_order_list;
    @ViewInject(R.id.iv_search)
    ImageView iv_search;
    /**
     * The list order fixes the page index: 0 is not reviewed and 1 is reviewed; onPageSelected and
     * onClick rely on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void init() {
        fragments.add(new NotCheckOrderFragment());
        fragments.add(new CheckedOrderFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        MyFragmentAdapter myPagerAdapter = new MyFragmentAdapter(getChildFragmentManager());
        vp_order_list.setAdapter(myPagerAdapter);
        vp_order_list.setCurrentItem(0);
        // The listener is attached only after setCurrentItem(0), so the first page's button state
        // is set by hand here.
        btn_not_checked.setSelected(true);
        vp_order_list.addOnPageChangeListener(pageChangeListener);
        btn_not_checked.setOnClickListener(this);
        btn_checked.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    /**
     * This field initializer runs before init, so the listener already exists when init attaches
     * it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With two pages, only positions 0 and 1 occur; each sets one button selected and
            // clears the other.
            if (position == 0) {
                btn_not_checked.setSelected(true);
                btn_checked.setSelected(false);
            }
            if (position == 1) {
                btn_not_checked.setSelected(false);
                btn_checked.setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_not_checked:
                // Changing the page fires onPageSelected, which updates the buttons; tapping the
                // page already shown changes nothing.
                vp_order_list.setCurrentItem(0);
                break;
            case R.id.btn_checked:
                vp_order_list.setCurrentItem(1);
                break;
            case R.id.iv_search:
                startActivity(new Intent(getActivity(), SignerSearchResultActivity.class));
                break;
        }
    }

    /**
     * An inner class, so it reads the outer fragments list directly; the page count is that list's
     * size.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
