/*
 * Shows the ad SDK's filter words as one list at the bottom of the screen and reports which word
 * the user tapped. The constructor flattens the nested word tree into filterWords once.
 * FilterWordAdapter renders rows from that list, and the item click handler closes the dialog and
 * passes the tapped word to the listener set through setListener.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.mirarex.android.navidog.R;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告的dislike dialog
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Optional; when it is null a tap still closes the dialog, but nothing is told which word was
     * chosen.
     */
    private OnWordSelectedListener listener;

    /**
     * Holds only leaf words: every word that has second-level options has been replaced by those
     * options, so the list shows without nesting.
     */
    final List<FilterWord> filterWords;

    public DislikeDialog(@NonNull Context context, List<FilterWord> words) {
        super(context, R.style.ActionSheetDialogStyle);
        this.filterWords = flattenWords(words);
    }

    /**
     * Depth-first flattening that keeps the source order. For example, [A with options (B, C), D]
     * yields [B, C, D]. A null list yields an empty list, so the adapter never gets null from
     * here.
     */
    private List<FilterWord> flattenWords(List<FilterWord> words) {
        List<FilterWord> results = new ArrayList<FilterWord>();
        if (words == null) {
            return results;
        }
        for (FilterWord word : words) {
            if (word.hasSecondOptions()) {
                List<FilterWord> options = flattenWords(word.getOptions());
                results.addAll(options);
            } else {
                results.add(word);
            }
        }
        return results;
    }

    public void setListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Anchors the dialog to the bottom at full width, with its height fitted to the content;
        // with bottom gravity, lp.y = 4 lifts it 4 pixels off the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.y = 4;
        window.setAttributes(lp);

        TTDislikeListView listView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so the callback always sees it
                // already closing.
                dismiss();
                if (listener != null) {
                    FilterWord word = null;
                    // If the adapter item can't be read as a FilterWord, the error is swallowed
                    // and the listener is called with null.
                    try {
                        word = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable e) {
                    }
                    listener.onWordSelected(word);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
    @Override
    public int[] getTTDislikeListViewIds() {
        // Must name the same list view that onCreate looks up and fills.
        return new int[] { R.id.lv_dislike_custom };
    }

    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord) getItem(position);

            // Each call creates a new padded, centred, black-on-white TextView showing the word's
            // name; convertView is not reused.
            TextView view = new TextView(getContext());
            view.setPadding(40, 40, 40, 40);
            view.setBackgroundColor(Color.WHITE);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setText(item.getName());
            return view;
        }

    }

    public interface OnWordSelectedListener {
        void onWordSelected(FilterWord word);
    }
}
