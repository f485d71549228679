/*
 * Builds the one-tap rescue screen: two call buttons drawn by an inner stateful drawable, plus
 * rows of icon-and-text items whose grouping depends on orientation. The constructor fills
 * parallel resource-id arrays and then has RescueViewerAspect create any sub viewers still null.
 * injectView and injectViewToSubViewer use objects the aspect creates on first use to bind views
 * and sub viewers, and appear then builds the drawables and items. appear must run its first-init
 * branch before any button drawable is built or onClick fires, since both read the context field
 * that branch sets.
 */
package com.ellaza.android.viewer.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.util.IntentLauncher;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { R.layout.lay_rescue, R.layout.lay_land_rescue })
public class RescueViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
    // Set by the static initializer before any constructor can run, so makeJP in the constructor
    // gets a non-null static part.
    private static org.aspectj.lang.JoinPoint.StaticPart initializationPart = null;

    // Receives a button drawable in appear; the aspect's injector also attaches a click listener
    // that forwards to onClick.
    @FieldId(R.id.v_service_rescue_wing)
    View wingView;
    @FieldId(R.id.v_service_rescue_anji)
    View anjiView;
    // Parallel arrays: index i of each texts array pairs with index i of the matching icons array.
    // The plain pairs hold three entries for bindFirstGroupItems, and the H pairs hold four for
    // bindSecondGroupItems.
    private int[] connTexts;
    private int[] connIcons;
    private int[] sceneTexts;
    private int[] sceneIcons;
    private int[] connHTexts;
    private int[] connHIcons;
    private int[] oilHTexts;
    private int[] oilHIcons;


    // Optional sub viewers: any still null at the end of the constructor is replaced with a new
    // instance by the aspect, so the bind methods call them without null checks.
    @OptionalFieldId(R.id.v_service_rescue_item_conn)
    BottomGuideViewer connItem;
    @OptionalFieldId(R.id.v_service_rescue_item_scene)
    BottomGuideViewer sceneItem;
    @OptionalFieldId(R.id.v_service_rescue_item_help)
    BottomGuideViewer helpItem;
    @OptionalFieldId(R.id.v_service_rescue_item_conn_h)
    BottomGuideViewer connHItem;
    @OptionalFieldId(R.id.v_service_rescue_item_oil_h)
    BottomGuideViewer oilHItem;

    @OptionalFieldId(R.id.rescue_top)
    TitleViewer topTitle;
    // Created in appear's first-init branch after context is set, because the drawable's field
    // initializers read context.
    private RescueButtonDrawable anjiButton;
    private RescueButtonDrawable wingButton;
    private Context context;
    @FieldId(R.id.llyt_phone_group)
    LinearLayout phoneGroup;
    // Pixel offset of the IS2 dimension, set on first init and used as the icon size of every
    // bound item.
    private int itemMargin;

    static {
        initStaticParts();
    }

    public RescueViewer() {
        // The join point is built before any field is set so the aspect receives this instance;
        // the finally block passes it on even if an array initializer throws.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
        try {
            connTexts = new int[] { R.string.service_conn, R.string.service_water, R.string.service_change };
            sceneTexts = new int[] { R.string.service_fix, R.string.service_oil, R.string.service_trailer };
            connIcons = new int[] { R.drawable.service_rescue_help, R.drawable.service_rescue_water,
                    R.drawable.service_rescue_tire };
            sceneIcons = new int[] { R.drawable.service_rescue_fix, R.drawable.service_rescue_oil,
                    R.drawable.service_rescue_trailer };

            // The four-slot arrays feed the non-portrait rows; the last oilH slot pairs
            // service_empty with an icon id of 0.
            connHTexts = new int[] { R.string.service_conn, R.string.service_water, R.string.service_change,
                    R.string.service_fix };

            oilHTexts = new int[] { R.string.service_oil, R.string.service_trailer, R.string.service_help,
                    R.string.service_empty };

            connHIcons = new int[] { R.drawable.service_rescue_help, R.drawable.service_rescue_water,
                    R.drawable.service_rescue_tire, R.drawable.service_rescue_fix };

            oilHIcons = new int[] { R.drawable.service_rescue_oil, R.drawable.service_rescue_trailer,
                    R.drawable.service_rescue_dile, 0 };
        } finally {
            // Lets the aspect create the sub viewers that were not injected
            RescueViewerAspect.aspectOf().initSubViewers(joinPoint);
        }
    }

    // Static part of the constructor's initialization join point
    private static void initStaticParts() {
        // The factory and static part describe this constructor's initialization join point, the
        // one initSubViewers is declared to run after.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RescueViewer.java", RescueViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.service.RescueViewer", "", "", ""), 56);
    }

    // Adds three items each to the conn and scene rows and one to the help row, all vertical, on
    // the rescue_back background and at itemMargin icon size; itemMargin must already be set,
    // which appear does first.
    private void bindFirstGroupItems() {
        Resources res = getContext().getResources();
        // i runs 0 to 2, so connTexts and connIcons must each keep at least three entries.
        for (int i = 0; i <= 2; i++) {
            String name = res.getString(connTexts[i]);
            BottomGuideViewer.ViewData conData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
                    connIcons[i], name, null);
            conData.setBackgroundResId(R.drawable.rescue_back);
            conData.setIconSize(itemMargin);
            connItem.addItem(conData);
        }
        connItem.setBackgroundVisible(false);

        for (int i = 0; i <= 2; i++) {
            String name = res.getString(sceneTexts[i]);
            BottomGuideViewer.ViewData conData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
                    sceneIcons[i], name, null);
            conData.setBackgroundResId(R.drawable.rescue_back);
            conData.setIconSize(itemMargin);
            sceneItem.addItem(conData);
        }
        sceneItem.setBackgroundVisible(false);
        // The help row gets one fixed item instead of an array-driven loop.
        String helpText = res.getString(R.string.service_help);
        BottomGuideViewer.ViewData helpData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
                R.drawable.service_rescue_dile, helpText, null);

        helpData.setBackgroundResId(R.drawable.rescue_back);
        helpData.setIconSize(itemMargin);
        helpItem.addItem(helpData);
    }

    // Non-portrait grouping: four items each in the connH and oilH rows; the loops read indices 0
    // to 3, so all four arrays must keep four entries.
    private void bindSecondGroupItems() {
        Resources res = getContext().getResources();
        for (int i = 0; i <= 3; i++) {
            String name = res.getString(connHTexts[i]);
            BottomGuideViewer.ViewData conData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
                    connHIcons[i], name, null);
            conData.setBackgroundResId(R.drawable.rescue_back);
            conData.setIconSize(itemMargin);
            connHItem.addItem(conData);
        }
        connHItem.setBackgroundVisible(false);
        for (int i = 0; i <= 3; i++) {
            String name = res.getString(oilHTexts[i]);
            BottomGuideViewer.ViewData conData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
                    oilHIcons[i], name, null);
            conData.setBackgroundResId(R.drawable.rescue_back);
            conData.setIconSize(itemMargin);
            oilHItem.addItem(conData);
        }
        oilHItem.setBackgroundVisible(false);

    }

    // Three separately checked phases, in this order: first init creates context-dependent
    // objects, orientation init dresses the call buttons and binds the item group chosen by
    // isNotPortrait, and an orientation change resets the middle title. The second phase uses the
    // buttons and itemMargin made by the first.
    @Override
    public void appear() {
        if (isInitViewer()) {
            // context must be set before the drawables below are constructed, because their field
            // initializers call context.getResources().
            context = getContext();
            anjiButton = new RescueButtonDrawable();
            wingButton = new RescueButtonDrawable();
            itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.IS2);
        }
        if (isInitOrientation()) {
            // The state drawables are handed to the button drawable, which copies its own state
            // into them on each draw so the buttons show pressed feedback.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.service_rescue_green_state);
            wingButton.setIcon(drawable);
            wingButton.setText("翼卡救援");
            wingView.setBackgroundDrawable(wingButton);
            Drawable drawable2 = getContext().getResources().getDrawable(R.drawable.service_rescue_orange_state);
            anjiButton.setIcon(drawable2);
            anjiButton.setText("安吉救援");
            anjiView.setBackgroundDrawable(anjiButton);
            // Non-portrait binds the four-item rows; portrait binds the three-item rows and the
            // help row.
            if (isNotPortrait()) {
                bindSecondGroupItems();
            } else {
                bindFirstGroupItems();
            }

        }
        if (isOrientationChange()) {
            topTitle.setTitleText("一键救援", TitleViewer.TitleArea.MID);
        }
    }

    // Draws a call button: the state-aware background icon stretched over the bounds, a square
    // phone icon centered horizontally at a fixed top offset, and the label centered under it. Its
    // initializers read the outer context field, so it can only be built after appear has set that
    // field; getContext() inside it is the outer viewer's.
    class RescueButtonDrawable extends Drawable {
        Drawable icon;
        Drawable phoneIcon;

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        String text;
        Paint textPaint = new Paint();
        /**
         * Dimensions and color are read once, when the drawable is constructed.
         */
        int phoneWidth = (int) context.getResources().getDimension(R.dimen.service_rescue_phone_width);
        int textTop = (int) context.getResources().getDimension(R.dimen.service_rescue_text_top);
        int textSize = (int) context.getResources().getDimension(R.dimen.service_rescue_text_size);
        int textColor = context.getResources().getColor(R.color.white);

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public void draw(Canvas canvas) {
            // The background icon takes this drawable's state and full bounds, so a state-list
            // icon switches with presses.
            Rect bound = getBounds();
            if (icon != null) {
                icon.setState(getState());
                icon.setBounds(bound);
                icon.draw(canvas);
            }
            // The phone icon is loaded on the first draw and reused afterwards.
            if (phoneIcon == null) {
                phoneIcon = getContext().getResources().getDrawable(R.drawable.service_rescue_phone);
            }
            // Example: bounds 300 wide and phoneWidth 60 give startX 120, so the phone rect spans
            // 120 to 180, and its height equals its width.
            int startX = (bound.width() - phoneWidth) / 2;
            int startY = (int) getContext().getResources().getDimension(R.dimen.service_rescue_phone_top);
            int phoneWidth2 = (int) getContext().getResources().getDimension(R.dimen.service_rescue_phone_width);
            Rect phoneRect = new Rect(startX, startY, startX + phoneWidth2, phoneWidth2 + startY);
            phoneIcon.setBounds(phoneRect);
            phoneIcon.draw(canvas);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            Rect textRect = new Rect();
            if(text!=null){
            textPaint.getTextBounds(text, 0, text.length(), textRect);
            // x centers the label: bounds 300 wide and text 100 wide give x 100; the baseline sits
            // textTop plus the text height below the phone icon's bottom.
            canvas.drawText(text, (bound.width() - textRect.width()) / 2, phoneRect.bottom + textTop + textRect.height(), textPaint);
            }
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            invalidateSelf();
            return true;
        }

        /**
         * Alpha and color filter requests have no effect, and getOpacity returns 0, which is
         * PixelFormat.UNKNOWN.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

    }

    // Lookups go to a reader the aspect creates on the first call; this viewer keeps it for later
    // calls.
    @Override
    public Annotation getAnnotation(Class aclass) {
        if (annotationProvider == null) {
            annotationProvider = RescueViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(aclass);
    }

    private AnnotationReader annotationProvider;

    // injectView and injectViewToSubViewer share one injector, created by whichever of them runs
    // first.
    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = RescueViewerAspect.aspectOf().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    private InjectViewListener viewInjector;
    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = RescueViewerAspect.aspectOf().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
        
    }
    // Both call buttons start the launcher with code 4097 and a phone number from string
    // resources, read through the context field, so appear must have run first; other ids are
    // ignored.
    @MethodIds({R.id.v_service_rescue_anji, R.id.v_service_rescue_wing})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.v_service_rescue_anji:
            new IntentLauncher(getContext()).buildIntent(4097, context.getString(R.string.anji_phone)).start();
            break;
        case R.id.v_service_rescue_wing:
            new IntentLauncher(getContext()).buildIntent(4097, context.getString(R.string.wing_phone)).start();
            break;
        }
    }
}
