/*
 * Shows the WeChat link screen: while no user is bound it displays a QR code built from the WeChat
 * id, and once bound it shows the user's avatar, nickname and a list of saved places. State lives
 * in fields shared by all methods: userInfo picks the bound or unbound layout, wechatId feeds the
 * QR code, and poiHistory backs the list adapter. Data arrives through appear(), reloadData() and
 * the PageTrigger callbacks, and each path ends in refreshView(), which switches views and starts
 * avatar loading or QR generation. loadTexts() must run first, since later drawing uses the sizes,
 * icon and resources it sets.
 */
package com.ellaza.android.viewer.user;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.wechat.WechatUserInfoBean;
import com.ellaza.android.bitmap.BitmapLoader;
import com.ellaza.android.config.WeChatPreferences;
import com.ellaza.android.controller.WechatController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

@ViewerSetting(layoutIds = {0, R.layout.lay_land_wechat})
public class WechatViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
	
    // Pixel sizes read in loadTexts(); they stay 0 until then, so QR and avatar drawing depend on
    // appear() running loadTexts() first.
    private int avatarSize;
    private int qrSize;
    private int avatarRadius;
    private CustomDialog confirmDialog;
    private int itemHeight;
    private WechatController wechatManager;
    // Index into poiHistory stored when the delete dialog opens, so the dialog's button listener
    // knows which record to remove.
    private int deletePosition;
    private String appName;
    // Id fetched from the controller and encoded into the QR code; loadUserImage's callback also
    // compares loaded URIs against it.
    private String wechatId;
    private String userImageUrl;
    private Bitmap qrBitmap;
    private Bitmap avatarBitmap;
    private Drawable scanIcon;
    private WechatUserInfoBean userInfo;
    // True from construction until the first reloadData(), so the first appear() skips the reload
    // that loadTexts() has just done.
    private boolean justCreated;
    private InjectViewListener injectListener;
    private AnnotationReader annotationProvider;
    // Saved places from FavoriteProviderUtil category 2; a null or empty list shows the bind tips
    // instead of the list.
    private Vector<Poi> poiHistory;
	private BaseAdapter historyAdapter;
	private Resources resources;

    @OptionalFieldId(R.id.wechat_title)
    TitleViewer titleViewer;
    @FieldId(R.id.wechat_state_bind)
    View stateBindView;
    @FieldId(R.id.wechat_state_unbind)
    View stateUnbindView;
    @FieldId(R.id.wechat_tips_unbind)
    View tipsUnbindView;
    @FieldId(R.id.wechat_tips_bind)
    View tipsBindView;
    @FieldId(R.id.wechat_list)
    View wechatList;
    @FieldId(R.id.wechat_user_info)
    TextView userInfoText;
    @FieldId(R.id.wechat_user_image)
    ImageView userImage;
    @FieldId(R.id.wechat_unbind)
    View unbindButton;
    @FieldId(R.id.wechat_qr_code)
    ImageView qrCodeImage;
    @FieldId(R.id.wechat_qr_code_info)
    TextView qrCodeInfoText;
    @FieldId(R.id.wechat_bind_success_tips)
    TextView bindSuccessTips;
    @FieldId(R.id.wechat_unbind_content)
    TextView unbindContentText;
    @FieldId(R.id.wechat_unbind_title)
    TextView unbindTitleText;
    @FieldId(R.id.wechat_list_parent)
    ListView wechatListParent;

	// Runs the setup inside try/finally so WechatViewerAspect.onViewerInit always receives the
	// join point, even if building the controller or adapter throws.
	public WechatViewer() {
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this);
        try {
            wechatManager = WechatController.getInstance();
            justCreated = true;
            historyAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    // Null-safe count, so the list shows zero rows before any history has been
                    // loaded.
                    return poiHistory == null ? 0 : poiHistory.size();
                }

                @Override
                public Object getItem(int position) {
                    return poiHistory.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    ViewHolder holder = null;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.lay_wechat_history_item, null);
                        holder = new ViewHolder();
                        holder.container = convertView.findViewById(R.id.wechat_history);
                        holder.nameText = (TextView) convertView.findViewById(R.id.wechat_poi_name);
                        holder.addressText = (TextView) convertView
                                .findViewById(R.id.wechat_poi_address);
                        holder.goHereButton = convertView.findViewById(R.id.wechat_go_here);
                        convertView.setTag(holder);
                        // The fixed row height from itemHeight is applied only when a row is first
                        // inflated; recycled rows keep it.
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    // A new touch listener is attached on each bind because a recycled row may now
                    // stand for a different position.
                    holder.container.setOnTouchListener(new HistoryItemTouchListener(position));
                    holder.nameText
                            .setText((position + 1) + "、" + poiHistory.get(position).getFitName());
                    holder.addressText.setText(poiHistory.get(position).getAddress());
                    holder.goHereButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengAnalysis.sendEvent("wechat_link", "微信互联_点击记录到这去");
                            // Reads poiHistory at click time through the captured position, so the
                            // list must not have shrunk since the row was bound.
                            RouteManager.getInstance().routeToEndPoi(poiHistory.get(position));
                        }
                    });
                    return convertView;
                }

                class ViewHolder {
                    View container;
                    TextView nameText;
                    TextView addressText;
                    View goHereButton;
                }
            };
        } finally {
            WechatViewerAspect.getAspect().onViewerInit(joinPoint);
        }
	}

	private void requestWechatInfo() {
	    // Without a network the request is skipped and only a toast is shown.
	    if (!NetStatusManager.getInstance().isConnected()) {
            DebugToast.show(getContext().getString(R.string.ecar_net_error));
            return;
        }
        // The loading dialog appears only when nothing can be shown yet, meaning no bound user and
        // no WeChat id; otherwise the query refreshes silently.
        if (userInfo == null && StringUtil.isEmpty(wechatId)) {
            LoadingDialogManager.show();
        }
		wechatManager.sendWechatRequest("query");
	}
	
	private void refreshView() {
        if (userInfo == null) {
            // Unbound path: if the controller already holds an id, the QR code is drawn locally;
            // otherwise a query is sent and the result comes back through the PageTrigger
            // callbacks.
            setBindState(false);
            wechatId = wechatManager.getWechatId();
            if (!StringUtil.isEmpty(wechatId)) {
                generateQrCode();
            } else {
                requestWechatInfo();
            }
        } else {
            // Bound path: an empty history shows the bind tips; a non-empty one shows the list and
            // attaches the adapter.
            if (poiHistory == null || poiHistory.size() == 0) {
                setBindState(true);
                tipsBindView.setVisibility(View.VISIBLE);
                wechatList.setVisibility(View.GONE);
            } else {
                setBindState(true);
                wechatList.setVisibility(View.VISIBLE);
                tipsBindView.setVisibility(View.GONE);
                wechatListParent.setAdapter(historyAdapter);
            }
        }
	}

	private void loadUserImage(String url) {
        BitmapLoader.getInstance().loadBitmap(url,
                new BitmapLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, String uri, boolean isHttp) {
                        if (bitmap == null) {
                            return;
                        }
                        // The uri is checked against both wechatId and userImageUrl, so one
                        // callback type serves the QR and avatar targets; null bitmaps are
                        // ignored.
                        if (uri.equals(wechatId)) {
                            qrBitmap = bitmap;
                            showQrCode();
                        }
                        if (uri.equals(userImageUrl)) {
                            avatarBitmap = bitmap;
                            showAvatar();
                        }
                    }
                });
	}

	private void showDeleteDialog(int position) {
	    // The position is stored before the dialog is created or shown, so the dialog built on
	    // first use reads the current index.
	    deletePosition = position;
	    if (confirmDialog == null) {
	        createDeleteDialog();
	    }
        confirmDialog.show();
	}

    private void unbindWechat() {
        LoadingDialogManager.show();
        wechatManager.sendWechatRequest("unbind");
    }
    
    @PageTrigger(2131232723)
    public void onConnectFail() {
        DebugToast.show("连接失败，请检查网络后重试！");
        LoadingDialogManager.dismiss();
    }

    @PageTrigger({ 2131232724, 2131232721 })
	public void onBindSuccess() {
        // Reloads history and user info from storage before refreshView(), so the bound layout
        // uses the newest data.
        LoadingDialogManager.dismiss();
        poiHistory = FavoriteProviderUtil.queryDatasByCategory(getContext(), 2);
        userInfo = WeChatPreferences.getUserInfo();
        refreshView();
    }

	@PageTrigger(2131232722)
	public void onWechatUnbind() {
		// Clears the bound state; the QR is redrawn from the known id, or a query is sent when no
		// id is held yet.
		userInfo = null;
		if (poiHistory != null) {
			poiHistory.clear();
		}
        if (StringUtil.isEmpty(wechatId)) {
            requestWechatInfo();
        } else {
            refreshView();
        }
	}

	@Override
	public void appear() {
	    // One-time setup on the first appearance: resources and sizes are loaded before any view
	    // is drawn, and click listeners are attached last.
	    if (isInitViewer()) {
	        resources = getContext().getResources();
	        loadTexts();
	        if (userInfo != null) {
	            refreshView();
	        }
	        requestWechatInfo();
	        bindClicks();
	    }
        // Runs on every appearance, including the first, where justCreated keeps it from reloading
        // data.
        reloadData();
	}

    private void reloadData() {
        if (!justCreated) {
            // On a return to the page, any open delete dialog is closed, since its stored position
            // may no longer match the reloaded list.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            userInfo = WeChatPreferences.getUserInfo();
            poiHistory = FavoriteProviderUtil.queryDatasByCategory(GlobalUtil.getContext(), 2);
            refreshView();
            historyAdapter.notifyDataSetChanged();
        }
        // The loading dialog is closed once a QR bitmap exists, as there is then something on
        // screen.
        if (qrBitmap != null) {
            LoadingDialogManager.dismiss();
        }
        justCreated = false;
    }

    private void showQrCode() {
        // Removes the tap-to-retry listener that bindClicks() sets on the image, so tapping the
        // displayed code sends no request.
        qrCodeImage.setOnClickListener(null);
		qrCodeImage.setBackgroundDrawable(null);
        qrCodeImage.setImageBitmap(qrBitmap);
        qrCodeInfoText.setText(R.string.wechat_qr_right);
        // setCompoundDrawables draws nothing unless bounds are set, so the icon's bounds are set
        // to its minimum size first.
        scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
        qrCodeInfoText.setCompoundDrawables(scanIcon, null, null, null);
        qrCodeInfoText.setTextColor(resources.getColor(R.color.white));
	}

    private void showAvatar() {
        // Scales to avatarSize square, then crops to a circle of avatarRadius; this runs on each
        // call, even with a bitmap from the loader's cache.
        avatarBitmap = BitmapUtil.createScaleBitmap(avatarBitmap, avatarSize, avatarSize, false);
        avatarBitmap = BitmapUtil.createCircleBitmap(avatarBitmap, avatarRadius);
        userImage.setImageBitmap(avatarBitmap);
        // With no bound user the avatar alone does not decide the layout, so refreshView() runs
        // again; otherwise only the nickname is filled in.
        if (userInfo == null) {
            refreshView();
        } else {
            userInfoText.setText(userInfo.getNickName());
        }
    }

    private void setBindState(boolean isBind) {
        if (isBind) {
            // Needs a non-null userInfo; a cached avatar is shown at once, a missing one is loaded
            // asynchronously, and an empty URL falls back to the default icon.
            userImageUrl = userInfo.getUserImage();
            if (!StringUtil.isEmpty(userImageUrl)) {
                avatarBitmap = BitmapLoader.getInstance().getBitmap(userImageUrl);
                if (avatarBitmap == null) {
                    loadUserImage(userImageUrl);
                } else {
                    showAvatar();
                }
            } else {
                userInfoText.setText(userInfo.getNickName());
                userImage.setImageResource(R.drawable.user_default_icon);
            }
            stateBindView.setVisibility(View.VISIBLE);
            stateUnbindView.setVisibility(View.GONE);
            tipsUnbindView.setVisibility(View.GONE);
        } else {
            // Unbound layout hides all bound views, including the list and bind tips that
            // refreshView() may have shown earlier.
            stateUnbindView.setVisibility(View.VISIBLE);
            tipsUnbindView.setVisibility(View.VISIBLE);
            stateBindView.setVisibility(View.GONE);
            tipsBindView.setVisibility(View.GONE);
            wechatList.setVisibility(View.GONE);
        }
    }

    private static JoinPoint.StaticPart joinPointStatic = null;

    static {
        initJoinPointStatic();
    }
    // Builds the static join point describing this class's constructor, which the constructor
    // passes to WechatViewerAspect.
    private static void initJoinPointStatic() {
        Factory factory = new Factory("WechatViewer.java", WechatViewer.class);
        joinPointStatic = factory.makeSJP("initialization", factory.makeConstructorSig("1","com.ellaza.android.viewer.user.WechatViewer","","",""),61);
    }
    // Encodes wechatId as a UTF-8 QR code at qrSize square pixels and shows it; any encoding error
    // is printed and qrBitmap keeps its previous value.
    private void generateQrCode() {
		@SuppressWarnings("rawtypes")
		HashMap hints = new HashMap();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
			BitMatrix bitMatrix = new MultiFormatWriter().encode(wechatId,
                    BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            // Pixels start at 0, which is fully transparent in ARGB, so only set modules are
            // painted; with qrSize 300 the array holds 90000 ints and module (x=5, y=2) goes to
            // index 2*300+5=605.
            int[] pixels = new int[qrSize * qrSize];
            for (int y = 0; y < qrSize; y++) {
                for (int x = 0; x < qrSize; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Opaque black for each set module of the matrix.
                        pixels[y * qrSize + x] = 0xff000000;
					}
                }
			}
            qrBitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, qrSize, 0, 0, qrSize, qrSize);
			showQrCode();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	private void openMap(int position) {
	    UMengAnalysis.sendEvent("wechat_link", "微信互联_点击记录查看地图");
	    MapPoisPage page = new MapPoiPage();
        MapPoisPage.MapPoisPageData pageData = page.getPageData();
        pageData.setResultListMode(MenuMode.NORMAL);
        // The page data gets a one-element list holding the tapped history entry, so the map shows
        // only that place.
        ArrayList<Poi> pois = new ArrayList<Poi>();
        pageData.setPois(pois);
        Poi entity = poiHistory.get(position);
        pois.clear();
        pois.add(entity);
        page.getPageData().setPois(page.getPageData().getPois());
        PageManager.go(page);
    }
    
    /**
     * 短按打开地图，按住超过500毫秒弹出删除对话框
     */
	private class HistoryItemTouchListener implements View.OnTouchListener {
	    
	    private long lastTime;
	    private long downTime;
	    private int position;

	    public HistoryItemTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event is consumed by returning true, so timing is measured from downTime set
            // on ACTION_DOWN; for example, lifting 300 ms after touch opens the map, while lifting
            // 700 ms after leaves it to the move check.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                v.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_h_press));
                break;
            case MotionEvent.ACTION_MOVE:
                lastTime = System.currentTimeMillis();
                // The dialog can open while the finger is still down, once a move event arrives
                // 500 ms or more after the touch.
                if (lastTime - downTime >= 500) {
                    showDeleteDialog(position);
                    v.setBackgroundColor(LayoutUtils.getColorById(R.color.transparent));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(LayoutUtils.getColorById(R.color.transparent));
                break;
            case MotionEvent.ACTION_UP:
                lastTime = System.currentTimeMillis();
                if (lastTime - downTime < 500) {
                    openMap(position);
                }
                v.setBackgroundColor(LayoutUtils.getColorById(R.color.transparent));
                break;
            default:
                break;
            }
            return true;
        }
    }

	/**
     * 创建pop对话框
     */
    private void createDeleteDialog() {
        // Built once and reused; showDeleteDialog() only updates deletePosition before each show.
        confirmDialog = new CustomDialog(getContext());
        confirmDialog.setTitle("提示");
        confirmDialog.setMessageText("是否确认删除该记录？");
        confirmDialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
        // The cancel-button listener deletes the record at deletePosition from both storage and
        // poiHistory, then refreshes the list, or the whole view when the list is now empty.
        confirmDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UMengAnalysis.sendEvent("wechat_link", "微信互联_删除记录");
                Poi delPoi = poiHistory.get(deletePosition);
                FavoriteProviderUtil.deleteDataByUniquenessAndCategory(getContext(), delPoi, 2);
                poiHistory.remove(deletePosition);
                if (poiHistory.size() > 0) {
                    historyAdapter.notifyDataSetChanged();
                } else {
                    refreshView();
                }
            }
        });
        // The confirm-button listener only closes the dialog.
        confirmDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
    }

	// Must run before any QR or avatar drawing: it sets the pixel sizes, scan icon and item
	// height, loads user info and history, and fills the unbind and bind texts with the app name.
	private void loadTexts() {
		scanIcon = resources.getDrawable(R.drawable.ico_wechat_scan);
		avatarRadius = LayoutUtils.getPxByDimens(R.dimen.CT26);
		avatarSize = LayoutUtils.getPxByDimens(R.dimen.CT28);
		qrSize = LayoutUtils.getPxByDimens(R.dimen.wechat_qr_code_size);
		itemHeight = LayoutUtils.getPxByDimens(R.dimen.CT28);
		appName = resources.getString(com.ellaza.enavi.ar.jni.R.string.app_name);
        userInfo = WeChatPreferences.getUserInfo();
        poiHistory = FavoriteProviderUtil.queryDatasByCategory(getContext(), 2);
        unbindContentText.setText(resources.getString(R.string.wechat_tips_content_1, appName));
        unbindTitleText.setText(resources.getString(R.string.wechat_tips_title_2, appName));
        bindSuccessTips.setText(resources.getString(R.string.wechat_bind_content_3, appName));
	}

	// Called only once from appear(); the QR image tap re-sends the query until showQrCode()
	// removes that listener.
	private void bindClicks() {
		unbindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                UMengAnalysis.sendEvent("wechat_link", "微信互联_解绑账号");
                unbindWechat();
			}
		});
		qrCodeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    requestWechatInfo();
			}
		});
	}

    @Override
    public Annotation getAnnotation(Class annoClass) {
        if (annotationProvider == null) {
            annotationProvider = WechatViewerAspect.getAspect().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoClass);
    }

    @Override
    public void injectView() {
        if (injectListener == null) {
            injectListener = WechatViewerAspect.getAspect().createInjectViewListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = WechatViewerAspect.getAspect().createInjectViewListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    @Override
    public void preSubUse() {
        // Landscape is turned off on the title viewer before the base class prepares the sub
        // viewer.
        titleViewer.setLandscapeEnabled(false);
        super.preSubUse();
    }
}
