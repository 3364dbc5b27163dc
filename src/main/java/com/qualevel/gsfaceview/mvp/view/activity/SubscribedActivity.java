/*
 * Shows the reservation status of one face-to-face session, takes one location fix, and starts the
 * network speed test screen for that session. init starts the location request, then reads the
 * order and faceview numbers from the launching intent and fetches the status for them, then wires
 * the buttons. The location fix arrives later through mLocationListener and fills lat, lon and
 * address, which are read only when the start button is pressed. Pressing start sets hasFaced, so
 * the next onRestart reports the call as done and closes the screen. onActivityResult chains the
 * camera and photo-chooser screens through two request codes.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ReserveStatusBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_subscribed)
public class SubscribedActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.img_refresh)
    ImageView img_refresh;
    @ViewInject(R.id.tv_loan_bank)
    TextView tv_loan_bank;
    @ViewInject(R.id.tv_face_man)
    TextView tv_face_man;
    @ViewInject(R.id.tv_facer_status)
    TextView tv_facer_status;
    @ViewInject(R.id.btn_start_face)
    Button btn_start_face;

    @ViewInject(R.id.tv_location)
    TextView tv_location;

    /**
     * Set to null by the listener after the first successful fix, so the client is used only for
     * that one request.
     */
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Stays 0 until a fix with error code 0 arrives, and is then passed unchanged to the speed
     * test screen.
     */
    private double lat;

    private double lon;

    /**
     * Filled by joining province, city, district and street from a successful fix, with no
     * separators.
     */
    private String address = "";

    private String orderNumber;

    private String faceviewNumber;

    private String receiverAccount = "";
    /**
     * Set when the speed test screen is started; onRestart reads it to decide whether to report
     * the call as done and close this screen.
     */
    boolean hasFaced=false;

    @Override
    public void init() {
        App.getApplicationObject().addActivity(this);
        // The location request starts before the status request, so the fix can arrive while the
        // status is still loading.
        initLocation();
        initData();
        initListener();
    }

    private void initLocation(){
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix using the latest available position: the listener is expected to fire once
        // for this startLocation call, not keep updating.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        // Timeout in milliseconds (20 seconds) for the library's network requests during locating.
        mLocationOption.setHttpTimeOut(20000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public  void onLocationChanged(AMapLocation loc) {
            // A null result leaves lat and lon 0 and the address empty, which is then what the
            // speed test screen receives.
            if (null != loc) {
                //解析定位结果
            } else {
                return;
            }

            // Only error code 0 updates the fields and the label. Any other code is ignored
            // without a message, so the previous values (0 and empty at first) remain.
            if (loc.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                lon = loc.getLongitude();
                lat = loc.getLatitude();
                address = loc.getProvince()+loc.getCity()+loc.getDistrict()+loc.getStreet();
                tv_location.setText(address);
                // Drops the client and option references after the first good fix; nothing later
                // in this class reads them.
                mLocationClient = null;
                mLocationOption = null;
            }
        }
    };

    private void initData(){
        // Both extras may be null when the intent lacks them; they are stored and sent as they
        // are.
        orderNumber = getIntent().getStringExtra("ordernumber");
        faceviewNumber = getIntent().getStringExtra("faceviewnumber");
        S.put("orderNumber",orderNumber);
        S.put("faceviewNumber",faceviewNumber);
        getPageData();
    }

    private void initListener(){
        lin_back.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        btn_start_face.setOnClickListener(this);
    }

    /**
     * Expects getData() to be non-null, which holds when the response code was 200.
     */
    private void initPage(ReserveStatusBean bean){
        tv_loan_bank.setText(bean.getData().getLoanBank());
        tv_facer_status.setText(bean.getData().getStatus());
        tv_face_man.setText(bean.getData().getFaceviewer());
    }

    private void getPageData(){
        LoadDialogUtils.showDialog(this);
        Map<String,String > map = new HashMap<>();
        map.put("orderNumber",orderNumber);
        map.put("faceviewNumber",faceviewNumber);
        // onCancelled and onError do nothing, so a failed request shows no message; onFinished
        // still closes the loading dialog.
        XUtils.getInstance().post(UrlConstance.RESERVESTATUS, map, new XCallback() {
            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                int code = object.getInteger("code");
                // On code 200 the same text is parsed a second time into ReserveStatusBean to fill
                // the page; any other code shows the server's errorMsg.
                if (code==200){
                    ReserveStatusBean bean = JSON.parseObject(s,ReserveStatusBean.class);
                    initPage(bean);
                }else{
                    String errormsg = object.getString("errorMsg");
                    Toast.makeText(SubscribedActivity.this,errormsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after failure, so the dialog shown by
                // getPageData is always closed here.
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Reports the finished call with a GET that has no parameters, then closes the screen in
     * onFinished whatever the result; a non-200 code only adds a toast.
     */
    private void callOver(){
        LoadDialogUtils.showDialog(SubscribedActivity.this);
        XUtils.getInstance().get(UrlConstance.CALLDONE, null, new XCallback() {
            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                int code = object.getInteger("code");
                if (code !=200){
                    String errormsg = object.getString("errorMsg");
                    // Uses the application context because the activity finishes in onFinished
                    // right after this.
                    Toast.makeText(getApplicationContext(),errormsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasFaced){
            callOver();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_back:{
                finish();
                break;
            }
            case R.id.img_refresh:{
                // Reloads the status with the same order and faceview numbers.
                getPageData();
                break;
            }
            case R.id.btn_start_face:{
                // reserveSign marks this launch as a reserved session. The coordinates stay 0 if no
                // fix has arrived yet.
                Intent intent = new Intent(this,NetSpeedTestActivity.class);
                intent.putExtra("address",address);
                intent.putExtra("longitude",lon);
                intent.putExtra("latitude",lat);
                intent.putExtra("reserveSign",true);
                intent.putExtra("ordernumber",orderNumber);
                intent.putExtra("faceviewnumber",faceviewNumber);
                startActivity(intent);
                // Set after startActivity, so returning from the launched screen triggers callOver
                // through onRestart.
                hasFaced=true;
                break;
            }
        }
    }


    /**
     * Request codes for the camera step (1) and the photo-chooser step (2).
     */
    private int CAMERACODE = 1;
    private int CHOOSEPHOTOCODE = 2;

    private String uploadPic = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode==RESULT_OK){
            if (requestCode==CAMERACODE){
                if (intent!=null){
                    // The captured photo's path is handed to the chooser screen, whose result
                    // comes back under CHOOSEPHOTOCODE.
                    uploadPic = intent.getStringExtra("path");
                    Intent intent1 = new Intent(SubscribedActivity.this,ChoosePhotoActivity.class);
                    intent1.putExtra("path",uploadPic);
                    startActivityForResult(intent1,CHOOSEPHOTOCODE);
                }
            }else if (requestCode==CHOOSEPHOTOCODE){
                String path = intent.getStringExtra("path");
                // A path that is present but empty reopens the camera, and its result comes back
                // under CAMERACODE, so the two screens can repeat. Any other path, or no path,
                // ends the chain.
                if (path!=null&&path.equals("")){
                    Intent intent2 = new Intent(SubscribedActivity.this,CameraActivity.class);
                    startActivityForResult(intent2,CAMERACODE);
                }
            }
        }
    }
}
