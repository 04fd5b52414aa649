/* AMap navigation stand-in: the navigation listener; the stand-in only reports route calculations. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * The shown AMapNavi calls only onCalculateRouteSuccess(AMapCalcRouteResult), ROUND_TRIP_MS later
 * on the main thread. A null endpoint only makes the calculate call return false, whereas the AMap
 * SDK reports a failed calculation through onCalculateRouteFailure.
 */
public interface AMapNaviListener {
    void onInitNaviFailure();

    void notifyParallelRoad(int type);

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

    void onInitNaviSuccess();

    void updateAimlessModeStatistics(AimLessModeStat stat);

    void onEndEmulatorNavi();

    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

    void onGpsOpenStatus(boolean open);

    void onArrivedWayPoint(int index);

    void hideLaneInfo();

    void OnUpdateTrafficFacility(TrafficFacilityInfo info);

    void updateCameraInfo(AMapNaviCameraInfo[] infos);

    void onGetNavigationText(int type, String text);

    void showModeCross(AMapModelCross cross);

    void onStartNavi(int type);

    void onNaviRouteNotify(AMapNaviRouteNotifyData data);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onCalculateRouteFailure(int errorCode);

    void showLaneInfo(AMapLaneInfo info);

    void onGetNavigationText(String text);

    void onArriveDestination();

    void onCalculateRouteSuccess(int[] routeIds);

    void onNaviInfoUpdate(NaviInfo info);

    void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommend);

    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);

    void onTrafficStatusUpdate();

    void onReCalculateRouteForYaw();

    void onLocationChange(AMapNaviLocation location);

    void onPlayRing(int type);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void showCross(AMapNaviCross cross);

    void updateIntervalCameraInfo(AMapNaviCameraInfo first, AMapNaviCameraInfo second, int count);

    void onReCalculateRouteForTrafficJam();

    void onNaviInfoUpdated(AMapNaviInfo info);

    void hideModeCross();

    void hideCross();
}
