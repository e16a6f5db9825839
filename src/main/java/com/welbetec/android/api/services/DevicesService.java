package com.welbetec.android.api.services;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.model.ArchiveDevice;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HistoryBean;

import g.b_2;
import g.q.a_2;
import g.q.f_2;
import g.q.j;
import g.q.m;
import g.q.n;
import g.q.r;
import g.q.v;

import java.util.List;

public interface DevicesService {

    @g.q.f_2("devc/danmaku/latest/")
    b_2<List<Comments>> getGlobalBuzzLatest();

    @g.q.f_2("api/user/{UserID}/archive_device_followers")
    b_2<ArchiveDevice> getArchiveDevice(@r("UserID") String userID);

    @g.q.f_2("api/skydevice/{DeviceID}/show_me_new/")
    b_2<DeviceInfo> getDeviceDetail(@r("DeviceID") String deviceid);

    @f_2("api/skydevice/{DeviceID}/hourly_skydata/")
    b_2<List<HistoryBean>> getHourlyData(@r("DeviceID") String deviceid);

    @g.q.f_2
    b_2<String> searchDevice(@v String s);

    /**
     * no-cache makes caches revalidate, so the list is not served stale. {id} has no parameter
     * here; HeaderInterceptor fills it in from the stored user ID.
     */
    @j("Cache-Control: no-cache")
    @f_2("api/user/{id}/device_list/")
    b_2<UserDeviceList> getUserDeviceList();

    /**
     * AddressResponse bodies read through JsonBodyConverter give an empty wrapper instead of an
     * error when the body is malformed.
     */
    @m("api/skydevice/{DeviceID}/")
    b_2<AddressResponse> patchSky(@r("DeviceID") String DeviceID, @a_2 DeviceInForPatch deviceInForPatch);

    @n("api/skydevice/")
    b_2<AddressResponse> addSky(@a_2 DeviceInForPatch skyInfo);

    @g.q.b_2("api/skydevice/{DeviceID}/")
    b_2<AddressResponse> deleteSky(@r("DeviceID") String DeviceID);

    @f_2("api/skydevice/find_me/?all=test")
    b_2<List<DeviceInfo>> getMapMarkers();

}
