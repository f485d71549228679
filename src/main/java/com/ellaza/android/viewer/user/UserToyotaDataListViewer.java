/*
 * Lists the car models held by CarModelManager, shows an empty-state text when there are none, and
 * opens DataStorePage for the brand of the tapped model. appear sets CarModelManager's updating
 * flag and reloads the list on orientation change or when returning to this page; onDisappear
 * clears the flag only when the page is left backward. The viewer's carModels list is shared by
 * reference with ToyotaDataAdapter, so refilling it in place and notifying the adapter refreshes
 * the rows.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.aoa.AoaCarModel;
import com.ellaza.android.controller.CarModelManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layoutIds = { R.layout.layout_toyota_data_list, R.layout.layout_land_toyota_data_list })
public class UserToyotaDataListViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

    // Join point describing this class's constructor, built once by initStaticParts in the static
    // initializer.
    private static JoinPoint.StaticPart initStaticPart = null;

    @OptionalFieldId(R.id.toyota_data_title)
    TitleViewer title;

    @FieldId(R.id.lv_container)
    ListView listView;
    @FieldId(R.id.tv_no_data)
    TextView emptyText;

    private ToyotaDataAdapter adapter;

    // Both of these are created on first use and then reused; the two inject methods share one
    // listener.
    private AnnotationReader annotationReader;
    private InjectViewListener injectViewListener;

    private ArrayList<AoaCarModel> carModels = new ArrayList<>();

    static {
        initStaticParts();
    }

    public UserToyotaDataListViewer() {
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        UserToyotaDataListViewerAspect.getInstance().initTitleViewer(joinPoint);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserToyotaDataListViewer.java", UserToyotaDataListViewer.class);
        initStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserToyotaDataListViewer", "", "", ""),
                50);
    }

    // Clears and refills the same list object instead of replacing it, which keeps the adapter's
    // reference valid; a null from the manager leaves the list empty.
    private void loadCarModels() {
        if (carModels.size() > 0) {
            carModels.clear();
        }
        ArrayList<AoaCarModel> models = CarModelManager.getInstance().getCarModels();
        if (models != null) {
            carModels.addAll(models);
        }
    }

    @Override
    public void appear() {
        // Set on every appear, including returns from DataStorePage; onDisappear resets it only on
        // back navigation.
        CarModelManager.setUpdating(true);
        // isBacking 从数据管家页面跳回的时候会重新显示
        if (isInitViewer()) {
            title.setTitleRes(R.string.data_store_toyota_data, TitleViewer.TitleArea.MID);
        }
        // The title background is chosen per layout: bg_h in landscape, BC2 from the ar jni
        // resources in portrait.
        if (isInitLayout()) {
            if (isNotPortrait()) {
                title.getContentView().setBackgroundResource(R.color.bg_h);
            } else {
                title.getContentView().setBackgroundResource(com.ellaza.enavi.ar.jni.R.color.BC2);
            }
        }
        // Reloads on orientation change or when coming back to this page, such as after a
        // DataStorePage opened from a row.
        if (isOrientationChange() || isBacking()) {
            loadCarModels();
            // With no models the list is hidden and the empty text shown, and the adapter is left
            // as it was.
            if (carModels == null || carModels.isEmpty()) {
                listView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // The first load creates the adapter; later loads hand it the same list and notify it,
            // and setAdapter runs each time so the current ListView is attached.
            if (adapter == null) {
                adapter = new ToyotaDataAdapter(carModels);
            } else {
                adapter.setData(carModels);
                adapter.notifyDataSetChanged();
            }
            listView.setAdapter(adapter);
        }
    }

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationReader == null) {
            annotationReader = UserToyotaDataListViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = UserToyotaDataListViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = UserToyotaDataListViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        if (isBacking()) {
            CarModelManager.setUpdating(false);
        }
    }

    // Adapter over the viewer's list; getItem and getItemId both return the position itself, not
    // the model.
    class ToyotaDataAdapter extends BaseAdapter {

        private ArrayList<AoaCarModel> carModels;

        @Override
        public int getCount() {
            return carModels.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ToyotaItemHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag; new rows inflate the landscape
            // or portrait item layout for the current orientation.
            if (convertView == null) {
                viewHolder = new ToyotaItemHolder();
                if (isNotPortrait()) {
                    view = GlobalUtil.getMainActivity().getLayoutInflater().inflate(R.layout.
                            layout_land_toyota_data_item, null);
                } else {
                    view = GlobalUtil.getMainActivity().getLayoutInflater().inflate(R.layout.
                            layout_toyota_data_item, null);
                }
                viewHolder.modelText = view.findViewById(R.id.tv_toyota_model);
                viewHolder.contentLayout = view.findViewById(R.id.layout_content);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ToyotaItemHolder) convertView.getTag();
            }
            viewHolder.modelText.setText(carModels.get(position).getVehicleModel());
            // The click listener is set again on every bind because a recycled row may now show a
            // different position; the model's brand and is_toyota=true go into DataStorePage's
            // bundle.
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage page = new DataStorePage();
                    page.getPageData().getBundle().putBoolean("is_toyota", true);
                    page.getPageData().getBundle().putString("vehicleBrand",
                            carModels.get(position).getVehicleBrand());
                    PageManager.go(page);
                }
            });
            return view;
        }

        /**
         * Keeps the caller's list reference rather than a copy, which is what lets loadCarModels
         * refresh the rows in place.
         */
        private ToyotaDataAdapter(ArrayList<AoaCarModel> carModels) {
            this.carModels = carModels;
        }

        public void setData(ArrayList<AoaCarModel> carModels) {
            this.carModels = carModels;
        }

        class ToyotaItemHolder {
            TextView modelText;
            ConstraintLayout contentLayout;
        }
    }

}
