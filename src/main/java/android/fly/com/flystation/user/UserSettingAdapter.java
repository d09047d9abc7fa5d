/*
 * Draws the rows of UserSetting, choosing each cell's layout and right-hand control from the row's
 * keys and its Name. Spacer rows get a blank cell. Switch rows read their state from the stored
 * user or station data and report changes back to callObject by method name. The volume row drives
 * the music stream volume directly through AudioManager.
 */
package android.fly.com.flystation.user;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.myui.SwitchButton;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

public class UserSettingAdapter extends MyAdapter {

    /**
     * Obtained once in the constructor and shared by the seek bar of every volume row.
     */
    public AudioManager mAudioManager;

    public UserSettingAdapter(Context mContext,List<ContentValues> dataList) {
        super(mContext,dataList);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only rows carrying a Clickable key are enabled, so spacers and switch rows ignore list taps.
     * A failed lookup counts as disabled.
     */
    @Override
    public boolean isEnabled(int position) {
        try {
            ContentValues contentValues = getItem(position);
            if(contentValues != null && contentValues.containsKey("Clickable")){
                return true;
            }
        }
        catch (Exception e){}
        return false;
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        try {
            ContentValues contentValues = getItem(position);
            ContentValues userValues = user.detail();

            ContentValues stationValues = user.stationDetail();

            // A spacer's height is made with padding: the Height value, 15 in UserSetting, is
            // converted by dip2px from dp to pixels and applied as top padding.
            if(contentValues.containsKey("Height")){//空白单元格
                convertView = mInflater.inflate(R.layout.public_cell_blank, parent, false);
                convertView.setPadding(0,myFunc.dip2px(myContext,contentValues.getAsInteger("Height")),0,0);
            }
            else {//常规单元格
                convertView = mInflater.inflate(R.layout.user_setting_cell, parent, false);
                TextView titleTxt = (TextView) convertView.findViewById(R.id.CellTitle);
                titleTxt.setText(contentValues.getAsString("Name"));//标题文字

                ImageView accessoryImg = (ImageView) convertView.findViewById(R.id.CellAccessory);//单元格辅助箭头
                // The arrow is hidden by default and shown only for Clickable rows.
                accessoryImg.setVisibility(View.INVISIBLE);
                if(contentValues.containsKey("Clickable")){
                    accessoryImg.setVisibility(View.VISIBLE);
                }

                if(contentValues.containsKey("Value")){//右侧文字
                    TextView rTextView = (TextView) convertView.findViewById(R.id.CellRightText);
                    rTextView.setText(contentValues.getAsString("Value"));
                    rTextView.setPadding(0,0, myFunc.dip2px(myContext,18),0);
                }

                if(contentValues.getAsString("Name").equals("抢单模式")){
                    // Only the StationUser role gets a working switch. Other roles see the text 开启
                    // or 关闭 taken from the station's VieOrder value.
                    if(userValues.getAsString("Role").equals("StationUser")){
                        SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.CellRightSwitchButton);
                        switchButton.setVisibility(View.VISIBLE);
                        // The checked state is set before the listener is attached, so drawing a
                        // row never triggers a server request.
                        switchButton.setChecked(stationValues.getAsInteger("VieOrder") == 1);
                        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Calls vieOrderClick on the fragment by name, so the string must
                                // match that public method.
                                myFunc.callMethod(callObject, "vieOrderClick", buttonView);
                            }
                        });
                    }
                    else {
                        TextView rTextView = (TextView) convertView.findViewById(R.id.CellRightText);
                        rTextView.setText(stationValues.getAsInteger("VieOrder") == 1 ? "开启":"关闭");
                    }
                }

                if(contentValues.getAsString("Name").equals("震动提醒")) {
                    SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.CellRightSwitchButton);
                    switchButton.setVisibility(View.VISIBLE);
                    // ShakeRemind and IsWechatNotify come from user.detail(), while VieOrder above
                    // comes from stationDetail().
                    switchButton.setChecked(userValues.getAsInteger("ShakeRemind") == 1);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            myFunc.callMethod(callObject, "shakeRemindClick", buttonView);
                        }
                    });
                }
                if(contentValues.getAsString("Name").equals("微信通知")) {
                    SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.CellRightSwitchButton);
                    switchButton.setVisibility(View.VISIBLE);
                    switchButton.setChecked(userValues.getAsInteger("IsWechatNotify") == 1);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            myFunc.callMethod(callObject, "isWechatNotifyClick", buttonView);
                        }
                    });
                }

                if(contentValues.getAsString("Name").equals("音量调节")){
                    SeekBar seekBar = (SeekBar) convertView.findViewById(R.id.CellSeekBar);
                    // The bar's range is the music stream's own volume scale, so progress equals
                    // volume steps. For example, a max of 15 and a current volume of 7 put the
                    // thumb just under halfway. The progress is set before the listener is
                    // attached, so drawing the row does not change the volume.
                    seekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    seekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        // Every progress change sets the music volume immediately. Flag 0 applies
                        // it without asking the system to show its volume panel.
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean bl) {
                            //设置当前音量
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {}
                    });

                }
            }
        }
        catch (Exception e){
            // On failure, the view assigned so far is returned, which may still be the caller's
            // convertView.
            System.out.println("UserSettingAdapter Exception:" + e);
        }

        return convertView;
    }
}
