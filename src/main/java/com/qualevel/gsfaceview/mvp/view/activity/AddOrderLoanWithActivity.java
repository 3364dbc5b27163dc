/*
 * Collects a co-borrower's ID card photos, front and back, from the gallery or the camera, and
 * compresses and uploads each one. Afterwards the data either goes on to the face-application
 * screen or is submitted as a platform order. Tapping a photo slot sets whitchPhoto and opens a
 * source popup. The chosen source returns through onActivityResult to compressPhoto, which shows
 * the bitmap and starts an upload. The upload callbacks fill facePicUrl or backPicUrl and, for
 * recognition uploads, the name and ID fields. The intent extras pick the mode: a "platformData"
 * bundle switches to submit mode, and "specialOrder" selects plain uploads with editable fields.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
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

@ContentView(R.layout.activity_add_order_loan_with)
public class AddOrderLoanWithActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddOrderLoanWithActivit";

    @ViewInject(R.id.img_front)
    ImageView img_front;
    @ViewInject(R.id.img_back)
    ImageView img_back;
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
    @ViewInject(R.id.img_delete)
    ImageView img_delete;
    @ViewInject(R.id.tv_skip)
    TextView tv_skip;
    @ViewInject(R.id.lin_back)
    LinearLayout lin_back;
    @ViewInject(R.id.rel_big_image)
    RelativeLayout rel_big_image;
    @ViewInject(R.id.img_big_image)
    ImageView img_big_image;
    /**
     * Slot selector: 1 is the front of the card and 2 is the back. A photo tap sets it, and
     * showPhoto, compressPhoto, the upload callbacks and img_delete read it. Upload callbacks read
     * it when the response arrives, not when the request was sent.
     */
    private int whitchPhoto = 1; //选择第几张片

    private PopupWindow popupChange;
    /**
     * Output path handed to CaptureActivity and read again when the camera result returns. It is
     * only assigned while external storage is mounted, and otherwise keeps its previous value,
     * which is null at first.
     */
    private String tempFilePth = null;
    /**
     * Request codes for startActivityForResult; onActivityResult tells camera from gallery only by
     * these values, so they must differ.
     */
    private int camera = 1;
    private int ablum = 2;
    /**
     * Latest compressed image; showPhoto copies the reference into frontBitmap or backBitmap
     * depending on the slot.
     */
    private Bitmap bitmap = null;
    /**
     * A non-null value marks the slot as filled, so tapping it opens the large preview instead of
     * the picker; img_delete sets it back to null.
     */
    private Bitmap frontBitmap = null;
    private Bitmap backBitmap = null;
    private String businessCode;
    /**
     * Server paths of the uploaded sides. An empty string means "not uploaded"; failed uploads and
     * deletes reset them to empty, and btn_next refuses to proceed until both are non-empty.
     */
    private String facePicUrl = "";
    private String backPicUrl = "";
    /**
     * True exactly when the intent carried a "platformData" bundle; it switches btn_next from
     * forwarding to submit() and adds the platform match checks.
     */
    private boolean isPlatformData = false;
    private Bundle platformData = null;
    private Bundle loanerData = null;
    private String specialName, specialType;
    private boolean specialOrder;


    /**
     * Both callbacks are empty, so after a permission is granted nothing is launched; the user has
     * to tap the option again.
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
        // Pans the window instead of resizing it when the soft keyboard opens over the text
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registers this activity with the application object, whose exit() is called after a
        // successful platform submit.
        App.getApplicationObject().addActivity(this);
        initListener();
        initData();
    }


    private void initData() {
        platformData = getIntent().getBundleExtra("platformData");
        loanerData = getIntent().getBundleExtra("loaner");
        businessCode = getIntent().getStringExtra("businessCode");
        specialName = getIntent().getStringExtra("specialName");
        specialType = getIntent().getStringExtra("specialType");
        specialOrder = getIntent().getBooleanExtra("specialOrder", false);
        // Platform mode: the name comes from the platform data, the ID is masked, and the skip
        // option is hidden. The nine-character mask never passes the 15-or-18 length check, so a
        // real ID must replace it through recognition or typing.
        if (platformData != null) {
            isPlatformData = true;
            et_client_name.setText(platformData.getString("copayName"));
            et_id_num.setText("*********");
            btn_next.setText("发起订单");
            tv_skip.setVisibility(View.GONE);
        }
        // Only special orders allow manual editing; in other orders the name and ID are filled by
        // the front-side recognition upload.
        if (specialOrder) {
            et_client_name.setEnabled(true);
            et_id_num.setEnabled(true);
        } else {
            et_client_name.setEnabled(false);
            et_id_num.setEnabled(false);
        }
    }

    private void initListener() {
        img_photo1.setOnClickListener(this);
        img_photo2.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        lin_back.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        rel_big_image.setOnClickListener(this);
    }

    /**
     * 提交更换照片popup
     */
    private void showPopup() {
        View view = getLayoutInflater().inflate(R.layout.layout_photochange_pop, null);
        TextView tvFromGraph = (TextView) view.findViewById(R.id.tv_from_graph);
        TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int phonewidth = windowManager.getDefaultDisplay().getWidth();
        // The popup is 90% of the screen width in integer arithmetic, for example 1080 * 9 / 10 =
        // 972 pixels.
        popupChange = new PopupWindow(view, phonewidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupChange.setFocusable(true);
        popupChange.setOutsideTouchable(false);// When out of range, the window can not close.
        popupChange.setBackgroundDrawable(new BitmapDrawable());
        popupChange.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the activity behind the popup; the dismiss listener restores full opacity however
        // the popup closes.
        backgroundAlpha(0.7f);
        //Add Popupwindow close event.
        popupChange.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChange.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        tvFromGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is launched first and the popup dismissed after; restoring alpha here
                // repeats what the dismiss listener already does, which is harmless.
                getPhoto();
                popupChange.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                popupChange.dismiss();
                backgroundAlpha(1.0f);
            }
        });

    }

    private void getPhoto() {
        // Gallery picking is gated on storage permission. Without it, only the permission request
        // is made, and the result comes back under the gallery request code.
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, ablum);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
        }
    }

    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The capture target is a jpg named by the current millisecond timestamp in the app's
            // external files directory, so successive photos get distinct names.
            File pictureFileDir = getApplicationContext().getExternalFilesDir(null);
            File pictureFile = new File(pictureFileDir, (new Date()).getTime() + ".jpg");
            tempFilePth = pictureFile.getPath();
        } else {
            Toast.makeText(getApplicationContext(), "SD卡不存在", 1).show();
        }
        // Camera use is gated on the CAMERA permission; CaptureActivity receives the target path
        // in the "path" extra and reports back under the camera request code.
        if (PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("path", tempFilePth);
            startActivityForResult(intent, camera);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, action);
        }
    }


    /**
     * Any alpha other than exactly 1 also sets FLAG_DIM_BEHIND; for example, 0.7f dims, and 1.0f
     * clears the flag and restores full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * 从相册获取的照片地址，防止各种手机兼容
     *
     * @param context
     * @param contentUri
     */
    public static String getRealFilePath(final Context context, final Uri contentUri) {
        // Returns null for a null URI, an unknown scheme, an empty cursor or a missing DATA
        // column; the album result then skips compression for a null path.
        if (null == contentUri) return null;
        String uriString = null;
        String scheme = contentUri.getScheme();

        // With no scheme or a file scheme, the URI path is used directly; content URIs are
        // resolved through the MediaStore DATA column.
        if (scheme == null)
            uriString = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            uriString = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        uriString = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or the column was found.
                cursor.close();
            }
        }
        return uriString;
    }

    /**
     * 获取旋转的图片角度
     *
     * @param headRectBean
     */
    private void getRotate(CheckIDCardResult.HeadRectBean headRectBean) {
        // Takes the four corners of the head rectangle from the recognition result; the corner
        // nearest the origin decides the rotation.
        CheckIDCardResult.HeadRectBean.LtBean lt = headRectBean.getLt();
        CheckIDCardResult.HeadRectBean.LbBean lb = headRectBean.getLb();
        CheckIDCardResult.HeadRectBean.RtBean rt = headRectBean.getRt();
        CheckIDCardResult.HeadRectBean.RbBean rb = headRectBean.getRb();
        double[] l = new double[4];
        // Each value is the corner's distance from the origin with both coordinates scaled by 100;
        // scaling every distance by the same factor keeps their order, so the comparison is
        // unaffected.
        l[0] = Math.sqrt(Math.pow((lt.getX() * 100), 2) + Math.pow(lt.getY() * 100, 2));
        l[1] = Math.sqrt(Math.pow((lb.getX() * 100), 2) + Math.pow(lb.getY() * 100, 2));
        l[2] = Math.sqrt(Math.pow((rt.getX() * 100), 2) + Math.pow(rt.getY() * 100, 2));
        l[3] = Math.sqrt(Math.pow((rb.getX() * 100), 2) + Math.pow(rb.getY() * 100, 2));
        int j = 0;
        // For each corner, the inner loop breaks as soon as another distance is smaller; reaching
        // k == 3 records it as the nearest. On ties, the later index wins. For example, {5, 3, 7,
        // 3} gives j = 3.
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                if (l[i] > l[k]) {
                    break;
                }
                if (k == 3) {
                    j = i;
                }
            }
        }
        Bitmap bitmap1 = this.bitmap;
        // Nearest corner to angle: 0 keeps the image, 1 (lb) turns it -90, 2 (rt) turns it 90, and
        // 3 (rb) turns it 180 degrees.
        switch (j) {
            case 0:
                break;
            case 1:
                BitmapUtil.rotateBitmap(bitmap1, -90);
                break;
            case 2:
                BitmapUtil.rotateBitmap(bitmap1, 90);
                break;
            case 3:
                BitmapUtil.rotateBitmap(bitmap1, 180);
                break;
        }
        LoadDialogUtils.dismissDialog();
    }

    /**
     * 压缩图片
     */
    private void compressPhoto(String tempFilePth) {
        // Decodes the file through BitmapUtil.compress, then applies compressInQuality with the
        // limit 2048, and writes the result to a new timestamp-named jpg. The uploaded file is
        // this re-encoded copy, not the source picture.
        bitmap = BitmapUtil.compress(tempFilePth);
        bitmap = BitmapUtil.compressInQuality(bitmap, 2048);
        File pictureFileDir = getExternalFilesDir(null);
        File pictureFile = new File(pictureFileDir, (new Date()).getTime() + ".jpg");
        BitmapUtil.loadFile(bitmap, pictureFile);
        // The photo is shown before the upload finishes, so a slot can display an image while its
        // URL is still empty or was reset by a failed upload.
        showPhoto();
        // Special orders use the plain file upload for both sides; other orders call the
        // recognition endpoint for the front or the back according to the slot.
        if (whitchPhoto == 1) {
            if (specialOrder) {
                uploadPhoto(pictureFile);
            } else {
                uploadPhoto(pictureFile, UrlConstance.UPLOAD_IDCARD);
            }
        } else if (whitchPhoto == 2) {
            if (specialOrder) {
                uploadPhoto(pictureFile);
            } else {
                uploadPhoto(pictureFile, UrlConstance.UPLOAD_IDCARD_BACK);
            }
        }
    }

    /**
     * 显示压缩后的图片
     */
    private void showPhoto() {
        // Puts the compressed bitmap into the current slot, hides that slot's placeholder, and
        // remembers the bitmap so the next tap opens the preview.
        switch (whitchPhoto) {

            case 1: {
                img_photo1.setImageBitmap(bitmap);
                frontBitmap = bitmap;
                img_front.setVisibility(View.GONE);
                break;
            }
            case 2: {
                img_photo2.setImageBitmap(bitmap);
                backBitmap = bitmap;
                img_back.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 上传并识别身份证
     *
     * @param pictureFile
     * @param uploadIdcard
     */
    private void uploadPhoto(final File pictureFile, String uploadIdcard) {
        // The loading dialog shown here is dismissed only in onSuccess and onError; onCancelled
        // and onFinished leave it alone.
        LoadDialogUtils.showDialog(this);
        // A null parameter map sends the file with no extra form fields.
        Map<String, String> param = null;
        XUtils.getInstance().uploadFile(uploadIdcard, param, pictureFile, new XCallback() {
            @Override
            public void onSuccess(String result) {
                LoadDialogUtils.dismissDialog();
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A code of 200 means success; the "data" object carries the stored "path". For
                // the front side it also carries the recognized "name" and "cardNo", which
                // overwrite the text fields even when they are disabled.
                if (jsonObject.getInteger("code") == 200) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (whitchPhoto == 1) {
                        facePicUrl = jsonObject.getString("path");
                        et_client_name.setText(jsonObject.getString("name"));
                        et_id_num.setText(jsonObject.getString("cardNo"));
                    } else if (whitchPhoto == 2) {
                        backPicUrl = jsonObject.getString("path");
                    }
                } else {
                    // Any other code clears the current slot's URL, so btn_next will reject the
                    // slot, and shows the server's "errorMsg".
                    if (whitchPhoto == 1) {
                        facePicUrl = "";
                    } else if (whitchPhoto == 2) {
                        backPicUrl = "";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderLoanWithActivity.this);
                    builder.setTitle("提醒")
                            .setMessage(jsonObject.getString("errorMsg"))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
                // A transport failure also clears the current slot's URL and shows a fixed message
                // asking for the ID card to be uploaded again.
                if (whitchPhoto == 1) {
                    facePicUrl = "";
                } else if (whitchPhoto == 2) {
                    backPicUrl = "";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderLoanWithActivity.this);
                builder.setTitle("提醒")
                        .setMessage("身份证上传失败，请重新上传")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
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
     * 只上传照片不识别
     *
     * @param pictureFile
     */
    private void uploadPhoto(final File pictureFile) {
        LoadDialogUtils.showDialog(this);
        Map<String, String> param = null;
        // Same flow as the recognition upload, but it posts to FILEUPLOAD, reads the stored
        // location from "url" instead of "path", and fills no text fields.
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, param, pictureFile, new XCallback() {
            @Override
            public void onSuccess(String result) {
                LoadDialogUtils.dismissDialog();
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getInteger("code") == 200) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (whitchPhoto == 1) {
                        facePicUrl = jsonObject.getString("url");
                    } else if (whitchPhoto == 2) {
                        backPicUrl = jsonObject.getString("url");
                    }
                } else {
                    // A non-200 code resets the current slot's URL to empty and shows the server's
                    // "errorMsg".
                    if (whitchPhoto == 1) {
                        facePicUrl = "";
                    } else if (whitchPhoto == 2) {
                        backPicUrl = "";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderLoanWithActivity.this);
                    builder.setTitle("提醒")
                            .setMessage(jsonObject.getString("errorMsg"))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                LoadDialogUtils.dismissDialog();
                // On a transport error the current slot's URL is reset and the same fixed
                // re-upload message is shown.
                if (whitchPhoto == 1) {
                    facePicUrl = "";
                } else if (whitchPhoto == 2) {
                    backPicUrl = "";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderLoanWithActivity.this);
                builder.setTitle("提醒")
                        .setMessage("身份证上传失败，请重新上传")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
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
     * 平台数据的确认提交
     */
    private void submit() {
        // Only reached from btn_next in platform mode, after every check has passed and both URLs
        // are set.
        LoadDialogUtils.showDialog(this);
        Map<String, String> param = new HashMap<>();
        // The platform record id comes from the platform bundle. The main borrower's values come
        // from the "loaner" bundle, under the same keys this screen writes into its "loanwith"
        // bundle.
        param.put("id", platformData.getString("id"));
        param.put("clientName", loanerData.getString("loaner"));
        param.put("clientCard", loanerData.getString("loanerId"));
        param.put("clientCardFront", loanerData.getString("picFace"));
        param.put("clientCardBack", loanerData.getString("picBack"));
        // The co-payer values come from the text fields and the two upload URLs of this screen.
        param.put("copayName", et_client_name.getText().toString());
        param.put("copayCard", et_id_num.getText().toString());
        param.put("copayCardFront", facePicUrl);
        param.put("copayCardBack", backPicUrl);

        XUtils.getInstance().post(UrlConstance.PLATFORMDATASUBMIT, param, new XCallback() {
            @Override
            public void onSuccess(String result) {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                // On code 200, MainActivity is started, the registered activities are told to
                // exit, and this one finishes; any other code only shows the server's "errorMsg"
                // as a toast.
                if (jsonObject.getInteger("code") == 200) {
                    Intent intent = new Intent(AddOrderLoanWithActivity.this, MainActivity.class);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                } else {
                    Toast.makeText(AddOrderLoanWithActivity.this, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();

                }
            }

            // Transport errors show nothing; the loading dialog is still dismissed in onFinished.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                // Dismissal sits in onFinished so the loading dialog closes on success, error and
                // cancel alike.
                LoadDialogUtils.dismissDialog();
            }

        });
    }

    private void showTipDialog() {
        // Confirms skipping the co-borrower. The confirm action forwards the incoming "loaner"
        // bundle and the order extras with no "loanwith" bundle, so the next screen gets no
        // co-borrower data.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认跳过共还人？")
                .setMessage("若有共还人，请务必录入，否则无法面签成功")
                .setPositiveButton("跳过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AddOrderLoanWithActivity.this, FaceApplicationActivity.class);
                        intent.putExtra("loaner", getIntent().getBundleExtra("loaner"));
                        intent.putExtra("businessCode", businessCode);
                        intent.putExtra("specialOrder", specialOrder);
                        intent.putExtra("specialName", specialName);
                        intent.putExtra("specialType", specialType);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Touching outside does not close the dialog; only its two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_photo1: {
                whitchPhoto = 1;
                // A photo already taken opens the large preview; otherwise the picker.
                if (frontBitmap == null) {
                    showPopup();
                } else {
                    rel_big_image.setVisibility(View.VISIBLE);
                    img_big_image.setImageBitmap(frontBitmap);
                }
                break;
            }
            case R.id.img_photo2: {
                // Same as the front slot: the slot is selected first, so the picker result or a
                // later delete applies to the back side.
                whitchPhoto = 2;
                if (backBitmap == null) {
                    showPopup();
                } else {
                    rel_big_image.setVisibility(View.VISIBLE);
                    img_big_image.setImageBitmap(backBitmap);
                }
                break;
            }
            case R.id.btn_next: {
                // Checks run in this order and stop at the first failure: front image, back image,
                // name, ID length, platform name match, and platform ID match. The image checks
                // look at the displayed drawable, so uploads are checked separately after them.
                if (img_photo1.getDrawable() == null) {
                    Toast.makeText(App.getAppContext(), "请上传证件照正面", Toast.LENGTH_SHORT).show();
                } else if (img_photo2.getDrawable() == null) {
                    Toast.makeText(App.getAppContext(), "请上传证件照反面", Toast.LENGTH_SHORT).show();
                } else if (et_client_name.getText().toString().equals("")) {
                    Toast.makeText(App.getAppContext(), "请输入客户姓名", Toast.LENGTH_SHORT).show();
                } else if (et_id_num.getText().toString().length() != 15 && et_id_num.getText().toString().length() != 18) {
                    Toast.makeText(App.getAppContext(), "请输入正确身份证号", Toast.LENGTH_SHORT).show();
                } else if (isPlatformData && !et_client_name.getText().toString().equals(platformData.getString("copayName"))) {
                    Toast.makeText(App.getAppContext(), "共还人人姓名不一致", Toast.LENGTH_SHORT).show();
                } else if (isPlatformData && !MD5Utils.GetMD5Code(et_id_num.getText().toString()).equals(platformData.getString("copayCard"))) {
                    Toast.makeText(App.getAppContext(), "共还人身份证号不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // Both sides must have a non-empty upload URL; a shown image whose upload
                    // failed or is still running stops here.
                    if (!TextUtils.isEmpty(facePicUrl) && !TextUtils.isEmpty(backPicUrl)) {
                        if (isPlatformData) {
                            submit();
                        } else {
                            Intent intent = new Intent(this, FaceApplicationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("loaner", et_client_name.getText().toString());
                            bundle.putString("loanerId", et_id_num.getText().toString());
                            bundle.putString("picFace", facePicUrl);
                            bundle.putString("picBack", backPicUrl);
                            // The original borrower bundle is passed through unchanged, and the
                            // co-borrower goes in a separate "loanwith" bundle with the keys
                            // submit() reads.
                            intent.putExtra("loaner", loanerData);
                            intent.putExtra("loanwith", bundle);
                            intent.putExtra("businessCode", businessCode);
                            intent.putExtra("specialName", specialName);
                            intent.putExtra("specialType", specialType);
                            intent.putExtra("specialOrder", specialOrder);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(App.getAppContext(), "请正确上传身份证照片与正反面", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.img_delete: {
                // The preview is opened by tapping a slot, which sets whitchPhoto, so delete
                // clears the photo being previewed. Any value other than 1 clears the back slot.
                if (whitchPhoto == 1) {
                    img_photo1.setImageBitmap(null);
                    facePicUrl = "";
                    frontBitmap = null;
                    rel_big_image.setVisibility(View.GONE);
                    img_front.setVisibility(View.VISIBLE);
                } else {
                    img_photo2.setImageBitmap(null);
                    backPicUrl = "";
                    backBitmap = null;
                    rel_big_image.setVisibility(View.GONE);
                    img_back.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.tv_skip: {
                showTipDialog();
                break;
            }
            case R.id.lin_back:
                finish();
                break;
            case R.id.rel_big_image:
                rel_big_image.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == ablum) { //相册
                if (data != null) {
                    Uri uri = data.getData();
                    // The gallery URI is resolved to a file path; a null path, for an unknown
                    // scheme or a missing column, means no photo is processed.
                    String tempFilePth = getRealFilePath(this, uri);
                    if (tempFilePth != null) {
                        compressPhoto(tempFilePth);
                    }
                }
            } else if (requestCode == camera) {
                // The camera writes to the path chosen in takePhoto, so the storage state is
                // checked again before reading it.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    compressPhoto(tempFilePth);
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the large preview first if it is showing, otherwise it finishes; returning
        // true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rel_big_image.getVisibility() == View.VISIBLE) {
                rel_big_image.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
