package com.pritetor.capiramobilev3.branches.view

import android.content.Intent
import android.webkit.URLUtil
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.BrowserActivity
import com.pritetor.capiramobilev3.ui.standards.CTStandardText
import com.pritetor.capiramobilev3.base.data.BranchLink

/**
 * A branch link row showing its display name (or the URL); a tap opens the URL in the app's
 * browser, as MainViewModel.openBrowser does.
 */
@Composable
fun BranchLinkText(branchLink: BranchLink) {
    val context = LocalContext.current
    // A null link becomes "", which is shown as the label when displayName is also null, and which
    // never passes the URL check below.
    val url = branchLink.data ?: ""
    CTStandardText(
        branchLink.displayName ?: url,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Text that URLUtil does not accept as a URL is ignored, so tapping such a row
                // does nothing.
                if (URLUtil.isValidUrl(url)) {
                    context.startActivity(Intent(context, BrowserActivity::class.java).putExtra("url", url))
                }
            }
            .padding(vertical = 10.dp, horizontal = 5.dp)
    )
}
