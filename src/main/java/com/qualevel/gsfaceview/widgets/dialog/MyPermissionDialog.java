/*
 * Rationale dialog for the PermissionX library that lists the requested permissions as readable
 * group names. It hands the base class its confirm view, its cancel view and the permission list.
 * The constructor inflates the layout, fills the message, and maps the raw permission strings to
 * labels shown in a RecyclerView.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.PermissionAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyPermissionDialog extends RationaleDialog {

    private final Context context;
    private final List<String> list;
    private final TextView txt_message;
    private final TextView txt_cancel;
    private final TextView txt_confirm;
    private final RecyclerView rv_list;

    public MyPermissionDialog(Context context, String message, List<String> list) {
        super(context);
        this.context = context;
        this.list = list;
        setContentView(R.layout.dialog_permission);
        // Transparent window background, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_message = findViewById(R.id.txt_message);
        txt_cancel = findViewById(R.id.txt_cancel);
        txt_confirm = findViewById(R.id.txt_confirm);
        rv_list = findViewById(R.id.rv_list);

        txt_message.setText(message);
        List<String> names = getPermissionName(list);
        rv_list.setAdapter(new PermissionAdapter(names));
        rv_list.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Maps each permission to one group label. Both storage permissions share one label, as do
     * both location ones, while camera and record-audio each get their own; any other permission
     * adds nothing. Duplicates are then removed through a HashSet, which does not keep order. READ
     * and WRITE storage plus CAMERA therefore yield two entries in no fixed order.
     */
    private List<String> getPermissionName(List<String> list){
        List<String> strings = new ArrayList<>();
        for (String s:list){
            if(s.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                strings.add("存储");
            }else if(s.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || s.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                strings.add("位置信息");
            }else if(s.equals(Manifest.permission.CAMERA)){
                strings.add("相机");
            }else if(s.equals(Manifest.permission.RECORD_AUDIO)){
                strings.add("麦克风");
            }
        }
        HashSet<String> hashSet = new HashSet<>(strings);
        strings.clear();
        strings.addAll(hashSet);

        return strings;
    }

    @Override
    public View getPositiveButton() {
        return txt_confirm;
    }

    @Override
    public View getNegativeButton() {
        return txt_cancel;
    }

    @Override
    public List<String> getPermissionsToRequest() {
        // Returns the list given to the constructor unfiltered, including permissions that got no
        // label.
        return list;
    }

}
