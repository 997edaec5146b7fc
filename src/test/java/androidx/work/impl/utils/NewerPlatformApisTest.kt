/*
 * Runs every factory under Robolectric and reads one value back from each result: the pattern's
 * block counts, a field of each built event or metrics object, the loader's type and parent, and
 * the cutout mode written into fresh LayoutParams.
 */
package androidx.work.impl.utils

import android.view.WindowManager
import dalvik.system.DelegateLastClassLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewerPlatformApisTest {
    private val helper = NewerPlatformApis

    @Test
    fun eachCallReturnsThePlatformObjectItNames() {
        // (1, 9) must come back as 1 encrypted and 9 skipped blocks, pinning the argument order.
        val pattern = helper.newCryptoInfoPattern(1, 9)
        assertEquals(1, pattern.encryptBlocks)
        assertEquals(9, pattern.skipBlocks)
        assertEquals(1000L, helper.newNetworkEventBuilder().setTimeSinceCreatedMillis(1000).build().timeSinceCreatedMillis)
        assertEquals(7, helper.newPlaybackErrorEventBuilder().setException(RuntimeException()).setErrorCode(7).build().errorCode)
        assertEquals(5L, helper.newPlaybackMetricsBuilder().setMediaDurationMillis(5).build().mediaDurationMillis)
        assertEquals(3, helper.newPlaybackStateEventBuilder().setState(3).build().state)
        assertEquals(2, helper.newTrackChangeEventBuilder(2).build().trackType)
        val parent = javaClass.classLoader
        // An empty dex path still yields a loader; only its class and parent are checked.
        val loader = helper.newDelegateLastClassLoader("", parent)
        assertTrue(loader is DelegateLastClassLoader)
        assertSame(parent, loader.parent)
        val params = WindowManager.LayoutParams()
        helper.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode)
    }
}
