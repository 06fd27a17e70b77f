/*
 * Change callback that stores every edit, untrimmed, in the shared add-crop input.
 */
package shop.agrix.pos.presentation.ui.billing

internal class UpdateNewCropInput(
    private val newCropInput: androidx.compose.runtime.MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) { newCropInput.value = it }
}
