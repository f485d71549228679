/*
 * Shows and hides one non-clickable find-my-car marker on PoiOverlayManager, built from a Poi when
 * first shown and dropped when hidden.
 */
package com.ellaza.android.manager.overlay;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.CustomAnnotation;

public class FindMyCarMarker {

    /**
     * Null while hidden; hideFindMyCar clears it so the next show builds a new mark.
     */
    private CommonMark findCarItem;

    public static final class InstanceHolder {
        public static final FindMyCarMarker INSTANCE = new FindMyCarMarker();
    }

    public static FindMyCarMarker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The mark is built only when none exists, so a second call before hideFindMyCar re-adds the
     * existing mark with its original Poi.
     */
    public void showFindMyCar(Poi selectedPoi) {
        if (findCarItem == null) {
            findCarItem = new CommonMark<Poi>(selectedPoi) {

                @Override
                public void createOverlay() {
                    // Uses the Poi's hashCode as the annotation id, with the icon anchored at its
                    // bottom offset over the Poi point.
                    CustomAnnotation annotation = new CustomAnnotation(getZLevel(), getOrigin()
                            .getPoint(), getOrigin().hashCode(), ANCHOR_BOTTOM_OFFSET,
                            BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(),
                                    R.drawable.mark_icon_find_my_car));
                    annotation.setClickable(false);
                    bindAnnotation(annotation);
                }

                @Override
                public int getZLevel() {
                    // Drawn above traffic event icons, which use 27310.
                    return 30000;
                }
            };
        }
        PoiOverlayManager.getInstance().addMark(findCarItem);
    }

    public void hideFindMyCar() {
        if (findCarItem != null) {
            PoiOverlayManager.getInstance().removeMarkFromMap(findCarItem);
            findCarItem = null;
        }
    }
}
