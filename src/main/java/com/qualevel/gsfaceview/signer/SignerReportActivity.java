/*
 * Shows one or two report pages in a swipeable tabbed pager, each page a fragment given a "url"
 * argument taken from the launching Intent. init reads both URLs, wires the back button and then
 * builds the pages in initView. The sign report page is always added; the notarization page and
 * the tab strip appear only when the notarization URL is non-empty. titles and fragments are
 * parallel lists indexed by pager position.
 */
package com.qualevel.gsfaceview.signer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看报告
 */
@ContentView(R.layout.activity_report)
public class SignerReportActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView  tv_top_title;
    @ViewInject(R.id.tab)
    TabLayout tab;
    @ViewInject(R.id.pager)
    ViewPager pager;

    private String signUrl;//面签报告的url
    private String notarizeUrl;//公证报告的url

    /**
     * Filled in initView and read by the adapter on every getItem and getCount call, so it must be
     * complete before setAdapter runs.
     */
    private List<Fragment> fragments;
    private List<String>   titles;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);

        signUrl = getIntent().getStringExtra("signUrl");
        notarizeUrl = getIntent().getStringExtra("notarizeUrl");

        tv_top_title.setText("面签报告");
        iv_back.setOnClickListener(this);

        initView();
    }

    private void initView() {
        // Both titles are always added even when only one fragment exists; getCount follows
        // fragments, so the second title is then never asked for.
        titles = new ArrayList<>();
        titles.add("面签报告");
        titles.add("公证报告");

        fragments = new ArrayList<>();

        SignReportFragment signReportFragment = new SignReportFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", signUrl);
        signReportFragment.setArguments(bundle);
        fragments.add(signReportFragment);//面签报告

        // Null and "" both hide the tabs, leaving a single-page pager.
        if (TextUtils.isEmpty(notarizeUrl)) {
            tab.setVisibility(View.GONE);
        } else {
            tab.setVisibility(View.VISIBLE);
            NotarizeReportFragment notarizeReportFragment = new NotarizeReportFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("url", notarizeUrl);
            notarizeReportFragment.setArguments(bundle2);
            fragments.add(notarizeReportFragment);//公证报告
        }

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        pager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the tab strip builds its tabs from the adapter, labelled by
        // getPageTitle.
        tab.setupWithViewPager(pager);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered here, so any click closes the screen.
        finish();
    }
}
