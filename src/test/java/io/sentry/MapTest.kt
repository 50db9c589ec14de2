/*
 * Tests the map wrapper g1_2 against a local map service reached through a MapDelegateProxy over a
 * binder. Each test calls one wrapper method and checks what the service received or returned: the
 * camera position, a tile overlay spec sent across, an option switched both ways, cached UI
 * settings and the projection proxy. A binder whose transactions throw must surface as
 * RemoteCallException.
 */
package io.sentry

import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import com.google.android.gms.maps.model.CameraPosition
import mapmodel.TileOverlaySpec
import mapproxy.MapDelegateProxy
import mapproxy.ProjectionDelegateProxy
import mapproxy.UiSettingsDelegateProxy
import mapservice.MapServiceStandIn
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remote.RemoteCallException

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val service = MapServiceStandIn(CameraPosition(12f, 30f, 90f))
    private val map = g1_2(MapDelegateProxy(service))

    @Test
    fun cameraPosition() {
        val position = map.getCameraPosition()!!
        assertEquals(listOf(12f, 30f, 90f), listOf(position.zoom, position.tilt, position.bearing))
    }

    @Test
    fun upsertTile() {
        val handle = map.upsertTile(TileOverlaySpec(3f, true))!!
        val sent = service.tileOverlays.single()!!
        assertEquals(3f, sent.zIndex)
        assertTrue(sent.visible)
        assertNotNull(handle.overlay.asBinder())
    }

    @Test
    fun mapOption() {
        map.setMapOptionEnabled(true)
        assertEquals(true, service.optionEnabled)
        map.setMapOptionEnabled(false)
        assertEquals(false, service.optionEnabled)
    }

    @Test
    fun uiSettingsAndProjection() {
        val uiSettings = map.getUiSettings()
        // Getting the same object twice shows that the UI settings handle is created once and then
        // reused.
        assertSame(uiSettings, map.getUiSettings())
        assertTrue(uiSettings.delegate is UiSettingsDelegateProxy)
        assertTrue(map.getProjection().first is ProjectionDelegateProxy)
    }

    @Test
    fun remoteFailure() {
        val broken = object : Binder() {
            // Every transaction throws RemoteException, so the wrapper's first remote call fails.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw RemoteException("gone")
        }
        assertThrows(RemoteCallException::class.java) { g1_2(MapDelegateProxy(broken)).getCameraPosition() }
    }
}
