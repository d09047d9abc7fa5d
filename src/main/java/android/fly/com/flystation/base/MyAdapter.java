/*
 * A ListView adapter over a list of ContentValues rows that shows paged results, optional blank
 * spacer rows, an empty-state cell and a trailing "more" cell. Paging state lives in pageArr:
 * until it holds ThisPage, getCount returns 0, so callers set it from a response or call
 * setPageArrDefault before anything shows. getCount, getView, isEnabled and getItem share one
 * position layout: with hasBlankCell, even positions are blanks and odd ones content, mapped back
 * by getTruePosition; without it, positions map directly and one extra slot at the end is the more
 * cell. Subclasses override getContentCellView to build content rows.
 */
package android.fly.com.flystation.base;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

@Deprecated
public class MyAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public Context myContext;
    public Fragment callObject = null;
    public List<ContentValues> recordList;
    /**
     * Paging record read through the keys ThisPage and TotalPage; null means first load, which
     * keeps the list empty.
     */
    public ContentValues pageArr = null;
    /**
     * When true, n records take 2n+1 positions, starting and ending with a blank.
     */
    public Boolean hasBlankCell = false ;   //是否隔一个空白格子

    public int tag = -1;

    //根据List和最后的分页数组构造适配器
    public MyAdapter(Context context, List<ContentValues> list)
    {
        myContext = context;
        recordList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setList(List<ContentValues> list){
        // Only swaps the reference; pageArr is untouched and the view is not notified, so callers
        // follow with notifyDataSetChanged.
        recordList =list;
    }

    //在没有调用接口之前，先随意构造一个没有下级页面的分页数组，否则是没办法显示的
    public void setPageArrDefault()
    {
        // Declares a single page, so hasNextPage is false and no more cell appears; if recordList
        // is null the exception is swallowed and pageArr keeps its old value.
        try{
            ContentValues dic = new ContentValues();
            dic.put("TotalCount", recordList.size());
            dic.put("ThisPage", "1");
            dic.put("TotalPage", "1");
            this.pageArr = dic;
        }catch (Exception e) {
        }
    }
    //初始加载过程中，不显示提示语（例如：暂时没有符合条件的数据，请更换其他条件进行查询！），下方更多按钮   这两个显示以0为准
    public Boolean isFirstLoad(){
        try{

            // Only the presence of ThisPage matters, not its value.
            if (this.pageArr != null && this.pageArr.containsKey("ThisPage"))
            {
                return false;
            }
        }catch (Exception e) {
        }
        return true;
    }
    //是否还有下级页面    当前页面不是最后一页，个数不超过最大值时，为真，告诉框架显示下方更多按钮
    public Boolean hasNextPage(){
        try{

            // Missing keys unbox null and throw, which is caught as false; e.g. ThisPage 2,
            // TotalPage 5 and 40 rows gives true, but 500 loaded rows gives false even with pages
            // left.
            if (this.pageArr != null && this.pageArr.getAsInteger("ThisPage")< this.pageArr.getAsInteger("TotalPage") && recordList.size() < 500)
            {
                return true;
            }
        }catch (Exception e) {
        }
        return false;
    }
    //是否需要增加中间空白行
    public Boolean hasBlankCell(){
        return hasBlankCell;
    }
    //获取当前页面
    public int getThisPage(){
        try{
            if (this.pageArr != null)
            {
                return this.pageArr.getAsInteger("ThisPage");
            }
        }catch (Exception e) {
        }
        return 1;
    }
    //获取下一页页码
    public int getNextPage(){
        int nextPage = 1;
        try{
            if (this.pageArr != null)
            {
                // Clamped to TotalPage: ThisPage 3 of 3 returns 3, so on the last page the same
                // page is requested again.
                nextPage =Math.min(pageArr.getAsInteger("ThisPage")+1, pageArr.getAsInteger("TotalPage"));
            }
        }catch (Exception e) {
        }
        return nextPage;
    }

    //获取真实的行号（除空白行）
    public int getTruePosition(int position)
    {
        int true_position = position;
        try{
            if (hasBlankCell)
            {
                // Odd positions 1, 3, 5 map to rows 0, 1, 2; even blank positions also map (0
                // gives 0, since -1/2 truncates to 0).
                true_position =(position-1)/2;
            }

        }catch (Exception e) {
        }
        return true_position;
    }

    @Override
    public int getCount() {
        int count =0;
        if (isFirstLoad())
        {
            //初始加载过程中，不显示提示语（例如：暂时没有符合条件的数据，请更换其他条件进行查询！），下方更多按钮
            count =0;
        }
        else {
            if (hasBlankCell())
            {
                //空白格子与内容交替出现，另加一个空白行
                count =(recordList.size()*2+1);
            }
            else {
                //会多加一个“更多”按钮，如果没有下个页面，就直接显示个数就行了，否则要加1个
                count =hasNextPage()?(recordList.size()+1):((recordList.size()==0)?1:recordList.size());
            }
        }
        return count;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ContentValues getItem(int position) {
        ContentValues item = null;
        try{
            //注意position会大于实际数据条数
            int true_position = getTruePosition(position);
            // Positions past the data, such as the more cell, throw IndexOutOfBounds and yield
            // null.
            item =recordList.get(true_position);
        }catch (Exception e) {
            //越界时返回空
            item =null;
        }
        return item;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enabled =false;
        if (hasBlankCell)
        {
            if (position%2 ==1 && recordList.size()>0)
            {
                //只有在有数据时，内容格子才可以点击
                enabled =true;
            }
        }
        else {
            // The more cell at position size and the empty-state cell are not clickable.
            if (position < recordList.size() && recordList.size()>0)
            {
                //只有在有数据时，内容行才可以点击
                enabled =true;
            }
        }
        return enabled;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View tag = convertView;
        try
        {
            // Holds in both modes when there are no records and no next page, since 0*2+1 is also
            // 1.
            if (getCount() == 1 && recordList.size() == 0)
            {
                tag = mInflater.inflate(R.layout.public_cell_nocontent, parent, false);
            }
            else {
                if ((hasNextPage() && hasBlankCell && position ==recordList.size()*2)
                        || (hasNextPage() && hasBlankCell==false && position ==recordList.size()))
                {
                    //下方增加一个新的更多按钮，点击以后加载下一页
                    tag =mInflater.inflate(R.layout.public_cell_more, parent, false);
                }
                else {
                    //正常内容
                    if (hasBlankCell && position%2 ==0)
                    {
                        //空白行
                        tag =mInflater.inflate(R.layout.public_cell_blank, parent, false);
                        tag.setPadding(0,SizeUtils.dp2px(15),0,0);
                    }
                    else {
                        // The raw position is passed, so overrides map it through getTruePosition
                        // or getItem.
                        tag=getContentCellView(position, convertView, parent);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // On any exception the incoming convertView, possibly null, is returned.
            System.out.println("MyAdapter Exception:"+e);
        }
        return tag;
    }
    public View getContentCellView(int position, View convertView, ViewGroup parent)
    {
        // Ignores convertView and inflates a fresh view on every call.
        View tag =mInflater.inflate(R.layout.public_cell_default, parent, false);
        return tag;
    }

    /**
     * 检查数据是否存在,不存在的话添加
     * @param arr
     * @param dic
     */
    public void checkAndWriteToArr(List<ContentValues> arr,ContentValues dic)
    {
        try{
            for (int i = 0; i < arr.size(); i++) {
                ContentValues item = arr.get(i);
                // A row without an ID throws on unboxing and dic is not added; a dic without an ID
                // never matches, so it is appended.
                if (item.getAsInteger("ID").equals(dic.getAsInteger("ID")))
                {
                    //已经存在 不允许重复写入
                    return;
                }
            }
            arr.add(dic);
        }
        catch(Exception e){
            System.out.println("checkAndWriteToArr Exception:"+e);
        }
    }

}
