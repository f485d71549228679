/*
 * Shows the group's voice-message history in a pull-to-refresh list, with a record control and, in
 * portrait, a title bar. appear() builds the list and record control when isInitView() holds,
 * starts a load through ChatController when isInitViewer() holds, and recomputes the playing row
 * when isViewChange() or isBacking() holds. Results come back as events: onVoiceDataEvent stops
 * the refresh spinner and redraws the list, and updatePlayingPosition marks which row is playing.
 * GroupChatViewerAspect wires both handlers to their event IDs and creates the optional title and
 * record sub-viewers at construction.
 */
package com.ellaza.android.viewer.groupnavi;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_group_chat, R.layout.lay_land_group_chat})
public class GroupChatViewer extends ViewerBase {

    // Runs the initialization advice of GroupChatViewerAspect.
    public GroupChatViewer() {
        // Field initializers such as scrollToBottomPending have run by this point, and the advice
        // fills titleViewer and recordViewer with new instances when they are null, so appear()
        // uses them without null checks.
        GroupChatViewerAspect.aspectOf().applyInitialization(Factory.makeJP(null, this, this));
    }
    // Required views, assigned by the aspect's injectView from the content view; the optional
    // sub-viewers below are instead bound to their placeholder views by injectViewToSubViewer.
    @FieldId(R.id.group_chat_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @FieldId(R.id.group_chat_list_layout)
    RecyclerView recyclerView;

    @OptionalFieldId(R.id.group_chat_title)
    TitleViewer titleViewer;
    @OptionalFieldId(R.id.group_chat_record_btn)
    RecordActionViewer recordViewer;

    private boolean scrollToBottomPending = true; // 标记是否需要首次滚动到底部

    @Override
    public void appear() {
        // Starts the load and shows the spinner; onVoiceDataEvent turns it off for success,
        // failure, no-more and new-data events alike.
        if (isInitViewer()) {
            ChatController.getInstance().loadGroupVoiceList();
            refreshLayout.setRefreshing(true);
        }
        if (isInitView()) {
            // Adapter and empty view both follow isNotPortrait(); later code casts getAdapter()
            // back to ChatVoiceAdapter, so the adapter installed here must stay that type.
            ChatVoiceAdapter mAdapter = new ChatVoiceAdapter(recyclerView, isNotPortrait());
            mAdapter.setEmptyView(LayoutInflater.from(GlobalUtil.getContext())
                    .inflate(isNotPortrait()?R.layout.group_no_chat_land_layout:R.layout.group_no_chat_layout, null));
            LinearLayoutManager llm = new LinearLayoutManager(GlobalUtil.getContext());
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);
            // Jumps to the last row of whatever the adapter already holds; the first successful
            // load repeats this once data arrives, through scrollToBottomPending.
            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            // The record control is always put in its non-landscape mode; only the hint and the
            // centre button size (99 dp in landscape, 60 dp in portrait, converted to pixels)
            // depend on orientation.
            recordViewer.setLandscape(false);
            if (isNotPortrait()) {
                recordViewer.setHintShown(true);
                recordViewer.setCenterButtonSize(LayoutUtils.dp2px(99.0F));
            }else{
                recordViewer.setHintShown(false);
                recordViewer.setCenterButtonSize(LayoutUtils.dp2px(60.0F));
            }
            // Pull-to-refresh reuses the same load call, so its result also comes back through
            // onVoiceDataEvent.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ChatController.getInstance().loadGroupVoiceList();
                }
            });
            if (!isNotPortrait()) {
                titleViewer.setTitleResWithAction(R.string.chat_history, TitleViewer.TitleArea.MID, Type.PORTRAIT, null);
            }
        }
        // The playing row is recomputed before the full redraw, because it may have changed while
        // this view was not shown.
        if (isViewChange() || isBacking()) {
            updatePlayingPosition();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void preSubUse() {
        super.preSubUse();
        // Called after the base preparation, so the title bar's landscape mode ends up switched
        // off for this page.
        titleViewer.setLandscapeEnabled(false);
    }

    @PageTrigger({R.id.event_group_voice_start_play, R.id.event_group_voice_start_stop})
    public void updatePlayingPosition() {
        // Needs the ChatVoiceAdapter installed by appear(); calling this before that has happened
        // fails.
        ChatVoiceAdapter adapter = (ChatVoiceAdapter) recyclerView.getAdapter();
        // A pending stop event wins and -1 clears the highlight; otherwise the row is the playing
        // voice's index in the group list, which indexOf also reports as -1 when that voice is not
        // in the list.
        if (EventManager.getInstance().isContains(R.id.event_group_voice_start_stop)) {
            adapter.setPlayingPosition(-1);
        }else{
            ChatVoiceBean chatVoiceBean = ChatController.getInstance().getPlayingVoice();
            int playingPos = ChatController.getInstance().getGroupVoiceList().indexOf(chatVoiceBean);
            adapter.setPlayingPosition(playingPos);
        }
    }

    @PageTrigger({R.id.event_group_new_voice_data, R.id.event_group_load_voice_data_success,
            R.id.event_group_load_voice_data_failed, R.id.event_group_load_voice_data_no_more})
    public void onVoiceDataEvent() {
        // Any of the four data events ends a running refresh, including failure and no-more-data.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Only a successful load recomputes the playing row; a null playing voice maps straight to
        // -1 instead of being looked up.
        if (EventManager.getInstance().isContains(R.id.event_group_load_voice_data_success)) {
            ChatVoiceBean chatVoiceBean = ChatController.getInstance().getPlayingVoice();
            int playingPos = chatVoiceBean != null ? ChatController.getInstance().getGroupVoiceList().indexOf(chatVoiceBean) : -1;
            ((ChatVoiceAdapter)recyclerView.getAdapter()).setPlayingPosition(playingPos);
            recyclerView.getAdapter().notifyDataSetChanged();
            
            // 首次进入界面时，数据加载成功后滚动到底部
            if (scrollToBottomPending) {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                // Cleared so later successful loads, such as pull-to-refresh, leave the user's
                // scroll position alone.
                scrollToBottomPending = false;
            }
        }else if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
            // New data redraws and animates toward the end of the list; failure and no-more events
            // only stop the spinner.
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
        }
    }
}
