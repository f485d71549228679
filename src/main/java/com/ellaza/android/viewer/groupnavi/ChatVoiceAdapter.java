/*
 * Shows a group's voice messages in a RecyclerView. onCreateViewHolder makes plain Views, and
 * onBindViewHolder gives each one a new ChatVoiceDrawable. That drawable draws the optional time
 * strip, avatar, name, bubble, duration and status icon, and later answers the row's touch hit
 * tests. A tap on a bubble stops or starts playback through VoiceController. setPlayingPosition
 * starts or stops a 600 ms runnable that advances animFrame and redraws only the playing row.
 * Bubble and wave icons come from a per-id drawable cache shared by all rows, and when the list is
 * empty and an empty view was set, that view is shown as the single row.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.ChatUserInfoBean;
import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.manager.group.GroupUserManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.dialog.ReuploadVoiceDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists the group voice messages. Each row is a bare View whose background is a ChatVoiceDrawable
 * that paints everything and answers hit tests. The list is not copied: it is the list held by
 * ChatController.
 */
public class ChatVoiceAdapter extends RecyclerView.Adapter {

    /**
     * Animation step. Only the row at playingPosition reads it, and getVoiceDrawable takes it
     * modulo 3, so it cycles through three wave images.
     */
    private int animFrame;
    private boolean landscape;
    private RecyclerView recyclerView;

    private ArrayList<ChatVoiceBean> voiceBeans;
    /**
     * Drawables by resource id. Each instance is shared by every row that uses it, which is why
     * drawContent sets their bounds right before drawing them.
     */
    private SparseArray<Drawable> drawableCache;

    /**
     * View type for the single empty row; it only has to differ from the 0 returned by the default
     * getItemViewType.
     */
    private final int emptyViewType = 2;
    private View emptyView;

