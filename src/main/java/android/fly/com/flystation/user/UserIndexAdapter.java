/*
 * Builds the rows of the user index list from a list of ContentValues. Each row picks one of three
 * layouts by its keys: a profile header row whose Name is 顶部行, a blank spacer row that carries a
 * Height, or an ordinary menu row with Icon, Name and an optional RightText. isEnabled uses the
 * same key tests so the header and spacers cannot be selected. The header and the message row also
 * read live data from user.detail() and user.stationDetail(), and the header's photo button
 * forwards its clicks to callObject.
 */
package android.fly.com.flystation.user;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.myui.MyAdapter;
import android.fly.com.flystation.myui.RoundImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class UserIndexAdapter extends MyAdapter{

  public UserIndexAdapter(Context context,List<ContentValues> list){
    super(context,list);
  }

  @Override
  public boolean isEnabled(int position){
    try{
      ContentValues rowDic=getItem(position);

      if(rowDic.containsKey("Height")){
        return false;
      }else if(rowDic.containsKey("Name")&&rowDic.getAsString("Name").equals("顶部行")){
        return false;
      }

    }catch(Exception e){
      System.out.println( "is enable " + e);
    }
    return true;
  }

  @Override
  public View getContentCellView(int position,View convertView,ViewGroup parent){
    ContentValues listDic=getItem(position);
    if(listDic.containsKey("Name")&&listDic.getAsString("Name").equals("顶部行")){
      convertView=mInflater.inflate(R.layout.user_index_cell_top,parent,false);
    }else if(listDic.containsKey("Height")){
      convertView=mInflater.inflate(R.layout.public_cell_blank,parent,false);
    }else{
      convertView=mInflater.inflate(R.layout.user_index_cell,parent,false);
    }

    try{
      ContentValues userDic=user.detail();
      ContentValues stationDic=user.stationDetail();
      if(listDic.containsKey("Name")&&listDic.getAsString("Name").equals("顶部行")){
        RoundImageView imageView=(RoundImageView)convertView.findViewById(R.id.CellUserPhotoImage);
        // The header fields are filled only when the photo view exists in the inflated layout. The
        // mobile mask keeps the first three characters and everything from index 7, so 12345678901
        // shows as 123****8901. A UserName shorter than 7 characters throws, and the catch below
        // leaves the rest of the header unset.
        if(imageView!=null){
          if(userDic.getAsString("Photo").length()>10){
            imageLoader.displayImage(imageView,"https://backend.watersupply.example/" + userDic.getAsString("Photo"),R.drawable.image_default);
          }
          ((TextView)convertView.findViewById(R.id.CellName)).setText(userDic.getAsString("Name"));
          // mask the middle four digits of the mobile number
          String mobile=userDic.getAsString("UserName");
          ((TextView)convertView.findViewById(R.id.CellMobile)).setText(mobile.substring(0,3)+"****"+mobile.substring(7));
          ((TextView)convertView.findViewById(R.id.CellStationName)).setText(stationDic.getAsString("Name"));
        }

        ((Button)convertView.findViewById(R.id.CellUserPhotoButton)).setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View view){
            myFunc.callMethod(callObject,"userPhotoClick",view);
          }
        });

      }else if(listDic.containsKey("Height")){
        int padding=myFunc.dip2px(myContext,listDic.getAsInteger("Height"));
        convertView.setPadding(0,padding,0,0);
      }else{
        ImageView imageView=(ImageView)convertView.findViewById(R.id.CellImage);
        if(imageView!=null&&listDic.getAsInteger("Icon")!=null){
          imageView.setImageResource(listDic.getAsInteger("Icon"));
          ((TextView)convertView.findViewById(R.id.CellTitle)).setText(listDic.getAsString("Name"));
        }

        if(listDic.containsKey("RightText")&&listDic.getAsString("RightText")!=""){
          ((TextView)convertView.findViewById(R.id.CellRightText)).setText(listDic.getAsString("RightText"));
        }

        if(listDic.containsKey("Name")&&listDic.getAsString("Name").equals("我的消息")){
          // The unreplied-message badge appears only for a count above zero. If the station data
          // lacks the count, getAsInteger returns null and unboxing it throws, which the catch
          // absorbs.
          if(stationDic.getAsInteger("StationMessageNoReplyCount")>0){
            TextView textView=(TextView)convertView.findViewById(R.id.CellRightMessage);
            textView.setText(stationDic.getAsInteger("StationMessageNoReplyCount") + "");
            textView.setVisibility(View.VISIBLE);
          }
        }
      }
    }catch(Exception e){
      System.out.println(e);
    }

    return convertView;
  }

}
