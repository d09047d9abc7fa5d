/*
 * Shows a form for adding or changing one bucket record of a member and posts it to the server.
 * onActivityCreated builds or keeps memberOrderBucketValues, binds the views and listeners, and
 * calls initData to copy member, address and worker from that map into the labels. Whenever the
 * back stack changes and this form is on top again, initData redraws from the map, so the labels
 * follow whatever it holds then. submitButtonOnClick validates, confirms and posts, and
 * submitDataCall handles the reply on myHandler, closing the form on success.
 */
package android.fly.com.flystation.member;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.fly.com.flystation.R;
import android.fly.com.flystation.widgets.myui.MyDialog;
import android.fly.com.flystation.myui.MyFragment;
import android.fly.com.flystation.station.StationWorkerSearchList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONObject;

public class MemberOrderBucketForm extends MyFragment {
    private Button submitButton=null;
    private TextView memberTextView=null;
    private TextView memberAddressTextView=null;
    private EditText quantityEditText =null;
    private TextView stationWorkerTextView=null;

    private LinearLayout memberLinearLayout=null;
    private LinearLayout memberAddressLinearLayout=null;
    private LinearLayout stationWorkerLinearLayout=null;
    private RadioGroup typeGroup=null;

    /**
     * Record ID sent with the request; it stays 0 for a new record and is set by the list before
     * opening the form to change a row.
     */
    public int ID=0;
    /**
     * Either "add" or "change"; it picks the navigation title and is posted as the op parameter,
     * so the server decides between insert and update from it.
     */
    public String op="add";

    /**
     * The single source for initData and for the submitted values; when opened from the list to
     * change a row, this is that row's own map.
     */
    public ContentValues memberOrderBucketValues =null;
    /**
     * memberID is filled from the arguments only when the map is built here, and it is what the
     * address search receives.
     */
    public int proMemberID=0,memberID=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.member_order_bucket_form,container,false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on first start, so values picked in child screens survive a return to this
        // fragment. In "change" mode the list has already set memberOrderBucketValues, which is
        // kept; otherwise a new one is built from the arguments and the logged-in worker.
        if(isFirstStart){
            // The logged-in worker becomes the default delivery worker, so a new record already
            // passes the worker check in submit without a pick.
            ContentValues user=this.user.detail();

            if(memberOrderBucketValues ==null){
            // The add path needs arguments to be present; without a MemberID key the record's
            // member stays 0.
            Bundle parentBundle=getArguments();
            if(parentBundle.containsKey("MemberID")){
                memberID=parentBundle.getInt("MemberID");
            }

            memberOrderBucketValues =new ContentValues();
            memberOrderBucketValues.put("MemberID",memberID);
            // MemberAddressID starts at 0 so that submit refuses the record until an address has
            // been chosen.
            memberOrderBucketValues.put("MemberAddressID",0);
            // Type starts as the integer 0; the radio listener later stores the strings "0" or
            // "1", and getAsInteger in submit turns either form back into a number.
            memberOrderBucketValues.put("Type",0);
            memberOrderBucketValues.put("StationWorkerID",user.getAsInteger("ID"));
            memberOrderBucketValues.put("StationWorkerName",user.getAsString("Name"));
            memberOrderBucketValues.put("StationWorkerMobile",user.getAsString("Mobile"));
            memberOrderBucketValues.put("StationID",user.getAsInteger("StationID"));
            }
        }

        if(op.equals("add")){
            setNavigationTitle("新增空桶记录");
        }else if(op.equals("change")){
            setNavigationTitle("编辑空桶记录");
        }
        setBackButtonDefault();

        memberTextView=(TextView)findViewById(R.id.CellMember);
        memberAddressTextView=(TextView)findViewById(R.id.CellMemberAddress);
        quantityEditText =(EditText)findViewById(R.id.CellQuantity);
        stationWorkerTextView=(TextView)findViewById(R.id.CellStationWorker);

