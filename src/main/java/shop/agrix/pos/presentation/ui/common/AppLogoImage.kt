/*
 * Holds a reusable composable that draws the app logo, with its size set entirely by the parent.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import shop.agrix.pos.R

internal val appLogoImage = @Composable {
                    // fillMaxSize takes the parent's bounds, Fit keeps the whole logo visible
                    // without cropping, and the clip rounds those bounds to an 8 dp corner radius.
                    Image(
                        painter            = painterResource(R.drawable.agrixs_logo),
                        contentDescription = "AgriXS App Logo",
                        modifier           = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale       = ContentScale.Fit
                    )
                }
