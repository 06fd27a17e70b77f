package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Reads and writes of the sign-in and registration form state, as the auth handlers call them.

internal fun setLoginEmailOrPhone(state: MutableState<String>, value: String) { state.value = value }
internal fun getLoginEmailOrPhone(state: MutableState<String>): String = state.value
internal fun setLoginPassword(state: MutableState<String>, value: String) { state.value = value }
internal fun getLoginPassword(state: MutableState<String>): String = state.value
internal fun setLoginPasswordVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getLoginPasswordVisible(state: MutableState<Boolean>): Boolean = state.value
internal fun setLoginOtpInput(state: MutableState<String>, value: String) { state.value = value }
internal fun getLoginOtpInput(state: MutableState<String>): String = state.value
internal fun setLoginOtpCountdown(state: MutableIntState, value: Int) { state.intValue = value }
internal fun getLoginOtpCountdown(state: MutableIntState): Int = state.intValue
internal fun setLoginOtpSent(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setLoginSubmitting(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setEmail(state: MutableState<String>, value: String) { state.value = value }
internal fun getEmail(state: MutableState<String>): String = state.value
internal fun setMobile(state: MutableState<String>, value: String) { state.value = value }
internal fun getMobile(state: MutableState<String>): String = state.value
internal fun setPassword(state: MutableState<String>, value: String) { state.value = value }
internal fun setPasswordVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun isPasswordVisible(state: MutableState<Boolean>): Boolean = state.value
internal fun setRegistrationOwnerName(state: MutableState<String>, value: String) { state.value = value }
internal fun setEmailOtp(state: MutableState<String>, value: String) { state.value = value }
internal fun setOtpVerified(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun isOtpVerified(state: MutableState<Boolean>): Boolean = state.value
internal fun setCheckingOrSending(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun isCheckingOrSending(state: MutableState<Boolean>): Boolean = state.value
internal fun setOtpRequested(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun isOtpRequested(state: MutableState<Boolean>): Boolean = state.value
internal fun setAlreadyRegisteredMessage(state: MutableState<String>, value: String) { state.value = value }
internal fun setShowAlreadyRegisteredDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getShowAlreadyRegisteredDialog(state: MutableState<Boolean>): Boolean = state.value
