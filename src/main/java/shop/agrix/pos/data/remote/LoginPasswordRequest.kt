package shop.agrix.pos.data.remote

/** Body of POST auth/login-password. */
data class LoginPasswordRequest(
    val email: String,
    val password: String
)