        typeGroup=(RadioGroup)findViewById(R.id.TypeGroup);
        final RadioButton TypeRadioButton0=(RadioButton)findViewById(R.id.TypeRadioButton0);
        final RadioButton TypeRadioButton1=(RadioButton)findViewById(R.id.TypeRadioButton1);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button id is compared on its own; a check on any other id leaves Type as it
                // was.
                if (TypeRadioButton0.getId() == checkedId) {
                    memberOrderBucketValues.put("Type","0");
                }
                if (TypeRadioButton1.getId() == checkedId) {
                    memberOrderBucketValues.put("Type","1");
                }
            }
        });

        memberAddressLinearLayout=(LinearLayout)findViewById(R.id.CellMemberAddressLinearLayout);
        memberAddressLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address search gets memberID as an int argument, so it can offer addresses
                // of this member.
                Bundle bundle = new Bundle();
                bundle.putInt("MemberID",memberID);
                MemberAddressSearchList memberAddressSearchList= new MemberAddressSearchList();
                startFragment(memberAddressSearchList,bundle);
            }
        });

        memberLinearLayout=(LinearLayout)findViewById(R.id.CellMemberLinearLayout);

        stationWorkerLinearLayout=(LinearLayout)findViewById(R.id.CellStationWorkerLinearLayout);
        stationWorkerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The worker search is started with no arguments.
                StationWorkerSearchList stationWorkerSearchList= new StationWorkerSearchList();
                startFragment(stationWorkerSearchList);
            }
        });

        // initData needs the views bound above, so it runs only after every findViewById; the null
        // check skips it when no map exists.
        if(memberOrderBucketValues !=null){
            initData();
        }

        submitButton=(Button)findViewById(R.id.SubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitButtonOnClick();
            }
        });
    }

    /**
     * Hides the soft keyboard through the quantity field's window token and drops its focus; when
     * the field was never bound nothing happens.
     */
    public void hiddenKeyboard(){
        InputMethodManager inputManger = (InputMethodManager)myContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(quantityEditText !=null){
            inputManger.hideSoftInputFromWindow(quantityEditText.getWindowToken(), 0);
            quantityEditText.clearFocus();
        }
    }
    @Override
    public void onDestroy() {
        // The keyboard is hidden before the fragment is destroyed, while the quantity field is
        // still reachable.
        this.hiddenKeyboard();
        super.onDestroy();
    }

    @Override
    public void onFragmentManagerBackStackChanged() {
        super.onFragmentManagerBackStackChanged();
        if(isTrueVisible()==true){
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }, 500);
        }
    }

    /**
     * Only labels whose keys exist are overwritten, so a missing key keeps the earlier text. Name
     * and mobile are joined with a space: MemberName "A" and MemberMobile "100" show "A 100", and
     * a missing mobile shows "A null". Any exception is printed and the remaining labels are left
     * as they are.
     */
    public void initData(){
        try{
            if(memberOrderBucketValues.containsKey("MemberName")){
                memberTextView.setText(memberOrderBucketValues.getAsString("MemberName")+" "+memberOrderBucketValues.getAsString("MemberMobile"));
            }
            if(memberOrderBucketValues.containsKey("MemberAddress")){
                memberAddressTextView.setText(memberOrderBucketValues.getAsString("MemberAddress"));
            }
            if(memberOrderBucketValues.containsKey("StationWorkerName")){
                stationWorkerTextView.setText(memberOrderBucketValues.getAsString("StationWorkerName")+" "+memberOrderBucketValues.getAsString("StationWorkerMobile"));
            }
            // The placeholder is set only when the address label still holds an empty String after
            // the copy above.
            if(memberAddressTextView.getText().equals("")){
                memberAddressTextView.setText("请选择");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Checks run in the order address, quantity, worker and stop at the first failure with a
     * message. Quantity is only checked for being non-empty; its text is sent exactly as typed.
     */
    public void submitButtonOnClick() {
        this.hiddenKeyboard();

        if(memberOrderBucketValues.getAsInteger("MemberAddressID")==0){
            dropHUD.showFailText("请选择用户地址！");
            return;
        }
        if(quantityEditText.getText().length()==0){
            dropHUD.showFailText("请输入数量！");
            return;
        }
        if(memberOrderBucketValues.getAsInteger("StationWorkerID")==0){
            dropHUD.showFailText("请选择送水员！");
            return;
        }
        
        final ContentValues user=this.user.detail();
        ContentValues requestDataDic =new ContentValues();
        requestDataDic.put("MainUrl", "https://api.watershop.example/");
        requestDataDic.put("LessUrl", "https://api.watershop.example/");
        requestDataDic.put("ScriptPath", "api/member/MemberOrderBucketOperation.php");
        requestDataDic.put("Token", user.getAsString("Token"));

        // op and ID tell the server whether to insert or update; ID is 0 for a new record.
        requestDataDic.put("op", op);
        requestDataDic.put("ID", ID);

        requestDataDic.put("MemberID", memberOrderBucketValues.getAsInteger("MemberID"));
        requestDataDic.put("MemberAddressID", memberOrderBucketValues.getAsInteger("MemberAddressID"));
        // Read with getAsInteger, so a "1" stored as text by the radio listener is sent as the
        // number 1.
        requestDataDic.put("Type", memberOrderBucketValues.getAsInteger("Type"));
        requestDataDic.put("Quantity", quantityEditText.getText().toString());
        requestDataDic.put("StationWorkerID", memberOrderBucketValues.getAsInteger("StationWorkerID"));

        // The request map is filled before the dialog opens, so only the values at the moment of
        // the tap are sent, and only the positive button posts them.
        new MyDialog.Builder(myContext)
                .setTitle("操作提示")
                .setMessage("确认保存？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadingView.startAnimation();
                        // The second argument names the callback; the reply is expected at
                        // submitDataCall below, which has the matching parameters.
                        apiRequest.post(requestDataDic,"submitDataCall");
                    }
                })
                .create().show();
    }

    /**
     * Runs its work on myHandler. An empty reply counts as a network failure and a body without
     * Result does nothing. Result 1 stores any RowUser, flags the calling screen to reload and
     * closes the form; -1 clears the stored user and starts the login check; any other value shows
     * the server's Message.
     */
    public void submitDataCall(final ContentValues callDic, final String returnText){
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    if(loadingView.isStarting==true){
                        loadingView.stopAnimation();
                    }
                    if(returnText.length()!=0){
                        JSONObject jsonObject = new JSONObject(returnText);
                        if(jsonObject.has("Result")){
                            if(jsonObject.getInt("Result")==1){
                                if(jsonObject.has("RowUser")){
                                    JSONObject jsonObjectRow=jsonObject.getJSONObject("RowUser");
                                    user.writeUserDic(jsonObjectRow);
                                }

                                // Without a fromFragment the form stays open after a successful
                                // save.
                                if(fromFragment!=null){
                                    fromFragment.isNeedToRefresh =true;
                                    closeFragment();
                                }
                            }
                            else if(jsonObject.getInt("Result")==-1) {
                                user.clearUserDic();
                                user.checkLogin(fragmentManager);
                            }
                            else{
                                dropHUD.showFailText(jsonObject.getString("Message"));
                            }
                        }
                    } else {
                        dropHUD.showNetworkFail();
                    }
                }catch(Exception ex){
                    // Parse errors are only printed; the loading view was already stopped at the
                    // start of the run.
                    System.out.println("submitDataCall Exception:" + ex);
                }
            }
        });
    }
}
