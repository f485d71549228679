/*
 * Lists the cars stored through UserCarProviderUtil and lets the user add one, edit one, delete
 * one or mark one as the common car. The constructor passes its initialization join point to
 * UserCarViewerAspect.onViewerInit(), which makes sure a TitleViewer exists; view fields are
 * filled by injectors that the aspect creates. appear() reloads the list into the cars field and
 * wraps that same list object in a new CarAdapter, so deletions made through the dialog are seen
 * by the adapter. A row tap opens UserAddCarPage with that car's data, and a long press opens the
 * delete dialog. The selection icon persists the common-car flag for every car.
 */
package com.ellaza.android.viewer.user;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.layout_user_car, R.layout.layout_land_user_car})
public class UserCarViewer extends ViewerBase implements InjectViewListener, AnnotationReader {
    // static part of the constructor's initialization join point, handed to the aspect
    private static JoinPoint.StaticPart initStaticPart = null;

    @OptionalFieldId(R.id.user_car_title)
    TitleViewer titleViewer;

    @FieldId(R.id.my_car_list)
    ListView carListView;

    @FieldId(R.id.tv_no_data)
    TextView noDataText;

    private CustomDialog deleteDialog;
    private CarAdapter adapter;
    // Holds the list from the last reload, in reversed order. CarAdapter holds a reference to this
    // same list object, and every row position indexes into it.
    private List<UserCarBean> cars;
    private AnnotationReader annotationReader;
    private InjectViewListener viewInjector;

    // Bound to the title's right area by refreshTitle(). It opens a new UserAddCarPage with no car
    // data set, unlike a row tap.
    private TitleViewer.TitleClickListener addCarAction = new TitleViewer.TitleClickListener() {
        @Override
        public void onClick() {
            PageManager.go(new UserAddCarPage());
        }
    };

    static {
        // Runs at class load, so initStaticPart is ready before the first constructor uses it.
        initStaticParts();
    }

    public UserCarViewer() {
        // The aspect's onViewerInit() creates a TitleViewer when the field is still null, which
        // refreshTitle() relies on.
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
        UserCarViewerAspect.getInstance().onViewerInit(joinPoint);
    }

    private static void initStaticParts() {
        Factory factory = new Factory("UserCarViewer.java", UserCarViewer.class);
        initStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserCarViewer", "", "", ""), 52);
    }

    private void refreshTitle() {
        titleViewer.setTitleText("我的车辆", TitleViewer.TitleArea.MID);
        titleViewer.setTitleText("添加", TitleViewer.TitleArea.RIGHT);
        // The right title area both shows the add label and opens the add-car page when clicked.
        titleViewer.setClickListener(addCarAction, TitleViewer.TitleArea.RIGHT);
    }

    @Override
    public void appear() {
        // Data is reloaded only when isOrientationChange() or isBacking() reports true. On other
        // appearances the list that is shown stays as it was.
        if (isOrientationChange() || isBacking()) {
            refreshTitle();
            cars = UserCarProviderUtil.getAll(getContext());
            // A null or empty result only shows the no-data text; the adapter and the list view
            // are not touched in this branch.
            if (cars == null || cars.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
                // The reversal happens in place on the list returned by getAll(). For example,
                // stored cars A, B, C are shown as C, B, A, so position 0 refers to C in both the
                // delete handler and the edit handler.
                Collections.reverse(cars);
                adapter = new CarAdapter(cars);
                carListView.setAdapter(adapter);
            }
        }
    }

