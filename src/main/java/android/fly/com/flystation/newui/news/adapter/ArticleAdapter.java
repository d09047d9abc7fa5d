/*
 * Binds each Article to a list row, styling the title from the article's own colour and type flags
 * unless a local read record exists, in which case the title is greyed. The ArticleRead lookup is
 * done once per row, and its result drives both the title colour and the hits text. A thumbnail is
 * loaded only when the picture path is longer than ten characters; otherwise the image view is
 * hidden.
 */
package android.fly.com.flystation.newui.news.adapter;

import android.content.ContentValues;
import android.fly.com.flystation.R;
import android.fly.com.flystation.data.Article;
import android.fly.com.flystation.db.ArticleRead;
import android.fly.com.flystation.util.ImageLoader;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ArticleAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    private ArticleRead articleRead;

    public ArticleAdapter(ArticleRead read){
        super(R.layout.item_recycler_article, null);
        this.articleRead = read;
    }
    @Override
    protected void convert(BaseViewHolder helper, Article item) {
        TextView tv = helper.getView(R.id.CellTitle);
        // The dark grey default is set first because rows are recycled; without it a row could
        // keep the colour of an article bound to it earlier.
        tv.setTextColor(getCompatColor(R.color.darkGrayColor));

        // Articles already read are greyed out; otherwise the article's own title colour applies
        ContentValues read = articleRead.detail(item.getId());
        if(read != null){
            tv.setTextColor(getCompatColor(R.color.lightGrayColor));
        }else{
            // Only a value containing '#' is handed to Color.parseColor; any other value leaves
            // the dark grey default.
            if(item.getTitleColor().contains("#")) tv.setTextColor(Color.parseColor(item.getTitleColor()));
        }
        // "B" is checked before "I", so a type containing both renders bold only; the DEFAULT
        // branch clears a typeface left by a recycled row.
        if(item.getTitleType().contains("B")){
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else if(item.getTitleType().contains("I")){
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }else {
            tv.setTypeface(Typeface.DEFAULT);
        }
        tv.setText(item.getTitle());

        helper.setText(R.id.CellPubDate, "发布日期:" + TimeUtils.getFriendlyTimeSpanByNow(item.getAddTime()));
        if(read == null) {
            helper.setText(R.id.CellHits, "浏览:" + item.getHits() + "次");
        }else{
            // For a read article the larger of the server count and the locally stored Hits is
            // shown, e.g. server 12 and stored 15 shows 15.
            helper.setText(R.id.CellHits, "浏览:" + Math.max(item.getHits(), read.getAsInteger("Hits"))+ "次");
        }
        ImageView imgView = helper.getView(R.id.CellThumb);
        if(StringUtils.length(item.getPicUrl()) > 10){
            helper.setGone(R.id.CellThumb, false);
            ImageLoader.with(getContext()).load("https://api.appserver.example/" + item.getPicUrl()).placeholder(R.drawable.image_default).into(imgView);
        }else{
            // Hiding the view keeps a recycled row from showing the previous article's thumbnail.
            helper.setGone(R.id.CellThumb, true);
        }
    }

    private int getCompatColor(int colorID){
        return ContextCompat.getColor(getContext(), colorID);
    }
}
