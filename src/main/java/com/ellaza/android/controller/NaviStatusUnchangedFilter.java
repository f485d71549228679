/*
 * Event filter that passes a NaviStatusEvent only when it is not inverted, has a non-null status
 * list and lists at least one changed status.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;

class NaviStatusUnchangedFilter implements WeakFilterSuccinctListeners.EventFilter<NaviStatusEvent> {
final NaviStatusController naviController;
NaviStatusUnchangedFilter(NaviStatusController naviController) {
this.naviController = naviController;
}
@Override
public boolean onFilter(NaviStatusEvent data) {
if (data.getStatuses() != null && !data.isInverted()) {
for (NaviStatus status : data.getStatuses()) {
if (status.isChange()) {
return true;
}
}
}
// An empty list also reaches here, since the loop finds no status to accept.
return false;
}
}
