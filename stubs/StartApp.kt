// The start command (mvn -q test -Dtest=StartApp): does the host's part and no more: starts the
// stand-in server, readies the host (AppHost), launches MainActivity under Robolectric, lets it
// settle, prints the texts on screen and saves a screenshot under target/screenshots.
package stubs

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.pritetor.capiramobilev3.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val server = AppHost.start()
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                repeat(20) { compose.waitForIdle(); Thread.sleep(100) }
                val roots = compose.onAllNodes(isRoot())
                roots.fetchSemanticsNodes().indices.forEach { println(roots[it].printToString()) }
                val dir = File(System.getProperty("test.screenshots.dir", "target/screenshots")).apply { mkdirs() }
                val file = File(dir, "start.png")
                file.outputStream().use { roots[0].captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("screenshot: $file")
            }
        } finally {
            AppHost.stop(server)
        }
    }
}
