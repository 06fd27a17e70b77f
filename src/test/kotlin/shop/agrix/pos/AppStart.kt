/*
 * Builds the launch Intent from the route system property, runs the activity with Robolectric's
 * native graphics, and advances Compose's virtual clock until the screen settles. It then reads
 * the screen back two ways: every text in the unmerged semantics tree, and a pixel copy of the
 * window. The activity's current route is read on the activity's own thread through onActivity, so
 * the printed heading names the screen actually reached, which may differ from the requested
 * route.
 */
package shop.agrix.pos

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shop.agrix.pos.presentation.ui.MainActivity

/**
 * The start command (not a test; surefire runs it only when asked with -Dtest=AppStart): with the
 * backend stand-in started by TestAgrixApplication, launches the real MainActivity (the route
 * extra from -Droute=..., if given), lets it settle, prints the texts on the screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // An empty or blank -Droute= counts as none, so the intent carries no route extra.
        val route = System.getProperty("route")?.ifBlank { null }
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        route?.let { intent.putExtra("route", it) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            repeat(20) {
                // Twenty rounds of 250 ms move the Compose clock 5 s in all, and each short real
                // sleep lets work on other threads post its results back.
                compose.mainClock.advanceTimeBy(250)
                compose.waitForIdle()
                Thread.sleep(100)
            }
            val texts = compose.onAllNodes(SemanticsMatcher("any text") { true }, useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { node ->
                    (node.config.getOrNull(SemanticsProperties.Text).orEmpty() +
                        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText))).map { it.text }
                }.filter { it.isNotBlank() }
            var shown: String? = null
            scenario.onActivity { shown = it.currentRoute?.value }
            println("---- screen: $shown ----")
            texts.forEach { println(it) }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // At 411×891 dp and xxhdpi (3× density), the decor view, and so the bitmap, comes
                // to about 1233×2673 px.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target").mkdirs()
                File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("---- wrote target/screen.png ----")
        }
    }
}
