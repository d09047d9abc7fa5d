/*
 * Builds the signed-in user's menu as a list of ContentValues rows and routes taps to other
 * screens, a support phone call or logout. initDataList fills the shared dataList, with the rows
 * depending on login state and Role, and the adapter renders it. Pull-to-refresh and link opening
 * call refreshUserInfo, which posts the session token, and refreshUserInfoCall handles the reply
 * on the fragment's handler. A photo flow chains an album pick or camera capture, a crop activity
 * and a base64 upload, each step tied to the next by its request code in onActivityResult.
 */
package android.fly.com.flystation.user;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.fly.com.flystation.R;
import android.fly.com.flystation.article.ArticleHelp;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.widgets.myview.PullRefreshView;
import android.fly.com.flystation.station.StationAreaMap;
import android.fly.com.flystation.station.StationComplain;
import android.fly.com.flystation.station.StationInfo;
import android.fly.com.flystation.station.StationMessage;
import android.fly.com.flystation.station.StationUserInfoEdit;
import android.fly.com.flystation.station.StationWorkerList;
import android.fly.com.flystation.station.StationWorkerRecruit;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIndex extends MyFragment {

    PullRefreshView pullRefreshView = null;

    /**
     * Created only on the pass where isFirstStart is true; later passes bind the same adapter and
     * dataList to the newly found ListView.
     */
    private UserIndexAdapter adapter = null;
    private List<ContentValues> dataList;
    private ListView listView;

    /**
     * The camera writes to this name in the external storage root, and the camera branch of
     * onActivityResult reads the file back from the same path.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * These three codes map each startActivityForResult call to its branch in onActivityResult:
     * album pick, camera capture, then the cropped result.
     */
    private static final int IMAGE_REQUEST_CODE = 3001;
    private static final int CAMERA_REQUEST_CODE = 3002;
    private static final int RESULT_REQUEST_CODE = 3003;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Creating the adapter and registering broadcasts only here means later passes reuse them
        // rather than building a second adapter or registering again.
        if (isFirstStart) {
            //初始化显示视图
            dataList = new ArrayList<ContentValues>();
            adapter = new UserIndexAdapter(myContext, dataList);
            adapter.callObject = this;
            adapter.setPageArrDefault();
            // 注册广播事件
            registerBroadcast();
        }

        setNavigationTitle("我");


        listView = (ListView) findViewById(R.id.ListView);
        listView.setAdapter(adapter);
        //下拉刷新设置
        pullRefreshView = (PullRefreshView) findViewById(R.id.PullRefreshView);
        pullRefreshView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullRefreshView) {
                // The refresh request goes out 200 ms after the pull, posted through myHandler
                // rather than run inside the listener.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshUserInfo();
                    }
                }, 200);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while logged out; after logout the list is empty as well.
                if (user.isLogin()) {
                    listBtnClick(position);
                }
            }
        });

        // Rows are built only on the first pass; later passes show whatever dataList already
        // holds.
        if (isFirstStart) {
            initDataList();
        }
    }

    /**
     * Dispatches on the tapped row's Name rather than its position, so rows can be shown or hidden
     * by Role without renumbering. Every named row has a distinct Name, so at most one branch
     * runs.
     */
    public void listBtnClick(int Index) {
        ContentValues contentValues = adapter.getItem(Index);

        // The top row is matched by its marker Name and opens StationUserInfoEdit.
        if (contentValues.getAsString("Name").equals("顶部行")) {
            startFragment(new StationUserInfoEdit());
        }
        if (contentValues.getAsString("Name").equals("我的消息")) {
            startFragment(new StationMessage());
        }
        if (contentValues.getAsString("Name").equals("用户设置")) {
            startFragment(new UserSetting());
        }
        if (contentValues.getAsString("Name").equals("水站信息")) {
            startFragment(new StationInfo());
        }
        if (contentValues.getAsString("Name").equals("配送区域")) {
            startFragment(new StationAreaMap());
        }
        if (contentValues.getAsString("Name").equals("配送员管理")) {
            startFragment(new StationWorkerList());
        }
        if (contentValues.getAsString("Name").equals("招聘配送员")) {
            startFragment(new StationWorkerRecruit());
        }
        if (contentValues.getAsString("Name").equals("相关协议")) {
            startFragment(new ArticleHelp());
        }
        if (contentValues.getAsString("Name").equals("投诉建议")) {
            startFragment(new StationComplain());
        }
        if (contentValues.getAsString("Name").equals("关于我们")) {
            startFragment(new UserAbout());
        }
        if (contentValues.getAsString("Name").equals("专属客服")) {
            Intent intent = new Intent();
            // If CALL_PHONE is granted, ACTION_CALL dials at once. Otherwise the permission is
            // requested with code 1, and this tap places no call.
            if (ContextCompat.checkSelfPermission(myContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "000000000"));
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }
        if (contentValues.getAsString("Name").equals("退出账户")) {
            // Logout goes through a confirmation dialog first.
            logoutOnClick();
        }

    }

    // 接收广播
    @Override
    protected void receiveBroadcastUserLogin(Context context, Intent intent) {
        super.receiveBroadcastUserLogin(context, intent);
        // A login broadcast rebuilds the rows so they match the new user's Role.
        initDataList();
    }

    @Override
    protected void receiveBroadcastStationMessageReply(Context context, Intent intent) {
        super.receiveBroadcastStationMessageReply(context, intent);
        // A message reply does not rebuild the rows; it only redraws the current ones.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();

        // Once this fragment is truly visible again after a back-stack change, any running pull
        // refresh is ended and the rows are redrawn 500 ms later.
        if (isTrueVisible()) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshView.finishRefresh();
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    //初始化数据集
    public void initDataList() {
        // Rebuilds dataList from scratch. It is cleared first, then filled only if checkLogin
        // passes, in display order: a header row, spacer rows that carry only Height 15, and menu
        // rows with Icon and Name (the support row also has RightText). Example: a StationUser
        // gets 17 rows, and any other Role gets 15. When not logged in, the list stays empty and
        // is still pushed to the adapter, which blanks the menu.
        try {
            dataList.clear();
            if (user.checkLogin(fragmentManager)) {
                ContentValues userContentValues = user.detail();
                ContentValues contentValues;

                //顶部行
                contentValues = new ContentValues();
                contentValues.put("Name", "顶部行");
                dataList.add(contentValues);

                //间隔行
                contentValues = new ContentValues();
                contentValues.put("Height", "15");
                dataList.add(contentValues);

                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon2);
                contentValues.put("Name", "我的消息");
                dataList.add(contentValues);

                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon13);
                contentValues.put("Name", "用户设置");
                dataList.add(contentValues);

                //间隔行
                contentValues = new ContentValues();
                contentValues.put("Height", "15");
                dataList.add(contentValues);

                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon1);
                contentValues.put("Name", "水站信息");
                dataList.add(contentValues);

                // 配送员相关行只对水站用户显示
                if (userContentValues.getAsString("Role").equals("StationUser"))
                {
                    contentValues = new ContentValues();
                    contentValues.put("Icon", R.drawable.user_index_icon14);
                    contentValues.put("Name", "配送员管理");
                    dataList.add(contentValues);

                    contentValues = new ContentValues();
                    contentValues.put("Icon", R.drawable.user_index_icon16);
                    contentValues.put("Name", "招聘配送员");
                    dataList.add(contentValues);
                }

                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon4);
                contentValues.put("Name", "配送区域");
                dataList.add(contentValues);

                //间隔行
                contentValues = new ContentValues();
                contentValues.put("Height", "15");
                dataList.add(contentValues);

                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon8);
                contentValues.put("Name", "相关协议");
                dataList.add(contentValues);

                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon9);
                contentValues.put("Name", "投诉建议");
                dataList.add(contentValues);

                //关于我们
                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon12);
                contentValues.put("Name", "关于我们");
                dataList.add(contentValues);

                //客服中心
                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon15);
                contentValues.put("Name", "专属客服");
                contentValues.put("RightText", "投诉、咨询、业务办理都可以");
                dataList.add(contentValues);

                //间隔行
                contentValues = new ContentValues();
                contentValues.put("Height", "15");
                dataList.add(contentValues);

                //退出账户
                contentValues = new ContentValues();
                contentValues.put("Icon", R.drawable.user_index_icon11);
                contentValues.put("Name", "退出账户");
                dataList.add(contentValues);

                //间隔行
                contentValues = new ContentValues();
                contentValues.put("Height", "15");
                dataList.add(contentValues);

            }
            // The adapter is given the dataList it was created with, and notifyDataSetChanged
            // makes the ListView redraw with the new rows.
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_CANCELED is handled; each request code moves the photo
        // flow on by one step.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    try {
                        // The album pick returns a content URI in data, which goes straight to the
                        // crop step. If data is null, the call throws and the empty catch ends the
                        // flow silently.
                        startPhotoZoom(data.getData());
                    } catch (Exception e) {
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    try {
                        // The camera was told to write to IMAGE_FILE_NAME, so this step reads that
                        // file instead of anything in the result intent.
                        if (myFunc.hasSdcard()) {
                            File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                            startPhotoZoom(Uri.fromFile(tempFile));
                        } else {
                            dropHUD.showFailText("未找到存储卡，无法存储照片！");
                        }
                    } catch (Exception e) {
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // The cropped bitmap is in this intent's extras because startPhotoZoom set
                    // return-data to true.
                    if (data != null) {
                        try {
                            postUserPhoto(data);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    }

    /***
     * 头像点击
     */
    public void userPhotoClick(View view) {

        final String[] items = new String[]{"从相册选择", "新拍摄一张"};
        MyDialog.Builder builder = new MyDialog.Builder(myContext)
                .setTitle("请选择照片来源?")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            //from album
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        }

                        if (which == 1) {
                            //from camera
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without external storage no EXTRA_OUTPUT is set, and the camera
                            // branch of onActivityResult then shows the failure text instead of
                            // cropping.
                            if (myFunc.hasSdcard()) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                            }
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        }

                        // Either choice dismisses the dialog after its activity has been launched.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Asks a crop activity for a square 300 by 300 image, returned inline under
     * RESULT_REQUEST_CODE. If launching fails, the exception is dropped and the flow stops.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            // outputX,outputY 设置图片大小
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, RESULT_REQUEST_CODE);
        } catch (Exception e) {
        }

    }

    /**
     * Reads the cropped bitmap from the extras key data and encodes it as base64. It then posts
     * the bitmap with the session token, naming uploadCall by string as the reply handler. If
     * there are no extras, nothing is uploaded.
     */
    private void postUserPhoto(Intent picdata) {
        try {
            Bundle bundle = picdata.getExtras();
            if (bundle != null) {
                Bitmap bmp = bundle.getParcelable("data");
                ContentValues userContentValues = user.detail();
                ContentValues apiValues = new ContentValues();
                apiValues.put("MainUrl", "https://api.waterstation.example/");
                apiValues.put("LessUrl", "https://api.waterstation.example/");
                apiValues.put("ScriptPath", "api/user/PhotoUpload.php");
                apiValues.put("Token", userContentValues.getAsString("Token"));
                apiValues.put("UserPhoto", myFunc.bitmapToBase64(bmp));

                apiRequest.post(apiValues, "uploadCall");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the reply handling to myHandler. An empty reply is reported as a network failure.
     * Result 1 stores any returned RowUser and redraws the rows; -1 drops the stored user and runs
     * checkLogin again; any other value shows the server's Message. A reply without Result, or
     * text that fails to parse, is ignored.
     */
    public void uploadCall(ContentValues apiValues, final String returnText) {
        this.myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (returnText.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    JSONObject userJsonObject = jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(userJsonObject);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (jsonObject.getInt("Result") == -1) {//-1=Token失效
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException er) {
                    }
                } else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }


    /**
     * Shows a confirmation dialog only when logged in; only the positive button calls logout.
     */
    public void logoutOnClick() {
        if (user.isLogin()) {
            MyDialog.Builder builder = new MyDialog.Builder(myContext)
                    .setTitle("操作提示")
                    .setMessage("确认退出？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logout();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Clears the stored user and empties dataList, which leaves the menu blank until initDataList
     * runs again, for example on a login broadcast.
     */
    public void logout() {
        if (user.isLogin()) {
            user.clearUserDic();
            dataList.clear();
            adapter.notifyDataSetChanged();
            user.checkLogin(fragmentManager);
        }

    }

    /**
     * Does nothing while logged out. Otherwise it posts the token to the refresh script, and
     * refreshUserInfoCall receives the reply by name.
     */
    public void refreshUserInfo() {
        if (!user.isLogin()) {
            return;
        }
        try {
            ContentValues userContentValues = user.detail();
            ContentValues apiValues = new ContentValues();
            apiValues.put("MainUrl", "https://api.waterstation.example/");
            apiValues.put("LessUrl", "https://api.waterstation.example/");
            apiValues.put("ScriptPath", "api/user/Refresh.php");

            apiValues.put("Token", userContentValues.getAsString("Token"));

            apiRequest.post(apiValues, "refreshUserInfoCall");
            // Both this animation and the pull indicator are ended at the top of
            // refreshUserInfoCall, whatever the reply.
            loadingView.startAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * Handles replies the same way as uploadCall, except that loading state is cleared before the
     * reply is examined.
     */
    public void refreshUserInfoCall(ContentValues apiValues, final String returnText) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.finishRefresh();
                loadingView.stopAnimation();
                if (returnText.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(returnText);
                        if (jsonObject.has("Result")) {
                            if (jsonObject.getInt("Result") == 1) {
                                if (jsonObject.has("RowUser")) {
                                    JSONObject userJsonObject = jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(userJsonObject);
                                }
                                // Success only redraws, 500 ms after writeUserDic; the rows are
                                // not rebuilt, so a changed Role shows only after initDataList
                                // runs again.
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                }, 500);

                            } else if (jsonObject.getInt("Result") == -1) {//-1=Token失效
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            } else {
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } catch (JSONException er) {
                    }
                } else {
                    dropHUD.showNetworkFail();
                }
            }
        });
    }

    /**
     * Opening by link rebuilds the menu and then requests fresh user data; any exception from
     * either is dropped.
     */
    @Override
    public void openByLinkUrl(JSONObject paramDic) {
        super.openByLinkUrl(paramDic);

        try {
            initDataList();
            refreshUserInfo();
        } catch (Exception e) {
        }
    }

}
