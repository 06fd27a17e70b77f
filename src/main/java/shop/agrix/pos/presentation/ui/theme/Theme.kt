/*
 * Defines the brand colors, builds a light Material 3 color scheme from them and applies it to
 * composed content through MaterialTheme, all under two sets of names.
 */
package shop.agrix.pos.presentation.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val AgrixGreen = Color(0xFF059669)
val AgrixDarkGreen = Color(0xFF047857)
val AgrixLightGreen = Color(0xFFECFDF5)
val AgrixAmber = Color(0xFFD97706)
val AgrixSurface = Color(0xFFFFFFFF)
val AgrixBackground = Color(0xFFF8FAFC)

/**
 * These aliases refer to the same Color values, so either name set renders identically.
 */
val AgriXSGreen = AgrixGreen
val AgriXSDarkGreen = AgrixDarkGreen
val AgriXSLightGreen = AgrixLightGreen
val AgriXSAmber = AgrixAmber
val AgriXSSurface = AgrixSurface
val AgriXSBackground = AgrixBackground

/**
 * Only a light scheme is built; roles not set here keep the lightColorScheme defaults.
 */
private val LightColorScheme = lightColorScheme(
    primary = AgrixGreen,
    onPrimary = Color.White,
    secondary = AgrixAmber,
    onSecondary = Color.White,
    background = AgrixBackground,
    onBackground = Color(0xFF0F172A),
    surface = AgrixSurface,
    onSurface = Color(0xFF0F172A),
)

@Composable
fun AgrixTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content,
    )
}

@Composable
fun AgriXSTheme(content: @Composable () -> Unit) = AgrixTheme(content)
