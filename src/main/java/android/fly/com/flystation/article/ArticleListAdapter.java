/*
 * Binds article rows to list cells, with each cell showing a title, publish date, hit count and an
 * optional thumbnail. Each ContentValues row is keyed by column names such as ID, Title,
 * TitleColor, TitleType, AddTime, Hits and PicUrl. The row's ID is looked up in a local
 * read-articles store, and a hit there changes how the title and hit count are drawn. Cells are
 * recycled through a ViewHolder kept in the view tag, so every visual property is set again on
 * each bind.
 */
package android.fly.com.flystation.article;

import android.content.ContentValues;
import android.content.Context;
import android.fly.com.flystation.R;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.myui.MyAdapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ArticleListAdapter extends MyAdapter {
    /**
     * Read-history store, queried once per bound row by article ID.
     */
    public ArticleRead articleRead = null;

    public ArticleListAdapter(Context context, List<ContentValues> list) {
        super(context, list);
        articleRead = new ArticleRead(context);
    }

    /**
     * 自定义内容单元格
     */
    @Override
    public View getContentCellView(int position, View convertView, ViewGroup parent) {
        final ContentValues row;
        ContentValues articleReadRow;
        try {
            ViewHolder viewHolder;
            // A recycled view is reused only when its tag is this adapter's ViewHolder; a view
            // with no tag or another tag class is inflated afresh.
            if (convertView == null || convertView.getTag() == null || !convertView.getTag().getClass().equals(ViewHolder.class)) {
                convertView = mInflater.inflate(R.layout.article_list_cell, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cellTitle = (TextView) convertView.findViewById(R.id.CellTitle);
                viewHolder.cellPubDate = (TextView) convertView.findViewById(R.id.CellPubDate);
                viewHolder.cellHits = (TextView) convertView.findViewById(R.id.CellHits);
                viewHolder.cellThumb = (ImageView) convertView.findViewById(R.id.CellThumb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                //设置标题内容
                viewHolder.cellTitle.setTextColor(myContext.getResources().getColor(R.color.darkGrayColor));
                row = getItem(position);
                // A non-null result means the article is in the read store, so its title is greyed
                // and any custom colour is ignored.
                articleReadRow = articleRead.detail(row.getAsInteger("ID"));
                if(articleReadRow != null){
                    viewHolder.cellTitle.setTextColor(myContext.getResources().getColor(R.color.lightGrayColor));
                }else{
                    // A custom colour applies only when it contains '#', for example "#FF0000";
                    // other values keep dark grey. A null TitleColor throws and falls into the
                    // catch below.
                    if(row.getAsString("TitleColor").indexOf("#") != -1){
                        viewHolder.cellTitle.setTextColor(Color.parseColor(row.getAsString("TitleColor")));
                    }
                }
                // 'B' is checked before 'I', so "BI" gives bold only; the default typeface is set
                // otherwise so recycled cells lose old styling.
                if(row.getAsString("TitleType").indexOf("B") != -1){
                    viewHolder.cellTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }else if(row.getAsString("TitleType").indexOf("I") != -1){
                    viewHolder.cellTitle.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }else{
                    viewHolder.cellTitle.setTypeface(Typeface.DEFAULT);
                }
                viewHolder.cellTitle.setText(row.getAsString("Title"));
                viewHolder.cellPubDate.setText("发布日期："+ myFunc.timeToDate(row.getAsString("AddTime")));
            }catch(Exception e){
                System.out.println("ArticleListAdapter Exception B:"+e);
                // Returning here skips the hits and thumbnail bindings, so those views keep
                // whatever the recycled cell last showed.
                return convertView;
            }

            try {
                if (articleReadRow == null) {
                    viewHolder.cellHits.setText("浏览：" + row.getAsString("Hits") + "次");
                }else{
                    //如果有缓存查看的次数
                    viewHolder.cellHits.setText("浏览：" + Math.max(row.getAsInteger("Hits"),articleReadRow.getAsInteger("Hits")) + "次");
                }
                // A PicUrl longer than 10 characters is treated as an image path; shorter or empty
                // values hide the thumbnail.
                if (row.getAsString("PicUrl").length() > 10) {
                    //显示缩略图
                    viewHolder.cellThumb.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(viewHolder.cellThumb, "https://content.example/"+row.getAsString("PicUrl"),R.drawable.image_default);
                } else {
                    //不显示缩略图
                    viewHolder.cellThumb.setVisibility(View.GONE);
                }
            }catch(Exception e){
                System.out.println("ArticleListAdapter Exception B:"+e);
            }
        }catch(Exception e){
            System.out.println("ArticleListAdapter Exception A:"+e);
        }
        return convertView;
    }

    /**
     * 缓存单元格
     */
    class ViewHolder {
        TextView cellTitle;
        TextView cellPubDate;
        TextView cellHits;
        ImageView cellThumb;
    }
}
