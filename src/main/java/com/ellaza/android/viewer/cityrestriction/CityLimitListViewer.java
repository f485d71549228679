/*
 * A page viewer for the city restriction list, with a search box, a RecyclerView and a
 * tap-to-retry hint. The constructor takes the shared controller and then runs the aspect's
 * creation advice. The first appear creates the adapter, loads the common cities, asks for a list
 * refresh, and attaches a search watcher that filters the list through the controller. Orientation
 * changes reapply backgrounds and choose between the list and the hint. refreshList fills the list
 * once data is ready. onDestroy saves the common cities.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.util.List;

@ViewerSetting(layoutIds = {R.layout.lay_city_limit_list,})
public class CityLimitListViewer extends ViewerBase implements AnnotationReader, InjectViewListener {
    private static JoinPoint.StaticPart initializationPart = null;
    private CityLimitAdapter adapter;
    @OptionalFieldId(R.id.city_limit_list_title)
    TitleViewer titleViewer;
    @FieldId(R.id.id_city_limit_hint_container)
    ViewGroup hintContainer;
    @FieldId(R.id.id_city_limit_hint_text)
    TextView hintText;
    @FieldId(R.id.city_limit_list_layout)
    RecyclerView cityLimitList;
    @FieldId(R.id.city_limit_search_layout)
    ViewGroup searchLayout;
    @FieldId(R.id.city_limit_search)
    EditText searchEdit;
    @FieldId(R.id.city_limit_search_left_img)
    View searchLeftImage;
    @FieldId(R.id.id_city_limit_hint_pic)
    ImageView hintImage;
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;
    private CityLimitController controller;

    static {
        initJoinPoints();
    }

    public CityLimitListViewer() {
        // The finally block makes the aspect's advice run even if getting the controller throws.
        JoinPoint joinPoint = Factory.makeJP(initializationPart, this, this);
        try {
            controller = CityLimitController.getInstance();
        } finally {
            CityLimitListViewerAspect.aspectOf().onViewerCreated(joinPoint);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CityLimitListViewer.java", CityLimitListViewer.class);
        initializationPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.cityrestriction.CityLimitListViewer", "", "", ""), 35);
    }

    // Sets the adapter on the RecyclerView only once. cityLimitList must already be injected.
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new CityLimitAdapter();
            cityLimitList.setAdapter(adapter);
        }
    }

    // Hides the search bar and the list. Every call attaches a new hint listener that replaces the
    // previous one and asks the controller to refresh the list.
    private void showEmptyHint() {
        hintContainer.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        cityLimitList.setVisibility(View.GONE);

        // Only the exact name "layout_landscape" gets the white text and the landscape icon. Any
        // other name, null included, gets the portrait style.
        if ("layout_landscape".equals(getLayoutName())) {
            hintText.setTextColor(Color.WHITE);
            hintImage.setImageResource(R.drawable.icon_refresh_land);
        } else {
            hintText.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
            hintImage.setImageResource(R.drawable.icon_refresh);
        }

        hintContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.refreshCityLimitList();
            }
        });
    }

    private void showList() {
        searchLayout.setVisibility(View.VISIBLE);
        cityLimitList.setVisibility(View.VISIBLE);
        hintContainer.setVisibility(View.GONE);
    }

    @Override
    public void appear() {
        if (isInitViewer()) {
            // The adapter exists before the refresh is requested, so later updateData calls have
            // something to fill.
            ensureAdapter();

            controller.loadCommonCity();
            controller.refreshCityLimitList();
            cityLimitList.setLayoutManager(new LinearLayoutManager(getContext()));
            titleViewer.setTitleRes(R.string.city_restrictation_list_title, TitleViewer.TitleArea.MID);
            // 输入框输入文字后设置adapter的列表数据显示
            searchEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        // A null CharSequence becomes a null filter key.
                        String key = s != null ? s.toString() : null;
                        List<CityLimit> cityLimitList = controller.filterCityLimits(key);
                        adapter.updateData(cityLimitList);
                    }
                }
            });
        }

        if (isOrientationChange()) {
            if (getLayoutName().equalsIgnoreCase("layout_portrait")) {
                // Compared case-insensitively. Any other name takes the landscape backgrounds.
                titleViewer.getContentView().setBackgroundResource(com.ellaza.enavi.ar.jni.R.color.BC2);
                searchLayout.setBackgroundResource(R.drawable.bg_city_restrict_search);
                getContentView().setBackgroundResource(R.color.bg_v);
            } else {
                titleViewer.getContentView().setBackgroundResource(R.color.bg_h);
                searchLayout.setBackgroundResource(R.drawable.bg_city_restrict_search_land);
                getContentView().setBackgroundResource(R.color.bg_h);
            }

            // On the first appear neither branch runs when data is not ready. The layout's default
            // visibility remains until refreshList decides.
            if (controller.isCityDataReady() && adapter != null) {
                showList();
                adapter.notifyDataSetChanged();
            } else if (!isInitViewer()) {
                showEmptyHint();
            }
        }

        // 返回本页面时刷新列表
        if (isBacking() && adapter != null) {
            // Rebinds all rows without reloading data from the controller.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = CityLimitListViewerAspect.aspectOf().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = CityLimitListViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = CityLimitListViewerAspect.aspectOf().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // Shows the whole list, using an empty filter key, when city data is ready, and otherwise the
    // retry hint. It creates the adapter if appear has not yet done so.
    @PageTrigger(2131231121)
    public void refreshList() {
        if (controller.isCityDataReady()) {
            ensureAdapter();
            showList();
            adapter.updateData(controller.filterCityLimits(""));
        } else {
            showEmptyHint();
        }
    }

    @MethodIds(R.id.id_city_limit_hint_container)
    public void onClick(View v) {
        if (v.getId() == R.id.id_city_limit_hint_container) {
            controller.refreshAreaRule();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the common cities after the base teardown. This captures any additions made by row
        // clicks in the adapter.
        controller.saveCommonCity();
    }
}
