/*
 * First step of a two-screen car picker: fetches the list for the brand passed in, shows it, and
 * on a tap opens CarSeriesSelectActivity with the brand and the tapped entry as "type". When that
 * screen answers RESULT_OK with data, its "carName" extra is passed unchanged to this screen's own
 * caller and this screen closes. The back button closes it without setting a result.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description : 车型选择
 */
@ContentView(R.layout.activity_car_list)
public class CarTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CarTypeSelectActivity";
    /**
     * Request code matched in onActivityResult to recognise replies from the series screen.
     */
    private static final int REQUEST_TYPE = 103;
    private String brand;
    /**
     * Null until a 200 reply arrives; the listener can only fire after that reply has set it and
     * bound the adapter.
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

        tv_title.setText("车型选择");
        iv_back.setOnClickListener(this);
        getCarList();
    }

    private void getCarList() {
        LoadDialogUtils.showDialog(this);
        Map<String, String> params = new HashMap<>();
        // Only the brand is sent here; the series screen sends the brand plus the chosen entry
        // under "carSeries".
        params.put("carBrand", brand);
        XUtils.getInstance().get(UrlConstance.GET_CAR_BRAND, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = JSONObject.parseObject(result);
                int code = object.getInteger("code");
                if (code == 200) {
                    CarBrandBean carBrandBean = JSONObject.parseObject(object.getString("data"), CarBrandBean.class);
                    // Uses the bean's series list as is, without copying, and the tapped entry
                    // from it is forwarded as "type".
                    cars = carBrandBean.getCarSeries();
                    LinearLayoutManager manager = new LinearLayoutManager(CarTypeSelectActivity.this, LinearLayoutManager.VERTICAL, false);
                    car_list.setLayoutManager(manager);
                    CarItemAdapter adapter = new CarItemAdapter(CarTypeSelectActivity.this, cars);
                    car_list.setAdapter(adapter);
                    adapter.setOnItemClickListener(listener);
                } else {
                    // On a non-200 code no adapter is set, so the list stays blank and the
                    // listener never fires.
                    Toast.makeText(CarTypeSelectActivity.this, object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened in getCarList; the error and cancel callbacks do
                // nothing else.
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

    private CarItemAdapter.OnItemClickListener listener = new CarItemAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            Intent intent = new Intent(CarTypeSelectActivity.this, CarSeriesSelectActivity.class);
            intent.putExtra("brand", brand);
            intent.putExtra("type", cars.get(position));
            // The reply is handled in onActivityResult under REQUEST_TYPE.
            startActivityForResult(intent, REQUEST_TYPE);
        }
    };


    @Override
    public void onClick(View v) {
        // No setResult call, so the caller gets the default cancelled result and no "carName".
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the series screen's RESULT_CANCEL after a back press, leaves
        // this screen open so another entry can be picked.
        if (resultCode == RESULT_OK && requestCode == REQUEST_TYPE) {
            if (data == null) {
                // A RESULT_OK reply without an Intent is ignored and the screen stays open.
                return;
            }
            String carName = data.getStringExtra("carName");
            Intent intent = new Intent();
            intent.putExtra("carName", carName);
            // The name is relayed unchanged, so the caller sees the same "brand type series"
            // string the series screen built.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
