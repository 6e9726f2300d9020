/*
 * List adapter for an options dialog that takes row text from its own items list, while the row
 * count comes from the list passed to ArrayAdapter, so items must hold at least that many entries.
 * Row 0 is a header styled apart from the other rows. Two view types stop the recycler from
 * handing a header view to a normal row or the reverse. This matters because each branch sets only
 * some properties.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class OptionAdapter extends ArrayAdapter {
   final OptionsDialogTask dialogTask;
   final ArrayList items;
   /**
    * Holds the holder of the row drawn most recently; getView overwrites it on every call.
    */
   ViewHolder holder;

   OptionAdapter(OptionsDialogTask dialogTask, Context context, int textViewResourceId, List objects, ArrayList items) {
      super(context, textViewResourceId, objects);
      this.holder = null;
      this.dialogTask = dialogTask;
      this.items = items;
   }

   public int getItemViewType(int position) {
      // Only row 0 gets type 0, so its recycled views never carry the grey single-line styling.
      return position == 0?0:1;
   }

   public View getView(int pos, View inView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater)dialogTask.activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inView;
      // A fresh row is inflated and its TextView is cached in a holder tag, so reused rows skip
      // findViewById.
      if(inView == null) {
         v = inflater.inflate(R.layout.list_item, null);
         this.holder = new ViewHolder();
         this.holder.textView = (TextView)v.findViewById(R.id.option_entry);
         v.setTag(this.holder);
      } else {
         this.holder = (ViewHolder)v.getTag();
      }

      this.holder.textView.setText((CharSequence)this.items.get(pos));
      if(pos == 0) {
         // On Honeycomb and later the header keeps multi-line text with marquee ellipsizing, and
         // it gets no click listener and medium-size text.
         if(dialogTask.activity.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            this.holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.holder.textView.setSingleLine(false);
         }

         this.holder.textView.setOnClickListener(null);
         this.holder.textView.setTextAppearance(MainActivity.appContext, android.R.style.TextAppearance_Medium);
      } else if(dialogTask.activity.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
         this.holder.textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
         this.holder.textView.setSingleLine(true);
         this.holder.textView.setMaxLines(1);
         this.holder.textView.setTextColor(dialogTask.activity.getResources().getColor(R.color.md_grey_200));
      }

      // Before Honeycomb every row, the header included, is drawn yellow, and the ellipsize
      // settings above are skipped.
      if(dialogTask.activity.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
         this.holder.textView.setTextColor(dialogTask.activity.getResources().getColor(R.color.md_yellow_200));
      }

      return v;
   }

   public int getViewTypeCount() {
      return 2;
   }

   class ViewHolder {
      public TextView textView;
   }
}
