/*
 * Shows and edits the bookmark list of the static BookmarksActivity.bookmarksManager. The adapter
 * is backed directly by root.bookmarks, so every add or remove changes that list, saves the
 * manager, then refreshes the adapter.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.BookmarksManager;

/**
 * Lists the bookmarks. A tap opens the bookmark in MainActivity, a long press removes it, and the
 * button adds the page MainActivity showed (extras "currentWebpageUrl", "currentWebpageTitle").
 */
public class BookmarksActivity extends AppCompatActivity {

    // Loaded once per process by MainActivity.onCreate.
    public static BookmarksManager bookmarksManager;

    /**
     * Holds the manager's own list, so positions here index root.bookmarks directly.
     */
    private ArrayAdapter<Bookmark> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without MainActivity there is no browser to open a bookmark in, nor a loaded list.
        if (bookmarksManager == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_bookmarks);

        final String pageUrl = getIntent().getStringExtra("currentWebpageUrl");
        final String pageTitle = getIntent().getStringExtra("currentWebpageTitle");

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bookmarksManager.root.bookmarks);
        ListView listView = (ListView) findViewById(R.id.bookmarks_list);
        listView.setAdapter(adapter);

        Button addButton = (Button) findViewById(R.id.bookmarks_add);
        // Disabled without a page URL, so the click handler never adds an empty URL.
        addButton.setEnabled(!TextUtils.isEmpty(pageUrl));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL stands in for the title when the title is missing.
                bookmarksManager.root.addBookmark(new Bookmark(pageUrl, TextUtils.isEmpty(pageTitle) ? pageUrl : pageTitle));
                // Saved after each change, so a change survives even if the activity is killed
                // later.
                bookmarksManager.saveBookmarksManager();
                adapter.notifyDataSetChanged();
                Toast.makeText(BookmarksActivity.this, R.string.bookmarks_added, Toast.LENGTH_SHORT).show();
            }
        });

        // The URL goes to the MainActivity below as a VIEW intent; onNewIntent loads it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.getItem(position).url),
                        BookmarksActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses the existing MainActivity instead of starting a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no item click follows it.
                bookmarksManager.root.bookmarks.remove(position);
                bookmarksManager.saveBookmarksManager();
                adapter.notifyDataSetChanged();
                Toast.makeText(BookmarksActivity.this, R.string.bookmarks_removed, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
}
