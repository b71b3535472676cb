package com.pritetor.capiramobilev3.ui.container

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.base.data.getScreenHeight

// Trailing spacer: half the screen height plus 50dp
internal val filterOptionsBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(getScreenHeight() / 2 + 50.dp))
}
