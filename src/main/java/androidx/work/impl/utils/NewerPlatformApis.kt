/*
 * @JvmStatic exposes each member as a static method for Java callers. Every method only forwards
 * its arguments to one constructor or field assignment and returns the result, with no checks and
 * no shared state, so each builder call yields a new builder.
 */
package androidx.work.impl.utils

import android.media.MediaCodec
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.view.WindowManager
import dalvik.system.DelegateLastClassLoader

/**
 * Each method here touches a platform class or field that older Android versions lack, so callers
 * must check the SDK level first.
 */
object NewerPlatformApis {
    /**
     * Argument order matters: the first becomes the pattern's encrypt-block count and the second
     * its skip-block count, so (1, 9) gives one encrypted block followed by nine skipped, as the
     * test reads back.
     */
    @JvmStatic
    public fun newCryptoInfoPattern(blockCount: Int, coveredBlockCount: Int): MediaCodec.CryptoInfo.Pattern {
        return MediaCodec.CryptoInfo.Pattern(blockCount, coveredBlockCount)
    }

    /**
     * The android.media.metrics builders here need API 31.
     */
    @JvmStatic
    public fun newNetworkEventBuilder(): NetworkEvent.Builder {
        return NetworkEvent.Builder()
    }

    @JvmStatic
    public fun newPlaybackErrorEventBuilder(): PlaybackErrorEvent.Builder {
        return PlaybackErrorEvent.Builder()
    }

    @JvmStatic
    public fun newPlaybackMetricsBuilder(): PlaybackMetrics.Builder {
        return PlaybackMetrics.Builder()
    }

    @JvmStatic
    public fun newPlaybackStateEventBuilder(): PlaybackStateEvent.Builder {
        return PlaybackStateEvent.Builder()
    }

    @JvmStatic
    public fun newTrackChangeEventBuilder(trackType: Int): TrackChangeEvent.Builder {
        // The track type given here is the one the built event reports, e.g. 2 in, trackType 2
        // out.
        return TrackChangeEvent.Builder(trackType)
    }

    /**
     * Needs API 27; classes are looked up in dexPath before the parent loader.
     */
    @JvmStatic
    public fun newDelegateLastClassLoader(dexPath: String, loader: ClassLoader?): DelegateLastClassLoader {
        return DelegateLastClassLoader(dexPath, loader)
    }

    @JvmStatic
    public fun noOp() {}

    /**
     * Needs API 28.
     */
    @JvmStatic
    public fun setLayoutInDisplayCutoutMode(params: WindowManager.LayoutParams, layoutInDisplayCutoutMode: Int) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode
    }
}
