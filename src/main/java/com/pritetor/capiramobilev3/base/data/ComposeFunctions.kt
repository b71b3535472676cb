package com.pritetor.capiramobilev3.base.data

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.ui.theme.V3Blue

/**
 * Keeps the display on while the calling composable is shown.
 */
@Composable
fun KeepScreenOn() {
    val view = LocalView.current
    // Keyed on the view, so a new view gets the flag and the old one has it cleared. Leaving the
    // composition always clears it.
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }
}

/**
 * Calls loadMore each time the last item of a non-empty list comes into view.
 */
@Composable
fun LazyListState.OnBottomReached(loadMore: () -> Unit) {
    // The collector started once below always calls the latest loadMore, without restarting when
    // the caller passes a new lambda.
    val currentLoadMore = rememberUpdatedState(loadMore)
    val reachedBottom = remember(this) {
        derivedStateOf {
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()
            // An empty list has no visible item and never counts as reached. With 20 items, it is
            // reached when index 19 is visible.
            lastVisible != null && lastVisible.index == layoutInfo.totalItemsCount - 1
        }
    }
    LaunchedEffect(reachedBottom) {
        // snapshotFlow skips repeated equal values, so loadMore runs once per arrival at the
        // bottom, not on every frame spent there.
        snapshotFlow { reachedBottom.value }.collect { if (it) currentLoadMore.value() }
    }
}

// Same JVM signature as the extension above, hence the JvmName.
@JvmName("OnBottomReachedOf")
@Composable
fun OnBottomReached(lazyListState: LazyListState, loadMore: () -> Unit) {
    lazyListState.OnBottomReached(loadMore)
}

@Composable
fun getScreenHeight(): Dp = LocalConfiguration.current.screenHeightDp.dp

@Composable
fun isTablet(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

/**
 * Window brightness from 0 to 1; a negative value hands the brightness back to the system.
 */
fun setBrightness(activity: Activity?, brightness: Float) {
    val window = activity?.window ?: return
    val attributes = window.attributes
    // The change only takes effect when the attributes are assigned back to the window, so that is
    // skipped when the value is already set.
    if (attributes.screenBrightness != brightness) {
        attributes.screenBrightness = brightness
        window.attributes = attributes
    }
}

fun Activity?.resetBrightness(brightness: Float) = setBrightness(this, brightness)

/**
 * The library's colour wins over the global one; a missing or unreadable colour gives V3Blue.
 */
fun getPrimaryColor(config: V3Config): Color {
    val hex = config.libraryConfiguration?.styleConfig?.primaryColor
        ?.takeIf { it.isNotBlank() }
        ?: config.globalStyleConfig?.primaryColor
    // A blank library colour falls back to the global one. A malformed library colour gives V3Blue
    // without trying the global one, because parseColor throws.
    return try {
        if (hex.isNullOrBlank()) V3Blue else Color(android.graphics.Color.parseColor(hex))
    } catch (e: IllegalArgumentException) {
        V3Blue
    }
}
