/*
 * Creates a four-second recording whose comment metadata holds four GPRMC sentences, one second
 * apart, each a little further north. The test opens it from the drawer's GPS player album and
 * checks the map. The marker must first sit on the track's first point, then move north while the
 * video plays. The fragment, map and marker list are reached by reflection on private fields, so
 * renaming any of those fields breaks the test.
 */
package com.syvolin.car.camera;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syvolin.car.camera.activity.GPSPlayerActivity;
import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.fragment.GpsPlayerFragment;
import com.syvolin.car.camera.fragment.MapFragment;
import com.syvolin.car.camera.service.TransCodingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GpsPlayerTest {

    @Test
    public void recordingPlaysWhileTheMarkerFollowsItsTrack() throws Exception {
        Activity main = AppHost.mainScreen();
        PhoneMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets the album bind TransCodingService.
        AppHost.bindable(TransCodingService.class);
        // a recording whose GPS track (NMEA sentences) runs north along a street, one point a second
        AppHost.recording("gps_1.mp4", 320, 240, 4, "libx264", "-metadata", "comment="
                + "$GPRMC,100000,A,4807.000,N,01131.000,E,020.0,000.0,010126,,,A*00\n"
                + "$GPRMC,100001,A,4807.060,N,01131.000,E,020.0,000.0,010126,,,A*00\n"
                + "$GPRMC,100002,A,4807.120,N,01131.000,E,020.0,000.0,010126,,,A*00\n"
                + "$GPRMC,100003,A,4807.180,N,01131.000,E,020.0,000.0,010126,,,A*00\n");

        main.findViewById(R.id.llGpsPlayer).performClick();
        Activity album = AppHost.next();
        assertTrue(album instanceof LocalAlbumActivity);
        RecyclerView grid = album.findViewById(R.id.recyclePhotoList);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 1, 10));
        grid.getChildAt(0).findViewById(R.id.ivAlbumItem).performClick();
        Activity player = AppHost.next();
        assertTrue(player instanceof GPSPlayerActivity);

        // The player's content is looked up by its container id; the cast fails if a different
        // fragment is placed there.
        GpsPlayerFragment fragment = (GpsPlayerFragment) ((FragmentActivity) player).getSupportFragmentManager().findFragmentById(R.id.gps_player_container);
        // mapFragment, mGoogleMap and markers are read by their exact field names.
        MapFragment map = ReflectionHelpers.getField(fragment, "mapFragment");
        GoogleMap googleMap = ReflectionHelpers.getField(map, "mGoogleMap");
        List<Marker> markers = ReflectionHelpers.getField(googleMap, "markers");
        // the map shows the start of the track, then the marker moves along it while the video plays
        assertTrue(AppHost.waitFor(() -> markers.size() == 1, 10));
        // NMEA latitude is ddmm.mmm, so 4807.000 N is 48 + 7/60 = 48.116667 degrees; the 1e-5
        // tolerance covers the rounding.
        assertEquals(48.116667, markers.get(0).getPosition().latitude, 1e-5);
        // The later points are 48.1177, 48.118667 and 48.119667, so passing 48.118 needs at least
        // the third point. Keeping the size at 1 shows the marker is moved rather than another one
        // added.
        assertTrue(AppHost.waitFor(() -> markers.size() == 1 && markers.get(0).getPosition().latitude > 48.118, 15));
        AppHost.show(player);
    }
}