    /**
     * Adapter position of the row being played, or -1 when none plays.
     */
    private int playingPosition = -1;
    /**
     * Every 600 ms this advances animFrame and redraws the playing row's background if that row is
     * on screen. It reposts itself until setPlayingPosition(-1) removes it.
     */
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            animFrame++;
            View view = findItemView(playingPosition);
            if (view != null) {
                view.getBackground().invalidateSelf();
            }
            GlobalUtil.getHandler().postDelayed(this, 600);
        }
    };

    /**
     * The RecyclerView is kept to find visible rows for animation redraws; landscape is passed to
     * each row drawable to choose text size and colours.
     */
    public ChatVoiceAdapter(RecyclerView recyclerView, boolean landscape) {
        voiceBeans = ChatController.getInstance().getGroupVoiceList();
        drawableCache = new SparseArray<Drawable>();
        this.recyclerView = recyclerView;
        this.landscape = landscape;
    }

    /**
     * Loads a resource drawable once per id and then returns that same instance on every later
     * call.
     */
    private Drawable getCachedDrawable(int id) {
        Drawable drawable = drawableCache.get(id);
        if (drawable == null) {
            drawable = GlobalUtil.getResources().getDrawable(id);
            drawableCache.put(id, drawable);
        }
        return drawable;
    }

    /**
     * Returns the row view only when the position lies between the first and last visible
     * positions; otherwise, or with no RecyclerView or layout manager, it returns null. The cast
     * requires a LinearLayoutManager.
     */
    private View findItemView(int playingPosition) {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            if (playingPosition >= layoutManager.findFirstVisibleItemPosition() && playingPosition <= layoutManager.findLastVisibleItemPosition())
                return layoutManager.findViewByPosition(playingPosition);
        }
        return null;
    }

    /**
     * Own messages use the right-hand bubble, others the left-hand one.
     */
    private Drawable getBubbleDrawable(boolean landscape, boolean self) {
        if (self) return getCachedDrawable(R.drawable.voice_bg_right);
        else return getCachedDrawable(R.drawable.voice_bg_left);
    }

    /**
     * Picks one of three wave images by frame % 3: remainder 0 gives the _3 image, 1 the _1 and 2
     * the _2. Frame 0, used for rows not playing, therefore shows _3, and frames 1, 2, 3 step
     * through _1, _2, _3. Orientation only changes the left-hand images; own rows use the same set
     * in both.
     */
    private Drawable getVoiceDrawable(boolean landscape, boolean self, int frame) {
        if (landscape) {
            if (self) {
                switch (frame % 3) {
                    case 0:
                        return getCachedDrawable(R.drawable.voice_play_right_3);
                    case 1:
                        return getCachedDrawable(R.drawable.voice_play_right_1);
                    case 2:
                        return getCachedDrawable(R.drawable.voice_play_right_2);
                }
            } else {
                switch (frame % 3) {
                    case 0:
                        return getCachedDrawable(R.drawable.voice_play_left_land_3);
                    case 1:
                        return getCachedDrawable(R.drawable.voice_play_left_land_1);
                    case 2:
                        return getCachedDrawable(R.drawable.voice_play_left_land_2);
                }
            }
        } else {
            if (self) {
                switch (frame % 3) {
                    case 0:
                        return getCachedDrawable(R.drawable.voice_play_right_3);
                    case 1:
                        return getCachedDrawable(R.drawable.voice_play_right_1);
                    case 2:
                        return getCachedDrawable(R.drawable.voice_play_right_2);
                }
            } else {
                switch (frame % 3) {
                    case 0:
                        return getCachedDrawable(R.drawable.voice_play_left_3);
                    case 1:
                        return getCachedDrawable(R.drawable.voice_play_left_1);
                    case 2:
                        return getCachedDrawable(R.drawable.voice_play_left_2);
                }
            }
        }
        // Reached only when no case matched, such as for a negative frame; drawContent then
        // returns without drawing the row's content.
        return null;
    }

    /**
     * A single dialog reused for every row.
     */
    private ReuploadVoiceDialog voiceDialog;

    /**
     * The dialog is created on first use. While it is already showing, a further request is
     * ignored and the bean it shows stays.
     */
    private void showVoiceDialog(ChatVoiceBean voiceBean) {
        if (voiceDialog == null) {
            voiceDialog = new ReuploadVoiceDialog();
        } else if (voiceDialog.isShowing()) return;
        voiceDialog.setVoiceBean(voiceBean);
        voiceDialog.show();
    }

    @Override
    public int getItemCount() {
        // Example: 3 beans give 3. No beans give 1 if an empty view was set, so it appears as the
        // only row, and 0 otherwise.
        int itemCount = voiceBeans == null ? 0 : voiceBeans.size();
        return emptyView != null && itemCount == 0 ? 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Same condition as the one-row case in getItemCount, so onCreateViewHolder builds that
        // row from the empty view.
        if ((voiceBeans == null || voiceBeans.size() == 0) && emptyView != null) {
            return emptyViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    public int getPlayingPosition() {
        return this.playingPosition;
    }

    /**
     * Position -1 stops the animation: animFrame goes back to 0 and the previously playing row is
     * redrawn so it shows the idle image. Any other value posts animRunnable, which advances and
     * redraws at once and then every 600 ms.
     */
    public void setPlayingPosition(int playingPosition) {
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
            Log.d(LogTag.GROUP_NAVI, "设置当前播放音频条目: " + playingPosition);
        }
        int preIndex = this.playingPosition;
        this.playingPosition = playingPosition;
        if (this.playingPosition == -1) {
            animFrame = 0;
            View itemView = findItemView(preIndex);
            if (itemView != null) {
                itemView.getBackground().invalidateSelf();
            }
            GlobalUtil.getHandler().removeCallbacks(animRunnable);
        } else {
            GlobalUtil.getHandler().post(animRunnable);
        }
    }

    /**
     * MATCH_PARENT on both sides makes the single empty row fill the list.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind.
        if (holder.getItemViewType() == emptyViewType) return;
        // A new drawable on every bind, so no state carries over from the row's earlier bean. bind
        // must run before its first draw.
        final ChatVoiceDrawable drawable = new ChatVoiceDrawable(landscape);
        holder.itemView.setBackgroundDrawable(drawable);
        // The adapter position picks the bean and, through updateShowTime, the previous bean it is
        // compared with.
        drawable.bind(holder.getAdapterPosition());

        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
            Log.d(LogTag.GROUP_NAVI, "map = " + GroupUserManager.getInstance().getGroupUsersMap().toString());
        }
        // The bean's own image URL is replaced by the group user's header URL only when that user
        // info exists and the bean's URL is not empty.
        String headerImg = voiceBeans.get(position).getUserimg();
        ChatUserInfoBean userInfoBean = GroupUserManager.getInstance().getChatUserInfos().get(voiceBeans.get(position).getUserid());
        if (userInfoBean != null) {
            if(!TextUtils.isEmpty(headerImg)){
                headerImg = userInfoBean.getHeaderImgUrl();
            }
        }
        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
            Log.d(LogTag.GROUP_NAVI, "headerImg = " + headerImg);
        }
        // With no URL the drawable keeps the default icon set in its constructor.
        if (!StringUtil.isNull(headerImg)) {
            final String url = headerImg;
            BitmapLoader.getInstance().loadBitmap(headerImg, new BitmapLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String sourceUrl, boolean fromCache) {
                    // The callback writes to the drawable made in this bind. If the row was
                    // rebound meanwhile, the view's background is a different drawable and is left
                    // as it was. A result for another URL is ignored.
                    if (drawable.getVoiceBean() == null || !sourceUrl.equals(url)) {
                        return;
                    }
                    drawable.setAvatar(bitmap);
                    drawable.invalidateSelf();
                }
            });
        }
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled. Hits return true to consume it; anything else
                // returns false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float downX = event.getX();
                    float downY = event.getY();
                    ChatVoiceDrawable chatVoiceDrawable = (ChatVoiceDrawable) v.getBackground();

                    // Status 4 rows draw the send-failed icon, and touching that icon opens the
                    // reupload dialog instead of playing.
                    if (drawable.getVoiceBean().getStatus() == 4 && chatVoiceDrawable.isStatusHit(downX, downY)) {
                        showVoiceDialog(drawable.getVoiceBean());
                        return true;
                    } else if (chatVoiceDrawable.isBubbleHit(downX, downY)) {
                        int preIndex = playingPosition;
                        if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
                            Log.d(LogTag.GROUP_NAVI, "当前播放条目: %d, 当前点击条目 %d", playingPosition, holder.getAdapterPosition());
                        }
                        if (preIndex != -1) {
                            if (preIndex != holder.getAdapterPosition()) {
                                VoiceController.getInstance().stopPlay(false);
                            } else if (preIndex == holder.getAdapterPosition()) {
                                VoiceController.getInstance().stopPlay(true);
                            }
                        }
                        if (preIndex != holder.getAdapterPosition())
                            VoiceController.getInstance().playVoice(drawable.getVoiceBean());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The empty view gets a holder only when the view type matches and the view is still set.
        if (viewType == emptyViewType && emptyView != null)
            return new RecyclerView.ViewHolder(emptyView) {
            };
        // A bare View. The background drawable set in onBindViewHolder does all the drawing, and
        // its getMinimumHeight serves as the view's suggested minimum height.
        View view = new View(GlobalUtil.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Draws one message row inside its bounds. It keeps the bubble and status rectangles from its
     * last draw for hit tests in view coordinates.
     */
    private class ChatVoiceDrawable extends SimpleDrawable {
        /**
         * Starts as the default icon; setAvatar replaces it when a header image loads.
         */
        private Bitmap avatar;
        //头像
        private int avatarSize;
        //气泡
        private Drawable bubbleDrawable;
        private int bubbleHeight;
        /**
         * Copy of the bubble bounds from the last draw, because the shared bubble drawable's own
         * bounds change with each row drawn.
         */
        private Rect bubbleRect = new Rect();
        //内容
        private Drawable voiceDrawable;
        private Paint paint;
        private Paint.FontMetrics fontMetrics;
        private int padding;
        private Rect avatarRect;
        Resources resources = GlobalUtil.getResources();
        /**
         * Set from getBounds at each draw; the layout code reads its right edge and width.
         */
        private Rect bounds;
        
        /**
         * Only the status-4 icon is stored here, so isStatusHit returns false for rows not drawn
         * with that status.
         */
        private Drawable statusDrawable;
        //数据
        private ChatVoiceBean voiceBean;
        private boolean isSelf;
        private boolean landscape;
        
        //条目位置
        private int position;
        
        //日期
        private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日\t HH:mm");
        /**
         * Height of the time strip; drawTime shifts the canvas down by this much.
         */
        private float timeHeight = LayoutUtils.dp2px(20);
        /**
         * Top gap before each row's content. draw applies it whether or not the time shows.
         */
        private float timeGap = LayoutUtils.dp2px(10);
        //日期背景
        private RectF timeRect = new RectF();
        
        //因为同一个条目会重用,所以这个属性要重新绑定
        private boolean showTime;

        /**
         * Landscape and portrait differ only in text size; the 40 dp avatar and 27 dp bubble are
         * the same in both.
         */
        public ChatVoiceDrawable(boolean landscape) {
            this.landscape = landscape;
            paint = new Paint();
            paint.setAntiAlias(true);
            avatar = ((BitmapDrawable) resources.getDrawable(R.drawable.user_default_icon)).getBitmap();
            padding = LayoutUtils.dp2px(8);
            if (landscape) {
                paint.setTextSize(resources.getDimensionPixelSize(R.dimen.F9));
                avatarSize = LayoutUtils.dp2px(40);
                bubbleHeight = LayoutUtils.dp2px(27);
            } else {
                paint.setTextSize(resources.getDimensionPixelSize(R.dimen.F10));
                avatarSize = LayoutUtils.dp2px(40);
                bubbleHeight = LayoutUtils.dp2px(27);
            }
        }

        /**
         * Places a square of avatarSize at the top of the current canvas, at the right edge for
         * own messages and the left edge for others, and scales the bitmap into it.
         */
        private void drawAvatar(Canvas canvas) {
            if (avatarRect == null) avatarRect = new Rect();
            if (isSelf) {
                avatarRect.left = bounds.right - avatarSize;
                avatarRect.top = 0;
                avatarRect.right = bounds.right;
                avatarRect.bottom = avatarSize;
            } else {
                avatarRect.left = 0;
                avatarRect.top = 0;
                avatarRect.bottom = avatarRect.right = avatarSize;
            }
            canvas.drawBitmap(avatar, null, avatarRect, null);
        }
        
        /**
         * Draws the upload time in a pill centred horizontally. Its width is the text width plus
         * padding on each side and its height 20 dp. The baseline is shifted by the average of
         * ascent and descent so the text sits centred. The closing translate moves later drawing
         * below the strip, and draw undoes it with restore.
         */
        private void drawTime(Canvas canvas) {
            String timeStr = timeFormat.format(voiceBean.getUptime());
            paint.setColor(resources.getColor(landscape ? R.color.group_chat_time_land : R.color.group_chat_time));
            //加上两倍的内间距是日期的长度
            float measureText = paint.measureText(timeStr);
            timeRect.left = bounds.centerX() - measureText / 2 - padding;
            timeRect.top = 0;
            timeRect.right = bounds.centerX() + measureText / 2 + padding;
            timeRect.bottom = LayoutUtils.dp2px(20);
            canvas.drawRoundRect(timeRect, padding, padding, paint);
            fontMetrics = paint.getFontMetrics();
            paint.setColor(resources.getColor(R.color.white));
            canvas.drawText(timeStr, bounds.centerX() - measureText / 2, timeRect.centerY() - (fontMetrics.descent + fontMetrics.ascent) / 2, paint);
            //位置偏移
            canvas.translate(0, timeHeight);
        }

        /**
         * Lays out and draws the name, bubble, wave icon, duration text and status icon. Bubble
         * length grows with clip length: below 10 seconds it is 60 dp plus 5 dp per second,
         * otherwise 110 dp plus 1 dp per second. For example, 4 s gives 80 dp, 9 s 105 dp, 10 s
         * 120 dp and 30 s 140 dp.
         */
        private void drawContent(Canvas canvas) {
            int length;
            if (voiceBean.getTimelong() < 10)
                length = LayoutUtils.dp2px(60 + voiceBean.getTimelong() * 5);
            else length = LayoutUtils.dp2px(110 + voiceBean.getTimelong());
            paint.setColor(resources.getColor(landscape ? R.color.white :R.color.FC29));

            fontMetrics = paint.getFontMetrics();

            Drawable statusDrawable = null;
            // Only the playing row follows animFrame; the others use frame 0.
            if (position == playingPosition) {
                voiceDrawable = getVoiceDrawable(landscape, isSelf, animFrame);
            } else {
                voiceDrawable = getVoiceDrawable(landscape, isSelf, 0);
            }
            if (voiceDrawable == null) return;
            // A name baseline of -fontMetrics.top puts the top of the text at y 0. The bubble
            // starts one padding below the text height and at avatarSize plus padding. The wave
            // icon sits two paddings further in, centred in the bubble height.
            if (!isSelf) {// 不是自己发的消息,就在左边
                String username = voiceBean.getUserid();
                String name = null;
                // The group user's name is preferred; the bean's username is used when no user
                // info is found.
                ChatUserInfoBean userInfoBean = GroupUserManager.getInstance().getChatUserInfos().get(username);
                if(userInfoBean == null){
                    name = voiceBean.getUsername();
                } else {
                    name = userInfoBean.getUserName();
                }
                canvas.drawText(name != null ? name : "",
                        avatarSize + padding * 2, -fontMetrics.top,
                        paint);
                int left = avatarSize + padding;
                int top = (int) (padding + fontMetrics.descent - fontMetrics.ascent);
                int right = left + length;
                int bottom = top + bubbleHeight;
                bubbleDrawable.setBounds(left, top, right, bottom);
                left = avatarSize + padding * 3;
                top += (bubbleHeight - voiceDrawable.getMinimumHeight()) / 2;
                right = left + voiceDrawable.getMinimumWidth();
                bottom = top + voiceDrawable.getMinimumHeight();
                voiceDrawable.setBounds(left, top, right, bottom);
                // The duration starts at avatarSize plus two paddings plus length, one padding
                // past the bubble's right edge. It is left out for status 4, where the failed icon
                // takes that place.
                if (voiceBean.getStatus() != 4) {
                    canvas.drawText(
                            voiceBean.getTimelong() + "\"",
                            avatarSize + padding * 2
                                    + length,
                            (int) (bubbleDrawable.getBounds().centerY() - (fontMetrics.ascent + fontMetrics.descent) / 2),
                            paint);
                }

                // Status 1 puts the red point at the same x, aligned to the bubble top; status 4
                // centres the failed icon vertically on the bubble.
                if (voiceBean.getStatus() == 1) {
                    statusDrawable = resources.getDrawable(R.drawable.red_point);
                    left = avatarSize + padding * 2 + length;
                    top = bubbleDrawable.getBounds().top;
                    right = left + statusDrawable.getMinimumWidth();
                    bottom = top + statusDrawable.getMinimumHeight();
                    statusDrawable.setBounds(left, top, right, bottom);
                } else if (voiceBean.getStatus() == 4) {
                    statusDrawable = resources.getDrawable(R.drawable.voice_send_failed);
                    this.statusDrawable = statusDrawable;
                    left = avatarSize + padding * 2 + length;
                    top = bubbleDrawable.getBounds().top
                            + (bubbleDrawable.getBounds().height() - statusDrawable
                            .getMinimumHeight())
                            / 2;
                    right = left + statusDrawable.getMinimumWidth();
                    bottom = top + statusDrawable.getMinimumHeight();
                    statusDrawable.setBounds(left, top, right, bottom);
                }
            } else {// 自己的消息,就在右边
                // Own messages mirror the layout from the right edge. The bean's username ends two
                // paddings left of the avatar, and each rectangle is built from its right edge,
                // with left then set to right minus the width.
                int left = bounds.width() - avatarSize - padding * 2 - (int) paint.measureText(StringUtil.isEmpty(voiceBean.getUsername()) ? "" : voiceBean.getUsername());
                String name = "";
                if (!StringUtil.isEmpty(voiceBean.getUsername())) name = voiceBean.getUsername();
                canvas.drawText(
                        name,
                        left,
                        -fontMetrics.top,
                        paint);
                left = bounds.width() - avatarSize - padding - length;
                int top = (int) (padding + fontMetrics.descent - fontMetrics.ascent);
                int right = bounds.width() - avatarSize - padding;
                int bottom = top + bubbleHeight;
                bubbleDrawable.setBounds(left, top, right, bottom);
                left = bounds.width() - avatarSize - padding * 3;
                top += (bubbleHeight - voiceDrawable.getMinimumHeight()) / 2;
                right = left;
                bottom = top + voiceDrawable.getMinimumHeight();
                left = right - voiceDrawable.getMinimumWidth();
                voiceDrawable.setBounds(left, top, right, bottom);
                if (voiceBean.getStatus() != 4) {
                    String voiceStr = voiceBean.getTimelong() + "\"";
                    // Measured so the text ends one padding left of the bubble.
                    canvas.drawText(
                            voiceStr,
                            (int) (bounds.width() - (avatarSize + padding * 2 + length) - paint.measureText(voiceStr)),
                            (int) (bubbleDrawable.getBounds().centerY() - (fontMetrics.ascent + fontMetrics.descent) / 2),
                            paint);
                }
                if (voiceBean.getStatus() == 1) {
                    statusDrawable = resources.getDrawable(R.drawable.red_point);
                    left = bounds.width() - avatarSize - padding * 2 - length;
                    top = bubbleDrawable.getBounds().top;
                    right = left;
                    bottom = top + statusDrawable.getMinimumHeight();
                    left = right - statusDrawable.getMinimumWidth();
                    statusDrawable.setBounds(left, top, right, bottom);
                } else if (voiceBean.getStatus() == 4) {
                    statusDrawable = resources.getDrawable(R.drawable.voice_send_failed);
                    this.statusDrawable = statusDrawable;
                    left = bounds.width() - avatarSize - padding * 2 - length;
                    top = bubbleDrawable.getBounds().top
                            + (bubbleDrawable.getBounds().height() - statusDrawable
                            .getMinimumHeight())
                            / 2;
                    right = left;
                    bottom = top + statusDrawable.getMinimumHeight();
                    left = right - statusDrawable.getMinimumWidth();
                    statusDrawable.setBounds(left, top, right, bottom);
                }
            }
            // Recorded before drawing because the bubble drawable is shared and will get another
            // row's bounds on its next use.
            bubbleRect.set(bubbleDrawable.getBounds());
            bubbleDrawable.draw(canvas);
            voiceDrawable.draw(canvas);
            if (statusDrawable != null) {
                statusDrawable.draw(canvas);
            }
        }

        /**
         * Compares against the icon bounds from the last draw. With the time strip shown, y is
         * moved up by timeHeight plus timeGap, 20 + 10 = 30 dp, to match the canvas offsets used
         * when drawing.
         */
        private boolean isStatusHit(float x, float y) {
            if (statusDrawable == null) return false;
            if (showTime) {
                return statusDrawable.getBounds().contains((int) x, (int) (y - timeHeight - timeGap));
            } else return statusDrawable.getBounds().contains((int) x, (int) y);
        }

        /**
         * 必须被#bind()调用
         * @param position 更新是否显示时间
         */
        private void updateShowTime(int position) {
            // The format keeps month, day, hour and minute, so two messages in the same minute
            // share one strip: 10:05 after 10:05 hides it, while 10:06 after 10:05 shows it. The
            // previous bean is read, so position must be a valid index.
            if (position == 0){
                //最早的一条消息显示时间
                showTime = true;
            } else showTime = !timeFormat.format(voiceBean.getUptime()).equals(
                    timeFormat.format(voiceBeans.get(position - 1).getUptime()));
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            bounds = getBounds();
            // An unbound drawable clears its area and draws nothing.
            if (voiceBean == null) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                return;
            }
            canvas.translate(0, timeGap);
            // The save before drawTime lets restore undo its extra translate.
            if (showTime) {
                canvas.save();
                drawTime(canvas);
            }
            drawAvatar(canvas);
            drawContent(canvas);
            if (showTime) {
                canvas.restore();
            }
        }

        public ChatVoiceBean getVoiceBean() {
            return voiceBean;
        }
        
        /**
         * Same offset rule as isStatusHit, applied to the bubble rectangle copied in drawContent.
         */
        public boolean isBubbleHit(float x, float y) {
            if (showTime) {
                return bubbleRect.contains((int) x, (int) (y - timeHeight - timeGap));
            } else return bubbleRect.contains((int) x, (int) y);
        }

        @Override
        public int getMinimumHeight() {
            // 60 dp per row, plus 20 dp, matching timeHeight, when the time strip shows.
            if (!showTime) return LayoutUtils.dp2px(60);
            return LayoutUtils.dp2px(60 + 20);
        }

        /**
         * 必须由外部调用
         * @param position
         */
        public void bind(int position) {
            // Reads the shared list by position, so position must be in range at bind time.
            voiceBean = voiceBeans.get(position);
            this.position = position;
            // A row is the user's own when its user id equals the logged-in user's id. That
            // decides the side, the bubble image and which name source is used.
            isSelf = voiceBean.getUserid().equals(LoginInfoManager.getInstance().getUserInfo().getUserId());
            updateShowTime(position);
            // Must come before any draw, which sets and reads bubbleDrawable's bounds.
            bubbleDrawable = ChatVoiceAdapter.this.getBubbleDrawable(landscape, isSelf);
            invalidateSelf();
        }
        
        /**
         * A null bitmap falls back to the default icon. Otherwise the bitmap is passed with
         * bubbleHeight to BitmapUtil.createCircleBitmap, and drawAvatar scales the result into the
         * avatarSize square.
         */
        public void setAvatar(Bitmap avatar) {
            if (avatar == null) this.avatar = ((BitmapDrawable) GlobalUtil.getResources().getDrawable(R.drawable.user_default_icon)).getBitmap();
            else this.avatar = BitmapUtil.createCircleBitmap(avatar, bubbleHeight);
        }

        /**
         * Changes only the index compared with playingPosition in drawContent; the bean and time
         * strip stay as bind set them.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }
    
}
