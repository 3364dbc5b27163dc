/*
 * Lets the user capture the front and back of a borrower's ID card, upload each photo and pass the
 * results on to the next order step. Tapping a thumbnail sets whitchPhoto and opens a popup for
 * the gallery or the camera. The chosen image comes back through onActivityResult to
 * compressPhoto, which shows it and uploads it through one of the two uploadPhoto overloads. The
 * upload callbacks store the server paths in facePicUrl and backPicUrl and may fill in the name
 * and ID number. The next button checks those fields and the intent extras read in initData, then
 * either opens a follow-up activity or calls submit.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.CheckIDCardResult;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.BitmapUtil;
import com.qualevel.gsfaceview.utils.MD5Utils;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsManager;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsResultAction;
import com.qualevel.gsfaceview.widgets.camera.CaptureActivity;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_order_loaner)
public class AddOrderLoanerActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "AddOrderLoanerActivity";
    @ViewInject(R.id.img_photo1)
    ImageView img_photo1;
    @ViewInject(R.id.img_photo2)
    ImageView img_photo2;
    @ViewInject(R.id.et_name)
    EditText et_client_name;
    @ViewInject(R.id.et_id_num)
    EditText et_id_num;
    @ViewInject(R.id.btn_next)
    Button btn_next;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.img_front)
    ImageView img_front;
    @ViewInject(R.id.img_back)
    ImageView img_back;
    @ViewInject(R.id.img_big_image)
    ImageView img_big_image;
    @ViewInject(R.id.rel_big_image)
    RelativeLayout rel_big_image;
    @ViewInject(R.id.img_delete)
    ImageView img_delete;
    /**
     * Selects the photo slot that the whole pick, compress, upload and delete flow works on.
     * onClick sets it, and showPhoto, compressPhoto, the upload callbacks and the delete branch
     * all read it.
     */
    private int whitchPhoto = 1;//1-正面；2-反面
    private PopupWindow popupChange;
    /**
     * takePhoto builds this path and hands it to the capture screen, and onActivityResult reads
     * the same path back for the camera request.
     */
    private String tempFilePth = null;//相机照片存储路径
    /**
     * Request code for the capture screen; onActivityResult matches it to tell a camera result
     * from an album result.
     */
    private int camera = 1;
    /**
     * Request code for the system image picker, matched in onActivityResult.
     */
    private int ablum = 2;
    /**
     * Holds the most recently compressed image; showPhoto copies this reference into frontBitmap
     * or backBitmap according to whitchPhoto.
     */
    private Bitmap bitmap = null;
    /**
     * Null means the slot has no photo yet. onClick uses it to choose between opening the picker
     * popup and showing the full-screen preview, and the delete branch sets it back to null.
     */
    private Bitmap frontBitmap = null;
    private Bitmap backBitmap = null;
    /**
     * Server path of the uploaded front photo. An empty string means it was never uploaded, was
     * deleted or failed to upload, and the next button refuses to continue while it is empty.
     */
    private String facePicUrl = "";
    /**
     * Same rule as facePicUrl, for the back of the card.
     */
    private String backPicUrl = "";
    /**
     * True only when the platformData extra was present; it turns on the name and hashed ID
     * comparisons in onClick.
     */
    private boolean isPlatformData = false;
    private Bundle platformData = null;//平台数据
    private String businessCode;// 业务类型码
    private String specialName; // 专案名称
    private String specialType; // 专案Code
    private boolean specialOrder = false;  // 是否为专案单笔录入
    private boolean isMiniOrder = false; // 是否为简版录单
    /**
     * 权限处理的回调接口
     */
    private PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
        }

        @Override
        public void onDenied(String permission) {
        }
    };
    @Override
    public void init() {
        // Pans the window instead of resizing it, so a focused input field stays visible above the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registers this screen with the application object, whose exit() is called after a
        // successful platform submit.
        App.getApplicationObject().addActivity(this);
        // The listeners are attached before initData sets field text and button labels; initData
        // itself does not depend on the listeners.
        initListener();
        initData();
    }

    private void initData() {
        // Every extra is optional. A missing bundle or string comes back null, and a missing
        // boolean defaults to false.
        platformData = getIntent().getBundleExtra("platformData");
        businessCode = getIntent().getStringExtra("businessCode");
        specialName = getIntent().getStringExtra("specialName");
        specialType = getIntent().getStringExtra("specialType");
        specialOrder = getIntent().getBooleanExtra("specialOrder",false);
        isMiniOrder = getIntent().getBooleanExtra("isMiniOrder",false);
        if (null!=platformData){
            isPlatformData = true;
            // Fills the name from the platform record. The next button later requires the entered
            // name to match this value exactly.
            et_client_name.setText(platformData.getString("clientName"));
            // The platform supplies the card number only as a hash (see the MD5 check in onClick),
            // so the field shows asterisks. Nine characters fail the 15-or-18 length check, so the
            // front upload must replace them with the recognized cardNo before the next step can
            // pass.
            et_id_num.setText("*********");
            // The button label decides the route in onClick. It reads next step only when both a
            // co-payer name and a co-payer card are present; otherwise it reads start order.
            if (!TextUtils.isEmpty(platformData.getString("copayName"))&&!TextUtils.isEmpty(platformData.getString("copayCard"))){
                btn_next.setText("下一步");
            }else {
                btn_next.setText("发起订单");
            }

        }
        // Only special orders allow typing the name and ID by hand. In every other case the fields
        // are filled from the recognition data returned by the front-photo upload.
        if (specialOrder){
            et_client_name.setEnabled(true);
            et_id_num.setEnabled(true);
        }else{
            et_client_name.setEnabled(false);
            et_id_num.setEnabled(false);
        }
        // This runs after the platform block, so for a mini order the start-order label wins even
        // if platform data asked for a next step.
        if(isMiniOrder){
            btn_next.setText("发起订单");
        }
    }

    private void initListener() {
        img_photo1.setOnClickListener(this);
        img_photo2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        rel_big_image.setOnClickListener(this);
    }

    /**
     * Builds a new popup on each call and pins it to the bottom of the screen at 90% of the screen
     * width. For example, a 1080 px wide display gives 1080 * 9 / 10 = 972 px. The window behind
     * it is dimmed to 0.7 alpha until the popup is dismissed.
     */
    private void showPopup() {
        View view = getLayoutInflater().inflate(R.layout.layout_photochange_pop, null);
        TextView tv_from_graph = (TextView) view.findViewById(R.id.tv_from_graph);
        TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//获取屏幕宽度
        popupChange =  new PopupWindow(view, width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT); //PopPup窗口的宽度为屏幕宽度*9/10
        popupChange.setFocusable(true);//获取焦点
        popupChange.setOutsideTouchable(false);
        popupChange.setBackgroundDrawable(new BitmapDrawable());
        popupChange.showAtLocation(view, Gravity.BOTTOM,0,0);
        backgroundAlpha(0.7f);//设置背景透明度
        // Restores full opacity however the popup closes, including through the buttons below.
        popupChange.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChange.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_from_graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched before the popup closes. whitchPhoto was already set by
                // the thumbnail tap, so the result lands in the right slot.
                getPhoto();
                popupChange.dismiss();
                backgroundAlpha(1f);
            }
        });
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupChange.dismiss();
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * If storage permission is held, this opens the system image picker with the ablum request
     * code. Otherwise it only asks for the permission and returns without opening the picker, so
     * the user has to choose the option again once permission is granted.
     */
    private void getPhoto(){
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, ablum);
        }else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
        }
    }
    /**
     * Creates a time-stamped file path in the app's external files directory and passes it to
     * CaptureActivity under the "path" extra. The camera request code brings control back to
     * onActivityResult.
     */
    private void takePhoto(){
        // 设置相机拍照的文件存储路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The name is the current time in milliseconds plus ".jpg", for example
            // 1500000000000.jpg, so each capture gets a new file.
            tempFilePth = (new File(getApplicationContext().getExternalFilesDir(null),new Date().getTime()+".jpg")).getPath();
        }else {
            Toast.makeText(getApplicationContext(), "SD卡不存在", Toast.LENGTH_LONG).show();
        }
        // As in getPhoto, lacking the camera permission only triggers a permission request; the
        // capture screen is not started on this tap.
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)){
            Intent in = new Intent(this, CaptureActivity.class);
            in.putExtra("path",tempFilePth);
            startActivityForResult(in, camera);
        }else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,new String[]{Manifest.permission.CAMERA}, action);
        }

    }
    /**设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }
    /**
     * Turns a picker result into a filesystem path. A Uri with no scheme or a file scheme gives
     * its path directly. A content Uri is queried for the media DATA column of its first row. Any
     * other scheme, an empty cursor or a missing column returns null, and onActivityResult reports
     * null as an unreadable image.
     */
    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // The query asks only for the DATA column; the cursor is closed after reading, whether
            // or not a row was found.
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    private void getRotate(CheckIDCardResult.HeadRectBean headRectBean){
        CheckIDCardResult.HeadRectBean.LtBean lt = headRectBean.getLt();
        CheckIDCardResult.HeadRectBean.LbBean lb = headRectBean.getLb();
        CheckIDCardResult.HeadRectBean.RtBean rt = headRectBean.getRt();
        CheckIDCardResult.HeadRectBean.RbBean rb = headRectBean.getRb();
        double[] dis = new double[4];dis[0] = Math.sqrt(Math.pow(lt.getX()*100,2)+Math.pow(lt.getY()*100,2));
        dis[1] = Math.sqrt(Math.pow(lb.getX()*100,2)+Math.pow(lb.getY()*100,2));
        dis[2] = Math.sqrt(Math.pow(rt.getX()*100,2)+Math.pow(rt.getY()*100,2));
        dis[3] = Math.sqrt(Math.pow(rb.getX()*100,2)+Math.pow(rb.getY()*100,2));
        // 取距原点最近的角的下标
        int num = 0;
        for (int i = 0; i < 4; i++){
            for (int j = 0; j < 4; j++){
                if (dis[i]>dis[j]){
                    break;
                }else {
                    if (j==3){
                        num = i;
                    }
                }
            }
        }
        switch (num){
            case 1:
                BitmapUtil.rotateBitmap(bitmap,-90);
                break;
            case 2:
                BitmapUtil.rotateBitmap(bitmap,90);
                break;
            case 3:
                BitmapUtil.rotateBitmap(bitmap,180);
                break;
        }
    }
    /**
     * Decodes and shrinks the image at path, compresses its quality with 2048 as the target
     * argument, and writes the result to a new time-stamped file. The image is then shown, and
     * that compressed copy, not the original, is uploaded. Special orders use the general file
     * upload for both sides; other orders send each side to its own ID-card endpoint.
     */
    private void compressPhoto(String path){
        bitmap = BitmapUtil.compress(path);
        bitmap = BitmapUtil.compressInQuality(bitmap,2048);
        File file = new File(getExternalFilesDir(null),new Date().getTime()+".jpg");
        BitmapUtil.loadFile(bitmap,file);
        showPhoto();
        if (whitchPhoto == 1){
            if (specialOrder){
                uploadPhoto(file);
            }else{
                uploadPhoto(file,UrlConstance.UPLOAD_IDCARD);
            }
        }else if (whitchPhoto == 2){
            if (specialOrder){
                uploadPhoto(file);
            }else{
                uploadPhoto(file,UrlConstance.UPLOAD_IDCARD_BACK);
            }
        }
    }
    /**
     * Stores the bitmap in the slot chosen by whitchPhoto and hides that slot's placeholder icon.
     * The delete branch in onClick undoes both steps.
     */
    private void showPhoto(){
        switch (whitchPhoto){
            case 1:
                img_photo1.setImageBitmap(bitmap);
                frontBitmap = bitmap;
                img_front.setVisibility(View.GONE);
                break;
            case 2:
                img_photo2.setImageBitmap(bitmap);
                backBitmap = bitmap;
                img_back.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 将照相上传操作提出来，方便重用
     * @param file
     * @param type
     */
    private void uploadPhoto(File file,String type){
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().uploadFile(type, null, file,
                new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LoadDialogUtils.dismissDialog();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject.getInteger("code")==200){
                            JSONObject data = jsonObject.getJSONObject("data");
                            // whitchPhoto is read when the response arrives, not when the upload
                            // started, so the slot that receives the result is the one selected at
                            // that moment.
                            if (whitchPhoto==1){
                                facePicUrl = data.getString("path");
                                // These assignments replace whatever the fields held, including
                                // the masked placeholder set for platform data.
                                et_client_name.setText(data.getString("name"));
                                et_id_num.setText(data.getString("cardNo"));
                            }else if (whitchPhoto==2){
                                backPicUrl = data.getString("path");
                            }
                        }else{
                            if (whitchPhoto==1){
                                facePicUrl = "";
                            }else if (whitchPhoto==2){
                                backPicUrl = "";
                            }
                            new AlertDialog.Builder(AddOrderLoanerActivity.this).setTitle("提醒").setMessage(jsonObject.getString("errorMsg"))
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }
                    @Override
                    public void onError(Throwable ex) {
                        LoadDialogUtils.dismissDialog();
                        if (whitchPhoto==1){
                            facePicUrl = "";
                        }else if (whitchPhoto==2){
                            backPicUrl = "";
                        }
                        new AlertDialog.Builder(AddOrderLoanerActivity.this).setTitle("提醒").setMessage("身份证上传失败，请重新上传")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    @Override
                    public void onCancelled(Exception cex) {
                    }
                    @Override
                    public void onFinished() {
                    }
                });
    }
    /**
     * 专案单笔录入时的图片上传
     * @param file
     */
    private void uploadPhoto(File file) {
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, file,
                new XCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LoadDialogUtils.dismissDialog();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject.getInteger("code")==200){
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (whitchPhoto==1){
                                facePicUrl = data.getString("url");
                            }else if (whitchPhoto==2){
                                backPicUrl = data.getString("url");
                            }
                        }else{
                            if (whitchPhoto==1){
                                facePicUrl = "";
                            }else if (whitchPhoto==2){
                                backPicUrl = "";
                            }
                            new AlertDialog.Builder(AddOrderLoanerActivity.this).setTitle("提醒").setMessage(jsonObject.getString("errorMsg"))
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }
                    @Override
                    public void onError(Throwable ex) {
                        LoadDialogUtils.dismissDialog();
                        if (whitchPhoto==1){
                            facePicUrl = "";
                        }else if (whitchPhoto==2){
                            backPicUrl = "";
                        }
                        new AlertDialog.Builder(AddOrderLoanerActivity.this).setTitle("提醒").setMessage("身份证上传失败，请重新上传")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    @Override
                    public void onCancelled(Exception cex) {
                    }
                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 平台获取数据提交
     */
    private void submit(){
        LoadDialogUtils.showDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("id",platformData.getString("id"));
        map.put("clientName",et_client_name.getText().toString());
        map.put("clientCard",et_id_num.getText().toString());
        map.put("clientCardFront",facePicUrl);
        map.put("clientCardBack",backPicUrl);
        XUtils.getInstance().post(UrlConstance.PLATFORMDATASUBMIT, map, new XCallback() {
            @Override
            public void onFinished() {
                // The loading dialog is closed in onFinished rather than in onSuccess.
                LoadDialogUtils.dismissDialog();
            }
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getInteger("code")==200){
                    Intent intent = new Intent(AddOrderLoanerActivity.this,MainActivity.class);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                }else {
                    Toast.makeText(AddOrderLoanerActivity.this,jsonObject.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancelled(Exception ex) { }

            @Override
            public void onError(Throwable ex) { }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_photo1:
                // The slot is chosen before the popup opens, so the later picker result and upload
                // go to the front. If the slot already holds a photo, a full-screen preview is
                // shown instead, and img_delete can clear the photo from there.
                whitchPhoto = 1;
                if (frontBitmap == null){
                    showPopup();
                }else {
                    rel_big_image.setVisibility(View.VISIBLE);
                    img_big_image.setImageBitmap(frontBitmap);
                }
                break;
            case R.id.img_photo2:
                whitchPhoto = 2;
                if (backBitmap == null){
                    showPopup();
                }else {
                    rel_big_image.setVisibility(View.VISIBLE);
                    img_big_image.setImageBitmap(backBitmap);
                }
                break;
            case R.id.btn_next:
                // The checks run in this order, and the first one to fail shows a toast and stops.
                // A thumbnail with no drawable means no photo has been shown for that side.
                if (img_photo1.getDrawable() == null){
                    Toast.makeText(App.getAppContext(),"请上传证件照正面",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (img_photo2.getDrawable() == null){
                    Toast.makeText(App.getAppContext(),"请上传证件照反面",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_client_name.getText().toString())){
                    Toast.makeText(App.getAppContext(),"请输入客户姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only 15- or 18-character IDs pass. For example, a 17-character entry gets the
                // incorrect-ID toast.
                if (et_id_num.getText().toString().length() != 15 && et_id_num.getText().toString().length() != 18){
                    Toast.makeText(App.getAppContext(),"请输入正确身份证号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name must match the platform's clientName exactly, character for character.
                if (isPlatformData&&!et_client_name.getText().toString().equals(platformData.getString("clientName"))){
                    Toast.makeText(App.getAppContext(),"贷款人姓名不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The platform stores the card number as an MD5 hash, so the entered number is
                // hashed and compared with that stored value.
                if (isPlatformData&&!MD5Utils.GetMD5Code(et_id_num.getText().toString()).equals(platformData.getString("clientCard"))){
                    Toast.makeText(App.getAppContext(),"贷款人身份证号不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both URLs are non-empty only when both uploads returned code 200 and neither
                // photo has been deleted since.
                if (!TextUtils.isEmpty(facePicUrl)&&!TextUtils.isEmpty(backPicUrl)){
                    // The route depends on the label text that initData set, so any change to
                    // those labels must be made in both places.
                    if (btn_next.getText().toString().equals("下一步")){
                        if (isPlatformData){
                            // The platform route forwards the whole platform bundle. The other
                            // route forwards the business and special-order extras instead.
                            Intent intent = new Intent(this, AddOrderLoanWithActivity.class);
                            intent.putExtra("platformData",platformData);
                            Bundle loaner = new Bundle();
                            loaner.putString("loaner",et_client_name.getText().toString());
                            loaner.putString("loanerId",et_id_num.getText().toString());
                            loaner.putString("picFace",facePicUrl);
                            loaner.putString("picBack",backPicUrl);
                            intent.putExtra("loaner",loaner);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(this, AddOrderLoanWithActivity.class);
                            Bundle loaner = new Bundle();
                            loaner.putString("loaner",et_client_name.getText().toString());
                            loaner.putString("loanerId",et_id_num.getText().toString());
                            loaner.putString("picFace",facePicUrl);
                            loaner.putString("picBack",backPicUrl);
                            intent.putExtra("loaner",loaner);
                            intent.putExtra("businessCode",businessCode);
                            intent.putExtra("specialName",specialName);
                            intent.putExtra("specialType",specialType);
                            intent.putExtra("specialOrder",specialOrder);
                            startActivity(intent);
                        }
                    }else if(btn_next.getText().toString().equals("发起订单")){
                        // A mini order goes straight to FaceApplicationActivity with the borrower
                        // bundle. Other start-order cases post the platform record through submit.
                        if(isMiniOrder){
                            Intent intent = new Intent(this, FaceApplicationActivity.class);
                            Bundle loaner = new Bundle();
                            loaner.putString("loaner",et_client_name.getText().toString());
                            loaner.putString("loanerId",et_id_num.getText().toString());
                            loaner.putString("picFace",facePicUrl);
                            loaner.putString("picBack",backPicUrl);
                            intent.putExtra("loaner",loaner);
                            intent.putExtra("businessCode",businessCode);
                            intent.putExtra("isMiniOrder",isMiniOrder);
                            startActivity(intent);
                        }else{
                            submit();
                        }
                    }
                }else {
                    Toast.makeText(App.getAppContext(),"请正确上传身份证照片与正反面",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lin_back:
                finish();
                break;
            case R.id.img_delete:
                // whitchPhoto still holds the slot from the thumbnail tap that opened this
                // preview. Any value other than 1 is treated as the back side. Deleting clears the
                // image, the URL and the cached bitmap, so the next tap on that thumbnail opens
                // the popup again.
                if (whitchPhoto==1){
                    img_photo1.setImageBitmap(null);
                    facePicUrl = "";
                    frontBitmap = null;
                    rel_big_image.setVisibility(View.GONE);
                    img_front.setVisibility(View.VISIBLE);
                }else {
                    img_photo2.setImageBitmap(null);
                    backPicUrl = "";
                    backBitmap = null;
                    rel_big_image.setVisibility(View.GONE);
                    img_back.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the preview backdrop closes it and leaves the photo in place.
            case R.id.rel_big_image:
                rel_big_image.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == ablum){
                if (data == null) {
                    return;
                }
                String path = getRealFilePath( this, data.getData());
                if (path == null) {
                    Toast.makeText(this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                compressPhoto(path);
            }else if (requestCode == camera) {
                // Storage is checked again because the camera image is read back from the external
                // path chosen in takePhoto.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    compressPhoto(tempFilePth);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (rel_big_image.getVisibility() == View.VISIBLE){
                rel_big_image.setVisibility(View.GONE);
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
