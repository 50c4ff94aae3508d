/*
 * Tests helpers used outside any single screen: the location helper GetCurrentLocation hosted on a
 * bare Activity, the conversion of server address JSON into Addressbean objects and display lines,
 * and AdressAdapter's row binding and click callback. The location test flips providers and
 * permissions on the shadow LocationManager between `initGeo` calls, so each call reaches the next
 * branch in turn.
 */
package com.garvonex.khsxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvonex.khsxy.ObjectBeans.MyAddressesBean;
import com.garvonex.khsxy.adapter.AdressAdapter;
import com.garvonex.khsxy.modules.getLocation.GetCurrentLocation;
import com.garvonex.khsxy.render.AddAddress;
import com.garvonex.khsxy.render.Addressbean;
import com.garvonex.khsxy.render.JsonarraytoAddressbean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

public class PublicCallsTest extends AppTestBase {

    @Test
    public void initGeoAsksForLocationThenPermissionThenTakesOneLocation() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, `initGeo` cannot locate at all, so it toasts and opens the
        // system location settings screen.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GetCurrentLocation geo = new GetCurrentLocation(a);
        geo.initGeo();
        assertEquals("无法定位，请打开定位服务", lastToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(a).getAction());

        // With the network provider on but no location permission granted, the helper asks for
        // permissions with request code 100, fine location among them.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        geo.initGeo();
        assertEquals("需要定位权限", lastToast());
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(100, req.requestCode);
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Coarse permission alone, with only GPS enabled, is enough for the helper to register
        // exactly one GPS listener.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        geo.initGeo();
        assertEquals("GPS alone gives the location", 1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.5);
        // Latitude 30.25 and longitude 120.5 come back in the log as 纬度:30.25 and 经度:120.5 on two
        // lines.
        lm.simulateLocation(here);
        settle();
        boolean logged = false;
        // Any matching entry under tag KHSXYGEO passes, whatever else the helper logged under that
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KHSXYGEO")) {
            logged |= item.msg.equals("纬度:30.25\n经度:120.5");
        }
        assertTrue(logged);
        assertTrue("one location, then no more updates", lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void addressJsonBecomesBeansAndDisplayLines() {
        // The second address has only id, name, sex and phone. The conversion still yields a bean
        // for it and its first display line.
        JsonArray json = JsonParser.parseString("[{\"id\":\"7\",\"realname\":\"张三\",\"sex\":\"male\",\"phone\":\"13900000001\","
                + "\"province\":\"浙江\",\"city\":\"杭州\",\"district\":\"西湖区\",\"village\":\"文三路\",\"detail\":\"88号\"},"
                + "{\"id\":\"8\",\"realname\":\"李四\",\"sex\":\"female\",\"phone\":\"13900000002\"}]").getAsJsonArray();
        List<Addressbean> beans = JsonarraytoAddressbean.jsontoaddress(json);
        assertEquals(2, beans.size());
        // addaddress yields four strings in order. The first is the name with a title from sex
        // (male gives 先生, female 女士), six spaces and the phone. The second is the address parts
        // joined with no separator. The third is the phone and the fourth is the id.
        assertEquals(Arrays.asList("张三(先生)      13900000001", "浙江杭州西湖区文三路88号", "13900000001", "7"),
                AddAddress.addaddress(beans.get(0)));
        assertEquals("李四(女士)      13900000002", AddAddress.addaddress(beans.get(1)).get(0));
    }

    @Test
    public void adressAdapterBindsRowsAndReportsClickedPosition() {
        List<MyAddressesBean.DataBean> data = new ArrayList<>();
        for (String s : new String[]{"{\"id\":1,\"realname\":\"甲\",\"sex\":\"male\",\"city\":\"上海\",\"district\":\"黄浦区\",\"detail\":\"1号\"}",
                "{\"id\":2,\"realname\":\"乙\",\"sex\":\"female\",\"city\":\"广州\",\"district\":\"天河区\",\"detail\":\"2号\"}"}) {
            data.add(new Gson().fromJson(s, MyAddressesBean.DataBean.class));
        }
        AdressAdapter adapter = new AdressAdapter(data);
        // A FrameLayout made on the application context serves as parent, so the row layout can
        // inflate without any activity.
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder((AdressAdapter.ViewHolder) h, 1);
        // Unlike AddAddress, the adapter prints sex as stored, so "female" appears unchanged. The
        // address line joins city, district and detail.
        assertEquals("乙(female)", ((TextView) h.itemView.findViewById(R.id.tvname)).getText().toString());
        assertEquals("广州天河区2号", ((TextView) h.itemView.findViewById(R.id.tvaddress)).getText().toString());

        h.itemView.findViewById(R.id.rbbj).performClick(); // no listener yet: nothing happens
        final int[] clicked = {-1};
        // The listener is set after binding and still receives the click, so the adapter looks it
        // up when the click happens. It reports the bound position, 1.
        adapter.setOnItemClickListener(new AdressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                clicked[0] = position;
            }
        });
        h.itemView.findViewById(R.id.rbbj).performClick();
        assertEquals(1, clicked[0]);
    }
}