    //删除弹窗
    private void showDeleteDialog(final int position) {
        // A new dialog replaces any earlier reference. The field is cleared again when either
        // button is pressed.
        deleteDialog = new CustomDialog(getContext());
        deleteDialog.setMessageText("删除后将无法为您避开限行");
        // The delete action sits in the cancel-button slot and the dismiss action in the confirm
        // slot; the labels set here match those roles.
        deleteDialog.setCancelText("删除");
        deleteDialog.setConfirmText("取消");
        deleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is the one captured when the long press happened. Removing the car
                // from cars also removes it from the adapter, because both hold the same list, so
                // notifyDataSetChanged() is enough to redraw.
                UserCarBean userCarBean = cars.remove(position);
                //执行删除
                UserCarProviderUtil.delete(GlobalUtil.getContext(), userCarBean);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                deleteDialog = null;
                // Storage is read again, rather than the in-memory list, to decide whether the
                // page should close.
                List<UserCarBean> allCars = UserCarProviderUtil.getAll(getContext());
                if (allCars == null || allCars.size() == 0) {//删除后车辆信息是空的重返回上一个界面
                    PageManager.back();
                }
            }
        });
        // Dismisses the dialog without changing any data.
        deleteDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteDialog = null;
            }
        });
        deleteDialog.show();
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        if (annotationReader == null) {
            // Created on the first lookup and cached. The aspect's reader answers from a static
            // table, so the viewer instance does not affect the result.
            annotationReader = UserCarViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationReader.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (viewInjector == null) {
            // One injector serves both injectView() and injectViewToSubViewer(); whichever of them
            // is called first creates it.
            viewInjector = UserCarViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = UserCarViewerAspect.getInstance().createViewInjector(this);
        }
        viewInjector.injectViewToSubViewer();
    }


    // getItem() and getItemId() both return the position itself. Callers therefore get indexes
    // into the list, not UserCarBean objects.
    class CarAdapter extends BaseAdapter {

        private ArrayList<UserCarBean> cars;

        public CarAdapter(List<UserCarBean> data) {
            // Keeps the caller's list by reference, so removals made in the viewer show up here.
            // The list must be an ArrayList or the cast throws.
            cars = (ArrayList<UserCarBean>) data;
        }

        @Override
        public int getCount() {
            return cars.size();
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
            CarItemHolder holder;
            // Rows are inflated only when there is no view to reuse, and the layout is chosen by
            // isNotPortrait() at that moment. A reused view keeps the layout it was first inflated
            // with, and its holder tag saves repeated findViewById() calls.
            if (convertView == null) {
                holder = new CarItemHolder();
                LayoutInflater inflater = GlobalUtil.getMainActivity().getLayoutInflater();
                if (isNotPortrait()) {
                    convertView = inflater.inflate(R.layout.layout_land_user_car_item, null);
                } else {
                    convertView = inflater.inflate(R.layout.layout_user_car_item, null);
                }
                holder.carPicView = convertView.findViewById(R.id.iv_car_pic);
                holder.plateNumberView = convertView.findViewById(R.id.tv_plate_number);
                holder.selectView = convertView.findViewById(R.id.iv_sel_state);
                holder.contentLayout = convertView.findViewById(R.id.layout_content);
                convertView.setTag(holder);
            } else {
                holder = (CarItemHolder) convertView.getTag();
            }
            // The image, the texts and all three listeners are set on every call, reused view or
            // not. A recycled row now shows a different position, and the closures must capture
            // the new one.
            holder.carPicView.setImageResource(R.drawable.icon_my_car);
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(position);
                    // Returning true consumes the long press, so the click listener below does not
                    // run when the finger lifts.
                    return true;
                }
            });
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserAddCarPage page = new UserAddCarPage();
                    UserAddCarPage.CarPageData pageData = page.getPageData();
                    // Each field of the tapped car is copied into the new page's data before
                    // navigating, so the page receives that car's values.
                    pageData.setCarDynamicType(cars.get(position).getCarDynamicType());
                    pageData.setCarType(cars.get(position).getCarType());
                    pageData.setCarPlate(cars.get(position).getCarPlateNum());
                    pageData.setCarOriginal(cars.get(position).getCarOriginal());
                    pageData.setCarCommon(cars.get(position).isCommonlyCar());
                    PageManager.go(page);
                }
            });
            // The plate is shown upper-cased, whatever case it was stored in.
            holder.plateNumberView.setText(cars.get(position).getCarPlateNum().toUpperCase());
            // The checked icon marks the common car, and every other car shows the normal icon.
            holder.selectView.setImageResource(cars.get(position).isCommonlyCar() ? R.drawable.ico_datastore_checked : R.drawable.ico_datastore_normal);
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the car that is already common does nothing, so it cannot be
                    // unmarked here. Otherwise every car is rewritten and persisted. For example,
                    // with three cars where car 0 is common, tapping position 2 sets cars 0 and 1
                    // to false and car 2 to true, makes three update() calls and then redraws
                    // once.
                    if (!cars.get(position).isCommonlyCar()) {
                        for (int i = 0; i < cars.size(); i++) {
                            if (i != position) {
                                cars.get(i).setCommonlyCar(false);
                            } else {
                                cars.get(i).setCommonlyCar(true);
                            }
                            UserCarProviderUtil.update(GlobalUtil.getContext(), cars.get(i));
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the four views found when a row is inflated. It is stored as the row's tag so
         * reuse needs no lookups.
         */
        class CarItemHolder {
            private ImageView carPicView;
            private TextView plateNumberView;
            private ImageView selectView;
            private ConstraintLayout contentLayout;
        }
    }
}
