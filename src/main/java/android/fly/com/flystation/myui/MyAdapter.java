/*
 * Adapts a list of ContentValues records to list rows and adds paging and filler rows around them.
 * Paging state lives in pageArr (ThisPage, TotalPage). isFirstLoad, hasNextPage and getCount read
 * it to decide how many rows exist. getView then picks the no-content, "more", blank or content
 * layout for each position, and getTruePosition maps a row back to its record. Subclasses supply
 * real content rows through getContentCellView. setList and setPageArrDefault change the state
 * from outside.
 */
package android.fly.com.flystation.myui;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.imageloader.ImageLoader;
import android.fly.com.flystation.inc.MyFunction;
import android.fly.com.flystation.mode.User;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MyAdapter extends BaseAdapter
{
    public Context myContext = null;
    public MyFragment callObject = null;
    public LayoutInflater mInflater = null;
    public MyFunction myFunc = null;
    public User user = null;
    public ImageLoader imageLoader = null;
    public List<ContentValues> recordList = null;
    public ContentValues pageArr = null;
    /**
     * When true, every record sits between blank spacer rows: even positions are spacers and odd
     * positions are records.
     */
    public Boolean hasBlankCell = false;
    public int tag = -1;

    //外部赋值
    public void setList(List<ContentValues> recordList) {
        this.recordList = recordList;
    }
    /**
     * Marks the data as one complete page, so isFirstLoad becomes false and hasNextPage false. If
     * recordList is null the exception is swallowed and pageArr stays as it was.
     */
    public void setPageArrDefault() {
        try {
            ContentValues clearPageArr = new ContentValues();
            clearPageArr.put("TotalCount",recordList.size());
            clearPageArr.put("ThisPage","1");
            clearPageArr.put("TotalPage","1");
            this.pageArr = clearPageArr;
        }catch (Exception ex){}
    }

    //初始化
    public MyAdapter(Context context,List<ContentValues> list){
        myContext = context;
        recordList = list;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myFunc = new MyFunction();
        user = new User(myContext);
        imageLoader = myFunc.getImageLoader(context);
    }

    /**
     * Until pageArr holds ThisPage the list counts as not loaded, and getCount reports zero rows.
     */
    public Boolean isFirstLoad() {
        try {
            if(pageArr != null && pageArr.containsKey("ThisPage")) {
                return false;
            }
        }catch (Exception ex){}

        return true;
    }
    public Boolean hasNextPage() {
        try {
            // ThisPage and TotalPage may be stored as strings, which getAsInteger converts. Paging
            // also stops once 500 records are held.
            if (pageArr != null && pageArr.getAsInteger("ThisPage") < pageArr.getAsInteger("TotalPage") && recordList.size() < 500) {
                return true;
            }
        }catch (Exception ex){}

        return false;
    }
    public Boolean hasBlankCell() {
        try {
            return hasBlankCell;
        }catch (Exception ex){}

        return false;
    }
    public int getThisPage() {
        try {
            if (pageArr != null) {
                return pageArr.getAsInteger("ThisPage");
            }
        }catch (Exception ex){}

        return 1;
    }
    public int getNextPage() {
        try {
            if (pageArr != null) {
                // Capped at TotalPage, e.g. ThisPage 3 of 3 gives 3 again rather than 4.
                return Math.min(pageArr.getAsInteger("ThisPage")+1,pageArr.getAsInteger("TotalPage"));
            }
        }catch (Exception ex){}

        return 1;
    }
    public int getTruePosition(int position) {
        try {
            if (hasBlankCell) {
                // Spacer rows interleave records, e.g. rows 1, 3 and 5 map to records 0, 1 and 2.
                // Integer division sends row 0 to record 0 as well.
                return (position - 1) / 2;
            }
        }catch (Exception ex){}

        return position;
    }
    @Override
    public int getCount() {
        if(isFirstLoad()) {
            return 0;
        }else if(hasBlankCell()) {
            // With spacers, 3 records give 7 rows: blank, record, blank, record, blank, record,
            // blank. The last blank is drawn as the "more" row when a next page exists.
            return recordList.size()*2+1;
        }else if (hasNextPage()) {
            return recordList.size()+1;
        }else if(recordList.size() == 0) {
            // One row is kept for the no-content cell when a loaded list is empty and no page
            // follows.
            return 1;
        }else {
            return recordList.size();
        }
    }

    @Override
    public ContentValues getItem(int position) {
        try {
            return recordList.get(getTruePosition(position));
        }catch (Exception ex){
            return null;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        if(hasBlankCell) {
            // Only record rows take clicks; spacer, "more" and no-content rows stay disabled.
            if(position % 2 == 1 && recordList.size() > 0) {
                return true;
            }else {
                return false;
            }
        }else {
            if(position < recordList.size() && recordList.size() > 0) {
                return true;
            }else {
                return false;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final int row = position;
        try {
            View rowView = null;
            if(this.getCount() == 1 && recordList.size() == 0) {
                rowView = mInflater.inflate(R.layout.public_cell_nocontent, parent, false);
            }else if(hasNextPage() && (((hasBlankCell && row == recordList.size()*2) || (!hasBlankCell && row == recordList.size())))) {
                rowView = mInflater.inflate(R.layout.public_cell_more, parent, false);
            }else if(hasBlankCell && row % 2 == 0){
                // Spacers are inflated fresh each time rather than recycled, and get 15dp top
                // padding.
                convertView = mInflater.inflate(R.layout.public_cell_blank, parent, false);
                convertView.setPadding(0, myFunc.dip2px(myContext,15),0,0);
                rowView = convertView;
            }else {
                rowView = getContentCellView(position, convertView, parent);
            }
            return rowView;
        }catch (Exception ex){
            System.out.println("MyAdapter Exception:"+ex);
            // On failure the recycled view, which may be null, is handed back.
            return convertView;
        }
    }

    /**
     * Default content row; subclasses override this to fill in record data.
     */
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        return mInflater.inflate(R.layout.public_cell_default, parent, false);
    }

    //检测并写入数组
    public void checkAndWriteToArr(List<ContentValues> arr,ContentValues data) {
        try {
            for(int i = 0;i<arr.size();i++) {
                // Records are matched by their ID values, and a match means data is not added. If
                // an existing entry has no ID the comparison throws, the error is printed and
                // nothing is added.
                if(arr.get(i).getAsInteger("ID").equals(data.getAsInteger("ID"))) {
                    return;
                }
            }
            arr.add(data);
        }catch (Exception ex) {
            System.out.println("checkAndWriteToArr Exception:"+ex);
        }

    }
}
