/*
 * When its event fires, makes the given group current. If navigateToDest is set, it builds a
 * destination point from the group's coordinates and name and passes it to the controller's
 * destination-change logic. It then posts a group-info-change event so pages redraw.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

class GroupLocationListener implements Listener.SuccinctListener {
    final GroupUserController controller;
    final GroupBean bean;
    final boolean navigateToDest;

    GroupLocationListener(GroupUserController controller, GroupBean bean, boolean navigateToDest) {
        this.controller = controller;
        this.bean = bean;
        this.navigateToDest = navigateToDest;
    }

    @Override
    public void onEvent() {
        // 设置当前组群
        controller.setCurrGrooup(bean);
        if (navigateToDest) {
            Poi poi = new Poi();
            poi.setLat(bean.getLat());
            poi.setLon(bean.getLon());
            poi.setName(bean.getDestName());
            // Reset before the destination changes: an upload is marked pending and the new
            // destination is marked not yet reached.
            controller.needUpLoad = true;
            controller.arriveDes = false;
            controller.handleModefyDesPageLogic(poi);
        }
        // Posted whether or not a destination was set, since the current group changed either way.
        EventManager.getInstance().sendToCycle(R.id.event_group_info_change);
    }
}
