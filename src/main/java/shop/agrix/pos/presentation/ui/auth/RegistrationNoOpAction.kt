package shop.agrix.pos.presentation.ui.auth

/**
 * One shared instance with no state, used where a callback is required.
 */
internal object RegistrationNoOpAction : Function0<Unit> {
  // Default callback that does nothing
  override fun invoke() {

  }
}
