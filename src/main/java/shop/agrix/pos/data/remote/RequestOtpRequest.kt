package shop.agrix.pos.data.remote

/** Body of POST auth/request-otp: the e-mail that receives the one-time code. */
data class RequestOtpRequest(
    val email: String
)
