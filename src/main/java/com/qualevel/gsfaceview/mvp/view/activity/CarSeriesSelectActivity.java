/*
 * Lets the user pick one car model from a list fetched from the server for the brand and type
 * passed in by the caller, then returns them joined as the "carName" extra. init reads the extras
 * and starts getCarList, whose success callback binds the list and the click listener. A row tap
 * and the back button both end in finishActivity, which builds the reply from the brand, type and
 * series fields and the result code set just before it.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.CarItemAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.CarBrandBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 车系选择
 */
@ContentView(R.layout.activity_car_list)
public class CarSeriesSelectActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "CarSeriesSelectActivity";

    private static final int RESULT_CANCEL = 0;
    private int result;
    /**
     * series stays "" until a row is tapped, so finishing without a pick yields a trailing space,
     * e.g. brand "A" and type "B" give "A B ".
     */
    private String brand, type, series = "";
    /**
     * Starts as an empty list in init so onBackPressed can call size() before or without a
     * successful response; replaced on a 200 reply.
     */
    private List<String> cars;

    @ViewInject(R.id.tv_top_title)
    TextView tv_title;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.car_list)
    RecyclerView car_list;

    @Override
    public void init() {
        brand = getIntent().getStringExtra("brand");
        type = getIntent().getStringExtra("type");

        cars = new ArrayList<>();

        tv_title.setText("车系选择");
        iv_back.setOnClickListener(this);
        getCarList();
    }

    private void getCarList() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        // The type chosen on the previous screen is sent under the key "carSeries" together with
        // the brand.
        params.put("carBrand", brand);
        params.put("carSeries", type);
        XUtils.getInstance().get(UrlConstance.GET_CAR_BRAND, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    CarBrandBean carBrandBean = JSONObject.parseObject(object.getString("data"), CarBrandBean.class);
                    // The adapter and the click listener share this one list, so a row position
                    // indexes the same string that was displayed.
                    cars = new ArrayList<>(carBrandBean.getCarModels());
                    LinearLayoutManager manager = new LinearLayoutManager(CarSeriesSelectActivity.this, LinearLayoutManager.VERTICAL, false);
                    car_list.setLayoutManager(manager);
                    CarItemAdapter adapter = new CarItemAdapter(CarSeriesSelectActivity.this, cars);
                    car_list.setAdapter(adapter);
                    adapter.setOnItemClickListener(listener);
                } else {
                    // On any non-200 code cars stays empty, nothing is shown, and back then
                    // returns RESULT_OK with no series.
                    Toast.makeText(CarSeriesSelectActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened in getCarList; onError and onCancelled add no handling
                // of their own.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * A tap stores the tapped string as the series and finishes with RESULT_OK, so the caller
     * relays the full name.
     */
    private CarItemAdapter.OnItemClickListener listener = new CarItemAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            series = cars.get(position);
            result = RESULT_OK;
            finishActivity();
        }
    };

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With one or more models loaded, back sends RESULT_CANCEL (0), which the caller ignores;
        // with none loaded it sends RESULT_OK and the name ends in an empty series.
        result = cars.size() > 0 ? RESULT_CANCEL : RESULT_OK;
        finishActivity();
    }

    private void finishActivity() {
        Intent intent = new Intent();
        // The three parts are joined with single spaces, e.g. "X", "Y" and "Z" give "X Y Z".
        intent.putExtra("carName", brand + " " + type + " " + series);
        setResult(result, intent);
        finish();
    }
}
