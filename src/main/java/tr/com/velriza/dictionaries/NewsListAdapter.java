/*
 * List adapter that reads news items from a cursor and renders each row's title and date, styling
 * unread items and highlighting the selected one. Each request builds a fresh NewsItem from the
 * cursor row, which moves the cursor position on every getItem call. swapCursor closes the
 * previous cursor and refreshes the list, and the selected item is matched by id.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvibex.component.news.NewsItem;
import com.evrivo.core.AppUtils;

import java.text.DateFormat;
import java.util.Date;

public final class NewsListAdapter extends BaseAdapter {
    
    /**
     * Compared by id rather than by reference, since getItem builds a new NewsItem on each call.
     */
    private NewsItem selectedItem;
            
    final NewsFragment fragment;
    private Cursor cursor;
    private Context context;
    private java.text.DateFormat dateFormat;
    
    public NewsListAdapter(NewsFragment fragment, Context context, Cursor cursor) {
        this.fragment = fragment;
        this.cursor = cursor;
        this.context = context;
        this.dateFormat = android.text.format.DateFormat.getDateFormat(this.context);
    }
    
    public final NewsItem getSelectedItem() {
        return this.selectedItem;
    }
    
    public final void swapCursor(Cursor cursor) {
        if (this.cursor != null) {
            // The old cursor is closed here, so callers must not keep using it after swapping.
            this.cursor.close();
        }
        
        this.cursor = cursor;
        this.notifyDataSetChanged();
    }
    
    public final void setSelectedItem(NewsItem item) {
        this.selectedItem = item;
    }

    @Override
    public final int getCount() {
        // Requires a non-null cursor.
        return this.cursor.getCount();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when moveToPosition fails, for a position outside the cursor's rows.
        return this.cursor.moveToPosition(position) ? NewsItem.fromCursor(this.cursor) : null;
    }

    @Override
    public final long getItemId(int position) {
        return ((NewsItem) this.getItem(position)).getId();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        NewsItemViewHolder holder;
        if (view == null) {
            View rootView = LayoutInflater.from(this.context).inflate(R.layout.mnews_item, null);
            holder = new NewsItemViewHolder(this, rootView);
        } else {
            // A recycled row carries its holder as a tag, set at the end of this method.
            holder = (NewsItemViewHolder) view.getTag();
        }

        NewsItem item = (NewsItem) this.getItem(position);
        boolean isSelected = this.selectedItem != null && this.selectedItem.getId() == item.getId();

        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(this.dateFormat.format(new Date(item.getDate())));

        boolean isRead = item.isRead();

        // Custom text resources receive the read flag as an argument; otherwise unread rows get
        // typeface style 1 and read rows style 0.
        if (TextResources.hasText(TextKey.NEWS_ITEM)) {
            TextResources.fillTextView(TextKey.NEWS_ITEM, holder.dateView, new Object[]{isRead});
            TextResources.fillTextView(TextKey.NEWS_ITEM, holder.titleView, new Object[]{isRead});
        } else {
            TypefaceUtils.setTypefaceStyle(holder.dateView, null, isRead ? 0 : 1);
            TypefaceUtils.setTypefaceStyle(holder.titleView, null, isRead ? 0 : 1);
        }

        // Selection wins over read state: a selected read item uses the selection color, a read
        // unselected item uses the read color, and an unread unselected item stays transparent.
        int backgroundResId;
        if (isSelected) {
            backgroundResId = R.color.item_news_sel_color;
        } else {
            if (isRead) {
                backgroundResId = R.color.item_news_read_color;
            } else {
                backgroundResId = android.R.color.transparent;
            }
        }

        Drawable backgroundDrawable = AppUtils.createListItemDrawable(holder.adapter.context,
                holder.adapter.context.getResources().getColor(backgroundResId));
        
        holder.rootView.setBackgroundDrawable(backgroundDrawable);
        holder.setItem(item);
        // The tag lets the next getView call for this recycled view reuse the holder.
        holder.rootView.setTag(holder);

        return holder.rootView;
    }
}
