package shop.agrix.pos.data.remote

/** Body of POST auth/verify-otp. */
data class VerifyOtpRequest(
    val email: String,
    val otp: String
)
