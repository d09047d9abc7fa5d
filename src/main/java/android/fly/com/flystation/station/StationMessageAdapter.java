/*
 * Draws each station message row as a cell showing its title, publish date and handled status,
 * styled from the row's HasReply, TitleColor and TitleType fields. getContentCellView reuses a
 * recycled view only when its tag is this adapter's ViewHolder; otherwise it inflates a new cell
 * and caches its three text views in a fresh holder. Each call then fills the cell from scratch.
 */
package android.fly.com.flystation.station;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.mode.ArticleRead;
import android.fly.com.flystation.myui.MyAdapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class StationMessageAdapter extends MyAdapter
{
    public ArticleRead articleRead = null;

    public StationMessageAdapter(Context context, List<ContentValues> list)
    {
        super(context, list);

        articleRead = new ArticleRead(context);
    }

    /****************************************************************
     * 列表代码
     ****************************************************************/
    class ViewHolder
    {
        /**
         * Cached lookups of the cell's three TextViews so a recycled cell skips findViewById.
         */
        TextView cellTitle;
        TextView cellPubDate;
        TextView cellReply;
    }

    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            ViewHolder holder;
            // The tag must be exactly a ViewHolder; a recycled view carrying any other tag, or
            // none, is replaced by a freshly inflated cell.
            if (convertView == null || convertView.getTag() == null || !convertView.getTag().getClass().equals(ViewHolder.class))
            {
                convertView = mInflater.inflate(R.layout.station_message_list_cell, parent, false);
                holder = new ViewHolder();
                holder.cellTitle = (TextView) convertView.findViewById(R.id.CellTitle);
                holder.cellPubDate = (TextView) convertView.findViewById(R.id.CellPubDate);
                holder.cellReply = (TextView) convertView.findViewById(R.id.CellReply);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            try
            {
                // 标题
                holder.cellTitle.setTextColor(myContext.getResources().getColor(R.color.darkGrayColor));
                ContentValues rowValues = getItem(position);

                // The color was reset to dark gray above because a recycled cell keeps the
                // previous row's color. Handled rows then become light gray; otherwise a
                // TitleColor containing '#' is parsed, and a malformed value throws into the inner
                // catch.
                if (rowValues.getAsInteger("HasReply") == 1)
                {
                    holder.cellTitle.setTextColor(myContext.getResources().getColor(R.color.lightGrayColor));
                }
                else if (rowValues.getAsString("TitleColor").indexOf("#") != -1)
                {
                    holder.cellTitle.setTextColor(Color.parseColor(rowValues.getAsString("TitleColor")));
                }
                // B takes precedence over I, so "BI" renders bold only; the plain branch resets a
                // recycled cell's typeface.
                if (rowValues.getAsString("TitleType").indexOf("B") != -1)
                {
                    holder.cellTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                else if (rowValues.getAsString("TitleType").indexOf("I") != -1)
                {
                    holder.cellTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
                else
                {
                    holder.cellTitle.setTypeface(Typeface.DEFAULT);
                }
                holder.cellTitle.setText(rowValues.getAsString("Title"));

                // 发布时间
                holder.cellPubDate.setText("发布日期：" + myFunc.timeToDate(rowValues.getAsString("AddTime")));

                // 处理情况
                if (rowValues.getAsInteger("HasReply") == 1)
                {
                    // Handled rows are shown in light gray and unhandled ones in red, matching the
                    // title's dimming above.
                    holder.cellReply.setTextColor(myContext.getResources().getColor(R.color.lightGrayColor));
                    holder.cellReply.setText("处理：已处理");
                }
                else
                {
                    holder.cellReply.setTextColor(myContext.getResources().getColor(R.color.redColor));
                    holder.cellReply.setText("处理：未处理");
                }
            }
            catch (Exception e)
            {
                // A missing field (null from getAsInteger or getAsString) lands here, leaving the
                // cell partly filled with whatever was set before the failure.
                System.out.println("StationMessageAdapter Exception B:" + e);
            }
        }
        catch (Exception e)
        {
            System.out.println("StationMessageAdapter Exception A:" + e);
        }

        return convertView;
    }
}
